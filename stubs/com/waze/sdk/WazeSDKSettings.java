// Stand-in for the Waze SDK's settings: Waze is a navigation app on the device, whose SDK is not
// available to this build. Only the setting the app makes is kept.
package com.waze.sdk;

public class WazeSDKSettings {
    final boolean hideAppIcon;

    private WazeSDKSettings(boolean hideAppIcon) {
        this.hideAppIcon = hideAppIcon;
    }

    public static class Builder {
        private boolean hideAppIcon;

        public Builder setHideAppIcon(boolean hideAppIcon) {
            this.hideAppIcon = hideAppIcon;
            return this;
        }

        public WazeSDKSettings build() {
            return new WazeSDKSettings(hideAppIcon);
        }
    }
}
