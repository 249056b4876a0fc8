package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult} and update the runner.
 */
public abstract class BaseCheck2 extends ReportBuffer {

    public static final int FLAG_BITS = 128;

    public static final String LABEL_NAME = StringDecoder.decryptHex("");

    public final AppThreatReporter runnerConfig;

    public BaseCheck2(CheckSettings settings, AppThreatReporter runnerConfig) {
        super(settings);
        this.runnerConfig = runnerConfig;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(runnerConfig.getListener(), FLAG_BITS);

        runnerConfig.setLevel(runnerConfig.getSettings().getDefaultLevel());

        recordResult(StringDecoder.decryptHex("") , detectionResult);

        if (detectionResult.hasFailure())
            flushDefault(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), runnerConfig.getSettings().getDefaultLevel());

        if (detectionResult.isTrustedState())
            runnerConfig.setLevel(runnerConfig.getSettings().getDefaultLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));

    }

    @Override
    public boolean isEnabled() { return false; }

    @Override
    public boolean isAsync() { return false; }
}
