/*
 * Implements EditorComponent through a builder that requires an Activity, TaopaiParams and
 * SessionClient. The SessionClient is returned as given. The FilterManager is built lazily from
 * the activity and params by EditorModule_NewFilterManagerFactory, wrapped in DoubleCheck, so the
 * first instance is cached and every later getFilterManager call returns that same object.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionClient;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Objects;

import javax.inject.Provider;

public final class DaggerEditorComponent implements EditorComponent {
  private Provider<FilterManager> newFilterManagerProvider;

  private InstanceFactory<Activity> setActivityProvider;

  private InstanceFactory<TaopaiParams> setParamsProvider;

  private final SessionClient setSessionClient;

  DaggerEditorComponent(Activity setActivityParam, TaopaiParams setParamsParam, SessionClient setSessionClientParam) {

    // The session client needs no provider; getSessionClient returns this field directly.
    this.setSessionClient = setSessionClientParam;
    initialize(setActivityParam, setParamsParam, setSessionClientParam);
  }

  public static EditorComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final Activity setActivityParam, final TaopaiParams setParamsParam, final SessionClient setSessionClientParam) {
    this.setActivityProvider = (InstanceFactory<Activity>) InstanceFactory.create(setActivityParam);
    this.setParamsProvider = (InstanceFactory<TaopaiParams>) InstanceFactory.create(setParamsParam);
    // The activity provider is passed as a raw Provider because the factory expects a
    // Provider<Context>; an Activity is a Context, so the value it yields fits.
    this.newFilterManagerProvider = DoubleCheck.provider(new EditorModule_NewFilterManagerFactory((Provider) setActivityProvider, setParamsProvider));
  }

  @Override
  public FilterManager getFilterManager() {
    return newFilterManagerProvider.get();
  }

  @Override
  public SessionClient getSessionClient() {
    return setSessionClient;
  }

  static final class Builder implements EditorComponent.Builder {
    private Activity setActivity;

    private TaopaiParams setParams;

    private SessionClient setSessionClient;

    @Override
    public Builder setActivity(Activity activity) {
      // A null argument fails here at once with NullPointerException, not later in get.
      this.setActivity = Objects.requireNonNull(activity);
      return this;
    }

    @Override
    public Builder setParams(TaopaiParams params) {
      this.setParams = Objects.requireNonNull(params);
      return this;
    }

    @Override
    public Builder setSessionClient(SessionClient sessionClient) {
      // As with the other setters, a second call overwrites the earlier value, and only the last
      // one reaches the component.
      this.setSessionClient = Objects.requireNonNull(sessionClient);
      return this;
    }

    @Override
    public EditorComponent get() {
      // Dagger's Preconditions throws IllegalStateException, naming the class, for any argument
      // that was never set, before the component is built.
      Preconditions.checkBuilderRequirement(setActivity, Activity.class);
      Preconditions.checkBuilderRequirement(setParams, TaopaiParams.class);
      Preconditions.checkBuilderRequirement(setSessionClient, SessionClient.class);
      return new DaggerEditorComponent(setActivity, setParams, setSessionClient);
    }
  }
}
