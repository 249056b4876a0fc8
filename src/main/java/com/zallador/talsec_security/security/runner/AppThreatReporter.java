package com.zallador.talsec_security.security.runner;

import com.zallador.talsec_security.security.api.SuspiciousAppInfo;

import java.util.ArrayList;

/**
 * Where the checks hand what they find: a threat level with its label, the suspicious apps of the
 * malware scan, and the thresholds that decide which levels are reported.
 */
public interface AppThreatReporter {
    void reportLevel(Integer level, String label);

    EventDispatcher.LevelListener getListener();

    void onLevel(Integer level);

    void reportSuspiciousApps(String reason, ArrayList<SuspiciousAppInfo> suspiciousApps);

    RunnerSettings.ThresholdSettings getThresholds();
}
