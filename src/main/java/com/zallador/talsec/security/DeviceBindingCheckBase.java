/*
 * Feeds a device binding detection result to the reporter. The order is: listener notice with
 * FLAG_BITS, onLevel with the device binding level, then recordResult. After that comes
 * flushDefault when the result has a failure, and reportLevel when isTrustedState is true. Both
 * isActive and isCritical return false.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

/**
 * Base for checks that record a {@link DetectionResult} and update the runner.
 */
public abstract class DeviceBindingCheckBase extends ReportBuffer {

    public static final int FLAG_BITS = 128;

    public static final String LABEL_NAME = StringDecoder.decryptHex("");

    public final AppThreatReporter reporter;

    public DeviceBindingCheckBase(ReportSender sender, AppThreatReporter reporter) {
        super(sender);
        this.reporter = reporter;
    }

    public void runChecks(DetectionResult detectionResult) {
        notifyCallback(reporter.getListener(), FLAG_BITS);

        reporter.onLevel(reporter.getThresholds().getDeviceBindingLevel());

        recordResult(StringDecoder.decryptHex("") , detectionResult);

        // Uses flushDefault rather than commit. The two tests are separate ifs, so one result can
        // take both branches or neither.
        if (detectionResult.hasFailure())
            flushDefault(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), reporter.getThresholds().getDeviceBindingLevel());

        if (detectionResult.isTrustedState())
            reporter.reportLevel(reporter.getThresholds().getDeviceBindingLevel(), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));

    }

    @Override
    public boolean isCritical() { return false; }

    @Override
    public boolean isActive() { return false; }
}
