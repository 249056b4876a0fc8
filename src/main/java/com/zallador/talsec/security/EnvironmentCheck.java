/*
 * Runs one scan that inspects Build fields, flagged directories, telephony values, system
 * properties and a fingerprint matcher. Each hit is recorded as a key/value pair through
 * addPrimaryPair. start delegates to runEnvironmentChecks, which wraps the scan in measureTask and
 * passes it to the base class's runChecks. Hits fall into three groups: Build and directory
 * markers, telephony markers, and property rules. Each group's flag is passed negated into
 * DetectionResult. A fingerprint match is added to either the property group or the Build group,
 * depending on a decoded comparison.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

import java.io.File;
import java.util.List;

public class EnvironmentCheck extends EmulatorCheckBase {
    public EnvironmentCheck(ReportSender reportSender, BitmaskStore bitmaskStore, AppThreatReporter appThreatReporter) {
        super(reportSender, bitmaskStore, appThreatReporter);
    }

    @Override
    public void start(Context context) {
        runEnvironmentChecks(context);
    }

    /**
     * Returns false for this check.
     */
    @Override
    public boolean isCritical() {
        return false;
    }


    public void runEnvironmentChecks(Context context) {
        super.runChecks(measureTask(new ReportBuffer.ScanAction() {
            @Override
            public DetectionResult run() {
                boolean emulatorGlobal = false;
                // Non-short-circuit | makes every check run and record its own pair, even after an
                // earlier one has already matched.
                emulatorGlobal |= checkProduct() | checkManufacturer() | checkBrand() |
                        checkDevice() | checkModel() | checkHardware() | checkFingerprint() |
                        checkFlaggedDirectories();

                boolean emulatorTelephony = checkTelephony(context);
                // Every rule in propertyRules is evaluated, because each rule's result is computed
                // before being combined.
                boolean emulatorEmumerate = checkPropertyRules();
                EmulatorFingerprints fingerprints = new EmulatorFingerprints();
                List<EmulatorFingerprints.DeviceFingerprint> fp = fingerprints.getMatchingFingerprints();
                // Only the first matching fingerprint is recorded, as a brand pair and as JSON.
                if (!fp.isEmpty()) {
                    addPrimaryPair(StringDecoder.decryptHex(""), fp.get(0).getAssumedEmulatorBrand());
                    addPrimaryJson(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            fp.get(0).toJson());
                    // The comparison decides which group a fingerprint match counts toward. It
                    // raises either the property flag or the Build flag, never both.
                    if (ValueMatcher.matchesEncoded("", StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                        emulatorEmumerate = true;
                    } else {
                        emulatorGlobal = true;
                    }
                }
                // Each flag is negated, so a group with no hits passes true.
                return new DetectionResult(!emulatorGlobal, !emulatorTelephony, !emulatorEmumerate);
            }
        }));
    }


    /**
     * Checks the telephony values of the device against the markers.
     */
    public final boolean checkTelephony(Context context) {
        // Returns false without querying anything when the manager is unavailable, which covers
        // API 29 and above and a missing permission.
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return false;
        }

        // || short-circuits, so only the first matching telephony value gets recorded. For
        // example, a matching line number means the subscriber ID is never read.
        return checkLineNumber(telephonyManager) || checkSubscriberId(telephonyManager) ||
                checkSimSerial(telephonyManager) || checkVoiceMail(telephonyManager);
    }

    public final boolean checkLineNumber(TelephonyManager telephonyManager) {
        // The value is read again for recording. A null value never matches, because containsText
        // rejects it.
        if (containsText(telephonyManager.getLine1Number(), StringDecoder.decryptHex(""))) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    telephonyManager.getLine1Number());
            return true;
        }
        return false;
    }

    public final boolean checkSubscriberId(TelephonyManager telephonyManager) {
        if (containsText(telephonyManager.getSubscriberId(), StringDecoder.decryptHex(""))) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    telephonyManager.getSubscriberId());
            return true;
        }
        return false;
    }

    public final boolean checkSimSerial(TelephonyManager telephonyManager) {
        if (containsText(telephonyManager.getSimSerialNumber(), StringDecoder.decryptHex(""))) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    telephonyManager.getSimSerialNumber());
            return true;
        }
        return false;
    }

    public final boolean checkVoiceMail(TelephonyManager telephonyManager) {
        if (containsText(telephonyManager.getVoiceMailNumber(), StringDecoder.decryptHex(""))) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    telephonyManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    public final boolean containsText(String value, String marker) {
        // Null-safe: null input gives false instead of throwing. The match is a case-sensitive
        // substring test.
        return value != null && value.contains(marker);
    }

    /**
     * Returns the telephony manager on API 23 to 28 when the permission is granted, else {@code null}.
     */
    @Nullable
    public final TelephonyManager getTelephonyManager(Context context) {
        // The window is API 23 inclusive to API 29 exclusive. For example, SDK 28 with the
        // permission granted returns a manager, while SDK 29 returns null even with the
        // permission.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(StringDecoder.decryptHex(""))
                    == PackageManager.PERMISSION_GRANTED) {
                return (TelephonyManager) context.getSystemService(
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            }
        }
        return null;
    }

    /**
     * Reads each property listed in {@link DetectionLists#propertyRules} and checks it against its rule.
     */
    public final boolean checkPropertyRules() {
        boolean emulatorEmumerate = false;
        for (final NamedValues rule : DetectionLists.propertyRules) {
            // The command is a decoded prefix followed by the rule name. A null result means the
            // command gave no output, and that rule is skipped as neither hit nor miss.
            final String rawPropOutput = ProcessUtils.runCommandOrNull(
                    StringDecoder.decryptHex("") + rule.name);
            if (rawPropOutput == null) {
                continue;
            }

            // A rule with null values only tests for non-empty output. Otherwise the output must
            // equal one of the listed values.
            boolean propResult = rule.values == null
                    ? checkPropertyPresence(rule, rawPropOutput)
                    : checkPropertyValues(rule, rawPropOutput);
            emulatorEmumerate = emulatorEmumerate || propResult;
        }
        return emulatorEmumerate;
    }

    public final boolean checkPropertyPresence(NamedValues rule, String rawPropOutput) {
        // Empty output means the property is unset, so it is not a hit.
        if (!rawPropOutput.isEmpty()) {
            addPrimaryPair(StringDecoder.decryptHex(""), rule.name);
            return true;
        }

        return false;
    }

    public final boolean checkUser() {
        final String userMarker = StringDecoder.decryptHex("");
        // Case-sensitive substring test on Build.USER. The recorded pair is a fixed decoded key
        // and value, not the user string.
        if (Build.USER.contains(userMarker)) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return true;
        }
        return false;
    }

    /**
     * Reports every rule value that equals the property output.
     */
    public final boolean checkPropertyValues(NamedValues rule, String rawPropOutput) {
        boolean rowResult = false;
        // The loop never breaks, so every equal value records a pair. Duplicate values in a rule
        // therefore record duplicate pairs.
        for (String ruleValue : rule.values) {
            // Exact, case-sensitive equality with the whole output, not a substring test.
            if (rawPropOutput.equals(ruleValue)) {
                addPrimaryPair(StringDecoder.decryptHex(""), rule.name +
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + rawPropOutput);
                rowResult = true;
            }
        }
        return rowResult;
    }

    public final boolean checkModel() {
        // Returns on the first marker contained in the field, so at most one pair is recorded per
        // call. The same pattern holds for the other Build checks below.
        for (String marker : DetectionLists.modelMarkers) {
            if (Build.MODEL.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkProduct() {
        for (String marker : DetectionLists.productMarkers) {
            if (Build.PRODUCT.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkManufacturer() {
        for (String marker : DetectionLists.manufacturerMarkers) {
            if (Build.MANUFACTURER.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBrand() {
        for (String marker : DetectionLists.brandMarkers) {
            if (Build.BRAND.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDevice() {
        for (String marker : DetectionLists.deviceMarkers) {
            if (Build.DEVICE.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String marker : DetectionLists.fingerprintMarkers) {
            if (Build.FINGERPRINT.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkHardware() {
        for (String marker : DetectionLists.hardwareMarkers) {
            if (Build.HARDWARE.contains(marker)) {
                addPrimaryPair(StringDecoder.decryptHex(""), marker);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFlaggedDirectories() {
        for (String pathname : DetectionLists.flaggedDirectories) {
            // Each path counts only if it exists and is a directory; a regular file at the path is
            // ignored.
            File f = new File(pathname);
            try {
                if (f.exists() && f.isDirectory()) {
                    // Records a fixed decoded pair rather than the matching path.
                    addPrimaryPair(StringDecoder.decryptHex(""),
                            StringDecoder.decryptHex(""));
                    return true;
                }
            } catch (SecurityException e) {
                // Inaccessible directories are skipped
            }

        }
        return false;
    }
}
