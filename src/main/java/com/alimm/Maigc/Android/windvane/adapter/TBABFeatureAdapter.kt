package com.alimm.Maigc.Android.windvane.adapter

import android.taobao.windvane.export.adapter.IABFeatureAdapter

/**
 * The app's WindVane adapter for A/B feature switches, registered by UniAppTask.
 */
class TBABFeatureAdapter : IABFeatureAdapter
