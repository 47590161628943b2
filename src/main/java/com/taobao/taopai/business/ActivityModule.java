/*
 * An empty Dagger module listed in EditorComponent; it declares no bindings.
 */
package com.taobao.taopai.business;

@dagger.Module
abstract class ActivityModule {
}
