package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class ObfuscationCheckBase extends ReportBuffer {
    public static final String LABEL_KEY = StringDecoder.decryptHex("");
    public static final int LONG_KEY_BITS = 64;

    public final com.zallador.talsec_security.security.runner.AppThreatReporter reporter;

    public ObfuscationCheckBase(ReportSender sender, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(sender);
        this.reporter = reporter;
    }

    public void report(DetectionResult result) {
        notifyCallback(reporter.getListener(), LONG_KEY_BITS);
        reporter.onLevel(reporter.getThresholds().getObfuscationLevel());
        recordResult(LABEL_KEY, result);

        // Separate ifs, so a result can take both branches or neither.
        if (result.hasFailure()) {
            commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), reporter.getThresholds().getObfuscationLevel());
        }

        if (result.isTrustedState()) {
            // report threat with specific message
            reporter.reportLevel(reporter.getThresholds().getObfuscationLevel(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        }
    }

    @Override
    public boolean isActive() {
        return isHighLevel(reporter.getThresholds().getObfuscationLevel());
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
