/*
 * Feeds an install source detection result to the reporter. report sends a listener notice with
 * DIGEST_BITS, gives the install source level to onLevel and records the result under
 * LABEL_PRIMARY. It then commits on failure and calls reportLevel with LABEL_SECONDARY when
 * isTrustedState is true. report does not call storeFlag, so the DETECTION flag changes only
 * through storeFlag. The check is critical and active when isHighLevel accepts its level.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Detection check base class
 */
public abstract class InstallSourceCheckBase extends ReportBuffer {
    public static final String LABEL_PRIMARY = StringDecoder.decryptHex("");
    public static final String LABEL_SECONDARY = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final int DIGEST_BITS = 32;

    public final BitmaskStore store;
    public final com.zallador.talsec_security.security.runner.AppThreatReporter reporter;

    public InstallSourceCheckBase(ReportSender sender, BitmaskStore flagStore, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(sender);
        this.store = flagStore;
        this.reporter = reporter;
    }

    public void report(DetectionResult result) {
        notifyCallback(reporter.getListener(), DIGEST_BITS);

        reporter.onLevel(reporter.getThresholds().getInstallSourceLevel());
        recordResult(LABEL_PRIMARY, result);

        // Separate ifs, so one result can both commit and report.
        if (result.hasFailure()) {
            commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), reporter.getThresholds().getInstallSourceLevel());
        }

        if (result.isTrustedState()) {
            // report threat with specific message
            reporter.reportLevel(reporter.getThresholds().getInstallSourceLevel(), LABEL_SECONDARY);
        }
    }

    public void storeFlag(boolean trusted) {
        // In FlagKeys, DETECTION is byte 0, shift 3.
        store.applyFlag(FlagKeys.FlagKey.DETECTION, trusted);
    }

    @Override
    public boolean isActive() {
        return isHighLevel(reporter.getThresholds().getInstallSourceLevel());
    }

    @Override
    public boolean isCritical() {
        return true;
    }
}
