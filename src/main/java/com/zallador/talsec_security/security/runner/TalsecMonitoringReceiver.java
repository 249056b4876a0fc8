/*
 * A broadcast receiver that is also a process-lifecycle observer, used to drive the heartbeat
 * PeriodicCheck. It registers itself for one action, sorts incoming intents by which extra they
 * carry, and follows the app's lifecycle. On resume it logs status, registers again and restarts
 * the heartbeat scheduler if none is running. On pause it unregisters and stops the scheduler, and
 * the registered flag keeps these register and unregister calls paired.
 */
package com.zallador.talsec_security.security.runner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zallador.talsec.security.PeriodicCheck;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.ValueMatcher;

class TalsecMonitoringReceiver
        extends BroadcastReceiver implements LifecycleEventObserver {

    public final Context context;
    public final PeriodicCheck listener;
    /**
     * This object is only used to log status on resume.
     */
    public final EventDispatcher.ReceiverCallbacks stateController;
    /**
     * The process lifecycle reports the app as a whole, not any single activity.
     */
    public final Lifecycle lifecycle;

    public static final String primaryExtraKey = StringDecoder.decryptHex("");
    public static final String reportExtraKey = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String stopExtraKey = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String statusExtraKey = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final String resultExtraKey = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    /**
     * Guards against registering twice, and against unregistering a receiver that is not
     * registered, which Android rejects with an IllegalArgumentException.
     */
    public boolean registered = false;

    public static final IntentFilter monitorIntentFilter = new IntentFilter(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));

    public void stopObserving() {
        lifecycle.removeObserver(this);
    }

    public void startMonitoring(Context context) {
        // With a null context, registration and the scheduler start are skipped, but the observer
        // is still added.
        if (context != null) {
            registerSelf(context);
            if (listener != null) {
                listener.startScheduler();
            }
        }

        // The observer is brought up to the current state at once, so a process that is already
        // resumed sends ON_RESUME straight away; the registered flag keeps that from registering
        // twice.
        lifecycle.addObserver(this);
    }

    public void stopMonitoring(Context context) {
        if (context != null && registered) {
            context.unregisterReceiver(this);
            registered = false;
        }

        // The scheduler is stopped even when no unregister happened.
        listener.stopScheduler();
    }

    public TalsecMonitoringReceiver(final Context context,
                                    final PeriodicCheck listener,
                                    final EventDispatcher.ReceiverCallbacks stateController) {
        this.context = context;
        this.listener = listener;
        this.stateController = stateController;

        lifecycle = ProcessLifecycleOwner.get().getLifecycle();
    }

    @Override
    public void onReceive(final Context context,
                          final Intent intent) {
        // The extras are tested in order and the first match returns, so an intent carrying
        // several of them is handled only by the first branch.
        if (intent == null) return;

        if (intent.hasExtra(StringDecoder.decryptHex(""))) {
            String action = intent.getStringExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            if (action != null) {
                handleAction(action);
            }
            return;
        }

        if (intent.hasExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
            String command = intent.getStringExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            if (command != null && listener != null) {
                // The command string is forwarded to the heartbeat check unchanged.
                listener.reportMessage(command);
            }
            return;
        }

        if (intent.hasExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
            final String state = intent.getStringExtra(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            // Monitoring stops only when ValueMatcher accepts the state; any other value is
            // ignored.
            if (state != null && ValueMatcher.matchesEncoded("", state)) {
                stopMonitoring(context);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch(event) {
            // On resume, status is logged and the receiver registered again; the guard below keeps
            // a running heartbeat from being scheduled twice.
            case ON_RESUME -> {
                stateController.logStatus();
                registerSelf(context);
                // the heartbeat check that the pause stopped starts again
                if (listener != null && listener.scheduledTask == null) {
                    listener.startScheduler();
                }
            }
            // Pause unregisters and stops the heartbeat, but the lifecycle observer stays, so the
            // next resume restarts both; all other lifecycle events are ignored.
            case ON_PAUSE -> stopMonitoring(context);
        }
    }

    public final void handleAction(String action) {
        // The heartbeat is reset only when the action matches and a listener exists; otherwise
        // control falls through to the end.
        if (action.equals(StringDecoder.decryptHex(""))) {
            if (listener != null) {
                listener.resetHeartbeat();
                return;
            }
        }

        StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    }

    public final void registerSelf(Context context) {
        if (context != null && !registered) {
            // From API 33 an export flag can be given, and RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, monitorIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                //noinspection UnspecifiedRegisterReceiverFlag
                context.registerReceiver(this, monitorIntentFilter);
            }
            registered = true;
        }
    }
}
