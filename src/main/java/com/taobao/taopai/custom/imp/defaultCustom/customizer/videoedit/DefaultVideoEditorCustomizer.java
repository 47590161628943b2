/*
 * Supplies the video editor customizer whose only work is to hand out a new HubModule each time a
 * module is requested; its initialize hook does nothing.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubModule;

public final class DefaultVideoEditorCustomizer extends EditorVideoHubCustomizer {

  // ==================================Life Cycle Methods=========================

  @Override
  protected final void onInitialize() {

  }

  @Override
  public final CustomModule onCreateModule() {
    return new HubModule();
  }
}
