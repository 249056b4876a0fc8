package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class CheckBase extends ReportBuffer {
    public static final String LABEL_KEY = StringDecoder.decryptHex("");
    public static final int LONG_KEY_BITS = 64;

    public final com.zallador.talsec_security.security.runner.AppThreatReporter runner;

    public CheckBase(ReportSender dispatcher, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(dispatcher);
        this.runner = reporter;
    }

    public void report(DetectionResult result) {
        commit(runner.getState(), LONG_KEY_BITS);
        runner.registerCheck(runner.getThreatTypes().checkThreat());
        recordResult(LABEL_KEY, result);

        if (result.hasFailure()) {
            noOpRecord(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), runner.getThreatTypes().checkThreat());
        }

        if (result.isTrustedState()) {
            // report threat with specific message
            runner.reportThreat(runner.getThreatTypes().checkThreat(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
        }
    }

    @Override
    public boolean isDetected() {
        return isHighLevel(runner.getThreatTypes().checkThreat());
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
