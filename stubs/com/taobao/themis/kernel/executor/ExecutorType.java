// Stand-in for the themis container's task kinds (com.taobao.themis.kernel.executor.ExecutorType); pooled tasks run in
// this order of priority.
package com.taobao.themis.kernel.executor;

public enum ExecutorType {
    UI, SYNC, JSAPI, AUDIO, MANIFEST, SERIAL, URGENT, NORMAL, NETWORK, IO, IDLE
}
