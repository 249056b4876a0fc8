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

    public final String appPackage;

    public final String bundleId;

    public final String instanceId;

    public final CheckOptions dataStore;

    public final CheckConfig appInfo;

    public final String watcherMail;

    public final DeviceIdSource storage;

    public SecurityContext(String appPackage, String bundleId, String sessionId,
                            CheckConfig appInfo, String watcherMail,
                            DeviceIdSource storage) {
        this.appPackage = appPackage;
        this.bundleId = bundleId;
        instanceId = sessionId;
        this.appInfo = appInfo;
        this.watcherMail = watcherMail;
        this.storage = storage;
        this.dataStore = new CheckOptions();
    }

    /** Utility method to  get singleton instance of {@link SecurityContext}.
     * @param parentHolder An instance of {@link ComponentHolder} to be used for {@link SecurityContext} creation
     * @param talsecConfig An instance of {@link TalsecConfig} which provides the watcher mail
     * @param context App context
     * @param signingCertificateHashBase64 App identity passed to {@link CheckConfig}
     * @return A singleton instance of {@link SecurityContext} */
    public static SecurityContext getInstance(ComponentHolder parentHolder, TalsecConfig talsecConfig, Context context, RunnerSettings.AppIdentity signingCertificateHashBase64) {
        if (instance == null) {
            synchronized (SecurityContext.class) {
                if (instance == null) {
                    String sessionId = SessionIdHolder.getSessionId();
                    DeviceIdSource deviceIdClass = parentHolder.getHelper();
                    String pkgInstaller = AppInfoProvider.getPackageSource(context);
                    String signingCertificateHash = AppInfoProvider.getCertificateHash(context);
                    CheckConfig paramsHolder = new CheckConfig(context.getPackageName(), signingCertificateHashBase64, pkgInstaller, signingCertificateHash);

                    InstallIdentity defaultStorage = parentHolder.getStorage();
                    String installId = defaultStorage.installId;
                    String bundleId = parentHolder.getHelper().getDeviceId();
                    String watcherMail = talsecConfig.getWatcherMail();
                    instance = new SecurityContext(installId, bundleId, sessionId, paramsHolder, watcherMail, deviceIdClass);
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
    public DeviceIdSource getStorage() {
        return storage;
    }

    @Override
    public String getAppPackage() {
        return appPackage;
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
    public String getBundleId() {
        return bundleId;
    }

    @Override
    public CheckOptions getDataStore(){ return dataStore; }
}
