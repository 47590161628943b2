/*
 * Makes a pipeline node for the host it is given; DefaultMediaPipeline.addNode passes the new
 * holder.
 */
package com.taobao.taopai.mediafw;

public interface MediaNodeFactory {
    MediaNode newMediaNode(MediaNodeHost host) throws Throwable;
}
