/*
 * Takes a one-time snapshot of device security state in the constructor. The snapshot covers the
 * ADB setting, Google Play services availability, whether one package is installed, the security
 * patch level, and three system property readings obtained by running commands. It also includes
 * the first line of a file classified against two markers and two boolean results fetched by
 * reflection. The constructor assigns every final field once through the read and check helpers.
 * Most getters only return or format those stored values. getBiometricStatus, getProbeResult and
 * getDeviceId instead query their helper objects on every call. Command, file and reflection
 * failures become fallback strings rather than exceptions.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Collects device security properties.
 */
public class DeviceSecurityInfo {

    public static final String defaultValue = StringDecoder.decryptHex("");

    /**
     * May be null; getProbeResult returns a separate decoded value in that case instead of
     * querying it.
     */
    public final KeyguardHelper probe;

    public final boolean adbEnabled;

    public final String hardwareProperty;

    public final boolean googlePlayAvailable;

    public final boolean packageInstalled;

    /**
     * Null when neither checked permission is granted, which makes getBiometricStatus return null.
     */
    public final BiometricManager biometricManager;

    public final String securityPatch;

    /**
     * Holds "true" or "false" from invokeBooleanMethod, or its fallback string when the reflective
     * call fails.
     */
    public final String systemFlagOne;

    public final String systemFlagTwo;

    public final String procVersion;

    public final DeviceIdProvider deviceIdProvider;

    public final String buildProperty;

    public final String bootProperty;

