// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
package com.sendbird.calls.handler;

import com.sendbird.calls.DirectCall;
import com.sendbird.calls.RoomInvitation;

public abstract class SendBirdCallListener {
    public abstract void onRinging(DirectCall call);

    /** Never called here: this replacement has no rooms. */
    public void onInvitationReceived(RoomInvitation invitation) {
    }
}
