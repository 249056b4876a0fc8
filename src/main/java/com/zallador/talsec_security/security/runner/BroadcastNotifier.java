/*
 * Turns threat reports into broadcasts that stay inside the app process, sent through
 * LocalBroadcastManager. reportLevel uses the threat level to decide whether to broadcast the
 * label. reportSuspiciousApps always broadcasts a reason together with a list of app entries. The
 * thresholds and listener given to the constructor are only handed back through the getters.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.SuspiciousAppInfo;

import java.util.ArrayList;

public class BroadcastNotifier
        implements AppThreatReporter {
    /**
     * LocalBroadcastManager only reaches receivers registered in this same process, so these
     * intents never leave the app.
     */
    public final LocalBroadcastManager broadcastManager;
    public final RunnerSettings.ThresholdSettings thresholds;
    public final EventDispatcher.LevelListener listener;

    public static final String primaryAction = StringDecoder.decryptHex("");
    public static final String messageExtraKey = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    public BroadcastNotifier(final Context context,
                             final RunnerSettings.ThresholdSettings thresholds,
                             final EventDispatcher.LevelListener listener) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        this.thresholds = thresholds;
        this.listener = listener;
    }

    @Override
    public void reportLevel(final Integer threatLevel,
                            final String label) {
        // A null level is handled like level 1: the label is broadcast.
        if (threatLevel == null) {
            broadcastEvent(label);
        } else {
            switch (threatLevel) {
                // Level 0 sends no broadcast.
                case 0 :
                    break;
                case 1 :
                    broadcastEvent(label);
                    break;
                // Any level other than null, 0 or 1 also sends no broadcast; for example, 2 or 3
                // end here.
                default :
                    StringDecoder.decryptHex("");
                    StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
                    break;
            }
        }
    }

    @Override
    public EventDispatcher.LevelListener getListener() {
        return this.listener;
    }

    public final void broadcastEvent(String message) {
        // The action and extra key are rebuilt on each call, and receivers read the message under
        // the same key used by broadcastSuspiciousApps.
        final Intent broadcast = new Intent(StringDecoder.decryptHex(""));
        broadcast.putExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), message);
        broadcastManager.sendBroadcast(broadcast);
    }

    public final void broadcastSuspiciousApps(String message,
                                              ArrayList<SuspiciousAppInfo> suspiciousApps)
    {
        final Intent broadcast = new Intent(StringDecoder.decryptHex(""));
        broadcast.putExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), message);
        // The app list rides as a parcelable array list on the same intent, so a receiver gets the
        // reason and the apps in one delivery.
        broadcast.putParcelableArrayListExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), suspiciousApps);
        broadcastManager.sendBroadcast(broadcast);
    }

    @Override
    public void onLevel(Integer level) {
    }

    @Override
    public void reportSuspiciousApps(String reason,
                                     ArrayList<SuspiciousAppInfo> suspiciousApps)
    {
        // No level check is made here, so every suspicious-app report is broadcast.
        broadcastSuspiciousApps(reason, suspiciousApps);
    }

    @Override
    public RunnerSettings.ThresholdSettings getThresholds() {
        return this.thresholds;
    }
}
