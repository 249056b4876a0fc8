/*
 * Feeds a debugger detection result to the reporter. runChecks passes DEBUG_BITS to
 * notifyCallback, gives the debugger level to onLevel and records the result under LABEL_PRIMARY.
 * It then commits when the result has a failure, and reports the level when isTrustedState is
 * true. The check is critical, and it is active when isHighLevel accepts the debugger level.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for the debugger check: records its {@link DetectionResult} and updates the reporter.
 */
public abstract class DebuggerCheckBase extends ReportBuffer {
    public static final String LABEL_PRIMARY = StringDecoder.decryptHex("");
    public static final String LABEL_SECONDARY = StringDecoder.decryptHex("");
    public static final String LABEL_NOTE = StringDecoder.decryptHex("");
    public static final int DEBUG_BITS = 2;

    public final BitmaskStore store;
    public final AppThreatReporter reporter;

    public DebuggerCheckBase(ReportSender sender, BitmaskStore flagStore, AppThreatReporter reporter) {
        super(sender);
        this.store = flagStore;
        this.reporter = reporter;
    }

    public void runChecks(DetectionResult result) {
        // The listener notice comes before anything is recorded.
        notifyCallback(reporter.getListener(), DEBUG_BITS);
        reporter.onLevel(reporter.getThresholds().getDebuggerLevel());
        recordResult(LABEL_PRIMARY, result);

        // The two tests are separate ifs, so one result may both commit and report, or do neither.
        if (result.hasFailure()) {
            commit(LABEL_SECONDARY, reporter.getThresholds().getDebuggerLevel());
        }

        if (result.isTrustedState()) {
            reporter.reportLevel(reporter.getThresholds().getDebuggerLevel(), LABEL_SECONDARY);
        }
    }

    /**
     * The note goes through addPrimaryPair under LABEL_NOTE.
     */
    public void addNote(String note) {
        addPrimaryPair(LABEL_NOTE, note);
    }

    @Override
    public boolean isActive() {
        return isHighLevel(reporter.getThresholds().getDebuggerLevel());
    }

    @Override
    public boolean isCritical() {
        return true;
    }
}
