/*
 * Critical check on where the app was installed from. runCheck first tests the configured
 * installer name against two decoded prefixes and the allowed-store prefixes, and stores that
 * verdict through storeFlag. It then asks the native bridge for a disallowed installer. Each
 * failure records a key/value pair, and both verdicts go into one timed DetectionResult passed to
 * report.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class PathCheck extends InstallSourceCheckBase {
    public static final String LABEL_PRIMARY_PATH = StringDecoder.decryptHex("");
    public static final String LABEL_SECONDARY_PATH = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));

    public final CheckConfig config;

    public PathCheck(ReportSender sender, BitmaskStore flagStore, com.zallador.talsec_security.security.runner.AppThreatReporter reporter, CheckConfig checkConfig) {
        super(sender, flagStore, reporter);
        this.config = checkConfig;
    }

    @Override
    public void start(Context ctx) {
        runCheck(ctx);
    }

    public final boolean checkAppPaths(Context context) {
        // A non-null return names the disallowed installer and fails the check, while null passes.
        String correctAppName = SecurityNativeBridge.getDisallowedInstaller(context, config.getAllowedStores());
        if (correctAppName != null) {
            addPrimaryPair(StringDecoder.decryptHex(""), correctAppName);
            return false;
        }
        return true;
    }

    public final boolean checkPrimaryPath() {
        return checkPath(config.getInstaller());
    }

    public void runCheck(final Context context) {
        super.report(measureTask(() -> {
            final boolean validPath = checkPrimaryPath();
            storeFlag(validPath);
            final boolean validApp = checkAppPaths(context);

            return new DetectionResult(validPath, validApp, true);
        }));
    }

    public final boolean checkPath(String packagePath) {
        // A missing installer name is replaced by a decoded default before matching, so startsWith
        // never sees null.
        if (packagePath == null) {
            packagePath = StringDecoder.decryptHex("");
        }

        final boolean secondary = startsWithPrefix(packagePath, StringDecoder.decryptHex(""));
        final boolean primary = startsWithPrefix(packagePath, StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));

        boolean valid = false;
        // Every allowed prefix is tried without stopping early, and one match is enough. An empty
        // prefix matches any path.
        for (String customPrefix : config.getAllowedStores()) {
            valid |= startsWithPrefix(packagePath, customPrefix);
        }

        valid |= secondary || primary;
        if (!valid) {
            addPrimaryPair(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")), packagePath);
        }
        return valid;
    }

    public final boolean startsWithPrefix(String packagePath, String prefix) {
        return packagePath.startsWith(prefix);

    }

    @Override
    public boolean isCritical() {
        return true;
    }
}
