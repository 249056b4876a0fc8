/*
 * Checks, under Robolectric, that Talsec.start wires up an overlay check on input dispatch and a
 * heartbeat check that follows the process lifecycle. Each test starts Talsec on a prepared
 * device, takes the runner from TalsecRunner.instance, and stops Talsec afterwards. The overlay
 * test feeds synthetic touches with obscured flags, while the heartbeat test stops the scheduler,
 * emits heartbeats by hand and moves the process between pause and resume.
 */
package com.zallador.talsec_security.security.runner;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zallador.TestDevice;
import com.zallador.talsec.security.PeriodicCheck;
import com.zallador.talsec_security.security.api.Talsec;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.util.concurrent.ScheduledFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay check and the heartbeat, as Talsec.start sets them up. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    Application app;
    SecurityRunner runner;

    @Before public void start() {
        app = TestDevice.prepare();
        TestDevice.resetTalsec();
        Talsec.start(app, new TalsecConfig(app.getPackageName(), new String[0], null, "", true, null, null, null, null));
        // The runner is read only after Talsec.start, so the tests inspect the objects that start
        // set up.
        runner = TalsecRunner.instance.securityRunner;
    }

    @After public void stop() {
        Talsec.stop();
    }

    /**
     * Builds a one-pointer ACTION_DOWN at the current uptime; flags is the last argument to
     * obtain, so it becomes the event's window flags.
     */
    static MotionEvent touch(int flags) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, flags);
    }

    @Test public void obscuredTouches() {
        TalsecRunner talsec = TalsecRunner.instance;
        // An unobscured touch is not consumed, and a report stays pending.
        assertFalse(talsec.dispatchInputEvent(touch(0)));
        assertTrue(runner.scanner.overlayCheck.reportPending);
        // The first obscured touch is consumed and clears the pending report.
        assertTrue(talsec.dispatchInputEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)));
        assertFalse(runner.scanner.overlayCheck.reportPending); // reported once: the scan of overlay apps is off
        // A fully obscured touch is consumed even with no report pending.
        assertTrue(talsec.dispatchInputEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
    }

    @Test public void heartbeat() {
        TalsecMonitoringReceiver receiver = runner.monitoringReceiver;
        PeriodicCheck check = receiver.listener;
        runner.probeScheduler.stop(); // the test emits the heartbeats itself
        assertNotNull(check.scheduledTask);
        // Zeroing it first means a positive value afterwards proves the emitted event arrived.
        check.lastHeartbeat = 0;
        runner.probeScheduler.emitRandomEvent();
        TestDevice.idle();
        assertTrue(check.lastHeartbeat > 0);
        // A fresh heartbeat leaves no snapshot.
        check.runPeriodicCheck();
        assertNull(check.lastSnapshot);
        // a heartbeat that stops is recorded at level 0 (threshold 0: not reported to the app)
        check.lastHeartbeat = System.currentTimeMillis() - 11_000;
        // A heartbeat 11 seconds old yields a snapshot with one entry.
        check.runPeriodicCheck();
        assertEquals(1, check.lastSnapshot.size());
        // the monitoring follows the process: off on pause, back on resume
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        ScheduledFuture<?> started = check.scheduledTask;
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        TestDevice.idle();
        assertSame(started, check.scheduledTask); // already running: not started twice
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertFalse(receiver.registered);
        // With the receiver unregistered, an emitted event must leave this at zero.
        check.lastHeartbeat = 0;
        runner.probeScheduler.emitRandomEvent();
        TestDevice.idle();
        assertEquals(0, check.lastHeartbeat);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertTrue(receiver.registered);
        assertNotNull(check.scheduledTask); // resume registers again and restarts the heartbeat check
        assertFalse(check.executor.isShutdown());
        runner.probeScheduler.emitRandomEvent();
        TestDevice.idle();
        assertTrue(check.lastHeartbeat > 0);
    }
}
