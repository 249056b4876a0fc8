package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for the debugger check: records its {@link DetectionResult} and updates the runner.
 */
public abstract class DebuggerCheckBase extends ReportBuffer {
    public static final String LABEL_PRIMARY = StringDecoder.decryptHex("");
    public static final String LABEL_SECONDARY = StringDecoder.decryptHex("");
    public static final String LABEL_NOTE = StringDecoder.decryptHex("");
    public static final int DEBUG_BITS = 2;

    public final BitmaskStore store;
    public final AppThreatReporter runner;

    public DebuggerCheckBase(ReportSender dispatcher, BitmaskStore flagStore, AppThreatReporter reporter) {
        super(dispatcher);
        this.store = flagStore;
        this.runner = reporter;
    }

    public void runChecks(DetectionResult result) {
        notifyCallback(runner.getListener(), DEBUG_BITS);
        runner.onLevel(runner.getThresholds().getDebuggerLevel());
        recordResult(LABEL_PRIMARY, result);

        if (result.hasFailure()) {
            commit(LABEL_SECONDARY, runner.getThresholds().getDebuggerLevel());
        }

        if (result.isTrustedState()) {
            runner.reportLevel(runner.getThresholds().getDebuggerLevel(), LABEL_SECONDARY);
        }
    }

    public void addNote(String note) {
        addPrimaryPair(LABEL_NOTE, note);
    }

    @Override
    public boolean isActive() {
        return isHighLevel(runner.getThresholds().getDebuggerLevel());
    }

    @Override
    public boolean isCritical() {
        return true;
    }
}
