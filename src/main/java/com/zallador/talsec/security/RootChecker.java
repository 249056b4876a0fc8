/*
 * Runs a root-detection pass over the device and reports it as one DetectionResult whose three
 * flags are true only when no check in their group fired. execute runs every heuristic inside
 * measureTask, ORs each boolean into the suspicious, compromised or malicious group, then hands
 * the result to apply. Each heuristic returns true on a hit and first records a check/value pair
 * through addPrimaryPair or addSecondaryPair, so the report explains which probe fired. The shared
 * detailed field decides whether those values carry the real package, process or path name or a
 * fixed decoded placeholder.
 */
package com.zallador.talsec.security;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

/**
 * Root detection check.
 * <p>
 * Runs a set of detection heuristics and reports the combined
 * {@code DetectionResult}.
 * </p>
 */
public class RootChecker extends RootCheckBase {

    /**
     * Root-check mode read from the reporter's thresholds; execute runs its first command probe
     * only when this is 2 or 3, and a null mode skips it.
     */
    public final Integer mode;
    /**
     * Copied from sender.isEnabled() at construction; when false, the package, process and
     * property probes record a fixed decoded placeholder (or only the command) instead of the real
     * name that matched.
     */
    public final boolean detailed;

    /**
     * Creates a new root check component.
     *
     * @param sender report sender
     * @param flags flag storage
     * @param reporter reporter providing the thresholds
     */
    public RootChecker(ReportSender sender, BitmaskStore flags, AppThreatReporter reporter) {
        // The base class receives the sender, flag store and reporter before the two fields below
        // are read from them.
        super(sender, flags, reporter);
        // Read once here, so later changes to the reporter's thresholds do not affect this
        // instance.
        this.mode = reporter.getThresholds().getRootCheckMode();
        this.detailed = sender.isEnabled();
    }

    /**
     * Marks this check as critical to callers that sort checks by this flag.
     */
    @Override
    public boolean isCritical() { return true; }

    /**
     * {@inheritDoc}
     */
    @Override public void start(Context ctx) {
        // Delegates to execute, so starting the check runs the whole pass synchronously on the
        // calling thread.
        execute(ctx);
    }

