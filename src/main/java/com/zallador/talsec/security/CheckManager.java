/*
 * Builds one instance of each device and app check, and they all share the report sender, flag
 * store and threat reporter given to the constructor. A caller gets the checks from getChecks as a
 * new list in a fixed order and runs them. The malware scanner works differently: it is created
 * later, at most once, through startMalwareScanner, and it never appears in that list. Each other
 * getter returns a field set during construction.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.RunnerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CheckManager {

	public final RootChecker rootCheck;
	public final DebugCheck debugCheck;
	public final EnvironmentCheck emulatorCheck;
	public final StatusCheck keystoreCheck;
	public final SignatureVerifier integrityCheck;
	public final PathCheck installSourceCheck;
	public final OverlayDetector overlayCheck;
	public final KeystoreCheck deviceCheck;
	/**
	 * Stays null when KeyguardHelper.create finds no KeyguardManager, so getKeyCheck and the list
	 * from getChecks can contain null.
	 */
	public KeyCheckTask keyCheck = null;
	/**
	 * The constructor assigns this field on every path, so the null default is replaced before any
	 * getter can be called.
	 */
	public LockScreenCheck lockCheck = null;
	/**
	 * Stays null until startMalwareScanner receives non-null config lists.
	 */
	public MalwareScanner malwareScanner = null;
	public final SecureSettingCheck settingCheck;
	public final ReflectiveCheck obfuscationCheck;
	public final VpnDetector vpnCheck;
	public final ReportSender sender;
	public final AppThreatReporter reporter;

	public CheckManager(final Context ctx, final BitmaskStore flags, final ReportSender sender,
						final AppInfoProvider environment, final RunnerSettings settings, AppThreatReporter reporter) {

		this.sender = sender;

		this.reporter = reporter;
		// This is used only to decide whether keyCheck is built; create returns null when the
		// system service is unavailable.
		KeyguardHelper guard = KeyguardHelper.create(ctx);
		this.rootCheck = new RootChecker(sender, flags, reporter);
		this.debugCheck = new DebugCheck(sender, flags, reporter);
		this.emulatorCheck = new EnvironmentCheck(sender, flags, reporter);
		this.keystoreCheck = new StatusCheck(sender, flags, reporter);
		this.integrityCheck = new SignatureVerifier(sender, flags, reporter, environment.getAppInfo(), settings);
		this.installSourceCheck = new PathCheck(sender, flags, reporter, environment.getAppInfo());
		// Unlike most checks, this one receives the Context instead of the flag store and
		// reporter.
		this.overlayCheck = new OverlayDetector(sender, ctx);
		this.deviceCheck = new KeystoreCheck(sender, reporter, ctx, environment.getDeviceIds());
		this.lockCheck = new LockScreenCheck(ctx, flags, reporter);
		this.obfuscationCheck = new ReflectiveCheck(sender, reporter);
		if (guard != null) {
			this.keyCheck = new KeyCheckTask(guard, flags, reporter);
		}
		this.settingCheck = new SecureSettingCheck(sender, reporter);
		this.vpnCheck = new VpnDetector(sender, reporter);
	}

	public DebugCheck getDebugCheck() {
		return debugCheck;
	}

	/**
	 * Builds a new ArrayList on every call, so callers can change the list without affecting the
	 * fields. It holds these 13 entries in this order, keyCheck may be a null entry, and
	 * malwareScanner is never included.
	 */
	public List<Checkable> getChecks() {
		return new ArrayList<>(
				Arrays.asList(new Checkable[]{integrityCheck, debugCheck, installSourceCheck,
						emulatorCheck, rootCheck, keystoreCheck, obfuscationCheck, lockCheck, keyCheck, deviceCheck,
						overlayCheck, settingCheck, vpnCheck}));
	}

	public SecureSettingCheck getSettingCheck() {
		return settingCheck;
	}

	public StatusCheck getKeystoreCheck() {
		return keystoreCheck;
	}

	public LockScreenCheck getLockScreenCheck() {
		return lockCheck;
	}

	public KeyCheckTask getKeyCheck() {
		return keyCheck;
	}

	public MalwareScanner getMalwareScanner() {
		return malwareScanner;
	}

	public OverlayDetector getOverlayCheck() {
		return overlayCheck;
	}

	public RootChecker getRootCheck() {
		return rootCheck;
	}

	public VpnDetector getVpnCheck() {
		return vpnCheck;
	}

	public void startMalwareScanner(ConfigLists configLists, Monitor monitor) {
		// Creates the scanner at most once. A null configLists leaves the field null, so a later
		// call with real lists can still create it.
		if (malwareScanner == null && configLists != null) {
			this.malwareScanner = new MalwareScanner(sender, reporter, configLists, monitor);
		}
	}
}
