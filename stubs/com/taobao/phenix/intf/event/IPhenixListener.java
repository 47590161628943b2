// Stand-in for the Phenix image loader (com.taobao.phenix.intf.event.IPhenixListener): a request event listener.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
