/*
 * Handles two boolean results directly, without ReportBuffer. recordResult stores the first flag
 * and reports the invalidated key level when its input is true. recordAlternate passes the
 * unlocked device level to onLevel, stores the second flag, and reports that level when its input
 * is false. Each returns its input unchanged, and the check is never active or critical.
 */
package com.zallador.talsec.security;

public abstract class InvalidatedKeyCheckBase implements Checkable {
    public static final String LABEL_EMPTY = StringDecoder.decryptHex("");
    public static final String LABEL_SUFFIX = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));

    public final BitmaskStore store;
    public final com.zallador.talsec_security.security.runner.AppThreatReporter reporter;

    public InvalidatedKeyCheckBase(BitmaskStore flags, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        this.store = flags;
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

    public boolean recordResult(boolean passed) {
        // The flag is written for both outcomes; DUAL_PRIMARY is byte 0, shift 1.
        persistFirstFlag(passed);
        if (passed) {
            reporter.reportLevel(reporter.getThresholds().getInvalidatedKeyLevel(), LABEL_EMPTY);
        }
        return passed;
    }

    public boolean recordAlternate(boolean passed) {
        reporter.onLevel(reporter.getThresholds().getUnlockedDeviceLevel());
        persistSecondFlag(passed);
        // Reports on false, the reverse of recordResult, which also makes no onLevel call.
        if (!passed) {
            reporter.reportLevel(reporter.getThresholds().getUnlockedDeviceLevel(), LABEL_EMPTY);
        }
        return passed;
    }

    public final void persistFirstFlag(boolean value) {
        store.applyFlag(FlagKeys.FlagKey.DUAL_PRIMARY, value);
    }

    /**
     * DUAL_SECONDARY is byte 0, shift 2, next to the first flag.
     */
    public final void persistSecondFlag(boolean value) {
        store.applyFlag(FlagKeys.FlagKey.DUAL_SECONDARY, value);
    }
}
