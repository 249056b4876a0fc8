package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class BaseCheck extends ReportBuffer {
    public static final String TAG = StringDecoder.decryptHex("");

    public final AppThreatReporter checker;

    public BaseCheck(ReportSender source, AppThreatReporter checker) {
        super(source);
        this.checker = checker;
    }

    public void runChecks(DetectionResult result) {
        checker.setSnapshot(checker.getBuffer().getSnapshot());
        recordResult(StringDecoder.decryptHex(""), result);
        if (result.hasFailure()) commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), checker.getBuffer().getSnapshot());
        if (result.isTrustedState()) checker.recordSnapshot(checker.getBuffer().getSnapshot(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
    }

    @Override
    public boolean isAllowed() {
        return false;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }
}
