/*
 * Gives Robolectric's application what the library reads from a real install: signing certificates
 * in its package info. prepare looks up the app's own package in the shadow package manager and
 * signs it, with CERT alone unless other certificates are passed. sign decodes each Base64
 * certificate into a Signature and sets both the signatures array and a SigningInfo whose shadow
 * holds the same array. idle runs work posted to the main looper, which is where the library's
 * callbacks arrive. resetTalsec is meant for after each test, so no runner, settings or context
 * carries over into the next one.
 */
package com.zallador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.util.Base64;

import com.zallador.talsec.security.SecurityContext;
import com.zallador.talsec_security.security.api.Talsec;
import com.zallador.talsec_security.security.runner.RunnerSettingsImpl;
import com.zallador.talsec_security.security.runner.TalsecRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

/** What a real device gives the library and Robolectric's does not: a signed app. */
public final class TestDevice {
    /** Two self-signed certificates (DER, Base64), made with keytool for these tests. */
    public static final String CERT = "MIIBwzCCASygAwIBAgIJAMZi5Kc40cdTMA0GCSqGSIb3DQEBCwUAMBExDzANBgNVBAMTBkRyaXZlcjAgFw0yNjEyMTYxNzE2NTFaGA8yMTI2MTEyMjE3MTY1MVowETEPMA0GA1UEAxMGRHJpdmVyMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQNh7C25+wFoFn7fBNj9gR5MmzN6kI8HKCcFCDnxpQ1FmmIxhaUScYQ7AIaGHN26D7VdByKvzmg39+Mze4IU7ExthllfKCM72G+CY7iNJ3Dd9eKHf3F/GNyYqrzStY7u4HlBEizfUtPm8skNXBo/QmZaPX53PSJ3p5qGbG3QwQ6QIDAQABoyEwHzAdBgNVHQ4EFgQUNglxvck2fjIwrn8CHwWT+oGj5o4wDQYJKoZIhvcNAQELBQADgYEAhIXwiboKtlFpdN2OesfuzUEDA6RevMWw3jYc92GFQolx1xtbms7mT5LHsAOzclBDPcmM1aWLIx8GnrSQQovFAQmuk6qoN0y1oG+HBvjXvn3I5SkV3IN6dFmmPUt7NjYpGUNQMqU91+ZKBAFaE0goMeMY1wEX8MB0N82G2wGS2W0=";
    /**
     * A second certificate that differs from CERT, to pass to prepare or sign when a test needs a
     * signer other than the default one.
     */
    public static final String OTHER_CERT = "MIIBwDCCASmgAwIBAgIIMcJL2yPcVGAwDQYJKoZIhvcNAQELBQAwEDEOMAwGA1UEAxMFT3RoZXIwIBcNMjYxMjE2MTcxNjUzWhgPMjEyNjExMjIxNzE2NTNaMBAxDjAMBgNVBAMTBU90aGVyMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMWIMoGhXaMQJE3CLfUfcOslruzflqNb4n5wNpVaZ9DQUmS2lbUOjhAptrh1susQHuFE7nXRRsolpfOxdzDEa7fI8C+Gak9uoOz3V+/le00NyUXxyjJs+B5XC7AKnV0WZ+LI0YJ2F9iGi7rQ9CiKC4Q8Xhlx6I/+bMoVkFMtnlYQIDAQABoyEwHzAdBgNVHQ4EFgQUJKkGFrkN1KpKAfphR0lHPeMyAL4wDQYJKoZIhvcNAQELBQADgYEAUnBdUC4eSPrpEbJ5V7Hx13Vwj59RQ9LDhxerDnkmM0H1jstxtpQM8ZXoUDfI+uvj6JCfzcpoiWndyC27AQY4H+KCvd0iMVO50bUCiiC5b+bF14370uFOygmmLq80Ozv5O6AwPwvjOEiQ8+Gygh5FGYHg/dCj2jneqVum+RPEp2Y=";

    /**
     * With no arguments the package is signed by CERT alone. With arguments it is signed by
     * exactly those certificates, and CERT is not added. RuntimeEnvironment.getApplication() gives
     * the test's one application, so calling this again re-signs the same package.
     */
    public static Application prepare(String... certificates) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        sign(info, certificates.length == 0 ? new String[] {CERT} : certificates);
        return app;
    }

    /**
     * Passing no certificates leaves an empty signatures array and an empty SigningInfo. The
     * certificates are decoded with Base64.DEFAULT, so line breaks inside the text would be
     * tolerated.
     */
    public static void sign(PackageInfo info, String... certificates) {
        Signature[] signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            signatures[i] = new Signature(Base64.decode(certificates[i], Base64.DEFAULT));
        }
        info.signatures = signatures;
        // A new SigningInfo has no signers of its own, so the shadow is filled with the same array
        // as the signatures field. Code that reads either field then sees the same certificates.
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(signatures);
    }

    /**
     * Robolectric holds posted main-looper tasks until a test drives the looper. Without this
     * call, listener callbacks and Dart messages would stay queued and the assertions would see
     * nothing.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops Talsec and forgets the singletons that outlive its stop, so that a test starts afresh. */
    public static void resetTalsec() {
        // stop comes first so scheduled work is cancelled before the singletons are dropped.
        // Nulling them makes the next start or getInstance build new objects instead of reusing a
        // stopped runner or an earlier test's config.
        Talsec.stop();
        TalsecRunner.instance = null;
        RunnerSettingsImpl.instance = null;
        SecurityContext.instance = null;
    }
}
