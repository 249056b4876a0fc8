package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public abstract class RootCheckBase extends ReportBuffer {

	public static final int FLAG_VALUE = 1;
	public static final String KEY_PRIMARY = decryptHex("");
	public static final String KEY_SECONDARY = xorDecrypt(hexToBytes(""));

	public final BitmaskStore resultSink;
	public final AppThreatReporter runnerState;

	public RootCheckBase(final ReportSender sender, final BitmaskStore resultSink, final AppThreatReporter runnerState) {
		super(sender);
		this.resultSink = resultSink;
		this.runnerState = runnerState;
	}

	public void apply(DetectionResult result) {
		notifyCallback(runnerState.getListener(), FLAG_VALUE);
		runnerState.onLevel(runnerState.getThresholds().getRootLevel());
		setFlag(result.isTrustedState());

		// Record details
		recordResult(KEY_PRIMARY, result);
		if (result.hasFailure()) {
			commit(KEY_SECONDARY, runnerState.getThresholds().getRootLevel());
		}

		if (result.isTrustedState()) {
			runnerState.reportLevel(runnerState.getThresholds().getRootLevel(), KEY_SECONDARY);
		}
	}

	public final void setFlag(boolean isRooted) {
		resultSink.applyFlag(FlagKeys.FlagKey.ROOT, isRooted);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(runnerState.getThresholds().getRootLevel());
	}

	@Override
	public boolean isCritical() {
		return true;
	}

}
