/*
 * Base for the tamper check. apply follows the same order as the root base but uses the tamper
 * level and FLAG_VALUE 16, and it stores no flag itself. Two setters write separate bits, DEBUG
 * and DEBUG_STATE, into the shared BitmaskStore, and subclasses decide when to call each one.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class TamperCheckBase extends ReportBuffer {

	public static final int FLAG_VALUE = 16;
	public static final String KEY_PRIMARY = decryptHex("");
	public static final String KEY_SECONDARY = xorDecrypt(hexToBytes(""));

	public final BitmaskStore flags;
	public final AppThreatReporter reporter;

	public TamperCheckBase(final ReportSender sender, final BitmaskStore flags, final AppThreatReporter reporter) {
		super(sender);
		this.flags = flags;
		this.reporter = reporter;
	}

	/**
	 * The listener flag and the level come first. The result is then recorded, details are flushed
	 * only on failure, and the level is reported only when isTrustedState holds.
	 */
	public void apply(DetectionResult result) {
		notifyCallback(reporter.getListener(), FLAG_VALUE);
		reporter.onLevel(reporter.getThresholds().getTamperLevel());
		recordResult(KEY_PRIMARY, result);
		if (result.hasFailure()) {
			// On failure the details go out through flushWithLevel with false as its last
			// argument, where the root base calls commit.
			flushWithLevel(KEY_SECONDARY, reporter.getThresholds().getTamperLevel(), false);
		}
		if (result.isTrustedState()) {
			reporter.reportLevel(reporter.getThresholds().getTamperLevel(), KEY_SECONDARY);
		}
	}


	/**
	 * Writes only the DEBUG bit; setFlag writes DEBUG_STATE, and the two bits are independent.
	 */
	public void setSecondaryFlag(boolean adbEnabled) {
		flags.applyFlag(FlagKeys.FlagKey.DEBUG, adbEnabled);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(reporter.getThresholds().getTamperLevel());
	}

	@Override
	public boolean isCritical() {
		return true;
	}

	public void setFlag(boolean isDetected) {
		flags.applyFlag(FlagKeys.FlagKey.DEBUG_STATE, isDetected);
	}
}
