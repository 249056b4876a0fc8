package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class DeveloperModeCheckBase extends ReportBuffer {
    public static final String TAG = StringDecoder.decryptHex("");

    public final AppThreatReporter checker;

    public DeveloperModeCheckBase(ReportSender source, AppThreatReporter checker) {
        super(source);
        this.checker = checker;
    }

    public void runChecks(DetectionResult result) {
        checker.onLevel(checker.getThresholds().getDeveloperModeLevel());
        recordResult(StringDecoder.decryptHex(""), result);
        if (result.hasFailure()) commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), checker.getThresholds().getDeveloperModeLevel());
        if (result.isTrustedState()) checker.reportLevel(checker.getThresholds().getDeveloperModeLevel(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
