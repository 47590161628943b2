// Stand-in for a node of the librace effect engine's scene (com.taobao.android.librace): a tree of placed inputs, with no drawing.
package com.taobao.android.librace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RaceNode {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();

    private final long handle = NEXT_HANDLE.incrementAndGet();
    private final ArrayList<RaceNode> children = new ArrayList<>();
    private int inputTexture;
    private int zorder;
    private float scaleX = 1;
    private float scaleY = 1;
    private float x;
    private float y;
    private boolean visible = true;
    private boolean active = true;

    public long getHandle() {
        return handle;
    }

    public RaceNode createChild() {
        RaceNode child = new RaceNode();
        children.add(child);
        return child;
    }

    public RaceNode getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public List<RaceNode> getChildren() {
        return children;
    }

    public void setInputTexture(int texture, int width, int height, boolean oes) {
        this.inputTexture = texture;
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setVisiable(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
