package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.DeviceSecurityInfo;

/**
 * Hands the device's security properties and the heartbeat's state to the device report.
 */
public class EventDispatcher {
    public final DeviceSecurityInfo securityInfo;
    public final LevelListener levelListener;

    public EventDispatcher(final DeviceSecurityInfo securityInfo, final LevelListener levelListener) {
        this.securityInfo = securityInfo;
        this.levelListener = levelListener;
    }

    public DeviceSecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    public LevelListener getLevelListener() {
        return levelListener;
    }

    /** Keeps the flags the checks raise and describes them for the report. */
    public interface LevelListener {
        String describeState();

        String getElapsedDescription();

        void addFlag(int flag);
    }

    /** Told when the process comes back to the foreground. */
    public interface ReceiverCallbacks {
        void logStatus();
    }

    /** Receives the heartbeat broadcasts. */
    public interface HeartbeatListener {
        void reportMessage(String message);

        void resetHeartbeat();
    }
}
