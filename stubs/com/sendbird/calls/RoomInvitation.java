// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
// Rooms are not part of this replacement, so no invitation is ever made; the type exists for the
// listener's signature.
package com.sendbird.calls;

public class RoomInvitation {
}
