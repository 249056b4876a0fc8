/*
 * Collects detection data as JsonWritable entries in two lists, primary and secondary, and hands
 * them to a ReportSender. The add methods each append one key/value, list, JSON, certificate or
 * incident entry. commit compares the combined entries with the last committed snapshot and
 * flushes only on a change. flushWithLevel resolves a level and then either sends at once (flush)
 * or queues copies (flushSnapshot); both paths clear the two lists, so each entry goes into at
 * most one report. measureTask times a check, and recordResult writes its outcome into the
 * sender's feature results.
 */
package com.zallador.talsec_security.security.runner;

import android.os.Looper;

import com.zallador.talsec.security.CertificateField;
import com.zallador.talsec.security.CertificateListField;
import com.zallador.talsec.security.CheckOptions;
import com.zallador.talsec.security.CheckOutcome;
import com.zallador.talsec.security.Checkable;
import com.zallador.talsec.security.DefaultThrottle;
import com.zallador.talsec.security.DetectionResult;
import com.zallador.talsec.security.IncidentLog;
import com.zallador.talsec.security.IncidentsJsonWriter;
import com.zallador.talsec.security.JsonObjectField;
import com.zallador.talsec.security.JsonWritable;
import com.zallador.talsec.security.ReportSender;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.StringField;
import com.zallador.talsec.security.StringListField;
import com.zallador.talsec.security.Throttle;
import com.zallador.talsec.security.ValueMatcher;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Data struct
 * keeps information about detection results
 * and hands them to the report sender as a report (or reports)
 */
public abstract class ReportBuffer implements Checkable {
    /**
     * Both lists keep insertion order and keep repeats; adding the same key twice gives two
     * entries.
     */
    public final List<JsonWritable> primaryEntries = new ArrayList<>();
    public final List<JsonWritable> secondaryEntries = new ArrayList<>();
    /**
     * Stays null until the first commit; after that it holds the combined list from the last
     * commit that found a change.
     */
    public List<JsonWritable> lastSnapshot = null;
    public final CheckOptions featureResults;
    /**
     * Each level resolved by flushWithLevel is recorded here before the report is sent.
     */
    public final Throttle throttle;
    public final ReportSender sender;
    public static final String defaultTag = StringDecoder.decryptHex("");

    public ReportBuffer(final ReportSender sender) {
        this.sender = sender;
        // Fetched from the sender once, so recordEntry writes into the sender's own CheckOptions.
        this.featureResults = sender.getFeatureResults();
        throttle = new DefaultThrottle();
    }

