// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
// A call rings (or dials) until accepted, is connected until ended, and ends once. Either side's
// accept (onEstablished, then onConnected) or end reaches the listener set on it.
package com.sendbird.calls;

import com.sendbird.calls.handler.DirectCallListener;

public class DirectCall {
    private enum State { RINGING, CONNECTED, ENDED }

    private final String callId;
    private State state = State.RINGING;
    private DirectCallListener listener;

    DirectCall(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public void setListener(DirectCallListener listener) {
        this.listener = listener;
    }

    /** Connects a ringing call; a call already connected or ended is left as it is. */
    public void accept(AcceptParams params) {
        synchronized (this) {
            if (state != State.RINGING) {
                return;
            }
            state = State.CONNECTED;
        }
        SendBirdCall.info("connected " + this);
        if (listener != null) {
            listener.onEstablished(this);
            listener.onConnected(this);
        }
    }

    public void end() {
        synchronized (this) {
            if (state == State.ENDED) {
                return;
            }
            state = State.ENDED;
        }
        SendBirdCall.ended(this);
        if (listener != null) {
            listener.onEnded(this);
        }
    }

    @Override
    public String toString() {
        return "DirectCall(" + callId + ", " + state + ")";
    }
}
