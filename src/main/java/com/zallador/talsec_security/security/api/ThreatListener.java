/*
 * Passes the threats that the checks broadcast in this process on to the app's callbacks.
 * registerListener attaches the receiver to LocalBroadcastManager for
 * BroadcastNotifier.primaryAction, and unregisterListener detaches it, so both must be called on
 * the same instance. Each broadcast carries its payload under one extra key; the receiver first
 * reads it as a list of SuspiciousAppInfo and otherwise as a string. dispatch turns each known
 * string into one callback on ThreatDetected or DeviceState.
 */
package com.zallador.talsec_security.security.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.runner.BroadcastNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the threats that the checks broadcast in this process and calls the app's callback for each.
 */
public class ThreatListener {
    public final ThreatDetected threatDetected;
    public final DeviceState deviceState;

    /**
     * Created once per instance and kept in a field, so unregisterListener removes the exact
     * object that registerListener added.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both kinds of payload use the same extra key, so the list is tried first. When it is
            // present, the malware callback gets the whole list and the string is never read.
            ArrayList<SuspiciousAppInfo> apps = intent.getParcelableArrayListExtra(BroadcastNotifier.messageExtraKey);
            if (apps != null) {
                threatDetected.onMalwareDetected(apps);
                return;
            }
            String message = intent.getStringExtra(BroadcastNotifier.messageExtraKey);
            // An intent with neither a list nor a string is ignored.
            if (message != null) {
                dispatch(message);
            }
        }
    };

    public ThreatListener(ThreatDetected threatDetected, DeviceState deviceState) {
        this.threatDetected = threatDetected;
        this.deviceState = deviceState;
    }

    public void registerListener(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(BroadcastNotifier.primaryAction));
    }

    public void unregisterListener(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Compares the message with each decoded label in turn and calls at most one callback; a
     * message that matches no label calls none. The first eight labels go to ThreatDetected and
     * the last four to DeviceState. The message must not be null, because equals is called on it;
     * onReceive checks for null before calling.
     */
    public final void dispatch(String message) {
        if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onRootDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onDebuggerDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onEmulatorDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onTamperDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onUntrustedInstallationSourceDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onHookDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onDeviceBindingDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            threatDetected.onObfuscationIssuesDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            deviceState.onUnlockedDeviceDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            deviceState.onHardwareBackedKeystoreNotAvailableDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            deviceState.onSystemVPNDetected();
        } else if (message.equals(StringDecoder.decryptHex(""))) {
            deviceState.onDeveloperModeDetected();
        }
    }

    public interface ThreatDetected {
        void onRootDetected();

        void onDebuggerDetected();

        void onEmulatorDetected();

        void onTamperDetected();

        void onUntrustedInstallationSourceDetected();

        void onHookDetected();

        void onDeviceBindingDetected();

        void onObfuscationIssuesDetected();

        /**
         * The only callback that takes data; it receives the list straight from the intent extra.
         */
        void onMalwareDetected(List<SuspiciousAppInfo> suspiciousApps);
    }

    /**
     * Callbacks for the last four labels that dispatch matches.
     */
    public interface DeviceState {
        void onUnlockedDeviceDetected();

        void onHardwareBackedKeystoreNotAvailableDetected();

        void onSystemVPNDetected();

        void onDeveloperModeDetected();
    }
}
