package com.alimm.Maigc.Android.windvane.adapter

import android.taobao.windvane.export.adapter.IDeviceAdapter

/**
 * The app's WindVane adapter for device facts, registered by UniAppTask.
 */
class TBDeviceAdapter : IDeviceAdapter
