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
	public final OverlayDetector appCheck;
	public final KeystoreCheck deviceCheck;
	public KeyCheckTask keyCheck = null;
	public LockScreenCheck lockCheck = null;
	public MalwareScanner runtimeCheck = null;
	public final SecureSettingCheck settingCheck;
	public final ReflectiveCheck obfuscationCheck;
	public final VpnDetector vpnCheck;
	public final ReportSender runtimeState;
	public final AppThreatReporter runnerState;

	public CheckManager(final Context ctx, final BitmaskStore resultSink, final ReportSender runtimeState,
						final AppInfoProvider environment, final RunnerSettings checkConfig, AppThreatReporter runnerState) {

		this.runtimeState = runtimeState;

		this.runnerState = runnerState;
		KeyguardHelper guard = KeyguardHelper.create(ctx);
		this.rootCheck = new RootChecker(runtimeState, resultSink, runnerState);
		this.debugCheck = new DebugCheck(runtimeState, resultSink, runnerState);
		this.emulatorCheck = new EnvironmentCheck(runtimeState, resultSink, runnerState);
		this.keystoreCheck = new StatusCheck(runtimeState, resultSink, runnerState);
		this.integrityCheck = new SignatureVerifier(runtimeState, resultSink, runnerState, environment.getAppInfo(), checkConfig);
		this.installSourceCheck = new PathCheck(runtimeState, resultSink, runnerState, environment.getAppInfo());
		this.appCheck = new OverlayDetector(runtimeState, ctx);
		this.deviceCheck = new KeystoreCheck(runtimeState, runnerState, ctx, environment.getDeviceIds());
		this.lockCheck = new LockScreenCheck(ctx, resultSink, runnerState);
		this.obfuscationCheck = new ReflectiveCheck(runtimeState, runnerState);
		if (guard != null) {
			this.keyCheck = new KeyCheckTask(guard, resultSink, runnerState);
		}
		this.settingCheck = new SecureSettingCheck(runtimeState, runnerState);
		this.vpnCheck = new VpnDetector(runtimeState, runnerState);
	}

	public DebugCheck getDebugCheck() {
		return debugCheck;
	}

	public List<Checkable> getChecks() {
		return new ArrayList<>(
				Arrays.asList(new Checkable[]{integrityCheck, debugCheck, installSourceCheck,
						emulatorCheck, rootCheck, keystoreCheck, obfuscationCheck, lockCheck, keyCheck, deviceCheck,
						appCheck, settingCheck, vpnCheck}));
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

	public MalwareScanner getRuntimeState() {
		return runtimeCheck;
	}

	public OverlayDetector getAppCheck() {
		return appCheck;
	}

	public RootChecker getRootCheck() {
		return rootCheck;
	}

	public VpnDetector getVpnCheck() {
		return vpnCheck;
	}

	public void startRuntimeState(ConfigLists configLists, Monitor monitor) {
		if (runtimeCheck == null && configLists != null) {
			this.runtimeCheck = new MalwareScanner(runtimeState, runnerState, configLists, monitor);
		}
	}
}
