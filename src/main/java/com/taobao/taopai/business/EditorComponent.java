/*
 * Declares the editor's injection graph. It exposes a FilterManager and the SessionClient, and its
 * builder binds an Activity, TaopaiParams and SessionClient as instances the graph can inject;
 * get() builds the component once all three are set.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;

import dagger.BindsInstance;
import dagger.Component;

@Component(
  modules = {
    EditorModule.class,
    ActivityModule.class,
  }
)
public interface EditorComponent {
  FilterManager getFilterManager();

  SessionClient getSessionClient();

  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder setActivity(Activity activity);

    @BindsInstance
    Builder setParams(TaopaiParams params);

    @BindsInstance
    Builder setSessionClient(SessionClient sessionClient);

    EditorComponent get();
  }
}
