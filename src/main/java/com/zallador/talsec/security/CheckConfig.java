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
    public String[] getAllowedPrefixes() {
        return identity.getAlternativeStores();
    }

    /** @return the installer of the app */
    public String getPackagePath() {
        return installer;
    }

    /** @return the hash of the app's signing certificate */
    public String getIdentifier() {
        return certificateHash;
    }

    public String getType() {
        return BuildConfig.frameworkName;
    }

    /** @return the allowed signing certificate hashes */
    public String[] getItemIds() {
        return identity.getSigningCertificateHashes();
    }

    public String getName() {
        return packageName;
    }

    public String getVersion() {
        return BuildConfig.versionName;
    }
}
