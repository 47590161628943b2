package com.taobao.android.abilitykit;

/**
 * The host's widget service, held by the global center for the abilities that show widgets.
 */
public interface IWidgetService {
}
