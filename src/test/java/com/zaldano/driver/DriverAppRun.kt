/*
 * A scripted walk-through that asserts nothing: under Robolectric it prints what MainActivity
 * replies to each call on the deeplink channel, what it sends back on flutter/keydata and which
 * activity it starts. The calls build on each other, so their order matters. TMap and Waze are
 * installed first, two users sign in, and a Firebase push brings in call-1. That call is fetched,
 * accepted, cancelled and accepted again before the driver dials rider-9, who answers and hangs
 * up.
 */
package com.zaldano.driver

import android.content.pm.PackageInfo
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.sendbird.calls.AcceptParams
import com.sendbird.calls.SendBirdCall
import com.skt.Tmap.TMapTapi
import com.waze.sdk.WazeSDKManager
import io.flutter.plugin.common.DartReplies
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Run: starts MainActivity as Android does and, in the Dart side's place, sends the channel's calls,
 * printing each reply and each call the app makes back on "flutter/keydata".
 * mvn -B -q test -Dtest=DriverAppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class DriverAppRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow package manager must know both navigation apps before the activity starts, so
        // their tmap and startWaze calls find them.
        val pm = shadowOf(app.packageManager)
        // TMap and Waze on the device.
        listOf(TMapTapi.TMAP_PACKAGE, WazeSDKManager.WAZE_PACKAGE).forEach { pm.installPackage(PackageInfo().apply { packageName = it }) }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // Counts the flutter/keydata calls already printed, so callsBack prints only the new ones.
        var seen = 0
        fun callsBack() {
            messenger.received("flutter/keydata").drop(seen).forEach { println("  app -> Dart: ${it.method}(${it.arguments})") }
            seen = messenger.received("flutter/keydata").size
        }
        // Each call is sent, the main looper is idled so replies and posted work arrive, and only
        // then are the reply, the new calls back to Dart and any started activity printed.
        fun send(method: String, vararg args: Pair<String, Any>) {
            println("\nDart -> $method ${args.toMap()}")
            val replies = DartReplies()
            messenger.send("deeplink.movv_driver.co/channel", MethodCall(method, args.toMap()), replies)
            shadowOf(Looper.getMainLooper()).idle()
            println() // ends the line MainActivity prints for each call
            println("  replies: $replies")
            callsBack()
            // nextStartedActivity takes the intent off Robolectric's queue, so each started
            // activity is printed once.
            shadowOf(activity).nextStartedActivity?.let { println("  started: ${it.action} ${it.data}") }
        }

        send("tmap", "title" to "Gwangju Station", "lat" to 35.1652, "lng" to 126.9092)
        send("startWaze")
        send("sendbirdInit", "userId" to "rider-9", "accessToken" to "rider-token", "pushToken" to "rider-push")
        send("sendbirdInit", "userId" to "driver-1", "accessToken" to "driver-token", "pushToken" to "driver-push")
        println("\nFirebase -> push for call-1")
        // A push carrying the sendbird_call key for call-1, delivered straight to the service as
        // Firebase would.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("driver-1@push").addData("sendbird_call", "call-1").build())
        send("getSendbirdCall", "call_id" to "call-1")
        send("sendbirdCallAccept")
        send("sendbirdCallCancel")
        send("sendbirdCallAccept")
        send("sendbirdCall", "callee_id" to "rider-9")
        println("\nrider-9 answers, then hangs up")
        // Plays the rider: it looks up the call MainActivity dialled by its id, accepts it and
        // ends it; callsBack then prints what the app sent to Dart in response.
        SendBirdCall.getCall(activity.directCall!!.callId)!!.run { accept(AcceptParams()); end() }
        callsBack()
        send("getSendbirdCall", "call_id" to "call-1")
        send("sendbirdLogout")
    }
}
