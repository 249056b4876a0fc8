// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
package com.sendbird.calls;

public class DialParams {
    final String calleeId;
    boolean videoCall;
    CallOptions callOptions;

    public DialParams(String calleeId) {
        this.calleeId = calleeId;
    }

    public DialParams setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
        return this;
    }

    public DialParams setCallOptions(CallOptions callOptions) {
        this.callOptions = callOptions;
        return this;
    }
}
