/*
 * Reads the lock state from DeviceIdProvider and passes to the base class, through updateState,
 * whether a secure lock is set.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

public class LockScreenCheck extends UnlockedDeviceCheckBase {

	public final DeviceIdProvider lockState;

	public LockScreenCheck(final Context context, final BitmaskStore resultSink, AppThreatReporter runnerState) {
		super(resultSink, runnerState);
		this.lockState = new DeviceIdProvider(context);
	}

	@Override
	public void start(Context context) {
		checkLockState();
	}

	public void checkLockState() {
		DeviceIdProvider.LockState state = lockState.getLockState();
		boolean lockEnabled = false;
		// Both SECURE states map to true and both INSECURE states map to false. Any other state
		// keeps the default false.
		switch (state) {
			case SECURE_PRIMARY:
			case SECURE_SECONDARY:
				lockEnabled = true;
				break;
			case INSECURE_PRIMARY:
			case INSECURE_SECONDARY:
				lockEnabled = false;
				break;
			default:
				// Unexpected lock state
				StringDecoder.decryptHex("");
				StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
				state.toString();
				break;
		}
		// updateState is called on every path, including unexpected states.
		super.updateState(lockEnabled);
	}
}
