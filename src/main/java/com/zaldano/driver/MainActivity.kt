/*
 * Bridges the Flutter app to native Sendbird voice calls, TMap and Waze navigation, and the Google
 * Maps renderer. configureFlutterEngine initialises each SDK, then opens two channels:
 * "flutter/keydata" for native-to-Dart call events and "deeplink.movv_driver.co/channel", whose
 * handler dispatches Dart requests by method name. The one current call lives in directCall;
 * ringing, dialing or lookup set it, while ending or cancelling clears it, and accept acts on it.
 * Dart must run sendbirdInit before expecting incoming calls, because that is where the ringing
 * listener is added and the user authenticated.
 */
package com.zaldano.driver

import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.util.Log

import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.sendbird.calls.AcceptParams
import com.sendbird.calls.AuthenticateParams
import com.sendbird.calls.CallOptions
import com.sendbird.calls.DialParams
import com.sendbird.calls.DirectCall
import com.sendbird.calls.RoomInvitation
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.handler.DirectCallListener
import com.sendbird.calls.handler.SendBirdCallListener
import com.sendbird.calls.internal.PushTokenType
import com.skt.Tmap.TMapTapi
import com.waze.sdk.WazeSDKManager
import com.waze.sdk.WazeSDKSettings

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference

/**
 * Implementing OnMapsSdkInitializedCallback lets the activity pass itself to
 * MapsInitializer.initialize and receive the chosen renderer.
 */
class MainActivity: FlutterActivity(), OnMapsSdkInitializedCallback {
    /**
     * Given to every SendBirdCall.init call here; the messaging service keeps its own copy of this
     * value for its own init.
     */
    private val APP_ID = "YOUR_SENDBIRD_APP_ID"
    /**
     * Key of the ringing listener added in sendbirdInit; sendbirdLogout removes all listeners,
     * this one included.
     */
    private val UNIQUE_HANDLER_ID = "MOVV_CALL"
    /**
     * Set only in configureFlutterEngine and has no handler; call listeners use it to push
     * "sendbird_call_end" and "sendbird_call_connected" to Dart.
     */
    var methodChannel: MethodChannel? = null
    /**
     * Only one call is tracked: a new ringing, dialed or looked-up call overwrites whatever is
     * stored here.
     */
    var directCall: DirectCall? = null

    private val waze: WazeSDKManager = WazeSDKManager.getInstance()
    /**
     * Waze receives this Messenger in initSDK and posts its navigation updates as Messages, which
     * MyMessageHandler reads.
     */
    private val wazeMessenger = Messenger(MyMessageHandler(this))

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Asks for the LATEST renderer; the renderer actually used is reported later to
        // onMapsSdkInitialized.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this)
        // Initialises the SDK before Dart can send any call request; sendbirdInit initialises
        // again and uses the Boolean result.
        SendBirdCall.init(this.applicationContext, APP_ID)
        super.configureFlutterEngine(flutterEngine)
        val wazeSetting = WazeSDKSettings.Builder()
            .setHideAppIcon(true)
            .build()
        waze.initSDK(this, wazeMessenger, wazeSetting)

        // Stored so that call listeners can invoke Dart methods on it later.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter/keydata");

