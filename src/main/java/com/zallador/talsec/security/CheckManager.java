package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.RunnerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CheckManager {

	public final RootChecker cacheCheck;
	public final DebugCheck hookCheck;
	public final EnvironmentCheck originCheck;
	public final StatusCheck keystoreCheck;
	public final SignatureVerifier integrityCheck;
	public final PathCheck storageCheck;
	public final OverlayDetector appCheck;
	public final KeystoreCheck deviceCheck;
	public KeyCheckTask rootCheck = null;
	public LockScreenCheck lockCheck = null;
	public MalwareScanner runtimeCheck = null;
	public final SecureSettingCheck settingCheck;
	public final ReflectiveCheck debugCheck;
	public final VpnDetector emulatorCheck;
	public final ReportSender runtimeState;
	public final AppThreatReporter runnerState;

	public CheckManager(final Context ctx, final BitmaskStore resultSink, final ReportSender runtimeState,
						final AppInfoProvider environment, final RunnerSettings checkConfig, AppThreatReporter runnerState) {

		this.runtimeState = runtimeState;

		this.runnerState = runnerState;
		KeyguardHelper guard = KeyguardHelper.create(ctx);
		this.cacheCheck = new RootChecker(runtimeState, resultSink, runnerState);
		this.hookCheck = new DebugCheck(runtimeState, resultSink, runnerState);
		this.originCheck = new EnvironmentCheck(runtimeState, resultSink, runnerState);
		this.keystoreCheck = new StatusCheck(runtimeState, resultSink, runnerState);
		this.integrityCheck = new SignatureVerifier(runtimeState, resultSink, runnerState, environment.getAppInfo(), checkConfig);
		this.storageCheck = new PathCheck(runtimeState, resultSink, runnerState, environment.getAppInfo());
		this.appCheck = new OverlayDetector(runtimeState, ctx);
		this.deviceCheck = new KeystoreCheck(runtimeState, runnerState, ctx, environment.getDeviceIds());
		this.lockCheck = new LockScreenCheck(ctx, resultSink, runnerState);
		this.debugCheck = new ReflectiveCheck(runtimeState, runnerState);
		if (guard != null) {
			this.rootCheck = new KeyCheckTask(guard, resultSink, runnerState);
		}
		this.settingCheck = new SecureSettingCheck(runtimeState, runnerState);
		this.emulatorCheck = new VpnDetector(runtimeState, runnerState);
	}

	public DebugCheck getHookCheck() {
		return hookCheck;
	}

	public List<Checkable> getChecks() {
		return new ArrayList<>(
				Arrays.asList(new Checkable[]{integrityCheck, hookCheck, storageCheck,
						originCheck, cacheCheck, keystoreCheck, debugCheck, lockCheck, rootCheck, deviceCheck,
						appCheck, settingCheck, emulatorCheck}));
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

	public KeyCheckTask getRootCheck() {
		return rootCheck;
	}

	public MalwareScanner getRuntimeState() {
		return runtimeCheck;
	}

	public OverlayDetector getAppCheck() {
		return appCheck;
	}

	public RootChecker getCacheCheck() {
		return cacheCheck;
	}

	public VpnDetector getEmulatorCheck() {
		return emulatorCheck;
	}

	public void startRuntimeState(ConfigLists configLists, Monitor monitor) {
		if (runtimeCheck == null && configLists != null) {
			this.runtimeCheck = new MalwareScanner(runtimeState, runnerState, configLists, monitor);
		}
	}
}
