// Stand-in for TMap's app interface: TMap is a navigation app on the device, whose SDK is not
// available to this build. Installed means its package (TMAP_PACKAGE, chosen here) is known to the
// package manager; navigating starts that package with an ACTION_VIEW intent whose uri carries the
// goal (tmap://navigate?name=..&lat=..&lng=..&option=..&flag=.., the last two passed on as given).
package com.skt.Tmap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TMapTapi {
    public static final String TMAP_PACKAGE = "com.skt.tmap.ku";

    private final Context context;
    private String apiKey;

    public TMapTapi(Context context) {
        this.context = context;
    }

    public void setSKTMapAuthentication(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isTmapApplicationInstalled() {
        try {
            context.getPackageManager().getPackageInfo(TMAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False, with nothing started, without an API key or when TMap is not installed. */
    public boolean invokeNavigate(String name, float lat, float lng, int option, boolean flag) {
        if (apiKey == null || apiKey.isEmpty() || !isTmapApplicationInstalled()) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("tmap").authority("navigate")
                .appendQueryParameter("name", name)
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("lng", String.valueOf(lng))
                .appendQueryParameter("option", String.valueOf(option))
                .appendQueryParameter("flag", String.valueOf(flag))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(TMAP_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
