package com.zallador.talsec.security;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads the device identifiers and the state of the lock screen.
 */
public class DeviceIdProvider implements DeviceIdSource {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public enum LockState {
        SECURE_PRIMARY,
        SECURE_SECONDARY,
        INSECURE_PRIMARY,
        INSECURE_SECONDARY
    }

    public final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    /** @return the Android id of the device for this app */
    @Override
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** @return the DRM id of the device, or null if there is no DRM */
    @Override
    public String getDrmId() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            return Base64.encodeToString(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.NO_WRAP);
        } catch (Exception | Error e) {
            return null;
        } finally {
            if (drm != null) {
                drm.release();
            }
        }
    }

    /** @return the build fingerprint of the device */
    @Override
    public String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public String getDeviceId() {
        String ids = getAndroidId() + getDrmId() + getBuildFingerprint();
        return UUID.nameUUIDFromBytes(ids.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** @return whether a lock screen is set, by the test of this API level (primary from API 23) */
    public LockState getLockState() {
        KeyguardHelper guard = KeyguardHelper.create(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return guard != null && guard.isDeviceSecure() ? LockState.SECURE_PRIMARY : LockState.INSECURE_PRIMARY;
        }
        return guard != null && guard.isKeyguardSecure() ? LockState.SECURE_SECONDARY : LockState.INSECURE_SECONDARY;
    }
}
