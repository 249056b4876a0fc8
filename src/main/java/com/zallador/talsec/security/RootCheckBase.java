/*
 * Base for the root check. Subclasses run the detection and hand the DetectionResult to apply,
 * which sends FLAG_VALUE to the listener, stores the ROOT bit and records or reports details at
 * the configured root level. isActive makes the check active only when that root level counts as
 * high, and the check is always critical.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class RootCheckBase extends ReportBuffer {

	/**
	 * The bit this check sends to the listener; the tamper base sends 16 instead.
	 */
	public static final int FLAG_VALUE = 1;
	public static final String KEY_PRIMARY = decryptHex("");
	public static final String KEY_SECONDARY = xorDecrypt(hexToBytes(""));

	public final BitmaskStore flags;
	public final AppThreatReporter reporter;

	public RootCheckBase(final ReportSender sender, final BitmaskStore flags, final AppThreatReporter reporter) {
		super(sender);
		this.flags = flags;
		this.reporter = reporter;
	}

	/**
	 * The steps run in a fixed order: the listener and the level go first, then the stored flag
	 * takes isTrustedState as its value. Details are committed only when the result has a failure,
	 * and the level is reported under KEY_SECONDARY only when isTrustedState is true, so one
	 * result can do both.
	 */
	public void apply(DetectionResult result) {
		notifyCallback(reporter.getListener(), FLAG_VALUE);
		reporter.onLevel(reporter.getThresholds().getRootLevel());
		setFlag(result.isTrustedState());

		// Record details
		recordResult(KEY_PRIMARY, result);
		if (result.hasFailure()) {
			commit(KEY_SECONDARY, reporter.getThresholds().getRootLevel());
		}

		if (result.isTrustedState()) {
			reporter.reportLevel(reporter.getThresholds().getRootLevel(), KEY_SECONDARY);
		}
	}

	public final void setFlag(boolean isRooted) {
		flags.applyFlag(FlagKeys.FlagKey.ROOT, isRooted);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(reporter.getThresholds().getRootLevel());
	}

	@Override
	public boolean isCritical() {
		return true;
	}

}
