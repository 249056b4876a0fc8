/*
 * Base for the system VPN check. apply passes the VPN threshold level to the reporter, records the
 * result, commits details on failure and reports a labelled level when isTrustedState holds.
 * Unlike the root and tamper bases, it keeps no flag store and sends no listener flag, and it is
 * never active or critical.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class SystemVpnCheckBase extends ReportBuffer {

	public static final String KEY_PRIMARY = decryptHex("");

	public final AppThreatReporter reporter;

	public SystemVpnCheckBase(final ReportSender sender, final AppThreatReporter reporter) {
		super(sender);
		this.reporter = reporter;
	}

	public void apply(DetectionResult result) {
		reporter.onLevel(reporter.getThresholds().getSystemVpnLevel());
		// The keys are decoded again on every call; KEY_PRIMARY is not used here.
		recordResult(decryptHex(""), result);
		if (result.hasFailure()) {
			commit(xorDecrypt(hexToBytes("")), reporter.getThresholds().getSystemVpnLevel());
		}
		if (result.isTrustedState()) {
			reporter.reportLevel(reporter.getThresholds().getSystemVpnLevel(), xorDecrypt(hexToBytes("")));
		}
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isCritical() {
		return false;
	}

}
