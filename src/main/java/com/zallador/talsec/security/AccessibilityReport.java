/*
 * Extends DeviceReport with the packages that own the enabled accessibility services.
 * enabledServicePackages collects those package names from the system AccessibilityManager. The
 * constructor stores such a set, and toJson appends it as an array to the JSON that DeviceReport
 * builds.
 */
package com.zallador.talsec.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityReport extends DeviceReport {
    public final static String ACCESSIBILITY_LABEL = StringDecoder.decryptHex("");
    /**
     * May be null; toJson then leaves its key out.
     */
    public final Set<String> accessibilityPackages;

    public AccessibilityReport(AppInfoProvider appInfo, com.zallador.talsec_security.security.runner.EventDispatcher dispatcher,
                       CheckOptions options, Set<String> accessibilityPackages, String reportingKey,
                       boolean hasSessionKey) {
        super(appInfo, dispatcher, options, reportingKey, hasSessionKey);
        this.accessibilityPackages = accessibilityPackages;
    }

    /**
     * Never returns null: a missing manager or a null or empty service list gives an empty set.
     * Two services from one package collapse into one entry.
     */
    public static Set<String> enabledServicePackages(Context context) {
        // get package of every enabled accessibility service
        Set<String> accessibilityPackages;
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(StringDecoder.decryptHex(""));
        if (accessibilityManager == null) {
            // accessibility not supported
            accessibilityPackages = new HashSet<>();
        } else {
            // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, not just one
            // kind.
            List<AccessibilityServiceInfo> installedServices = accessibilityManager
                    .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (installedServices == null || installedServices.isEmpty()) {
                accessibilityPackages = new HashSet<>();
            } else {
                // The set is sized to the service count, the upper bound on distinct packages.
                accessibilityPackages = new HashSet<>(installedServices.size());
                for (AccessibilityServiceInfo info : installedServices) {
                    // The walk through ResolveInfo, ServiceInfo and ApplicationInfo has no null
                    // checks, so a service missing any of them throws here.
                    ResolveInfo resolveInfo = info.getResolveInfo();
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    ApplicationInfo applicationInfo = serviceInfo.applicationInfo;
                    String accessibilityPackageName = applicationInfo.packageName;
                    accessibilityPackages.add(accessibilityPackageName);
                }
            }

        }
        return accessibilityPackages;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Starts from the parent's fields so this method only adds one key. HashSet gives no
        // defined order, so the array order is unspecified.
        final JSONObject json = super.toJson();
        if (accessibilityPackages != null) {
            JSONArray packagesJson = new JSONArray();
            for (String pkg : accessibilityPackages) {
                packagesJson.put(pkg);
            }
            json.put(StringDecoder.decryptHex(""), packagesJson);
        }

        return json;
    }
}
