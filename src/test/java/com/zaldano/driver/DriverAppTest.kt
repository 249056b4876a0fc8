/*
 * Robolectric tests of MainActivity driven as the Flutter side would drive it. Each test starts
 * the activity, sends method calls on the deeplink.movv_driver.co/channel channel and checks the
 * replies, the method names sent back on flutter/keydata, messages logged under given tags and
 * started intents. The helpers all use the activity field, so start must run before send, toDart
 * or started. After each test the activity signs out, but only if the test started one.
 */
package com.zaldano.driver

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.messaging.RemoteMessage
import com.sendbird.calls.AcceptParams
import com.sendbird.calls.SendBirdCall
import com.skt.Tmap.TMapTapi
import com.waze.sdk.WazeSDKManager
import com.waze.sdk.WazeSDKManager.Waze_Message
import io.flutter.plugin.common.DartReplies
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The driver app as Android starts it, with the test sending what the Dart side would. */
@RunWith(RobolectricTestRunner::class)
class DriverAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @After
    fun logout() {
        // The isInitialized check keeps teardown from throwing on an unset lateinit when a test
        // fails before start.
        if (::activity.isInitialized) send("sendbirdLogout")
    }

    /**
     * Registers a bare PackageInfo that carries only the package name.
     */
    private fun install(pkg: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles so that work posted while the activity started has run before the test reads any
        // logs.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends a call on the app's channel; returns the replies it got. */
    private fun send(method: String, vararg args: Pair<String, Any>): List<Any?> {
        // The arguments become a map; a later pair with the same key would replace an earlier one.
        val replies = DartReplies()
        val handled = activity.flutterEngine!!.dartExecutor.binaryMessenger
            .send("deeplink.movv_driver.co/channel", MethodCall(method, mapOf(*args)), replies)
        // The messenger must report the call as handled; otherwise the test stops here instead of
        // checking empty replies.
        assertTrue(handled)
        // Replies posted to the main looper arrive only after it is idled.
        idle()
        return replies
    }

    /**
     * Returns every method name the app has sent to Dart during the test, in order, so later
     * assertions compare the whole history and not just the latest call.
     */
    private fun toDart() =
        activity.flutterEngine!!.dartExecutor.binaryMessenger.received("flutter/keydata").map { it.method }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Takes the next started intent off Robolectric's queue, so calling it twice never returns the
     * same intent; it returns null when nothing was started.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun configuresTheEngine() {
        start()
        assertNotNull(activity.methodChannel)
        assertTrue(logs("MapsInitializer").contains("preferredRenderer: LATEST"))
        // Waze is not installed: its SDK reports no connection, and a drive request starts nothing.
        assertEquals(listOf("false"), logs("Waze_Message_CONNECTION_STATUS"))
        // Waze is not installed, so startWaze replies with a single null, and started then shows
        // that no activity was opened.
        assertEquals(listOf(null), send("startWaze"))
        assertNull(started())
        // The method name is startTmap, not tmap, and the app answers it as not implemented.
        assertEquals(listOf("notImplemented"), send("startTmap"))
        // Under Robolectric the Maps SDK cannot load its renderer and never calls back (see
        // README.md), so the test delivers each renderer as the SDK would.
        activity.onMapsSdkInitialized(MapsInitializer.Renderer.LATEST)
        // Each renderer logs its own line under MapsDemo, in the order delivered: LATEST first,
        // then LEGACY.
        activity.onMapsSdkInitialized(MapsInitializer.Renderer.LEGACY)
        assertEquals(listOf("The latest version of the renderer is used.", "The legacy version of the renderer is used."),
            logs("MapsDemo"))
    }

    @Test
    fun navigatesWithTmapAndWaze() {
        install(WazeSDKManager.WAZE_PACKAGE)
        start()
        val tmap = arrayOf("title" to "Gwangju Station", "lat" to 35.1652, "lng" to 126.9092)
        // TMap is not installed yet, so the call replies false and opens nothing.
        assertEquals(listOf(false), send("tmap", *tmap))
        assertNull(started())
        install(TMapTapi.TMAP_PACKAGE)
        // After installing TMap, the same call replies true and opens a VIEW intent aimed at the
        // TMap package. The title and both coordinates become query parameters, for example lat
        // 35.1652 becomes the string "35.1652".
        assertEquals(listOf(true), send("tmap", *tmap))
        val nav = started()!!
        assertEquals(Intent.ACTION_VIEW to TMapTapi.TMAP_PACKAGE, nav.action to nav.`package`)
        assertEquals(listOf("Gwangju Station", "35.1652", "126.9092"),
            listOf("name", "lat", "lng").map { nav.data!!.getQueryParameter(it) })

        // startWaze takes no arguments, so the drive coordinates checked below come from the app
        // itself, together with a hide_app_icon value of true.
        assertEquals(listOf(null), send("startWaze"))
        val drive = started()!!.data!!
        assertEquals(listOf("35.18418796869585", "126.86876828370633", "true"),
            listOf("lat", "lng", "hide_app_icon").map { drive.getQueryParameter(it) })
        // Waze's side, while it drives; the second instruction has no number.
        val waze = WazeSDKManager.getInstance()
        // Hands a message to the Waze SDK as Waze would, with each pair put in a Bundle as a
        // string extra.
        fun deliver(kind: Waze_Message, vararg data: Pair<String, String>) =
            waze.deliver(kind, Bundle().apply { data.forEach { putString(it.first, it.second) } })
        deliver(Waze_Message.Waze_Message_INSTRUCTION, "INSTRUCTION" to "3")
        // This message has no INSTRUCTION extra, so the app logs "Instruction: null".
        deliver(Waze_Message.Waze_Message_INSTRUCTION)
        deliver(Waze_Message.Waze_Message_INSTRUCTION_EXIT, "INSTRUCTION_EXIT" to "2")
        deliver(Waze_Message.Waze_Message_DISTANCE, "DISTANCE_METERS" to "850", "DISTANCE_DISPLAY" to "0.8 km")
        deliver(Waze_Message.Waze_Message_ETA, "ETA_MINUTES" to "14")
        deliver(Waze_Message.Waze_Message_DIRECTION_SIDE, "LEFT_LANE" to "TRUE")
        // Idles so the delivered messages have been handled before the logs are read.
        idle()
        // Waze was installed before start, so the only connection status logged is true.
        assertEquals(listOf("true"), logs("Waze_Message_CONNECTION_STATUS"))
        assertEquals(listOf("Instruction: 3", "Instruction: null"), logs("Instruction"))
        assertEquals(listOf("14"), logs("Waze_Message_ETA"))
        // The exit, distance and lane messages share the Transportation tag and log in the order
        // delivered; distance logs two lines, and the lane value "TRUE" is logged as "true".
        assertEquals(listOf("INSTRUCTION EXIT MSG: 2", "Distance MSG: 850 Meters", "Distance MSG DISPLAY: 0.8 km",
            "Left Lane: true"), logs("Transportation"))
    }

    @Test
    fun callsThroughSendbird() {
        start()
        fun init(user: String, token: String, push: String) =
            send("sendbirdInit", "userId" to user, "accessToken" to token, "pushToken" to push)
        // The rider signs in once, so the directory knows them; a wrong token then fails.
        assertEquals(listOf(true), init("rider-9", "rider-token", "rider-push"))
        // A known user with a wrong token gets false back.
        assertEquals(listOf(false), init("rider-9", "wrong-token", "rider-push-2"))
        assertEquals(listOf(true), init("driver-1", "driver-token", "driver-push"))
        // Exactly one entry under the Calls tag equals "????"; the filter ignores every other
        // entry.
        assertEquals(listOf("????"), logs("Calls").filter { it == "????" })
        // Only successful sign-ins register their push token: rider-push-2, from the failed
        // attempt, is absent.
        assertEquals(listOf("registered FCM_VOIP push token rider-push for rider-9",
            "registered FCM_VOIP push token driver-push for driver-1"),
            logs("SendBirdCall").filter { it.startsWith("registered") })

        // No call rings yet; then a pushed call rings and is cancelled.
        assertEquals(listOf(false), send("sendbirdCallAccept"))
        // Neither accept nor cancel can act while no call is ringing, so both reply false.
        assertEquals(listOf(false), send("sendbirdCallCancel"))
        // A push for call-1 from rider-9 is handled and becomes the activity's directCall.
        assertTrue(SendBirdCall.handleFirebaseMessageData(mapOf("sendbird_call" to "call-1", "caller_id" to "rider-9")))
        assertEquals("call-1", activity.directCall?.callId)
        assertEquals(listOf(true), send("sendbirdCallCancel"))
        // Cancelling ends call-1, and the app reports this to Dart as sendbird_call_end, the first
        // entry in the history.
        assertEquals(listOf("sendbird_call_end"), toDart())

        // Another pushed call is looked up by id and accepted.
        SendBirdCall.handleFirebaseMessageData(mapOf("sendbird_call" to "call-2"))
        // call-1 has ended, so looking it up replies false; call-2 is found, becomes the current
        // call and is then accepted.
        assertEquals(listOf(false), send("getSendbirdCall", "call_id" to "call-1"))
        assertEquals(listOf(true), send("getSendbirdCall", "call_id" to "call-2"))
        assertEquals(listOf(true), send("sendbirdCallAccept"))
        assertTrue(logs("SendBirdCall").contains("connected DirectCall(call-2, CONNECTED)"))

        // The driver calls the rider, who answers (the call is established, then connected) and hangs
        // up; an unknown callee can't be dialled.
        assertEquals(listOf(false), send("sendbirdCall", "callee_id" to "nobody"))
        // The unknown callee got false and sent nothing to Dart; rider-9 can be dialled because
        // they signed in earlier in this test.
        assertEquals(listOf(true), send("sendbirdCall", "callee_id" to "rider-9"))
        val dialled = SendBirdCall.getCall(activity.directCall!!.callId)!!
        dialled.accept(AcceptParams())
        dialled.end()
        // The history now has the end of call-1, then connected and end from the dialled call;
        // accepting call-2 added nothing here.
        assertEquals(listOf("sendbird_call_end", "sendbird_call_connected", "sendbird_call_end"), toDart())

        // After logout the tokens are gone and a pushed call no longer rings here.
        assertEquals(listOf(true), send("sendbirdLogout"))
        // Logout removes every push token of the signed-in user, driver-1.
        assertTrue(logs("SendBirdCall").contains("unregistered all FCM_VOIP push tokens of driver-1"))
        // The push is still handled and returns true, yet accept replies false afterwards.
        assertTrue(SendBirdCall.handleFirebaseMessageData(mapOf("sendbird_call" to "call-3")))
        assertEquals(listOf(false), send("sendbirdCallAccept"))
    }

    @Test
    fun firebasePushRingsTheCall() {
        start()
        send("sendbirdInit", "userId" to "driver-2", "accessToken" to "driver-token", "pushToken" to "push-a")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A push without the sendbird_call key leaves directCall null.
        service.onMessageReceived(RemoteMessage.Builder("driver-2@push").addData("promo", "50% off").build())
        assertNull(activity.directCall)
        service.onMessageReceived(RemoteMessage.Builder("driver-2@push").addData("sendbird_call", "call-9").build())
        assertEquals("call-9", activity.directCall?.callId)
        // The new token is registered for driver-2, who is still signed in.
        service.onNewToken("push-b")
        assertTrue(logs("SendBirdCall").contains("registered FCM_VOIP push token push-b for driver-2"))
        // A failed sign-in leaves no user, so a new token can't be registered: that is logged.
        send("sendbirdInit", "userId" to "driver-2", "accessToken" to "wrong-token", "pushToken" to "push-b")
        // After the failed sign-in, onNewToken logs the registration error under the Calls tag
        // instead of registering push-c.
        service.onNewToken("push-c")
        assertTrue(logs("Calls").contains("[MyFirebaseMessagingService] onNewToken() => e: registerPushToken: no authenticated user"))
    }
}
