package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Detection check base class
 */
public abstract class DetectionBase extends ReportBuffer {
    public static final String LABEL_PRIMARY = StringDecoder.decryptHex("");
    public static final String LABEL_SECONDARY = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public static final int DIGEST_BITS = 32;

    public final BitmaskStore store;
    public final com.zallador.talsec_security.security.runner.AppThreatReporter runner;

    public DetectionBase(ReportSender dispatcher, BitmaskStore flagStore, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(dispatcher);
        this.store = flagStore;
        this.runner = reporter;
    }

    public void report(DetectionResult result) {
        commit(runner.getState(), DIGEST_BITS);

        runner.registerCheck(runner.getThreatTypes().detectionThreat());
        recordResult(LABEL_PRIMARY, result);

        if (result.hasFailure()) {
            addSecondaryPair(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), runner.getThreatTypes().detectionThreat());
        }

        if (result.isTrustedState()) {
            // report threat with specific message
            runner.reportThreat(runner.getThreatTypes().detectionThreat(), LABEL_SECONDARY);
        }
    }

    public void storeFlag(boolean trusted) {
        store.applyFlag(FlagKeys.FlagKey.DETECTION, trusted);
    }

    @Override
    public boolean isDetected() {
        return isHighLevel(runner.getThreatTypes().detectionThreat());
    }

    @Override
    public boolean isCritical() {
        return true;
    }
}
