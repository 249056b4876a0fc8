// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
package com.sendbird.calls;

public class SendBirdException extends Exception {
    public SendBirdException(String message) {
        super(message);
    }
}
