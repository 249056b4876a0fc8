/*
 * Feeds an emulator detection result to the reporter and keeps it in the flag store. runChecks
 * notifies the listener with MODULE_BITS and passes the emulator level to onLevel. It then writes
 * the MODULE flag from isTrustedState and records the result. Last, it flushes when the result has
 * a failure and reports the level when isTrustedState is true. The check is active when
 * isHighLevel accepts the emulator level.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult}, store its flag and update the runner.
 */
public abstract class EmulatorCheckBase extends ReportBuffer {

    public static final int MODULE_BITS = 4;

    public static final String LABEL_MODULE = StringDecoder.decryptHex("");
    public static final String LABEL_MODULE_ALT = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));

    public final BitmaskStore storage;
    public final AppThreatReporter reporter;

    public EmulatorCheckBase(ReportSender sender, BitmaskStore storage, AppThreatReporter reporter) {
        super(sender);
        this.storage = storage;
        this.reporter = reporter;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(reporter.getListener(), MODULE_BITS);

        reporter.onLevel(reporter.getThresholds().getEmulatorLevel());

        // The flag is written before the result is recorded. In FlagKeys, MODULE is byte 1, shift
        // 0, the lowest bit of the second byte.
        setResult(detectionResult.isTrustedState());
        recordResult(StringDecoder.decryptHex("") , detectionResult);

        // These are separate ifs, so a result can be flushed and reported, or neither.
        if (detectionResult.hasFailure()) {
            flushDefault(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), reporter.getThresholds().getEmulatorLevel());
        }

        if (detectionResult.isTrustedState()) {
            reporter.reportLevel(reporter.getThresholds().getEmulatorLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isActive() {
        return isHighLevel(reporter.getThresholds().getEmulatorLevel());
    }

    /**
     * Final, so subclasses cannot move this result to another flag position.
     */
    public final void setResult(boolean status) {
        storage.applyFlag(FlagKeys.FlagKey.MODULE, status);
    }
}
