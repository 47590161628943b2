/*
 * Factory that builds a FilterManager from the provided Context and TaopaiParams, passing the
 * params' product template id, bizLine and bizScene.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditorModule_NewFilterManagerFactory implements Factory<FilterManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TaopaiParams> paramsProvider;

  public EditorModule_NewFilterManagerFactory(
      Provider<Context> contextProvider, Provider<TaopaiParams> paramsProvider) {
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
  }

  /**
   * Each call builds a new FilterManager. DaggerEditorComponent wraps this factory in DoubleCheck,
   * so there only the first result is kept.
   */
  @Override
  public FilterManager get() {
    Context context = contextProvider.get();
    TaopaiParams params = paramsProvider.get();
    return new FilterManager(context, params.getProductTemplateId(), params.bizLine, params.bizScene);
  }
}
