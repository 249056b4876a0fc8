/*
 * Feeds a hardware keystore detection result to the reporter and keeps it in the flag store under
 * STORAGE. runChecks follows the emulator base's order: listener notice with STORAGE_BITS,
 * onLevel, flag write, then recordResult. On failure it calls commitIfChanged with false as the
 * last argument, and it reports the level when isTrustedState is true. It is never active or
 * critical.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult}, store its flag and update the runner.
 */
public abstract class HardwareKeystoreCheckBase extends ReportBuffer {

    public static final int STORAGE_BITS = 8;

    public static final String LABEL_STORAGE = StringDecoder.decryptHex("");

    public final BitmaskStore storage;
    public final AppThreatReporter reporter;

    public HardwareKeystoreCheckBase(ReportSender sender, BitmaskStore storage, AppThreatReporter reporter) {
        super(sender);
        this.storage = storage;
        this.reporter = reporter;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(reporter.getListener(), STORAGE_BITS);

        reporter.onLevel(reporter.getThresholds().getHardwareKeystoreLevel());

        // In FlagKeys, STORAGE is byte 0, shift 7, the top bit of the first byte.
        setResult(detectionResult.isTrustedState());
        recordResult(StringDecoder.decryptHex(""), detectionResult);

        if (detectionResult.hasFailure()) {
            // commitIfChanged takes the level and false here, where the other bases call commit or
            // flushDefault with two arguments.
            commitIfChanged(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), reporter.getThresholds().getHardwareKeystoreLevel(), false);
        }

        if (detectionResult.isTrustedState()) {
            reporter.reportLevel(reporter.getThresholds().getHardwareKeystoreLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
    }

    public final void setResult(boolean status) {
        storage.applyFlag(FlagKeys.FlagKey.STORAGE, status);
    }
}
