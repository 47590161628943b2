/*
 * Extension that installs an empty RenderStateOutputLink on its host when constructed and defines
 * two integer render-state codes.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.RenderStateOutputLink;

public final class RenderStateOutputExtension extends AbstractExtension {

    public final static int REDNER_STATE_CARD_PRASING_DONE = 10086;
    public final static int REDNER_STATE_RACE_INIT = 10087;

    public RenderStateOutputExtension(ExtensionHost host) {
        host.setRenderStateOutput(
                new RenderStateOutputLink() {
                });
    }
}
