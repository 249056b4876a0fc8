/*
 * Base for the unlocked device check, which implements Checkable directly and has no report
 * buffer. updateState passes the unlocked device level to the reporter, stores the result under
 * FLAG_CHECK and reports LABEL_UNLOCKED_DEVICE only when the device is not trusted. The check is
 * never active or critical.
 */
package com.zallador.talsec.security;

public abstract class UnlockedDeviceCheckBase implements Checkable {
    public static final String LABEL_UNLOCKED_DEVICE = StringDecoder.decryptHex("");

    public final BitmaskStore store;
    public final com.zallador.talsec_security.security.runner.AppThreatReporter reporter;

    public UnlockedDeviceCheckBase(BitmaskStore flagStore, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        this.store = flagStore;
        this.reporter = reporter;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    /**
     * trusted goes to the store unchanged. Only false also reports the label, so a trusted device
     * produces just the level notice and the stored flag.
     */
    public void updateState(boolean trusted) {
        reporter.onLevel(reporter.getThresholds().getUnlockedDeviceLevel());
        persistFlag(trusted);
        if (!trusted) {
            // report threat with specific message
            reporter.reportLevel(reporter.getThresholds().getUnlockedDeviceLevel(), LABEL_UNLOCKED_DEVICE);
        }
    }

    public final void persistFlag(boolean trusted) {
        store.applyFlag(FlagKeys.FlagKey.FLAG_CHECK, trusted);
    }

}
