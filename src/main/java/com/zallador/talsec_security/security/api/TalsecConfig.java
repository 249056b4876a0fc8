/*
 * Holds the settings given at setup in fields that are set once, and each getter returns its field
 * as stored. Only supportedAlternativeStores is normalised: null becomes an empty array, so
 * callers can iterate it without a null check, while every other array may still be null. Arrays
 * are kept by reference, not copied, so changes to an array passed in or returned by a getter show
 * up here.
 */
package com.zallador.talsec_security.security.api;

/**
 * What the app tells the checks: its expected identity, where reports go and which apps to block or trust.
 */
public class TalsecConfig {
    private final String expectedPackageName;
    private final String[] expectedSigningCertificateHashes;
    private final String[] supportedAlternativeStores;
    private final String watcherMail;
    private final boolean prod;
    private final String[] blocklistedPackageNames;
    private final String[] blocklistedHashes;
    /**
     * Each inner array is one set. For example, with {{A, B}, {C}} an app holding only A matches
     * no set, while an app holding both A and B, or holding C, matches.
     */
    private final String[][] blocklistedPermissions;
    private final String[] whitelistedInstallationSources;

    /**
     * @param expectedSigningCertificateHashes Base64 digests of the allowed signing certificates
     * @param blocklistedPermissions sets of permissions; an app holding all of one set is suspicious
     */
    public TalsecConfig(String expectedPackageName, String[] expectedSigningCertificateHashes,
                        String[] supportedAlternativeStores, String watcherMail, boolean prod,
                        String[] blocklistedPackageNames, String[] blocklistedHashes,
                        String[][] blocklistedPermissions, String[] whitelistedInstallationSources) {
        this.expectedPackageName = expectedPackageName;
        this.expectedSigningCertificateHashes = expectedSigningCertificateHashes;
        // A missing list reads as no extra stores; the blocklists and the installation sources
        // keep null as given.
        this.supportedAlternativeStores = supportedAlternativeStores != null ? supportedAlternativeStores : new String[0];
        this.watcherMail = watcherMail;
        this.prod = prod;
        this.blocklistedPackageNames = blocklistedPackageNames;
        this.blocklistedHashes = blocklistedHashes;
        this.blocklistedPermissions = blocklistedPermissions;
        this.whitelistedInstallationSources = whitelistedInstallationSources;
    }

    public String getExpectedPackageName() {
        return expectedPackageName;
    }

    public String[] getExpectedSigningCertificateHashes() {
        return expectedSigningCertificateHashes;
    }

    public String[] getSupportedAlternativeStores() {
        return supportedAlternativeStores;
    }

    public String getWatcherMail() {
        return watcherMail;
    }

    public boolean isProd() {
        return prod;
    }

    public String[] getBlocklistedPackageNames() {
        return blocklistedPackageNames;
    }

    public String[] getBlocklistedHashes() {
        return blocklistedHashes;
    }

    public String[][] getBlocklistedPermissions() {
        return blocklistedPermissions;
    }

    public String[] getWhitelistedInstallationSources() {
        return whitelistedInstallationSources;
    }
}