    /**
     * Creates a snapshot of device properties and capabilities.
     */
    public DeviceSecurityInfo(@NonNull Context context) {
        // The first permission only counts on API 28 and above. On older releases the &&
        // short-circuits, so only the second permission can enable biometrics.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.checkSelfPermission(StringDecoder.decryptHex("")) == PackageManager.PERMISSION_GRANTED) ||
                context.checkSelfPermission(StringDecoder.decryptHex("")) == PackageManager.PERMISSION_GRANTED) {
            biometricManager = BiometricManager.from(context);
        } else {
            biometricManager = null;
        }
        // The helpers below are final and read only their arguments or platform state, never other
        // fields. Subclasses therefore cannot change them during construction, and their order
        // carries no dependency.
        probe = KeyguardHelper.create(context);
        deviceIdProvider = new DeviceIdProvider(context);
        adbEnabled = isAdbEnabled(context);
        googlePlayAvailable = checkGooglePlayServices(context);
        packageInstalled = checkPackageInstalled(context);
        securityPatch = readSecurityPatch();
        hardwareProperty = readHardwareProperty();
        bootProperty = readBootProperty();
        buildProperty = readBuildProperty();
        procVersion = readProcVersion();
        systemFlagOne = invokeBooleanMethod(StringDecoder.decryptHex(""));
        systemFlagTwo = invokeBooleanMethod(StringDecoder.decryptHex(""));
    }

    /**
     * Returns the ADB enabled status as a string.
     */
    @NonNull
    public String getAdbEnabled() {
        // Yields exactly "true" or "false".
        return String.valueOf(adbEnabled);
    }

    /**
     * Returns the device biometric capability state, or {@code null} if it cannot be queried.
     */
    @Nullable
    public String getBiometricStatus() {
        if (biometricManager == null) {
            return null;
        }
        try {
            // Queries weak-biometric capability on every call, so the answer follows enrollment
            // changes made after construction.
            final int result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            switch (result) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    return StringDecoder.decryptHex("");
                // Missing hardware and temporarily unavailable hardware share one result.
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    return StringDecoder.decryptHex("");
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return StringDecoder.decryptHex("");
                // Any other code the library returns, such as an unsupported or update-required
                // status, maps to this catch-all value.
                default:
                    return StringDecoder.decryptHex("");
            }
        } catch (SecurityException e) {
            return null;
        }
    }

    public final boolean checkPackageInstalled(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A package absent from the package manager throws NameNotFoundException, which is
            // mapped to false.
            return context.getPackageManager()
                    .getPackageInfo(StringDecoder.decryptHex(""), PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final boolean isAdbEnabled(@NonNull Context context) {
        // Only the exact value 1 counts as enabled. The default 0 used for a missing setting, or
        // any other number, gives false.
        return this.getAdbSetting(context) == 1;
    }

    @NonNull
    public String getHardwareProperty() {
        return hardwareProperty;
    }

    @NonNull
    public final String readHardwareProperty() {
        // Delegates to readSystemProperty, so an empty or failed command yields that method's
        // fallback rather than an exception.
        return readSystemProperty(StringDecoder.decryptHex(""));
    }

    /**
     * Returns {@literal true} if Google Play services are available.
     */
    public boolean isGooglePlayAvailable() {
        return googlePlayAvailable;
    }

    /**
     * Returns {@literal true} if the checked package was found by the package manager.
     */
    public boolean isPackageInstalled() {
        return packageInstalled;
    }

    @NonNull
    public String getDeviceId() {
        // Asks the provider on every call and converts its result with toString.
        return deviceIdProvider.getDeviceId().toString();
    }

    /**
     * Returns a value indicating whether the device is secured.
     */
    @NonNull
    public String getProbeResult() {
        // Three outcomes are possible: no probe, secured, or not secured. The ternary picks which
        // literal is decoded.
        if (probe == null) {
            return StringDecoder.decryptHex("");
        } else {
            return StringDecoder.decryptHex(probe.isDeviceSecured() ? "" : "");
        }
    }

    @NonNull
    public final String readBootProperty() {
        return readSystemProperty(StringDecoder.decryptHex(""));
    }

    @NonNull
    public final String readSecurityPatch() {
        // Read directly from the platform build constants; no command or file is involved.
        return Build.VERSION.SECURITY_PATCH;
    }

    @NonNull
    public String getSecurityPatch() {
        return securityPatch;
    }

    @NonNull
    public String getSystemFlagOne() {
        return systemFlagOne;
    }


    @NonNull
    public String getSystemFlagTwo() {
        return systemFlagTwo;
    }

    /**
     * Returns the value derived from the first line of the file read at start-up.
     */
    @NonNull
    public String getProcVersion() {
        return procVersion;
    }

    /**
     * Returns the boot property read at start-up.
     */
    @NonNull
    public String getBootProperty() {
        return bootProperty;
    }

    @NonNull
    public final String readProcVersion() {
        // Only the first line of the file is examined.
        File procFile = new File(StringDecoder.decryptHex(""));

        try (BufferedReader reader = new BufferedReader(new FileReader(procFile))) {
            String line = reader.readLine();
            // A file with no lines gives readLine null, and that case gets its own result.
            if (line == null) {
                return StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            }
            String line1 = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            // The markers are tested in order, so a line containing both markers is classified by
            // the first one.
            if (line.contains(line1)) {
                return StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            }
            String line2 = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            if (line.contains(line2)) {
                return StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            }
            return StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        } catch (IOException e) {
            return StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        }
    }

    public final int getAdbSetting(@NonNull Context context) {
        // Returns 0 when the setting does not exist, which isAdbEnabled treats as disabled.
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decryptHex(""), 0);
    }


    @NonNull
    public final String readBuildProperty() {
        return readSystemProperty(StringDecoder.decryptHex(""));
    }

    @NonNull
    public final String readSystemProperty(@NonNull String command) {
        try {
            // A non-empty result is returned as is. A null or empty result falls through to the
            // fallback after the try, while a thrown exception returns the one in the catch.
            String result = ProcessUtils.runCommand(command);
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (Exception e) {
            return StringDecoder.decryptHex("");
        }
        return StringDecoder.decryptHex("");
    }

    /**
     * Returns the build property read at start-up.
     */
    @NonNull
    public String getBuildProperty() {
        return buildProperty;
    }

    public final boolean checkGooglePlayServices(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Only ConnectionResult.SUCCESS counts. Codes such as a missing, disabled or outdated
        // service all give false.
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Invokes a static boolean method by reflection and returns its result as a string.
     */
    @NonNull
    public final String invokeBooleanMethod(@NonNull final String method) {
        try {
            // The named method must be public, static and take no parameters, because invoke
            // receives a null target and no arguments.
            final Class<?> holderClass = Class.forName(StringDecoder.decryptHex(""));
            final Method getValue = holderClass.getMethod(method);
            // A null return throws NullPointerException on unboxing, and a non-Boolean return
            // throws ClassCastException. Both are caught below, as is a ClassNotFoundException or
            // NoSuchMethodException.
            return String.valueOf(((Boolean) getValue.invoke(null)).booleanValue());
        } catch (Exception e) {
            return StringDecoder.decryptHex("");
        } catch (Error e) {
            return StringDecoder.decryptHex("");
        }
    }
}
