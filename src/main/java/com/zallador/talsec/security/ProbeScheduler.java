/*
 * Keeps a bitmask of reported flags and, once started, emits log lines and broadcasts to the app's
 * own package on one background thread. addFlag adds a flag's bits and announces the new state.
 * logStatus announces the current state and then emits one event. Each event logs one of four
 * randomly chosen messages, sends a broadcast and stamps lastEventTime, which describeElapsed uses
 * to pick a description. stop cancels the running task and shuts the executor down.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zallador.talsec_security.security.runner.EventDispatcher.LevelListener;
import com.zallador.talsec_security.security.runner.EventDispatcher.ReceiverCallbacks;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled task that periodically emits log messages and broadcasts, and keeps track of reported flags.
 */
public class ProbeScheduler implements LevelListener, ReceiverCallbacks {

    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledTask;

    public static final int INTERVAL_MS = 4500;

    public final Context context;
    public final SecureRandom random = new SecureRandom();

    // Internal state representation
    public int state = 0;
    public Long lastEventTime = null;

    /**
     * This covers the low eight bits. describeState chooses its first text only when state equals
     * exactly 0xFF.
     */
    public static final int FLAG_ALL = 0x000000FF;

    public ProbeScheduler(Context context) {
        this.context = context;
    }

    /**
     * setPackage limits delivery to receivers in this app's package. With a null context nothing
     * is sent.
     */
    public final void broadcast(String message) {
        if (context != null) {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setPackage(context.getPackageName());
            intent.putExtra(StringDecoder.decode(StringDecoder.prepare("")), message);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public String describeState() {
        return (state == FLAG_ALL ? StringDecoder.decode("") : StringDecoder.decode(""))
                + state;
    }

    @Override
    public void logStatus() {
        String msg = String.format(StringDecoder.decode(""), state);
        Log.v(StringDecoder.decode(StringDecoder.prepare("")), msg);
        broadcast(StringDecoder.decode(StringDecoder.prepare("")) + state);

        emitRandomEvent();
    }

    public final void emitRandomEvent() {
        int r = random.nextInt(4); // 0-3
        switch (r) {
            case 0:
                Log.w(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.prepare("")));
                break;
            case 1:
                Log.w(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.prepare("")));
                break;
            case 2:
                Log.d(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.prepare("")));
                break;
            case 3:
                Log.w(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.prepare("")));
                break;
            default:
                Log.w(StringDecoder.decode(""), StringDecoder.decode(StringDecoder.prepare("")));
                break;
        }
        broadcast(StringDecoder.decode(""));
        lastEventTime = System.currentTimeMillis();
    }

    public final void randomSleep() {
        // 1-4.5 seconds random sleep
        long ms = random.nextInt(3500) + 1000;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            // Restoring the interrupt flag keeps the cancel(true) from stop visible to the
            // executor. The event after the sleep still runs once.
            Thread.currentThread().interrupt();
        }
    }

    public void start() {
        executor = Executors.newScheduledThreadPool(1);

        // Runs the task with a 5 second delay between runs
        scheduledTask = executor.scheduleWithFixedDelay(() -> {
            randomSleep();
            emitRandomEvent();
        }, 0, 5, TimeUnit.SECONDS);
    }

    public void stop() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    public final String describeElapsed(Long currentTime) {
        // lastEventTime stays null until the first event. A negative difference means the clock
        // moved back. The 10000 ms limit splits recent events from older ones.
        if (lastEventTime == null) {
            return StringDecoder.decode("");
        }

        long diff = currentTime - lastEventTime;
        if (diff < 0) {
            return StringDecoder.decode("");
        }

        if (diff < 10000) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    @Override
    public String getElapsedDescription() {
        return describeElapsed(System.currentTimeMillis());
    }

    @Override
    public void addFlag(int flag) {
        // If all of the flag's bits are already set, the method returns without logging. For
        // example, state 5 with flag 2 becomes 7, and a second addFlag(2) changes nothing.
        if ((state & flag) == flag) {
            return;
        }
        state += flag;
        String msg = String.format(StringDecoder.decode(""), state);
        Log.v(StringDecoder.decode(StringDecoder.prepare("")), msg);
        broadcast(StringDecoder.decode(StringDecoder.prepare("")) + state);
    }
}
