// Stand-in for the themis container's window config (com.taobao.themis.kernel.container.Window): its orientations.
package com.taobao.themis.kernel.container;

public final class Window {
    private Window() {
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }
}
