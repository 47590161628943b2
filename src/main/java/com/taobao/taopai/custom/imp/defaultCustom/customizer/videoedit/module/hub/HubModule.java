/*
 * Module whose fragment factory returns a new HubFragment on every call, so each fragment the
 * container creates is a fresh instance.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class HubModule extends CustomModule {

  // ==================================Life Cycle Methods=========================

  @Override protected final CustomFragment createFragment() {
    return new HubFragment();
  }
}
