// Stand-in for Sendbird Calls (a hosted calling service whose SDK is not available to this build):
// a small working replacement that keeps users, push tokens and calls in memory, in this process.
package com.sendbird.calls;

public class AuthenticateParams {
    final String userId;
    String accessToken;

    public AuthenticateParams(String userId) {
        this.userId = userId;
    }

    public AuthenticateParams setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
