/*
 * Watches that heartbeats keep arriving. resetHeartbeat stores the current time in a volatile
 * field. startScheduler starts a single-thread scheduler that runs runPeriodicCheck after 15
 * seconds, then 10 seconds after each run finishes. Each run measures isTimeValid through
 * measureTask and passes the DetectionResult to handleResult. handleResult records the result and
 * commits a report at the reporter's heartbeat level when the result has a failure. reportMessage
 * feeds a message through the same path on a new thread. Both paths lock this object, so one check
 * or message is recorded and handled at a time.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.EventDispatcher;
import com.zallador.talsec_security.security.runner.ReportBuffer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodically checks that heartbeats keep arriving and records the result.
 */
public class PeriodicCheck extends ReportBuffer implements EventDispatcher.HeartbeatListener {
    public static final String DETECTION_TYPE = StringDecoder.decryptHex("");
    public static final String DETECTION_DETAIL = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    public static final int CHECK_PERIOD_SECONDS = 10;
    public static final int INITIAL_DELAY_SECONDS = 15;

    public final AppThreatReporter reporter;
    /**
     * The field is written by the heartbeat caller and read by the scheduler thread. It starts at
     * construction time, so with no heartbeat the first check at 15 s sees roughly 15000 ms
     * elapsed, which exceeds 10000 ms and fails.
     */
    public volatile long lastHeartbeat = System.currentTimeMillis();
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> scheduledTask;

    public PeriodicCheck(ReportSender source, AppThreatReporter reporter) {
        super(source);
        this.reporter = reporter;
    }

    /**
     * Every result is recorded. A commit happens only when hasFailure is true, and the commit
     * level is read from the reporter's thresholds at call time.
     */
    public final void handleResult(DetectionResult result) {
        recordResult(StringDecoder.decryptHex(""), result);
        if (result.hasFailure()) {
            commit(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), reporter.getThresholds().getHeartbeatLevel());
        }
        result.isTrustedState();
    }

    public final boolean isTimeValid() {
        long lastHeartbeat = this.lastHeartbeat;
        long currentTime = System.currentTimeMillis();

        if (lastHeartbeat > currentTime) {
            // Clock moved backwards; treated as valid.
            StringDecoder.decryptHex("");
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            return true;
        }
        // The limit is 10000 ms, the same as CHECK_PERIOD_SECONDS. A heartbeat 12 s ago gives
        // 12000 > 10000, so a primary pair is added and false is returned. A gap of exactly 10000
        // ms still passes.
        if (currentTime - lastHeartbeat > 10000) {
            addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return false;
        }
        return true;
    }

    @Override
    public void reportMessage(String message) {
        if (message == null) {
            return;
        }
        // A null message is dropped before any thread exists. Otherwise the work runs on a fresh
        // thread, so the caller does not wait for the lock held during a periodic check.
        new Thread(() -> {
            synchronized (this) {
                DetectionResult result = measureTask(() -> {
                    addPrimaryPair(StringDecoder.decryptHex(""), message);
                    // runPeriodicCheck passes time validity in the first position. Passing false
                    // there gives a reported message the same outcome in handleResult as a stale
                    // heartbeat.
                    return new DetectionResult(false, true, true);
                });
                handleResult(result);
            }
        }).start();
    }

    /**
     * Nothing is set up on start; the periodic check runs only after startScheduler is called.
     */
    @Override
    public void start(Context context) {}

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public void resetHeartbeat() {
        this.lastHeartbeat = System.currentTimeMillis();
    }

    public final void runPeriodicCheck() {
        synchronized (this) {
            DetectionResult result = measureTask(() -> {
                boolean timeValid = isTimeValid();
                return new DetectionResult(timeValid, true, true);
            });
            handleResult(result);
        }
    }

    public void startScheduler() {
        // Each call makes a new single-thread executor and replaces both fields, so stopScheduler
        // reaches only the most recent one.
        executor = Executors.newScheduledThreadPool(1);
        // With a fixed delay, the 10 s gap is counted from the end of each run. A slow check
        // pushes later runs back instead of overlapping them.
        scheduledTask = executor.scheduleWithFixedDelay(
                this::runPeriodicCheck,
                INITIAL_DELAY_SECONDS,
                CHECK_PERIOD_SECONDS,
                TimeUnit.SECONDS
        );
    }

    public void stopScheduler() {
        // cancel(true) interrupts a run in progress. The task field is cleared, and shutdown stops
        // any further runs from starting on the executor.
        Future<?> task = this.scheduledTask;
        if (task != null) {
            task.cancel(true);
            this.scheduledTask = null;
        }
        ExecutorService currentExecutor = this.executor;
        if (currentExecutor != null) {
            currentExecutor.shutdown();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
