/*
 * Detects touches delivered while another window covers the app and records them in a report
 * buffer. onInputEvent sends motion events to onMotionEvent, records a DetectionResult whose
 * second flag is false when an obscured touch was seen, and flushes a snapshot when the result
 * reports a failure. When the sender is enabled, it rescans installed packages granted the
 * looked-up permission at most every 5 seconds and adds report entries only when that package set
 * changes; otherwise it reports the flag description once per instance. start does nothing, since
 * checks run only on incoming events.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zallador.talsec_security.security.runner.ReportBuffer;

public final class OverlayDetector extends ReportBuffer {

    public static final String overlayPermission = StringDecoder.decryptHex("");
    public static final String overlayPermissionAlt = StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
    /**
     * Minimum gap in milliseconds between package rescans, checked in isRefreshDue.
     */
    public static final long rescanIntervalMs = 5000;

    /**
     * Package set last reported; a new scan is reported only if it differs from this.
     */
    public Set<String> flaggedPackages = new HashSet<>();
    /**
     * Starting at 0 makes the first check due on any real clock.
     */
    public long lastCheckMillis = 0;
    public final boolean detailed;
    public final Context context;
    /**
     * Starts true and is cleared after the first report in non-detailed mode, so later obscured
     * touches add nothing.
     */
    public boolean reportPending;
    /**
     * Cached scan result, reused between rescans.
     */
    public List<String> overlayPackages = new ArrayList<>();

    public OverlayDetector(ReportSender sender, Context context) {
        super(sender);
        this.context = context;
        reportPending = true;
        detailed = sender.isEnabled();
    }

    public boolean onInputEvent(InputEvent event) {
        boolean handled;
        if (event instanceof MotionEvent) {
            handled = onMotionEvent((MotionEvent) event);
        } else {
            StringDecoder.decryptHex("");
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            handled = false;
        }

        // Example: an obscured touch gives handled true, so the second flag is false; a key event
        // gives handled false, so it is true.
        DetectionResult result = new DetectionResult(true, !handled, true);

        recordResult(StringDecoder.decryptHex(""), result);
        if (result.hasFailure()) flushSnapshot(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        return handled;
    }

    @Override
    public void start(Context context) {
        // Overlay checks are event-driven
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    public final List<String> listOverlayPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return findOverlayPackages(packages);
    }

    // Allows a package rescan at most once per interval
    public final boolean isRefreshDue() {
        long now = System.currentTimeMillis();
        // Example: lastCheckMillis 10000 and now 14000 gives 4000, not due; now 15001 is due and
        // resets the mark. Exactly 5000 later is still not due, since the test is strictly
        // greater.
        if (now - lastCheckMillis > rescanIntervalMs) {
            lastCheckMillis = now;
            return true;
        }
        return false;
    }

    public final boolean isSameAsFlagged(Set<String> current) {
        return flaggedPackages.equals(current);
    }

    // Reports touches delivered through a fully or partially obscured window
    public final boolean onMotionEvent(MotionEvent event) {
        // Both flags are single bits, so hasFlag is a plain bit test; a touch with neither flag
        // set is left unhandled.
        if (!hasFlag(event.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED)
                && !hasFlag(event.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {
            return false;
        } else {
            if (detailed) {
                if (isRefreshDue()) {
                    overlayPackages = listOverlayPackages(context);
                }
                // Copying into a set makes the comparison ignore order and duplicates.
                Set<String> current = new HashSet<>(overlayPackages);
                // If the first scan finds no packages, it equals the initial empty set and nothing
                // is added.
                if (!flaggedPackages.equals(current)) {
                    flaggedPackages = current;
                    this.addPrimaryPair(StringDecoder.decryptHex(""), describeFlags(event.getFlags()));
                    this.addPrimaryList(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), overlayPackages);
                }
            } else if (reportPending) {
                reportPending = false;
                this.addPrimaryPair(StringDecoder.decryptHex(""), describeFlags(event.getFlags()));
            }
            return true;
        }
    }

    public final String describeFlags(int flags) {
        // A fully obscured window takes precedence when both flags are set.
        if (hasFlag(flags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            return StringDecoder.decryptHex("");
        } else {
            return StringDecoder.decryptHex("");
        }
    }

    // Collects packages that were granted the looked-up permission
    public final List<String> findOverlayPackages(List<PackageInfo> packages) {
        // 30 is only the initial capacity, not a limit.
        List<String> result = new ArrayList<>(30);
        for (PackageInfo pkg : packages) {
            // Packages that request no permissions are skipped.
            if (pkg.requestedPermissions != null && pkg.requestedPermissions.length > 0) {
                for (int i = 0; i < pkg.requestedPermissions.length; i++) {
                    if (pkg.requestedPermissions[i].equals(StringDecoder.decryptHex(""))) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, and the
                        // granted bit is set only for a permission currently granted; the loop
                        // stops at the first matching name.
                        if ((pkg.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            result.add(pkg.packageName);
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    public final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
