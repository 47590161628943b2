package com.alimm.Maigc.Android.windvane.adapter

import android.taobao.windvane.export.adapter.ILocalizationService

/**
 * The app's WindVane adapter for localization, registered by UniAppTask.
 */
class TBLocalizationService : ILocalizationService
