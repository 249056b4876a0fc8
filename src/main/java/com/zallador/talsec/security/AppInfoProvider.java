package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;


/**
 * Identifiers and app information the reports and checks read.
 */
public interface AppInfoProvider {

    String getInstanceId();

    DeviceIdSource getDeviceIds();

    String getInstallId();

    CheckConfig getAppInfo();

    String getWatcherMail();

    String getDeviceId();

    CheckOptions getFeatureResults();

    /**
     * @return the package name of the app that installed this app, or null if unknown
     */
    static String getPackageSource(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the Base64 digest of the app's signing certificate (as {@link SignatureVerifier} hashes), or null
     */
    static String getCertificateHash(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()
                    : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return SignatureVerifier.hashSignature(signatures[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
