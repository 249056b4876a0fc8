/*
 * Builds report packets from the app's info provider, dispatcher, feature results and settings
 * key. It hands each packet to an inner ReportQueue, which either sends it at once on the caller's
 * thread or queues it. The queue's own scheduler drains it every 5 seconds after a 1-second delay.
 * Draining serializes each packet to JSON, checks the device flags, optionally attaches a digest,
 * and passes everything to PayloadEncryptor.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import com.zallador.talsec_security.security.runner.EventDispatcher;
import com.zallador.talsec_security.security.runner.RunnerSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/** Builds security reports and sends them directly or through a queue flushed every few seconds. */
public final class ReportSender {
    public final AppInfoProvider source;
    public final EventDispatcher dispatcher;
    public final RunnerSettings settings;
    public final boolean hasSessionKey;
    public final ReportQueue queue;

    public ReportSender(AppInfoProvider source,
                 EventDispatcher dispatcher,
                 String tokenEnvValue,
                 RunnerSettings settings,
                 Transformer encoder) {
        this.source = source;
        // Only the token's presence sets this flag. The token itself goes to the queue and is
        // passed along with every post.
        this.hasSessionKey = tokenEnvValue != null;
        this.dispatcher = dispatcher;
        this.settings = settings;
        // Creating the queue also starts its periodic flush.
        this.queue = new ReportQueue(settings, tokenEnvValue, encoder);
    }

    public final void enqueuePacket(DeviceReport packet) {
        ReportQueue.enqueuePacket(queue, packet);
    }

    public final void sendPacket(DeviceReport packet) {
        ReportQueue.sendPacket(queue, packet);
    }

    public CheckOptions getFeatureResults() {
        return source.getFeatureResults();
    }

    /**
     * Sends synchronously on the calling thread and bypasses the queue. Feature results are read
     * when the packet is built.
     */
    public void sendReportNow(String type,
                               List<JsonWritable> primaryEntries,
                               List<JsonWritable> secondaryEntries) {
        ReportPacket packet = new ReportPacket(source, dispatcher, type, primaryEntries, secondaryEntries,
                source.getFeatureResults(), settings.getKey(), hasSessionKey);
        sendPacket(packet);
    }

    /**
     * The queued variant builds the packet now with the current feature results. The packet is
     * sent by the next flush, up to about 5 seconds later.
     */
    public void enqueueReport(String type,
                               List<JsonWritable> primaryEntries,
                               List<JsonWritable> secondaryEntries) {
        ReportPacket packet = new ReportPacket(source, dispatcher, type, primaryEntries, secondaryEntries,
                source.getFeatureResults(), settings.getKey(), hasSessionKey);
        enqueuePacket(packet);
    }

    public void sendDeviceReport(Context context) {
        // Enabled service packages are collected only when isEnabled returns true; otherwise the
        // report carries null instead of a set.
        Set<String> enabledPackages = isEnabled() ? AccessibilityReport.enabledServicePackages(context) : null;
        AccessibilityReport packet = new AccessibilityReport(source, dispatcher, source.getFeatureResults(), enabledPackages,
                settings.getKey(), hasSessionKey);
        enqueuePacket(packet);
    }

    public boolean isEnabled() {
        return settings.getDeviceFlags().isEmulatorAllowed();
    }

    public static class ReportQueue {
        static {
            // Loads when ReportQueue is first initialized, before any constructor runs. If loading
            // throws, class initialization fails, and so does the enclosing ReportSender
            // constructor.
            System.loadLibrary(StringDecoder.decryptHex(""));
        }

        public final RunnerSettings settings;
        /**
         * The list is guarded by the synchronized enqueue and dequeue. flush checks isEmpty
         * outside that lock, so dequeue can still return null, and flush skips that case.
         */
        public final LinkedList<DeviceReport> queue = new LinkedList<>();
        public final Transformer encoder;
        public final String deviceToken;

        public ReportQueue(RunnerSettings settings, String tokenEnvValue, Transformer packetEncoder) {
            this.deviceToken = tokenEnvValue;
            this.encoder = packetEncoder;
            this.settings = settings;
            // scheduleAtFixedRate never runs flushes concurrently. If one flush takes longer than
            // 5 s, the next one starts late.
            Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::flush, 1, 5, TimeUnit.SECONDS);
        }

        /**
         * Drains until the queue is empty, so packets enqueued during a flush go out in the same
         * pass.
         */
        public final void flush() {
            while (!queue.isEmpty()) {
                DeviceReport packet = dequeue();
                if (packet != null) {
                    sendPacketNow(packet);
                }
            }
        }

        public final void sendPacketNow(DeviceReport packet) {
            try {
                RunnerSettings.DeviceFlags activeFlags = settings.getDeviceFlags();
                String stringifiedJson = packet.toJson().toString();

                if (StringDecoder.decryptHex("").equals(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")))) {
                    StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
                    return;
                } else if (!activeFlags.isEnabled()) {
                    return;
                }

                // The digest is computed only when the flags report debuggable, and it is prefixed
                // by a StringDecoder string. Otherwise null is passed as the hash.
                String hash = activeFlags.isDebuggable()
                        ? StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")) + hashString(stringifiedJson)
                        : null;
                // If toJson throws, the JSONException catch drops that packet without sending
                // anything.
                postReport(stringifiedJson, activeFlags.getMode(), activeFlags.getAdditionalInfo(), hash, deviceToken);
            } catch (JSONException ignored) {
            }
        }

        public static void sendPacket(ReportQueue target, DeviceReport packet) {
            target.sendPacketNow(packet);
        }

        public static void enqueuePacket(ReportQueue target, DeviceReport packet) {
            target.enqueue(packet);
        }

        public final synchronized void enqueue(DeviceReport packet) {
            queue.add(packet);
        }

        public final synchronized DeviceReport dequeue() {
            // Removing from the head sends packets in the order they were enqueued.
            return queue.isEmpty() ? null : queue.remove(0);
        }

        public final String hashString(String input) {
            // Hashes the UTF-8 bytes, Base64-encodes the digest without line breaks, then applies
            // the injected encoder. A failed digest returns null, and the encoder is not called.
            String encodedDigest = digestBase64(input.getBytes(StandardCharsets.UTF_8));
            return encodedDigest == null ? null : encoder.transform(encodedDigest);
        }

        public final String digestBase64(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            try {
                // The algorithm name comes from StringDecoder. If the algorithm is unavailable,
                // the catch returns null.
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decryptHex(""));
                byte[] hash = digest.digest(bytes);
                return Base64.encodeToString(hash, Base64.NO_WRAP);
            } catch (Exception e) {
                StringDecoder.decryptHex("");
                StringDecoder.xorDecrypt(StringDecoder.hexToBytes(""));
                return null;
            }
        }

        public static void postReport(String plain, String endpoint, String otherEndpoint, String hash, String deviceToken) {
            PayloadEncryptor.encryptPayload(plain, endpoint, otherEndpoint, hash, deviceToken);
        }
    }
}
