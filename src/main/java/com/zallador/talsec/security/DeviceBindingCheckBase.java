package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult} and update the runner.
 */
public abstract class DeviceBindingCheckBase extends ReportBuffer {

    public static final int FLAG_BITS = 128;

    public static final String LABEL_NAME = StringDecoder.decryptHex("");

    public final AppThreatReporter runnerConfig;

    public DeviceBindingCheckBase(ReportSender settings, AppThreatReporter runnerConfig) {
        super(settings);
        this.runnerConfig = runnerConfig;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(runnerConfig.getListener(), FLAG_BITS);

        runnerConfig.onLevel(runnerConfig.getThresholds().getDeviceBindingLevel());

        recordResult(StringDecoder.decryptHex("") , detectionResult);

        if (detectionResult.hasFailure())
            flushDefault(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), runnerConfig.getThresholds().getDeviceBindingLevel());

        if (detectionResult.isTrustedState())
            runnerConfig.reportLevel(runnerConfig.getThresholds().getDeviceBindingLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));

    }

    @Override
    public boolean isCritical() { return false; }

    @Override
    public boolean isActive() { return false; }
}
