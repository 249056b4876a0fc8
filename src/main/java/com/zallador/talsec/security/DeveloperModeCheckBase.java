/*
 * Feeds a developer mode detection result to the reporter. It passes the developer mode level to
 * onLevel, records the result, commits when the result has a failure, and reports the level when
 * isTrustedState is true. There is no notifyCallback call, and both isActive and isCritical return
 * false.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class DeveloperModeCheckBase extends ReportBuffer {
    public static final String TAG = StringDecoder.decryptHex("");

    public final AppThreatReporter reporter;

    public DeveloperModeCheckBase(ReportSender source, AppThreatReporter reporter) {
        super(source);
        this.reporter = reporter;
    }

    public void runChecks(DetectionResult result) {
        reporter.onLevel(reporter.getThresholds().getDeveloperModeLevel());
        recordResult(StringDecoder.decryptHex(""), result);
        if (result.hasFailure()) commit(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), reporter.getThresholds().getDeveloperModeLevel());
        if (result.isTrustedState()) reporter.reportLevel(reporter.getThresholds().getDeveloperModeLevel(), StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
    }

    @Override
    public boolean isActive() {
        // Returns false whatever the thresholds hold, unlike the bases that ask isHighLevel.
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
