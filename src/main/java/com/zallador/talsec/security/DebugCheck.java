/*
 * Runs a critical debugging check from three probes. It asks the platform whether a debugger is
 * attached, checks whether the app's flags allow debugging, and reads a text file whose path is
 * decoded at run time, looking for a labelled tracer id. Each probe adds a note when it finds
 * something. runCheck bundles the probes into one task timed by measureTask and hands the
 * resulting DetectionResult to the base class's runChecks.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebugCheck extends DebuggerCheckBase {
    public DebugCheck(ReportSender sender, BitmaskStore flagStore, com.zallador.talsec_security.security.runner.AppThreatReporter reporter) {
        super(sender, flagStore, reporter);
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    public void start(Context context) {
        runCheck(context);
    }

    public final boolean checkDebuggerConnected() {
        if (Debug.isDebuggerConnected()) {
            addNote(StringDecoder.decryptHex(""));
            return true;
        }
        return false;
    }

    public final boolean checkDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // FLAG_DEBUGGABLE is set in ApplicationInfo.flags for debuggable builds, and the mask
        // keeps only that bit.
        boolean debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            addNote(StringDecoder.decryptHex(""));
            return true;
        }
        return false;
    }

    public final boolean hasHookFramework(){
        return false;
    }

    // only the first line with the label is evaluated
    public final boolean checkTracerPid() {
        String line;
        String tracerLabel = StringDecoder.decryptHex("");
        boolean hasTraceId = false;
        // try-with-resources closes the reader on every path, and the buffer holds 1000 chars. Any
        // failure leaves the result false, whether the file can't be read or the id isn't a
        // number.
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")))
                    ),
                    1000
            )) {


            while ((line = reader.readLine()) != null) {
                // Only lines strictly longer than the label pass, so the substring below always
                // has at least one character after the label to skip.
                if (line.length() > tracerLabel.length()) {
                    if (line.substring(0, tracerLabel.length()).equalsIgnoreCase(tracerLabel)) {
                        // Skips the label and one separator character, then trims. For a line made
                        // of the label, one separator and " 42", the id is "42".
                        String threadId = line.substring(tracerLabel.length() + 1).trim();

                        // Integer.decode also accepts 0x hex and leading-0 octal forms. An id of 0
                        // means nothing is tracing, and a bad number lands in the catch below.
                        if (Integer.decode(threadId) > 0) {
                            // the process is being traced
                            hasTraceId = true;
                            addNote(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")));
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasTraceId;
    }


    /**
     * The probes are plain calls, not short-circuited, so every probe runs and can add its note.
     * Debugger, debuggable and hook results are OR-ed into one flag, while the tracer result stays
     * separate. Both are negated, so true means that probe found nothing, and the third slot is
     * fixed to true.
     */
    public void runCheck(final Context context) {
        super.runChecks(measureTask(() -> {
            boolean debuggerFlag = checkDebuggerConnected();

            boolean isDebuggable = checkDebuggable(context);

            debuggerFlag |= isDebuggable;

            boolean hasHookFramework = hasHookFramework();
            debuggerFlag |= hasHookFramework;


            boolean hasTracerPid = checkTracerPid();

            return new DetectionResult(!debuggerFlag, !hasTracerPid, true);
        }));
    }
}
