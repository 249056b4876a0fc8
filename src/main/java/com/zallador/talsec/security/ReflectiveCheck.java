/*
 * Reports whether a static method, found by reflection from a decoded class and method name, can
 * be invoked with the app context and a null config without throwing. start runs
 * runReflectiveCheck, which wraps the probe in measureTask and hands the result to the base
 * class's report. Only the first DetectionResult flag depends on the probe; the other two are
 * always true.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.ReportBuffer;

public class ReflectiveCheck extends ObfuscationCheckBase {
    public ReflectiveCheck(ReportSender reportSender, AppThreatReporter appThreatReporter) {
        super(reportSender, appThreatReporter);
    }

    @Override
    public void start(Context context) {
        runReflectiveCheck(context);
    }

    @Override
    public boolean isCritical() {
        return false;
    }


    @SuppressWarnings("Convert2Lambda")
    public void runReflectiveCheck(Context context) {
        super.report(measureTask(new ReportBuffer.ScanAction() {
            @Override
            public DetectionResult run() {
                boolean reflectiveEmulator = probeReflectively(context);
                return new DetectionResult(!reflectiveEmulator, true, true);
            }
        }));
    }

    /**
     * Invokes a static method by reflection; reports and returns {@literal true} when the call succeeds.
     */
    public final boolean probeReflectively(Context context) {
        // Any Throwable counts as a miss and returns false. That includes a missing class, a
        // missing method, or an exception raised inside the invoked method, which arrives wrapped
        // in InvocationTargetException.
        try {
            Class.forName(StringDecoder.decryptHex(""))
                    .getMethod(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                            Context.class, TalsecConfig.class)
                    .invoke(null, context, null);
            addPrimaryPair(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
