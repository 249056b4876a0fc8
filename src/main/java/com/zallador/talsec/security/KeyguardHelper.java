/*
 * Wraps KeyguardManager to report whether the device has a secure lock. create looks up the
 * service in the way the API level allows and returns null when it is missing. isDeviceSecured
 * uses isDeviceSecure on API 23 and later, and isKeyguardSecure on older releases.
 */
package com.zallador.talsec.security;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

public class KeyguardHelper {

	public final KeyguardManager keyguardManager;

	public KeyguardHelper(KeyguardManager keyguardManager) {
		this.keyguardManager = keyguardManager;
	}

	/**
	 * Detect if user enabled either pin, pattern, password or lock-screen or fingerprint. if it is supported.
	 * */
	@SuppressWarnings("RedundantIfStatement")
	public boolean isDeviceSecured() {
		// isDeviceSecure only exists from API 23 (M) onward, so older releases fall back to
		// isKeyguardSecure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (isDeviceSecure()) {
				return true;
			}
		} else {
			if (isKeyguardSecure()) {
				return true;
			}
		}
		return false;
	}

	public final boolean isKeyguardSecure() {
		return keyguardManager.isKeyguardSecure();
	}

	@TargetApi(23)
	public final boolean isDeviceSecure() {
		return keyguardManager.isDeviceSecure();
	}

	@Nullable
	public static KeyguardHelper create(Context context) {
		KeyguardManager keyguardManager;
		// getSystemService(Class) is available from API 23; older releases look the service up by
		// its name string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = context.getSystemService(KeyguardManager.class);
		} else {
			keyguardManager = (KeyguardManager) context.getSystemService(StringDecoder.decryptHex(""));
		}
		// Returning null instead of throwing lets CheckManager skip building keyCheck.
		return keyguardManager != null ? new KeyguardHelper(keyguardManager) : null;
	}
}
