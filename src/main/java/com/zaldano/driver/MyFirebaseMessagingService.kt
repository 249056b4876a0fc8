package com.zaldano.driver

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.PushTokenType

/**
 * Forwards Firebase push payloads to Sendbird Calls, so incoming calls ring even when MainActivity
 * has not started.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val APP_ID = "YOUR_SENDBIRD_APP_ID"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.i("Calls", "[MyFirebaseMessagingService] onMessageReceived() => 1111")


        // The service can run without MainActivity, so the SDK is initialised here first.
        if (SendBirdCall.init(this.applicationContext, APP_ID)) {
            // True only when the payload belongs to Sendbird Calls.
            if (SendBirdCall.handleFirebaseMessageData(remoteMessage.data)) {
                Log.i("Calls", "[MyFirebaseMessagingService] onMessageReceived() => ${remoteMessage.data}")
            }
        }
    }

    override fun onNewToken(token: String) {
        // A rotated FCM token is registered again so that incoming calls keep arriving; as above, the
        // SDK is initialised first. Without a signed-in user it fails until Dart's next sendbirdInit.
        if (SendBirdCall.init(this.applicationContext, APP_ID)) {
            SendBirdCall.registerPushToken(token, PushTokenType.FCM_VOIP, false) { e ->
                if (e != null) {
                    Log.e("Calls", "[MyFirebaseMessagingService] onNewToken() => e: ${e.message}")
                }
            }
        }
    }
}
