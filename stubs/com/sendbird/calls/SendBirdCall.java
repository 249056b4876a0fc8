// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
// Users are known once they authenticate, with the access token they first gave. A push payload
// is Sendbird-shaped when it has the key "sendbird_call" (the call id; "caller_id" is optional).
// Handlers and listeners are called synchronously, on the calling thread.
package com.sendbird.calls;

import android.content.Context;
import android.util.Log;

import com.sendbird.calls.handler.AuthenticateHandler;
import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.DialHandler;
import com.sendbird.calls.handler.SendBirdCallListener;
import com.sendbird.calls.internal.PushTokenType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SendBirdCall {
    static final String PUSH_KEY = "sendbird_call";
    static final String PUSH_CALLER_KEY = "caller_id";
    private static final String TAG = "SendBirdCall";

    private static String appId;
    /** 0 logs nothing, 1 errors, 2 and up also warnings, 3 and up also what the SDK does. */
    private static int loggerLevel;
    private static User currentUser;
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Map<String, Map<PushTokenType, Set<String>>> pushTokens = new HashMap<>();
    private static final Map<String, SendBirdCallListener> listeners = new LinkedHashMap<>();
    private static final Map<String, DirectCall> calls = new HashMap<>();

    private SendBirdCall() {
    }

    /** False when the context or the app id is missing. Another app id starts afresh. */
    public static synchronized boolean init(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        if (!appId.equals(SendBirdCall.appId)) {
            currentUser = null;
            accessTokens.clear();
            pushTokens.clear();
            listeners.clear();
            calls.clear();
            SendBirdCall.appId = appId;
        }
        return true;
    }

    public static synchronized void setLoggerLevel(int level) {
        loggerLevel = level;
    }

    public static synchronized void addListener(String id, SendBirdCallListener listener) {
        listeners.put(id, listener);
    }

    public static synchronized void removeAllListeners() {
        listeners.clear();
    }

    public static synchronized void authenticate(AuthenticateParams params, AuthenticateHandler handler) {
        SendBirdException e = null;
        if (appId == null) {
            e = error("authenticate: SendBirdCall.init has not been called");
        } else if (params.userId == null || params.userId.isEmpty()) {
            e = error("authenticate: no user id");
        } else if (params.accessToken == null || params.accessToken.isEmpty()) {
            e = error("authenticate: no access token");
        } else if (!params.accessToken.equals(accessTokens.getOrDefault(params.userId, params.accessToken))) {
            e = error("authenticate: wrong access token for " + params.userId);
        }
        User user = null;
        if (e == null) {
            accessTokens.put(params.userId, params.accessToken);
            user = currentUser = new User(params.userId);
            info("authenticated " + user.userId);
        }
        if (handler != null) {
            handler.onResult(user, e);
        }
    }

    public static synchronized void deauthenticate(CompletionHandler handler) {
        SendBirdException e = appId == null ? error("deauthenticate: SendBirdCall.init has not been called") : null;
        if (e == null && currentUser != null) {
            info("deauthenticated " + currentUser.userId);
            currentUser = null;
        }
        complete(handler, e);
    }

    /** unique drops the user's other tokens of that type first. */
    public static synchronized void registerPushToken(String token, PushTokenType type, boolean unique,
                                                      CompletionHandler handler) {
        SendBirdException e = null;
        if (currentUser == null) {
            e = error("registerPushToken: no authenticated user");
        } else if (token == null || token.isEmpty()) {
            e = error("registerPushToken: no token");
        } else {
            Set<String> tokens = tokensOf(currentUser.userId, type);
            if (unique) {
                tokens.clear();
            }
            tokens.add(token);
            info("registered " + type + " push token " + token + " for " + currentUser.userId);
        }
        complete(handler, e);
    }

    public static synchronized void unregisterAllPushTokens(PushTokenType type, CompletionHandler handler) {
        SendBirdException e = null;
        if (currentUser == null) {
            e = error("unregisterAllPushTokens: no authenticated user");
        } else {
            tokensOf(currentUser.userId, type).clear();
            info("unregistered all " + type + " push tokens of " + currentUser.userId);
        }
        complete(handler, e);
    }

    /** Calls a user who has authenticated before. Returns the new call, or null when dialing fails. */
    public static synchronized DirectCall dial(DialParams params, DialHandler handler) {
        SendBirdException e = null;
        if (currentUser == null) {
            e = error("dial: no authenticated user");
        } else if (!accessTokens.containsKey(params.calleeId)) {
            e = error("dial: unknown callee " + params.calleeId);
        } else if (params.calleeId.equals(currentUser.userId)) {
            e = error("dial: a user cannot call themselves");
        }
        DirectCall call = null;
        if (e == null) {
            call = new DirectCall(UUID.randomUUID().toString());
            calls.put(call.getCallId(), call);
            info("dialing " + params.calleeId + (params.videoCall ? " (video)" : " (audio)") + ": " + call);
        }
        if (handler != null) {
            handler.onResult(call, e);
        }
        return call;
    }

    /** The ongoing call with that id, or null. */
    public static synchronized DirectCall getCall(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    /**
     * True for a Sendbird-shaped payload. A call id not seen before becomes a ringing call, given to
     * onRinging of every listener.
     */
    public static boolean handleFirebaseMessageData(Map<String, String> data) {
        DirectCall call;
        ArrayList<SendBirdCallListener> ringing;
        synchronized (SendBirdCall.class) {
            if (appId == null || data == null || data.get(PUSH_KEY) == null || data.get(PUSH_KEY).isEmpty()) {
                return false;
            }
            String callId = data.get(PUSH_KEY);
            if (calls.containsKey(callId)) {
                return true;
            }
            call = new DirectCall(callId);
            calls.put(callId, call);
            ringing = new ArrayList<>(listeners.values());
            info("incoming call from " + data.get(PUSH_CALLER_KEY) + ": " + call);
        }
        for (SendBirdCallListener listener : ringing) {
            listener.onRinging(call);
        }
        return true;
    }

    static synchronized void ended(DirectCall call) {
        calls.remove(call.getCallId());
        info("ended " + call);
    }

    private static Set<String> tokensOf(String userId, PushTokenType type) {
        return pushTokens.computeIfAbsent(userId, u -> new EnumMap<>(PushTokenType.class))
                .computeIfAbsent(type, t -> new HashSet<>());
    }

    private static void complete(CompletionHandler handler, SendBirdException e) {
        if (handler != null) {
            handler.onResult(e);
        }
    }

    private static SendBirdException error(String message) {
        if (loggerLevel >= 1) {
            Log.e(TAG, message);
        }
        return new SendBirdException(message);
    }

    static void info(String message) {
        if (loggerLevel >= 3) {
            Log.i(TAG, message);
        }
    }
}
