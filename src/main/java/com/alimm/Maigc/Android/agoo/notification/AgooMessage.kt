package com.alimm.Maigc.Android.agoo.notification

/**
 * The JSON body of an agoo push message: the notification's title and text.
 */
class AgooMessage {
    var title: String? = null
    var text: String? = null
}
