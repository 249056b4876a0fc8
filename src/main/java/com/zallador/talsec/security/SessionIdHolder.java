package com.zallador.talsec.security;

import java.util.UUID;

public class SessionIdHolder {
    // the id stays the same while the application is running
    public static volatile String sessionId = null;

    public static String getSessionId() {
        if (sessionId == null) {
            synchronized (SessionIdHolder.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return sessionId;
    }
}
