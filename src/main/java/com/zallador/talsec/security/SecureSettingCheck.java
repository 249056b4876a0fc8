package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

/**
 * Check of a secure system setting
 */
public class SecureSettingCheck extends DeveloperModeCheckBase {

	public SecureSettingCheck(final ReportSender sender, AppThreatReporter runnerState) {
		super(sender, runnerState);
	}

	@Override
	public void start(Context ctx) {
		checkSetting(ctx);
	}

	/**
	 * Runs the setting check
	 *
	 * @param ctx app context
	 */
	public void checkSetting(final Context ctx) {
		super.runChecks(measureTask(() -> {
			boolean isSettingEnabled = isSettingEnabled(ctx);
			return new DetectionResult(!isSettingEnabled, true, true);
		}));
	}

	/**
	 * Reads the setting from the secure system settings
	 *
	 * @param ctx app context
	 * @return true if the setting is enabled
	 */
	public final boolean isSettingEnabled(final Context ctx) {
		boolean isEnabled = Settings.Secure.getInt(ctx.getContentResolver(), decryptHex(""), 0) == 1;
		if (isEnabled) {
			addPrimaryPair(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));
			return true;
		}
		return false;
	}

	@Override
	public boolean isCritical() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}
}
