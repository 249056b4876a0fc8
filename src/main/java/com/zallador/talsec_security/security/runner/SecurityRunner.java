/*
 * Wires the check machinery together and starts it. The constructor builds a probe scheduler, an
 * event dispatcher, a ReportSender, a BroadcastNotifier and a CheckManager, then a heartbeat
 * PeriodicCheck watched by a monitoring receiver. Work then starts in a fixed order: active checks
 * on the calling thread, storage and malware-scanner setup on a new thread, a StartupTask repeated
 * every 180 seconds, and inactive checks followed by a device report on another thread. stop
 * cancels the schedule and stops the receiver and the probe scheduler. A static block loads a
 * native library when the class is first initialized.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.AppInfoProvider;
import com.zallador.talsec.security.BitmaskStore;
import com.zallador.talsec.security.CheckManager;
import com.zallador.talsec.security.Checkable;
import com.zallador.talsec.security.ConfigFingerprint;
import com.zallador.talsec.security.DeviceSecurityInfo;
import com.zallador.talsec.security.PeriodicCheck;
import com.zallador.talsec.security.ProbeScheduler;
import com.zallador.talsec.security.ReportSender;
import com.zallador.talsec.security.MalwareScanner;
import com.zallador.talsec.security.StartupTask;
import com.zallador.talsec.security.StorageManager;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.Transformer;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SecurityRunner implements Transformer {
    /**
     * With a fixed delay, the first run comes 180 s after scheduling, and each later run comes 180
     * s after the previous one finishes.
     */
    public static final int initialDelaySeconds = 180;
    public static final int periodSeconds = 180;

    /**
     * Because this field is static, it holds the task of whichever runner scheduled most recently.
     */
    public static ScheduledFuture<?> scheduledTask;
    public ScheduledExecutorService executor;

    public final CheckManager scanner;
    public final ReportSender sender;
    public final Context context;
    public final TalsecMonitoringReceiver monitoringReceiver;
    public final ProbeScheduler probeScheduler;

    public SecurityRunner(final Context context,
                            final BitmaskStore flags,
                            final String token,
                            final AppInfoProvider appInfoProvider,
                            final RunnerSettings runnerSettings,
                            final TalsecConfig config) {
        this.context = context;
        this.probeScheduler = new ProbeScheduler(context);

        final EventDispatcher eventProvider = new EventDispatcher(new DeviceSecurityInfo(context),
                probeScheduler);
        // This runner is passed in as the Transformer, and its transform always returns null.
        this.sender = new ReportSender(appInfoProvider,
                eventProvider,
                token,
                runnerSettings,
                this);

        // The probe scheduler is the notifier's listener, so BroadcastNotifier.getListener returns
        // it.
        final AppThreatReporter threatReporter = new BroadcastNotifier(context,
                runnerSettings.getThresholds(),
                probeScheduler);

        scanner = new CheckManager(context,
                flags,
                sender,
                appInfoProvider,
                runnerSettings,
                threatReporter);

        final PeriodicCheck heartbeatCheck = new PeriodicCheck(sender, threatReporter);
        monitoringReceiver = new TalsecMonitoringReceiver(context, heartbeatCheck, probeScheduler);
        // Monitoring is registered before any check starts, so the heartbeat scheduler is already
        // running when the checks begin.
        monitoringReceiver.startMonitoring(context);

        probeScheduler.start();
        // Active checks start on the constructor's thread, before any of the background work
        // below.
        startActiveChecks(context);
        initializeAsync(context, config);
        schedulePeriodicChecks(context);
        startInactiveChecks(context);
    }

    private void initialize(final Context context, final TalsecConfig config) {
        // Storage is initialized before the malware scanner starts, on a background thread.
        StorageManager.INSTANCE.initialize(context);
        ConfigFingerprint fingerprint = ConfigFingerprint.create(config);
        scanner.startMalwareScanner(fingerprint, null);
        MalwareScanner malwareScanner = scanner.malwareScanner;
        // onScan only runs if startMalwareScanner left a scanner in place.
        if (malwareScanner != null) {
            malwareScanner.onScan(context);
        }
    }

    public final void initializeAsync(final Context context, final TalsecConfig config) {
        new Thread(() -> initialize(context, config)).start();
    }

    public final Runnable createPeriodicTask(final Context context) {
        return new StartupTask(scanner, context);
    }

    public final void schedulePeriodicChecks(final Context context) {
        Runnable task = createPeriodicTask(context);
        // A single thread means periodic runs never overlap.
        executor = Executors.newScheduledThreadPool(1);
        scheduledTask = executor.scheduleWithFixedDelay(task, initialDelaySeconds, periodSeconds, TimeUnit.SECONDS);
    }

    public final void startActiveChecks(final Context context) {
        for (Checkable check : scanner.getChecks()) {
            // Null entries in the check list are skipped.
            if (check != null && check.isActive()) {
                check.start(context);
            }
        }
    }

    public final void startInactiveChecks(final Context context) {
        new Thread(() -> {
            for (Checkable check : scanner.getChecks()) {
                if (check != null && !check.isActive()) {
                    check.start(context);
                }
            }

            // The device report is sent only after every inactive check has been started.
            sender.sendDeviceReport(context);
        }).start();
    }

    public void stop() {
        if (scheduledTask != null) {
            // Passing true interrupts a run that is already in progress.
            scheduledTask.cancel(true);
        }
        // The executor is always set, because the constructor calls schedulePeriodicChecks.
        executor.shutdown();

        monitoringReceiver.stopMonitoring(context);
        monitoringReceiver.stopObserving();
        probeScheduler.stop();
    }

    static {
        // Runs once, when the class is initialized, before any constructor.
        System.loadLibrary(StringDecoder.decryptHex(""));
    }

    @Override
    public String transform(final String data) {
        return null;
    }
}
