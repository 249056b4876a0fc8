// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
package com.sendbird.calls.handler;

import com.sendbird.calls.DirectCall;

public abstract class DirectCallListener {
    public abstract void onConnected(DirectCall call);

    public abstract void onEnded(DirectCall call);

    /** Called when the call is accepted, just before onConnected. */
    public void onEstablished(DirectCall call) {
    }

    /** Never called here: this replacement has no connection to lose. */
    public void onReconnected(DirectCall call) {
    }
}
