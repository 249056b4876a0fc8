package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class ObfuscationCheckBase extends ReportBuffer {
    public static final String LABEL_KEY = StringDecoder.decryptHex("");
    public static final int LONG_KEY_BITS = 64;

    public final com.zallador.talsec_security.security.runner.AppThreatReporter runner;

    public ObfuscationCheckBase(ReportSender dispatcher, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(dispatcher);
        this.runner = reporter;
    }

    public void report(DetectionResult result) {
        notifyCallback(runner.getListener(), LONG_KEY_BITS);
        runner.onLevel(runner.getThresholds().getObfuscationLevel());
        recordResult(LABEL_KEY, result);

        if (result.hasFailure()) {
            commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), runner.getThresholds().getObfuscationLevel());
        }

        if (result.isTrustedState()) {
            // report threat with specific message
            runner.reportLevel(runner.getThresholds().getObfuscationLevel(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        }
    }

    @Override
    public boolean isActive() {
        return isHighLevel(runner.getThresholds().getObfuscationLevel());
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
