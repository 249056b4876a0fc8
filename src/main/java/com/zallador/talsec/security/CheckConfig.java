package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerSettings;

/**
 * The app as installed (package name, installer, signing certificate hash) and what the config allows.
 */
public final class CheckConfig {
    public final String packageName;
    public final RunnerSettings.AppIdentity identity;
    public final String installer;
    public final String certificateHash;

    public CheckConfig(String packageName, RunnerSettings.AppIdentity identity, String installer, String certificateHash) {
        this.packageName = packageName;
        this.identity = identity;
        this.installer = installer;
        this.certificateHash = certificateHash;
    }

    public String[] getAllowedPackageNames() {
        return identity.getExpectedPackageNames();
    }

    public String[] getAllowedHashes() {
        return identity.getSigningCertificateHashes();
    }

    /** @return the allowed alternative stores */
    public String[] getAllowedStores() {
        return identity.getAlternativeStores();
    }

    /** @return the installer of the app */
    public String getInstaller() {
        return installer;
    }

    /** @return the hash of the app's signing certificate */
    public String getCertificateHash() {
        return certificateHash;
    }

    public String getFramework() {
        return BuildConfig.frameworkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return BuildConfig.versionName;
    }
}
