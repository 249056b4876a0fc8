// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
// Nothing is set on it by the app, so it carries nothing.
package com.sendbird.calls;

public class CallOptions {
}
