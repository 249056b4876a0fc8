package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult}, store its flag and update the runner.
 */
public abstract class StorageCheck extends ReportBuffer {

    public static final int STORAGE_BITS = 8;

    public static final String LABEL_STORAGE = StringDecoder.decryptHex("");

    public final BitmaskStore storage;
    public final AppThreatReporter runnerConfig;

    public StorageCheck(CheckSettings settings, BitmaskStore storage, AppThreatReporter runnerConfig) {
        super(settings);
        this.storage = storage;
        this.runnerConfig = runnerConfig;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(runnerConfig.getListener(), STORAGE_BITS);

        runnerConfig.setLevel(runnerConfig.getSettings().getStorageLevel());

        setResult(detectionResult.isTrustedState());
        recordResult(StringDecoder.decryptHex(""), detectionResult);

        if (detectionResult.hasFailure()) {
            commitIfChanged(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), runnerConfig.getSettings().getStorageLevel(), false);
        }

        if (detectionResult.isTrustedState()) {
            runnerConfig.setLevel(runnerConfig.getSettings().getStorageLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
    }

    public final void setResult(boolean status) {
        storage.applyFlag(FlagRegistry.FlagKeys.storage, status);
    }
}
