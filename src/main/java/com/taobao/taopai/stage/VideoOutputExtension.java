/*
 * Sets the host's capture output consumer; the change is enqueued so it runs on the host's command
 * queue.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.TextureOutputLink;

public final class VideoOutputExtension extends AbstractExtension {
    private ExtensionHost host;

    public VideoOutputExtension(ExtensionHost host) {
        this.host = host;
    }

    public final void setImageConsumer(TextureOutputLink consumer) {
        host.getCommandQueue().enqueue(() -> host.setCaptureOutput(consumer));
    }
}
