/*
 * A request bean sent as the JSON body of the activation call. The default Gson that
 * NetworkManager registers serializes private fields under their own names, so these capitalized
 * field names become the keys the server receives. Every field starts non-null: the constructor
 * sets empty strings, a fixed RegDateTime text and a version label derived from the build flavor.
 * The setters throw on null through Kotlin's parameter check, so a null can reach a field only by
 * leaving it unset.
 */
package com.soldevan.uboardmate.api.bean;

import kotlin.jvm.internal.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.util.AppContext;
import com.soldevan.util.DeviceInfo;
import com.soldevan.util.DimenUtils;
import com.soldevan.uboardmate.config.Channel;

public final class RequestActivate {

    private String DiskAndBaseBoard;
    private String Info;
    private String MAC;
    private String MD5Check;
    private String RegDateTime;
    private String RegKey;
    private String UBMVersion;
    private String WinVersion;

    public final String getDiskAndBaseBoard() {
        return this.DiskAndBaseBoard;
    }

    /**
     * Throws before assigning when value is null, so an empty string is the only way to send a
     * blank field.
     */
    public final void setDiskAndBaseBoard(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.DiskAndBaseBoard = value;
    }

    public final String getInfo() {
        return this.Info;
    }

    public final void setInfo(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.Info = value;
    }

    public final String getMAC() {
        return this.MAC;
    }

    public final void setMAC(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.MAC = value;
    }

    public final String getMD5Check() {
        return this.MD5Check;
    }

    public final void setMD5Check(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.MD5Check = value;
    }

    public final String getRegDateTime() {
        return this.RegDateTime;
    }

    public final void setRegDateTime(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.RegDateTime = value;
    }

    public final String getRegKey() {
        return this.RegKey;
    }

    public final void setRegKey(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.RegKey = value;
    }

    public final String getUBMVersion() {
        return this.UBMVersion;
    }

    public final void setUBMVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.UBMVersion = value;
    }

    public final String getWinVersion() {
        return this.WinVersion;
    }

    public final void setWinVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.WinVersion = value;
    }

    /**
     * Building the object reads a string resource and the app's version name, so it needs the
     * application context to be available.
     */
    public RequestActivate() {
        this.DiskAndBaseBoard = "";
        this.Info = "";
        this.MAC = "";
        this.MD5Check = "";
        // Stored as the literal /Date(...)/ text rather than as a Java date, so Gson sends exactly
        // this string unless setRegDateTime replaces it.
        this.RegDateTime = "/Date(928120800000+0800)/";
        this.RegKey = "";
        // The version label is fixed at construction; a later change of flavor or version name
        // does not update it.
        this.UBMVersion = this.getVersionType();
        this.WinVersion = "";
    }

    /**
     * Picks a suffix by comparing the flavorType string resource with the Channel values. For
     * example, with a version name of 2.1, XIAHUASO gives 2.1-SO, RUIJIE gives 2.1-PARTNER, and
     * SOLDEVAN or any unmatched flavor gives plain 2.1. Areequal compares the strings with equals
     * and accepts null, so a missing resource value falls into the plain branch.
     */
    private final String getVersionType() {
        String flavorType = DimenUtils.getString(R.string.flavorType);
        String ubmVersionType;
        if (Intrinsics.areEqual(flavorType, Channel.SOLDEVAN.getValue())) {
            ubmVersionType = String.valueOf(DeviceInfo.getVersionName(AppContext.getApp()));
        } else if (Intrinsics.areEqual(flavorType, Channel.XIAHUASO.getValue())) {
            ubmVersionType = DeviceInfo.getVersionName(AppContext.getApp()) + "-SO";
        } else if (Intrinsics.areEqual(flavorType, Channel.RUIJIE.getValue())) {
            ubmVersionType = DeviceInfo.getVersionName(AppContext.getApp()) + "-PARTNER";
        } else {
            ubmVersionType = String.valueOf(DeviceInfo.getVersionName(AppContext.getApp()));
        }

        return ubmVersionType;
    }

}
