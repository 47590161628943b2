/*
 * Delivers push messages to the app's services the way the SDKs hand them over, as start commands
 * carrying intent extras, and checks what results. A message becomes a notification whose tap
 * opens the main screen with the message id and whose dismissal is a broadcast carrying the same
 * id. Click and dismiss actions sent to the receiver are stored as keys in the agoo_reports
 * preferences, and data sent to the ACCS receiver service is logged under its tag. setUp points
 * the globals at the Robolectric application before any service is built.
 */
package com.alimm.Maigc.Android.agoo

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.alimm.Maigc.Android.accs.AccsReceiverService
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.web.PelvitiaThemisMainActivity
import com.taobao.accs.base.TaoBaseService
import com.taobao.agoo.TaobaoBaseIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Push messages delivered to the app's services as the SDKs deliver them. */
@RunWith(RobolectricTestRunner::class)
class PelvitiaAgooServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PelvitiaGlobals.application = app
    }

    /**
     * A getter, so each read fetches the manager from the application rather than keeping one from
     * construction.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun deliver(id: String, body: String) {
        val message = Intent(app, PelvitiaAgooService::class.java)
            .putExtra(TaobaoBaseIntentService.EXTRA_COMMAND, TaobaoBaseIntentService.COMMAND_MESSAGE)
            .putExtra("id", id).putExtra("body", body)
        // create then startCommand with flags 0 and start id 1 runs onCreate and onStartCommand on
        // this thread, so the notification exists when the call returns.
        Robolectric.buildService(PelvitiaAgooService::class.java, message).create().startCommand(0, 1)
    }

    @Test
    fun aMessageBecomesANotificationThatOpensTheMainScreen() {
        deliver("m1", """{"title":"New video","text":"Your clip is ready"}""")

        // single fails if the message produced no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New video", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your clip is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The shadow gives the intent that the pending intent wraps, which is what a tap would
        // start.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PelvitiaThemisMainActivity::class.java.name, open.component!!.className)
        assertEquals("m1", open.getStringExtra("AliAgooMsgID"))
        // Dismissal goes out as a broadcast, not an activity start.
        assertTrue(shadowOf(notification.deleteIntent).isBroadcastIntent)
    }

    @Test
    fun eachOfSeveralNotificationsOpensAndReportsItsOwnMessage() {
        // messages within a second share the notification id, so each is taken as it is shown
        val shown = listOf("A", "B", "C").map { id ->
            deliver(id, """{"title":"$id","text":"t"}""")
            shadowOf(manager).allNotifications.first { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == id }
        }
        // Pairs the id carried by the tap with the id carried by the dismissal, so for message B
        // both must be B and no message picks up another's id.
        val opensAndReports = shown.map {
            shadowOf(it.contentIntent).savedIntent.getStringExtra("AliAgooMsgID") to
                shadowOf(it.deleteIntent).savedIntent.getStringExtra(PelvitiaAgooService.NotificationClickReceiver.MESSAGE_ID)
        }
        assertEquals(listOf("A" to "A", "B" to "B", "C" to "C"), opensAndReports)
    }

    @Test
    fun clickAndDismissAreReportedToTheSdk() {
        val receiver = PelvitiaAgooService.NotificationClickReceiver()
        // Calls the receiver directly, so no broadcast registration is involved.
        fun send(action: String, id: String) = receiver.onReceive(app, Intent(action)
            .putExtra(PelvitiaAgooService.NotificationClickReceiver.MESSAGE_ID, id))
        send(PelvitiaAgooService.NotificationClickReceiver.CLICKED_ACTION, "m1")
        send(PelvitiaAgooService.NotificationClickReceiver.DISMISS_ACTION, "m2")
        // An unknown action must store nothing; the two known ones store click: or dismiss:
        // followed by the id.
        send("other", "m3")

        val reports = app.getSharedPreferences("agoo_reports", Context.MODE_PRIVATE).all
        assertEquals(setOf("click:m1", "dismiss:m2"), reports.keys)
    }

    @Test
    fun accsDataReachesTheReceiverService() {
        // Clearing first leaves only what this delivery logs.
        ShadowLog.clear()
        val data = Intent(app, AccsReceiverService::class.java)
            .putExtra(TaoBaseService.EXTRA_COMMAND, TaoBaseService.COMMAND_DATA)
            .putExtra(TaoBaseService.EXTRA_SERVICE_ID, "svc").putExtra(TaoBaseService.EXTRA_USER_ID, "u1")
            .putExtra(TaoBaseService.EXTRA_DATA_ID, "d1").putExtra(TaoBaseService.EXTRA_DATA, byteArrayOf(1))
        Robolectric.buildService(AccsReceiverService::class.java, data).create().startCommand(0, 1)

        // The expected line lists the service id, user id and data id from the extras, in that
        // order.
        assertTrue(ShadowLog.getLogsForTag("AccsReceiverService").any { it.msg == "onData: svc u1 d1" })
    }
}
