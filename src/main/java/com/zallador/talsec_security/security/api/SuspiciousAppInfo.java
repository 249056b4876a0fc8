/*
 * A Parcelable pair of a PackageInfo and a reason string, so a list of flagged apps can travel as
 * an Intent extra. Android rebuilds instances through CREATOR, which calls the Parcel constructor.
 */
package com.zallador.talsec_security.security.api;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app that the malware scan flagged, with the reason; travels to the app in an Intent.
 */
public class SuspiciousAppInfo implements Parcelable {
    private final PackageInfo packageInfo;
    private final String reason;

    public SuspiciousAppInfo(PackageInfo packageInfo, String reason) {
        this.packageInfo = packageInfo;
        this.reason = reason;
    }

    protected SuspiciousAppInfo(Parcel in) {
        // Reads in the same order writeToParcel writes, package first and then reason; changing
        // the order on one side only would misread both fields.
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        reason = in.readString();
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(packageInfo, flags);
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<SuspiciousAppInfo> CREATOR = new Creator<>() {
        @Override
        public SuspiciousAppInfo createFromParcel(Parcel in) {
            return new SuspiciousAppInfo(in);
        }

        @Override
        public SuspiciousAppInfo[] newArray(int size) {
            return new SuspiciousAppInfo[size];
        }
    };
}
