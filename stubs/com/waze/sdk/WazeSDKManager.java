// Stand-in for the Waze SDK's manager: Waze is a navigation app on the device, whose SDK is not
// available to this build. Installed means its package (WAZE_PACKAGE, chosen here) is known to the
// package manager. Waze's status reaches the app as Messages on the Messenger given to initSDK:
// what = a Waze_Message ordinal, data = a Bundle of strings. initSDK reports the connection status;
// driveRequest starts Waze on the goal (an ACTION_VIEW intent, waze://drive?lat=..&lng=.. plus the
// settings: hide_app_icon=..) and reports the route; deliver is Waze's own side, for the status it
// sends while driving.
package com.waze.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class WazeSDKManager {
    public static final String WAZE_PACKAGE = "com.waze";

    public enum Waze_Message {
        Waze_Message_INSTRUCTION,
        Waze_Message_INSTRUCTION_EXIT,
        Waze_Message_DISTANCE,
        Waze_Message_ROUTE,
        Waze_Message_ETA,
        Waze_Message_DIRECTION_SIDE,
        Waze_Message_CONNECTION_STATUS
    }

    private static final WazeSDKManager instance = new WazeSDKManager();

    private Context context;
    private Messenger messenger;
    private WazeSDKSettings settings;
    private boolean connected;

    public static WazeSDKManager getInstance() {
        return instance;
    }

    public void initSDK(Context context, Messenger messenger, WazeSDKSettings settings) {
        this.context = context;
        this.messenger = messenger;
        this.settings = settings;
        connected = isInstalled();
        Bundle data = new Bundle();
        data.putString("STATUS", String.valueOf(connected));
        deliver(Waze_Message.Waze_Message_CONNECTION_STATUS, data);
    }

    /** x is the goal's longitude, y its latitude. Does nothing unless connected. */
    public void driveRequest(double x, double y) {
        if (!connected) {
            return;
        }
        Uri uri = new Uri.Builder().scheme("waze").authority("drive")
                .appendQueryParameter("lat", String.valueOf(y))
                .appendQueryParameter("lng", String.valueOf(x))
                .appendQueryParameter("hide_app_icon", String.valueOf(settings.hideAppIcon))
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(WAZE_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Bundle data = new Bundle();
        data.putString("GeoJson", "{\"type\":\"Point\",\"coordinates\":[" + x + "," + y + "]}");
        deliver(Waze_Message.Waze_Message_ROUTE, data);
    }

    /** Waze's side: sends one status message to the app's Messenger, if there is one. */
    public void deliver(Waze_Message kind, Bundle data) {
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain(null, kind.ordinal());
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            messenger = null;
        }
    }

    private boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WAZE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