    /**
     * adds incident logs into report bundle
     *
     * @param incidentLogs - set of incident logs
     */
    public void addRecords(Set<IncidentLog> incidentLogs) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            Objects.toString(incidentLogs);
        }
        // The whole set becomes a single primary entry, not one entry per log.
        primaryEntries.add(new IncidentsJsonWriter(incidentLogs));
    }

    public void commit(String tag, Integer level) {
        // Plain commits never force, so the caller's level is used unless it is null.
        commitIfChanged(tag, level, false);
    }

    /**
     * Flushes the buffered entries only if they differ from the last committed snapshot,
     * otherwise the buffered entries are discarded
     *
     * @param force - if true, the entries are flushed as level 3
     */
    public void commitIfChanged(String tag, Integer level, boolean force) {
        // The combined list holds the primary entries first, then the secondary ones.
        final int totalSize = primaryEntries.size() + secondaryEntries.size();
        ArrayList<JsonWritable> newCollection = new ArrayList<>(totalSize);

        newCollection.addAll(primaryEntries);
        newCollection.addAll(secondaryEntries);

        // The first commit always flushes and starts the snapshot.
        if (lastSnapshot == null) {
            lastSnapshot = newCollection;
            flushWithLevel(tag, level, force);
            return;
        }

        // Order is ignored: with a snapshot [A, B], a new [B, A] has the same size and is fully
        // contained, so it counts as unchanged. A new [A, A] against [A, B] also counts as
        // unchanged.
        final boolean sizeChanged = lastSnapshot.size() != newCollection.size();
        final boolean contentChanged = !lastSnapshot.containsAll(newCollection);

        if (sizeChanged || contentChanged) {
            // The snapshot is replaced before the flush. An empty commit after [A] therefore sets
            // an empty snapshot, and flush then sends nothing because both lists are empty.
            lastSnapshot = newCollection;
            flushWithLevel(tag, level, force);
        } else {
            // When nothing changed, the buffered entries are dropped unsent and the old snapshot
            // is kept.
            primaryEntries.clear();
            secondaryEntries.clear();
        }
    }

    public void flushDefault(String tag, Integer level) {
        flushWithLevel(tag, level, false);
    }

    public void addPrimaryPair(String key, String value) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        }

        primaryEntries.add(new StringField(key, value));
    }

    public void addSecondaryPair(String key, String value) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
        }

        secondaryEntries.add(new StringField(key, value));
    }

    public final boolean isMainThread() {
        // myLooper returns null on a thread without a looper, so only the main thread gives true.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void noOpRecord(String key, String value) {}

    public void addPrimaryList(String key, List<String> values) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            values.toString();
        }

        primaryEntries.add(new StringListField(key, values));
    }

    public void addSecondaryList(String key, List<String> values) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            Objects.toString(values);
        }

        secondaryEntries.add(new StringListField(key, values));
    }

    public void addPrimaryJson(String key, JSONObject object) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            object.toString();
        }

        primaryEntries.add(new JsonObjectField(key, object));
    }

    public void addPrimaryCertificate(String key, X509Certificate c) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            c.toString();
        }

        primaryEntries.add(new CertificateField(key, c));
    }

    public void addSecondaryCertificates(String key, List<X509Certificate> c) {
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
            Objects.toString(c);
        }

        secondaryEntries.add(new CertificateListField(key, c));
    }

    public final void flush(final String tag) {
        // Nothing is sent only when both lists are empty; one non-empty list is enough to send.
        if (primaryEntries.isEmpty() && secondaryEntries.isEmpty()) return;

        // The live lists are passed directly, with no copy, and are cleared as soon as
        // sendReportNow returns.
        sender.sendReportNow(tag, primaryEntries, secondaryEntries);

        primaryEntries.clear();
        secondaryEntries.clear();
    }

    public void flushSnapshot(final String tag) {
        if (primaryEntries.isEmpty() && secondaryEntries.isEmpty()) return;

        // Copies are queued so the report keeps its entries after the clear below empties the
        // buffers.
        ArrayList<JsonWritable> primarySnapshot = new ArrayList<>(primaryEntries.size());
        primarySnapshot.addAll(primaryEntries);

        ArrayList<JsonWritable> secondarySnapshot = new ArrayList<>(secondaryEntries.size());
        secondarySnapshot.addAll(secondaryEntries);

        sender.enqueueReport(tag, primarySnapshot, secondarySnapshot);

        primaryEntries.clear();
        secondaryEntries.clear();
    }

    public void flushWithLevel(String tag, Integer level, boolean force) {
        // When this match holds, the report is sent at once and the throttle records no level.
        if (ValueMatcher.matchesEncoded("", StringDecoder.decryptHex(""))) {
            flush(tag);
            return;
        }

        // a missing level or a forced flush is treated as level 3
        Integer resolvedLevel = level != null && !force ? level : 3;
        // The level is recorded before the send path is chosen, so both paths count in the
        // throttle.
        this.throttle.record(resolvedLevel);

        // The Integer is unboxed for this comparison. For example, level 1 without force is
        // recorded as 1 and queued through flushSnapshot, while level null or any forced call
        // becomes 3 and is sent through flush.
        if (resolvedLevel == 3) {
            flush(tag);
        } else {
            flushSnapshot(tag);
        }
    }

    public boolean isHighLevel(Integer level) {
        // True for 3 and above; for example, 2 gives false, and null also gives false.
        return level != null && level > 2;
    }

    public void notifyCallback(EventDispatcher.LevelListener callback, int flag) {
        // A null callback is ignored; otherwise the flag is added to it.
        if (callback == null) {
            return;
        }

        callback.addFlag(flag);
    }

    public DetectionResult measureTask(ScanAction scanAction) {
        // Milliseconds come from nanoTime, which does not move when the wall clock is changed. A
        // start at 5000 and an end at 5012 store 12, a duration rather than a time of day.
        long startTime = System.nanoTime() / 1_000_000L;
        DetectionResult result = scanAction.run();

        result.setTimestamp(System.nanoTime() / 1_000_000L - startTime);

        return result;
    }

    public interface ScanAction {
        DetectionResult run();
    }

    public void recordResult(String name, DetectionResult detectionResult) {
        // A result without a failure is recorded as passed; any failure is recorded as failed,
        // together with the measured duration.
        var status = !detectionResult.hasFailure() ? CheckOutcome.Status.passed : CheckOutcome.Status.failed;
        recordEntry(name, status, detectionResult.getTimestamp());
    }

    public final void recordEntry(String featureName, CheckOutcome.Status value, Long timestamp) {
        featureResults.record(featureName, value, timestamp);
    }
}
