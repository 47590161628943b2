/*
 * Turns each Agoo push message into a system notification and reports taps and dismissals of it
 * back through TaobaoRegister. onMessage parses the JSON body into an AgooMessage for the title
 * and text. It then builds PendingIntents keyed by the message id and posts the notification. The
 * nested NotificationClickReceiver later gets the click or dismiss broadcast and forwards the same
 * id. Both paths read PelvitiaGlobals.application, and the registration callbacks only log.
 */
package com.alimm.Maigc.Android.agoo

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.alibaba.fastjson.JSON
import com.alimm.Maigc.Android.R
import com.alimm.Maigc.Android.agoo.notification.AgooMessage
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.web.PelvitiaThemisMainActivity
import com.taobao.agoo.TaobaoBaseIntentService
import com.taobao.agoo.TaobaoRegister

class PelvitiaAgooService: TaobaoBaseIntentService() {

    override fun onMessage(context: Context, intent: Intent) {
        // The "id" extra keys every intent and report below, and "body" holds the JSON that is
        // parsed into the title and text.
        val messageId = intent.getStringExtra("id")
        val messageText = intent.getStringExtra("body")
        Log.i(TAG, "onMessage: $messageId $messageText")

        // Only the title and text fields of the parsed AgooMessage are used when building the
        // notification.
        val messageJson = JSON.parseObject(messageText, AgooMessage::class.java)

        // PelvitiaGlobals.application must be set before this runs, or its getter throws.
        val clickIntent = Intent(PelvitiaGlobals.application, NotificationClickReceiver::class.java)
        clickIntent.action = NotificationClickReceiver.CLICKED_ACTION
        clickIntent.putExtra(NotificationClickReceiver.MESSAGE_ID, messageId)

        // The AliAgooMsgID and fromAccsMessage extras tell the activity which push opened it.
        // FLAG_ACTIVITY_SINGLE_TOP hands the intent to an instance already on top instead of
        // stacking a new one.
        val notifyIntent = Intent(this, PelvitiaThemisMainActivity::class.java)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        notifyIntent.putExtra("AliAgooMsgID", messageId)
        notifyIntent.putExtra("fromAccsMessage", true)

        // Each message's intents carry its own request code, so that each notification opens and
        // reports its own id.
        val requestCode = messageId.hashCode()
        // FLAG_UPDATE_CURRENT makes a repeated message id reuse the existing PendingIntent with
        // the newest extras rather than keep stale ones.
        val activityPendingClickIntent = PendingIntent.getActivity(
            this,
            requestCode, notifyIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent
                .FLAG_UPDATE_CURRENT)

        // Click and dismiss broadcasts share the request code and the receiver. Only their action
        // strings keep them apart as separate PendingIntents.
        val pendingClickIntent = PendingIntent.getBroadcast(
            this,
            requestCode, clickIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val dismissIntent = Intent(PelvitiaGlobals.application, NotificationClickReceiver::class.java)
        dismissIntent.action = NotificationClickReceiver.DISMISS_ACTION
        dismissIntent.putExtra(NotificationClickReceiver.MESSAGE_ID, messageId)

        val pendingDismissIntent = PendingIntent.getBroadcast(
            this,
            requestCode, dismissIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The notification id is the current time in whole seconds cast to Int; for example, 5,250
        // ms gives 5.
        val id = ((System.currentTimeMillis() / 1000).toInt())

        // From O on, a tap opens PelvitiaThemisMainActivity. Below O, a tap only sends the click
        // broadcast. Dismissal reports through the broadcast on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O on. Creating one whose id already exists does not add a
            // second channel.
            val channel = NotificationChannel(
                ChannelIntID,
                "0",
                NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)

            val builder = NotificationCompat.Builder(
                this,
                ChannelIntID
            )

            builder.setSmallIcon(R.mipmap.pelvitia_icon)
            builder.setContentTitle(messageJson.title)
            builder.setContentText(messageJson.text)
            builder.setContentIntent(activityPendingClickIntent)
            builder.setDeleteIntent(pendingDismissIntent)
            builder.setAutoCancel(true)

            notificationManager.notify(id, builder.build())
        } else {
            // Below O there are no channels, so the platform Notification.Builder is used with the
            // click broadcast as its content intent.
            val builder = Notification.Builder(this)
                .setSmallIcon(R.mipmap.pelvitia_icon)
                .setContentTitle(messageJson.title)
                .setContentText(messageJson.text)
                .setContentIntent(pendingClickIntent)
                .setDeleteIntent(pendingDismissIntent)
                .setAutoCancel(true)
            notificationManager.notify(id, builder.build())
        }
    }

    /**
     * Registration errors, results and unregistration are only logged; nothing is stored or
     * retried.
     */
    override fun onError(p0: Context, p1: String) {
        Log.e(TAG, "onError: $p1")
    }

    override fun onRegistered(p0: Context, p1: String) {
        Log.i(TAG, "onRegistered: $p1")
    }

    override fun onUnregistered(p0: Context, p1: String) {
        Log.i(TAG, "onUnregistered: $p1")
    }

    /**
     * The explicit intents above target this receiver by class, so it must be declared as a
     * receiver. It maps each action to the matching TaobaoRegister report, and any other action is
     * ignored.
     */
    class NotificationClickReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A missing extra yields null, which is passed on to TaobaoRegister as is.
            val messageId = intent.getStringExtra(MESSAGE_ID)
            Log.i(TAG, "onReceive: execute NotificationClickReceiver")

            if (action == CLICKED_ACTION) {
                Log.d(TAG, "clicked messageId val is $messageId")
                TaobaoRegister.clickMessage(PelvitiaGlobals.application, messageId, null)
            } else if (action == DISMISS_ACTION) {
                Log.d(TAG, "dismiss click  message id $messageId")
                TaobaoRegister.dismissMessage(PelvitiaGlobals.application, messageId, null)
            }
        }

        companion object {
            const val CLICKED_ACTION = "notification_clicked"
            const val DISMISS_ACTION = "notification_dismiss"
            const val MESSAGE_ID = "message_id"
        }
    }

    companion object {
        const val TAG = "PelvitiaAgooService"
        /**
         * The same id is used to create the channel and in the builder, so that the notification
         * is posted on that channel.
         */
        const val ChannelIntID = "1234"
        const val RequestCode = 0
    }
}
