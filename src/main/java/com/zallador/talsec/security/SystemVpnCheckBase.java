package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class SystemVpnCheckBase extends ReportBuffer {

	public static final String KEY_PRIMARY = decryptHex("");

	public final AppThreatReporter resultSink;

	public SystemVpnCheckBase(final ReportSender sender, final AppThreatReporter resultSink) {
		super(sender);
		this.resultSink = resultSink;
	}

	public void apply(DetectionResult result) {
		resultSink.onLevel(resultSink.getThresholds().getSystemVpnLevel());
		recordResult(decryptHex(""), result);
		if (result.hasFailure()) {
			commit(xorDecrypt(hexToBytes("")), resultSink.getThresholds().getSystemVpnLevel());
		}
		if (result.isTrustedState()) {
			resultSink.reportLevel(resultSink.getThresholds().getSystemVpnLevel(), xorDecrypt(hexToBytes("")));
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