    /**
     * Builds the result inside measureTask and passes it to apply only after every probe has
     * finished.
     */
    public void execute(Context context) {
        PackageManager pm = context.getPackageManager();
        // The lambda's DetectionResult is what measureTask returns, and apply reports it.
        DetectionResult result = measureTask(() -> {
            boolean suspicious = false;
            boolean compromised = false;
            boolean malicious = false;

            // The |= operator does not short-circuit, so every probe still runs after an earlier
            // hit and each hit records its own pair.
            suspicious |= checkTestKeys();
            suspicious |= checkRootPackages(context);
            suspicious |= checkPropertyEquals(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            suspicious |= checkSuFiles();
            suspicious |= checkKnownPaths();
            suspicious |= checkPathDirectories();
            // The mode 2 or 3 gate only covers this one command probe; the later command probe is
            // gated by ValueMatcher instead.
            if (mode != null && (mode == 2 || mode == 3)) {
                suspicious |= checkCommandOutput(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            }
            // This probe fires when its file is missing, the inverse of the other file probes.
            suspicious |= checkMissingFile();
            suspicious |= checkWritablePaths();
            // Passing false skips the secondary name list, so only PACKAGE_NAMES and the extra
            // decoded substring are matched.
            suspicious |= checkRunningProcesses(context, false);
            suspicious |= checkBuildProperties(false);
            suspicious |= checkInstalledPackages(context, false);
            suspicious |= checkUsageStats(context, false);
            // The package-profile scan only runs when ValueMatcher.matchesEncoded accepts the
            // decoded value.
            if (ValueMatcher.matchesEncoded("", StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                suspicious |= checkPackageProfile(pm);
            }

            // These three probes feed only the compromised flag, separate from the suspicious
            // group above.
            compromised |= checkBuildFlag();
            compromised |= checkPathsFor(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            compromised |= checkSystemProperties();

            // This whole block of four probes, and the single probe below, each run only when
            // their own ValueMatcher check passes; otherwise malicious stays false.
            if (ValueMatcher.matchesEncoded("", StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))))  {
                malicious |= checkFileInDirs(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                malicious |= checkCommandOutput(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                malicious |= checkPathsFor(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                malicious |= checkPropertyFlag();
            }
            if (ValueMatcher.matchesEncoded("", StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                malicious |= checkPropertyValue();
            }

            // Each flag is negated, so true in DetectionResult means the group found nothing; for
            // example, one suspicious hit and none elsewhere gives (false, true, true).
            return new DetectionResult(!suspicious, !compromised, !malicious);
        });
        apply(result);
    }

    /**
     * Resolves the source dirs of the packages listed by native code and lets native code verify them.
     * @param context the context
     * @return the result of the native verification
     */
    public final boolean checkRootPackages(Context context) {
        // The package names come from native code; a null array means no list and the check
        // reports false.
        String[] rootApks = NativeBridge.getNativeStrings();
        if (rootApks == null) {
            return false;
        }
        // Packages that are not installed are dropped, so the native verifier only sees source
        // dirs that exist for this device.
        String[] rootAppSourceDirs = getSourceDirs(context, rootApks);
        boolean result = NativeBridge.verifyApks(rootAppSourceDirs);

        // The pair is recorded only when native verification returns true.
        if(result){
            addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
        return result;
    }

    /**
     * @param command the command to look up
     * @return true if the command in input is available, else otherwise
     */
    public final boolean checkCommandOutput(String command) {
        // Any exception from running the command counts as not available, so a failing command
        // never marks the device.
        boolean result = isCommandAvailable(command);

        if (result) {
            // The command string itself is the recorded value, regardless of detailed.
            addPrimaryPair(StringDecoder.decryptHex(""), command);
        }
        return result;
    }

    /**
     * Runs a lookup for the target combined with each of the known prefixes.
     * @param targetPath the target appended to each prefix
     * @return true if one of the lookups returned output
     */
    public final boolean checkPathsFor(String targetPath) {
        // Stops at the first prefix whose command returns output, so at most one pair is recorded
        // per call.
        for (String prefix : StringTable.PATH_PREFIXES) {
            // The command is the prefix, a decoded middle string and the target; the recorded
            // value below is built from the same prefix and target with its own separately decoded
            // middle string.
            String path = prefix + StringDecoder.decryptHex("") + targetPath;

            // runCommandOrNull returning null is treated as no hit, whatever the reason.
            if (ProcessUtils.runCommandOrNull(path) != null) {
                addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), prefix + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + targetPath);
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if one of the known su paths exists
     */
    public final boolean checkSuFiles() {
        // Only existence is tested; the first existing path is recorded and the rest are not
        // checked.
        for (String path : StringTable.SU_PATHS) {
            if (new File(path).exists()) {
                addPrimaryPair(StringDecoder.decryptHex(""), path);
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if running the command returned output, else otherwise
     */
    public final boolean isCommandAvailable(String command) {
        // Exceptions are swallowed here, so callers only ever see true or false.
        try {
            return ProcessUtils.runCommand(command) != null;
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    /**
     * @return true if one of the properties has the expected value, else otherwise.
     */
    public final boolean checkSystemProperties() {
        // The || chain short-circuits, so evaluation stops at the first matching property and only
        // that pair is recorded.
        return checkPropertyEquals(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))
                || checkPropertyEquals(StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))  , StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))
                || checkPropertyEquals(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))
                || checkPropertyEquals(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
    }

    /**
     * Reads an integer value reflectively and treats exactly 1 as rooted; any other number is no
     * hit.
     */
    public final boolean checkMountProperty() {
        String check = StringDecoder.decryptHex("");
        Integer result = ProcessUtils.readIntReflectively(check);
        boolean isRooted = result.equals(1);
        if(isRooted){
            // Unlike the other probes this records a secondary pair, with the decoded name, a
            // separator and the number read.
            addSecondaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), check + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + result);
            return true;
        }
        return false;
    }

    /**
     * Thin entry point used by execute; the secondary-pair behaviour comes from
     * checkMountProperty.
     */
    public final boolean checkPropertyValue() {
        return checkMountProperty();
    }

    public final boolean checkMissingFile() {
        final String check = StringDecoder.decryptHex("");
        // Reports a hit when the decoded path does not exist, so a device lacking this file is
        // flagged.
        final boolean missing = !new File(check).exists();
        if (missing) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        }
        return missing;
    }

    public final boolean checkPropertyFlag() {
        String check = StringDecoder.decryptHex("");
        // Same reflective integer read as checkMountProperty, but a value of 1 is recorded as a
        // primary pair.
        boolean isRooted = ProcessUtils.readIntReflectively(check).equals(1);
        if(isRooted) {
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return true;
        }

        return false;
    }

    public final boolean checkPathDirectories(){
        // Splits the environment variable into directories with a decoded separator and looks for
        // a decoded file name inside each.
        final String pathEnv = System.getenv(StringDecoder.decryptHex(""));
        final String[] pathEntries = pathEnv.split(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        for (String dir : pathEntries) {
            File file = new File(dir, StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            if (file.exists()) {
                // The directory that holds the file is recorded, not the full file path.
                addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), dir);
                return true;
            }
        }
        return false;
    }

    public final boolean checkTestKeys() {
        final String buildTags = android.os.Build.TAGS;
        // A null Build.TAGS is treated as no hit; otherwise a substring match on the tags
        // suffices.
        boolean result = buildTags != null && buildTags.contains(StringDecoder.decryptHex(""));

        if (result) {
            // The full tag string is recorded so the report shows every tag, not just the matched
            // part.
            addPrimaryPair(StringDecoder.decryptHex(""), buildTags);
        }

        return result;
    }

    /**
     * @return true if the native flag is set
     */
    public final boolean checkBuildFlag() {
        // The flag comes straight from native code; this method adds no logic beyond recording the
        // pair.
        final boolean flag = NativeBridge.isNativeEnabled();
        if (flag) {
            addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return true;
        }
        return false;
    }

    /**
     * Looks for a non-system package with two activities, two services, one receiver and one
     * provider that requests all of the listed permissions and whose APK is between 20 and 40 KB
     * or between 9216 and 20480 KB.
     * @return true if such a package was found
     */
    public final boolean checkPackageProfile(PackageManager packageManager) {
        // Lists every activity matching the decoded intent action, then inspects the owning
        // package of each result.
        final Intent intent = new Intent(StringDecoder.decryptHex(""));
        final List<ResolveInfo> resolveInfos;

        try {
            resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            // A null list or any exception from the query ends the scan with no hit.
            if (resolveInfos == null) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            PackageInfo packageInfo;
            try {
                // Permissions and all four component kinds are requested together because every
                // one of them is tested below.
                packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
                if (packageInfo == null) {
                    continue;
                }

                ApplicationInfo app = packageInfo.applicationInfo;

                // System apps are skipped
                if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                ActivityInfo[] activities = packageInfo.activities;
                ServiceInfo[] services = packageInfo.services;
                ActivityInfo[] receivers = packageInfo.receivers;
                ProviderInfo[] providers = packageInfo.providers;
                // A package lacking any component kind fails here, since each must be present in
                // the exact counts checked next.
                if (activities == null || services == null || receivers == null || providers == null) {
                    continue;
                }
                // Exact counts are required: for example, three activities or two receivers
                // rejects the package.
                if (activities.length != 2 || services.length != 2 || receivers.length != 1 || providers.length != 1) {
                    continue;
                }

                // The set is rebuilt for every candidate package; duplicate decoded entries would
                // collapse, shrinking perms.size().
                HashSet<String> perms = new HashSet<>(Arrays.asList(
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                        StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))
                ));

                // Cheap rejection: a package requesting fewer permissions than the set holds
                // cannot contain all of them.
                if (packageInfo.requestedPermissions == null || packageInfo.requestedPermissions.length < perms.size()) {
                    continue;
                }

                if (new HashSet<>(Arrays.asList(packageInfo.requestedPermissions)).containsAll(perms)) {
                    // All listed permissions are requested, check the size of the APK
                    File apk = new File(app.sourceDir);
                    long codeBytes = apk.length();
                    // Integer division rounds down to whole KB, so 20479 bytes gives 19 and fails,
                    // while 20480 bytes gives 20 and passes the lower range.
                    long codeSize = codeBytes / 1024L;
                    // The upper range 9216 to 20480 KB corresponds to 9 MB to 20 MB; sizes between
                    // 41 and 9215 KB never match.
                    if ((codeSize >= 20 && codeSize <= 40) || (codeSize >= 9216 && codeSize <= 20480)) {
                        String pn = packageInfo.packageName;
                        String check = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
                        // With detailed off the package name is replaced by a decoded placeholder.
                        String value = (detailed? pn : StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                        addPrimaryPair(check, value);
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * @return An Array of apk source dirs for the given apk names.
     */
    public final String[] getSourceDirs(Context context, String[] apks) {
        // The result keeps the input order but may be shorter, since uninstalled packages
        // contribute nothing.
        ArrayList<String> sourceDirs = new ArrayList<>();

        for (String apk : apks){
            ApplicationInfo info = getApplicationInfo(context, apk);
            if (info != null) sourceDirs.add(info.sourceDir);
        }

        return sourceDirs.toArray(new String[sourceDirs.size()]);
    }

    /**
     * @return Null or an instance of ApplicationInfo.
     */
    public final ApplicationInfo getApplicationInfo(Context context, String apk) {
        try {
            final PackageManager pm = context.getPackageManager();
            // API 33 and later use the ApplicationInfoFlags overload; older levels pass the plain
            // int flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(apk, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                return pm.getApplicationInfo(apk, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return null;
        }
    }

    /**
     * @return true if one of the listed packages is installed
     */
    public final boolean checkInstalledPackages(Context context, boolean includeSecondary) {
        final String check = StringDecoder.decryptHex("");
        // When enabled, the secondary list is scanned first and a hit there is recorded as a
        // secondary pair and returns before the primary list is checked.
        if (includeSecondary) {
            for (String packageName : StringTable.NO_VALUES) {
                ApplicationInfo applicationInfo = getApplicationInfo(context, packageName);
                if (applicationInfo != null) {
                    addSecondaryPair(check, (detailed? packageName : StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))));
                    return true;
                }
            }
        }
        // The first installed primary package ends the scan, so at most one pair is recorded.
        for (String packageName : StringTable.PACKAGE_NAMES) {
            ApplicationInfo applicationInfo = getApplicationInfo(context, packageName);
            if (applicationInfo != null) {
                addPrimaryPair(check, (detailed? packageName : StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))));
                return true;
            }
        }
        return false;
    }

    /**
     * @return True if the output of one of the lookups contains one of the listed names
     */
    public final boolean checkBuildProperties(boolean includeSecondary) {
        final String check = StringDecoder.decryptHex("");

        // Three decoded commands whose outputs are searched in turn; a command returning null is
        // skipped.
        String[] props = {
                StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
        };

        for (String p : props) {
            String res = ProcessUtils.runCommandOrNull(p);

            if (res == null) {
                continue;
            }

            // Per command output the order is secondary names, then PACKAGE_NAMES, then one extra
            // decoded substring, and the first hit returns.
            if (includeSecondary) {
                for (String b : StringTable.NO_VALUES) {
                    if (res.contains(b)) {
                        addSecondaryPair(check,
                                (detailed? (p + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + b) : p));
                        return true;
                    }
                }
            }

            for (String b : StringTable.PACKAGE_NAMES) {
                if (res.contains(b)) {
                    addPrimaryPair(check,
                            (detailed? (p + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + b) : p));
                    return true;
                }
            }

            if (res.contains(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                addPrimaryPair(check,
                        (detailed? (p + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""))) : p));
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if a running process name contains one of the listed names
     */
    public final boolean checkRunningProcesses(Context context, boolean includeSecondary) {
        final String check = StringDecoder.decryptHex("");
        // The service name is decoded at run time and the result is cast to ActivityManager; a
        // null service means no hit.
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }

        // Matching is by substring, so a process name only needs to contain a listed name, and the
        // first match returns.
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            String name = info.processName;
            if (name != null) {
                if (includeSecondary) {
                    for (String badOne : StringTable.NO_VALUES) {
                        if (name.contains(badOne)) {
                            addSecondaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                            return true;
                        }
                    }
                }

                for (String badOne : StringTable.PACKAGE_NAMES) {
                    if (name.contains(badOne)) {
                        addPrimaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                        return true;
                    }
                }

                // After both lists, a single decoded substring is also tested against the process
                // name.
                if (name.contains(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                    addPrimaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if the package name of a recently used app contains one of the listed names
     */
    public final boolean checkUsageStats(Context context, boolean includeSecondary) {
        final String check = StringDecoder.decryptHex("");
        UsageStatsManager usageStatsManager =
                (UsageStatsManager) context.getSystemService(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));

        if (usageStatsManager == null) {
            return false;
        }
        final long now = System.currentTimeMillis();

        // The time interval in which we will search for the recently used apps.
        final long interval = 100000000; //~1 day 3 hours
        // Daily buckets overlapping the window from now minus 100,000,000 ms to now are queried; a
        // null list yields no hit.
        List<UsageStats> uss = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - interval, now);
        if (uss == null) {
            return false;
        }
        // Same matching order as checkRunningProcesses, applied to the package name of each usage
        // record.
        for (UsageStats us : uss) {
            String name = us.getPackageName();

            if (name != null) {
                if (includeSecondary) {
                    for (String badOne : StringTable.NO_VALUES) {
                        if (name.contains(badOne)) {
                            addSecondaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                            return true;
                        }
                    }
                }

                for (String badOne : StringTable.PACKAGE_NAMES) {
                    if (name.contains(badOne)) {
                        addPrimaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                        return true;
                    }
                }

                if (name.contains(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                    addPrimaryPair(check, (!detailed? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) : name));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if the target file exists in one of the listed directories
     */
    public final boolean checkFileInDirs(String targetFile) {
        for (String path : StringTable.DIRECTORIES) {
            // The target is appended directly with no separator added, so each directory entry
            // must already end with one.
            String completePath = path + targetFile;
            if (new File(completePath).exists()) {
                // The complete path is recorded, regardless of detailed.
                addPrimaryPair(StringDecoder.decryptHex(""), completePath);
                return true;
            }
        }
        return false;
    }

    public final boolean checkKnownPaths() {
        // Tries each file name in all directories via checkFileInDirs, stopping at the first hit,
        // which records its own pair.
        for (String fileName : StringTable.FILE_NAMES) {
            if (checkFileInDirs(fileName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean checkWritablePaths() {
        for (String path : StringTable.WRITE_CHECK_PATHS) {
            File targetFile = new File(path);

            // canWrite is tested on the path itself, and the first writable one is recorded.
            if (targetFile.canWrite()) {
                addPrimaryPair(StringDecoder.decryptHex(""), path);
                return true;
            }
        }
        return false;
    }


    public final boolean checkPropertyEquals(String propertyName, String propertyValue) {
        // The command is a decoded prefix followed by the property name, and its output is the
        // property value.
        String processedProperty = StringDecoder.decryptHex("") + propertyName;

        boolean matchedProperty = false;

        String result = ProcessUtils.runCommandOrNull(processedProperty);
        if (result != null) {
            // Compared with equals, so case and whitespace must match exactly what
            // runCommandOrNull returns.
            matchedProperty = result.equals(propertyValue);
        }

        if (matchedProperty) {
            // The recorded value joins the property name, a decoded separator and the expected
            // value.
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), propertyName + StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + propertyValue);
        }

        return matchedProperty;
    }
}
