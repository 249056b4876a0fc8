package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult}, store its flag and update the runner.
 */
public abstract class HardwareKeystoreCheckBase extends ReportBuffer {

    public static final int STORAGE_BITS = 8;

    public static final String LABEL_STORAGE = StringDecoder.decryptHex("");

    public final BitmaskStore storage;
    public final AppThreatReporter runnerConfig;

    public HardwareKeystoreCheckBase(ReportSender settings, BitmaskStore storage, AppThreatReporter runnerConfig) {
        super(settings);
        this.storage = storage;
        this.runnerConfig = runnerConfig;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(runnerConfig.getListener(), STORAGE_BITS);

        runnerConfig.onLevel(runnerConfig.getThresholds().getHardwareKeystoreLevel());

        setResult(detectionResult.isTrustedState());
        recordResult(StringDecoder.decryptHex(""), detectionResult);

        if (detectionResult.hasFailure()) {
            commitIfChanged(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), runnerConfig.getThresholds().getHardwareKeystoreLevel(), false);
        }

        if (detectionResult.isTrustedState()) {
            runnerConfig.reportLevel(runnerConfig.getThresholds().getHardwareKeystoreLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
    }

    public final void setResult(boolean status) {
        storage.applyFlag(FlagKeys.FlagKey.STORAGE, status);
    }
}
