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

	public final BitmaskStore resultSink;
	public final AppThreatReporter runnerState;

	public TamperCheckBase(final ReportSender sender, final BitmaskStore resultSink, final AppThreatReporter runnerState) {
		super(sender);
		this.resultSink = resultSink;
		this.runnerState = runnerState;
	}

	public void apply(DetectionResult result) {
		notifyCallback(runnerState.getListener(), FLAG_VALUE);
		runnerState.onLevel(runnerState.getThresholds().getTamperLevel());
		recordResult(KEY_PRIMARY, result);
		if (result.hasFailure()) {
			flushWithLevel(KEY_SECONDARY, runnerState.getThresholds().getTamperLevel(), false);
		}
		if (result.isTrustedState()) {
			runnerState.reportLevel(runnerState.getThresholds().getTamperLevel(), KEY_SECONDARY);
		}
	}


	public void setSecondaryFlag(boolean isDebuggerAttached) {
		resultSink.applyFlag(FlagKeys.FlagKey.DEBUG, isDebuggerAttached);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(runnerState.getThresholds().getTamperLevel());
	}

	@Override
	public boolean isCritical() {
		return true;
	}

	public void setFlag(boolean isDetected) {
		resultSink.applyFlag(FlagKeys.FlagKey.DEBUG_STATE, isDetected);
	}
}
