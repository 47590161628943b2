/*
 * Base for feature customizers. The int constants identify features, and the source-only
 * annotation limits which ints callers may pass. A provider sets taopaiParams and then calls
 * onInitialize, so the hook can read them.
 */
package com.taobao.taopai.custom.api;

import androidx.annotation.IntDef;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 淘拍定制能力基类
 *
 */
public abstract class TaopaiCustomizer {

  public static final int MEDIA_CAPTURE_CUSTOMIZER = 0x0;

  public static final int MEDIA_CAPTURE_TOOL_CUSTOMIZER = 0x1;

  public static final int EDITOR_MODULE_VIDEO_HUB_CUSTOMIZER = 0x4;

  @IntDef({
          MEDIA_CAPTURE_CUSTOMIZER,
          MEDIA_CAPTURE_TOOL_CUSTOMIZER,
          EDITOR_MODULE_VIDEO_HUB_CUSTOMIZER,
          })
  @Retention(RetentionPolicy.SOURCE)
  public @interface CustomFeature {
  }

  protected TaopaiParams taopaiParams;

  protected abstract void onInitialize();

}
