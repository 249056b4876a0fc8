package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.RunnerSettings;

/**
 * Singleton holding the identifiers and app information used by the SDK.
 */
public class SecurityContext implements AppInfoProvider {

    /** Cached singleton instance. */
    public static volatile SecurityContext instance;

    public final String installId;

    public final String deviceId;

    public final String instanceId;

    public final CheckOptions featureResults;

    public final CheckConfig appInfo;

    public final String watcherMail;

    public final DeviceIdSource storage;

    public SecurityContext(String installId, String deviceId, String sessionId,
                            CheckConfig appInfo, String watcherMail,
                            DeviceIdSource storage) {
        this.installId = installId;
        this.deviceId = deviceId;
        instanceId = sessionId;
        this.appInfo = appInfo;
        this.watcherMail = watcherMail;
        this.storage = storage;
        this.featureResults = new CheckOptions();
    }

    /** Utility method to  get singleton instance of {@link SecurityContext}.
     * @param parentHolder An instance of {@link ComponentHolder} to be used for {@link SecurityContext} creation
     * @param talsecConfig An instance of {@link TalsecConfig} which provides the watcher mail
     * @param context App context
     * @param identity App identity passed to {@link CheckConfig}
     * @return A singleton instance of {@link SecurityContext} */
    public static SecurityContext getInstance(ComponentHolder parentHolder, TalsecConfig talsecConfig, Context context, RunnerSettings.AppIdentity identity) {
        if (instance == null) {
            synchronized (SecurityContext.class) {
                if (instance == null) {
                    String sessionId = SessionIdHolder.getSessionId();
                    DeviceIdSource deviceIds = parentHolder.getDeviceIdProvider();
                    String pkgInstaller = AppInfoProvider.getPackageSource(context);
                    String signingCertificateHash = AppInfoProvider.getCertificateHash(context);
                    CheckConfig appInfo = new CheckConfig(context.getPackageName(), identity, pkgInstaller, signingCertificateHash);

                    InstallIdentity defaultStorage = parentHolder.getStorage();
                    String installId = defaultStorage.installId;
                    String deviceId = parentHolder.getDeviceIdProvider().getDeviceId();
                    String watcherMail = talsecConfig.getWatcherMail();
                    instance = new SecurityContext(installId, deviceId, sessionId, appInfo, watcherMail, deviceIds);
                }
            }
        }

        return instance;
    }

    @Override
    public String getInstanceId(){
        return instanceId;
    }

    @Override
    public DeviceIdSource getDeviceIds() {
        return storage;
    }

    @Override
    public String getInstallId() {
        return installId;
    }

    @Override
    public CheckConfig getAppInfo() {
        return appInfo;
    }

    @Override
    public String getWatcherMail() {
        return watcherMail;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public CheckOptions getFeatureResults(){ return featureResults; }
}