        // Each branch replies through result exactly once, and unknown method names get
        // notImplemented.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "deeplink.movv_driver.co/channel").setMethodCallHandler { call, result ->
            print(call.toString())
            if (call.method == "tmap") {
                startTmapNavigation(call, result)
            } else if (call.method == "sendbirdInit") {
                sendbirdInit(call, result)
            } else if (call.method == "sendbirdCallAccept") {
                sendbirdCallAccept(call, result)
            } else if (call.method == "sendbirdCallCancel") {
                sendbirdCallCancel(result)
            } else if (call.method == "sendbirdCall") {
                sendbirdCall(call, result)
            } else if (call.method == "getSendbirdCall") {
                getSendbirdCall(call, result)
            } else if (call.method == "startWaze") {
                // Ignores any arguments from Dart, requests a drive to two fixed coordinates and
                // replies null without waiting for Waze.
                waze.driveRequest(126.86876828370633, 35.18418796869585);
                result.success(null)
            } else if (call.method == "sendbirdLogout") {
                sendbirdLogout(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * The activity is held weakly so that messages still queued on this handler do not keep it
     * reachable.
     */
    private class MyMessageHandler(activity: MainActivity) : Handler(){
        private val mActivity = WeakReference<MainActivity>(activity)

        override fun handleMessage(msg: Message){
            val index = msg.what
            // msg.what is used as an ordinal into Waze_Message.values(); a value at or beyond the
            // enum's size throws ArrayIndexOutOfBoundsException.
            val message = WazeSDKManager.Waze_Message.values()[index]

            when (message){
                WazeSDKManager.Waze_Message.Waze_Message_INSTRUCTION -> {
                    val data = msg.data
                    val instructionMsg: String? = data.getString("INSTRUCTION")
                    if (instructionMsg != null) {
                        val instruction = Integer.parseInt(instructionMsg)
                    }
                    // Logs even when the key is missing, because string concatenation prints a
                    // null as "null".
                    Log.e("Instruction","Instruction: "+instructionMsg)
                }
                WazeSDKManager.Waze_Message.Waze_Message_INSTRUCTION_EXIT -> {
                    val data = msg.data
                    val exitNumber:String? = data.getString("INSTRUCTION_EXIT")
                    if (exitNumber != null) {
                        val exitnum = Integer.parseInt(exitNumber)
                    }
                    Log.e("Transportation","INSTRUCTION EXIT MSG: "+exitNumber)
                }
                WazeSDKManager.Waze_Message.Waze_Message_DISTANCE -> {
                    val data = msg.data
                    val distanceMsg:String? = data.getString("DISTANCE_METERS")
                    val distanceMsgDisplay:String? = data.getString("DISTANCE_DISPLAY")

                    Log.e("Transportation","Distance MSG: "+distanceMsg+" Meters")
                    Log.e("Transportation","Distance MSG DISPLAY: "+distanceMsgDisplay)
                }
                WazeSDKManager.Waze_Message.Waze_Message_ROUTE -> {
                    val data = msg.data
                    val geoJsonString:String? = data.getString("GeoJson")
                }
                WazeSDKManager.Waze_Message.Waze_Message_ETA -> {
                    val data = msg.data
                    val etaMsg:String? = data.getString("ETA_MINUTES")
                    Log.e("Waze_Message_ETA", etaMsg.toString())
                }
                WazeSDKManager.Waze_Message.Waze_Message_DIRECTION_SIDE -> {
                    val data = msg.data
                    val leftside:String? = data.getString("LEFT_LANE")
                    // Kotlin's String?.toBoolean() is true only for "true" in any letter case, so
                    // null or "1" logs false.
                    Log.e("Transportation","Left Lane: "+leftside.toBoolean())
                }
                WazeSDKManager.Waze_Message.Waze_Message_CONNECTION_STATUS -> {
                    val data = msg.data
                    val connectionStatus:String? = data.getString("STATUS")
                    Log.e("Waze_Message_CONNECTION_STATUS", connectionStatus.toBoolean().toString())
                }
                else -> {}
            }
        }

    }
    /**
     * Called once the Maps SDK has chosen a renderer; only the two renderer values are handled,
     * and each is just logged.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Log.d("MapsDemo", "The latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> Log.d("MapsDemo", "The legacy version of the renderer is used.")
        }
    }

    /**
     * Replies false when the TMap app is not installed, otherwise whatever invokeNavigate returns;
     * lat and lng are read with !!, so missing values throw only on the installed path.
     */
    private fun startTmapNavigation(call: MethodCall, result: MethodChannel.Result) {
        val title = call.argument<String>("title")
        val latitude = call.argument<Double>("lat")
        val longitude = call.argument<Double>("lng")

        val tmapTapi = TMapTapi(this)
        // The key is set on a new TMapTapi on every request, before the installation check.
        tmapTapi.setSKTMapAuthentication ("YOUR_TMAP_API_KEY");

        val installed = tmapTapi.isTmapApplicationInstalled
        if(installed){
            // Coordinates are narrowed from Double to Float, which keeps only about seven
            // significant digits.
            result.success(tmapTapi.invokeNavigate(title, latitude!!.toFloat(), longitude!!.toFloat(), 0, true))
        }else {
            result.success(false);
        }
    }

    /**
     * Dart gets its reply only from the authenticate callback; a missing userId, accessToken or
     * pushToken throws before any reply is sent.
     */
    private fun sendbirdInit(call: MethodCall, result: MethodChannel.Result) {
        // Runs asynchronously, and authenticate below is started without waiting for it to finish.
        SendBirdCall.deauthenticate { e ->
            if (e != null) {
                Log.e("Calls", e.message.toString())
            }
        }

        Log.d("Calls", "sendbirdInit")
        val userId = call.argument<String>("userId")
        Log.d("Calls", userId!!)
        val accessToken = call.argument<String>("accessToken")!!

        val pushToken = call.argument<String>("pushToken");
        Log.d("Calls", pushToken!!);

        SendBirdCall.setLoggerLevel(3)

        Log.d("Calls", "pushToken :: ${pushToken}");
        // The ringing listener is added only when init returns true.
        if (SendBirdCall.init(this.applicationContext, APP_ID)) {
            // One id, so a later init replaces this listener instead of adding another.
            SendBirdCall.addListener(UNIQUE_HANDLER_ID, object : SendBirdCallListener() {
                /**
                 * Call ringing event handler
                 */
                override fun onRinging(call: DirectCall) {
                    Log.d("Calls", "onRinging")
                    // The incoming call is stored but not answered; Dart answers by calling
                    // sendbirdCallAccept.
                    directCall = call
                    directCall?.setListener(object : DirectCallListener() {
                        override fun onConnected(call: DirectCall) {
                            Log.d("Calls", "onConnected")
                        }

                        override fun onEnded(call: DirectCall) {
                            Log.d("Calls", "onEstablished")
                            directCall = null
                            // Uses !!, so methodChannel must already be set by
                            // configureFlutterEngine when a ringing call ends.
                            methodChannel!!.invokeMethod("sendbird_call_end",true);
                        }

                        override fun onReconnected(call: DirectCall) {
                            Log.d("Calls", "onReconnected")
                        }
                    })
                }

                /**
                 * Room invitation received event handler
                 */
                override fun onInvitationReceived(invitation: RoomInvitation) {
                    Log.d("Calls", "onInvitationReceived")

                }
            })
        }

        // Push-token registration starts inside this callback, but the reply below is sent without
        // waiting for it, so true means authenticated, not registered.
        SendBirdCall.authenticate(AuthenticateParams(userId).setAccessToken(accessToken)) { user, e ->
            if (e == null) {
                // The current user is successfully authenticated with Sendbird server.

                // Now you can register push notification to allow the person to start receiving incoming ringing notication
                SendBirdCall.registerPushToken(
                    pushToken,
                    PushTokenType.FCM_VOIP,
                    false
                ) { e ->
                    if (e != null) {
                        // Error
                        Log.i("Calls", "[PushUtils] registerPushToken() => e: ")
                        return@registerPushToken
                    }
                    Log.i("Calls", "[PushUtils] registerPushToken() => OK")
                }
            } else {
                Log.e("Calls", "????")
            }
            // True once signed in; false tells Dart the sign-in failed.
            result.success(e == null)
        }

    }


    /**
     * Replies true as soon as accept is requested on the stored call, not when the call connects;
     * without a stored call it replies false.
     */
    private fun sendbirdCallAccept(call: MethodCall, result: MethodChannel.Result) {

        Log.d("Calls", "sendbirdCallAccept");
        if(directCall != null) {
            Log.d("Calls", "111");

            directCall?.accept(AcceptParams())
            result.success(true)
        } else {
            Log.d("Calls", "222");

            result.success(false);
        }

    }
    /**
     * Ends and forgets the stored call, replying true, or replies false when no call is stored.
     */
    private fun sendbirdCallCancel(result: MethodChannel.Result) {

        if(directCall != null) {
            Log.d("Calls", directCall.toString());
            directCall?.end()
            directCall = null;
            result.success(true)
        } else {
            result.success(false)
        }
    }
    /**
     * Dials an audio-only call; callee_id is read with !!, so a missing id throws before any
     * reply.
     */
    private fun sendbirdCall(call: MethodCall, result: MethodChannel.Result) {
        val calleeId = call.argument<String>("callee_id")!!

        val params = DialParams(calleeId)
        params.setVideoCall(false)
        params.setCallOptions(CallOptions())
        // The reply to Dart comes from the dial callback, true when no error is given; the
        // returned call is stored at once so the listener below can be attached.
        directCall = SendBirdCall.dial(params) { call, e ->
            result.success(e == null)
        }
        directCall?.setListener(object : DirectCallListener() {
            // The callee answered; the call stays stored until it ends.
            override fun onEstablished(call: DirectCall) {
                Log.d("Calls", "onEstablished");
            }

            override fun onConnected(call: DirectCall) {
                // Stores the connected call object, then tells Dart the call connected.
                directCall = call;
                methodChannel?.invokeMethod("sendbird_call_connected",true);
            }

            override fun onEnded(call: DirectCall) {
                // Uses ?., so when no channel is set, ending only clears the stored call.
                directCall = null;
                methodChannel?.invokeMethod("sendbird_call_end",true);
            }
        })
    }

    private fun getSendbirdCall(call: MethodCall, result: MethodChannel.Result) {
        val callId = call.argument<String>("call_id")!!
        // Overwrites directCall even when the lookup finds nothing, so a failed lookup also drops
        // the previously stored call; no listener is attached here.
        directCall = SendBirdCall.getCall(callId)

        if(directCall != null) {
            Log.d("Calls", "getSendbirdCall!!")
            Log.d("Calls", directCall?.callId.toString())
            result.success(true);
        } else {
            result.success(false);
        }
    }

    private fun sendbirdLogout(call: MethodCall, result: MethodChannel.Result) {
        // The unregister error is ignored and not awaited, so the reply below comes before
        // unregistering finishes.
        SendBirdCall.unregisterAllPushTokens(PushTokenType.FCM_VOIP) { e -> }
        SendBirdCall.removeAllListeners()
        // The user stays authenticated and directCall is left unchanged; only push tokens and
        // listeners are removed.
        result.success(true)
    }
}
