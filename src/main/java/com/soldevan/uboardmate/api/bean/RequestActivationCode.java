package com.soldevan.uboardmate.api.bean;

import b.d.b.Intrinsics;

import com.guaner.uboardmate.R;
import com.soldevan.base.AppContext;
import com.soldevan.base.DeviceInfo;
import com.soldevan.base.DimenUtils;
import com.soldevan.uboardmate.config.Channel;

public final class RequestActivationCode {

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

    public final void setDiskAndBaseBoard(String value) {
        Intrinsics.b(value, "<set-?>");
        this.DiskAndBaseBoard = value;
    }

    public final String getInfo() {
        return this.Info;
    }

    public final void setInfo(String value) {
        Intrinsics.b(value, "<set-?>");
        this.Info = value;
    }

    public final String getMAC() {
        return this.MAC;
    }

    public final void setMAC(String value) {
        Intrinsics.b(value, "<set-?>");
        this.MAC = value;
    }

    public final String getMD5Check() {
        return this.MD5Check;
    }

    public final void setMD5Check(String value) {
        Intrinsics.b(value, "<set-?>");
        this.MD5Check = value;
    }

    public final String getRegDateTime() {
        return this.RegDateTime;
    }

    public final void setRegDateTime(String value) {
        Intrinsics.b(value, "<set-?>");
        this.RegDateTime = value;
    }

    public final String getRegKey() {
        return this.RegKey;
    }

    public final void setRegKey(String value) {
        Intrinsics.b(value, "<set-?>");
        this.RegKey = value;
    }

    public final String getUBMVersion() {
        return this.UBMVersion;
    }

    public final void setUBMVersion(String value) {
        Intrinsics.b(value, "<set-?>");
        this.UBMVersion = value;
    }

    public final String getWinVersion() {
        return this.WinVersion;
    }

    public final void setWinVersion(String value) {
        Intrinsics.b(value, "<set-?>");
        this.WinVersion = value;
    }


    public RequestActivationCode() {
        this.DiskAndBaseBoard = "";
        this.Info = "";
        this.MAC = "";
        this.MD5Check = "";
        this.RegDateTime = "/Date(928120800000+0800)/";
        this.RegKey = "";
        this.UBMVersion = this.getVersionType();
        this.WinVersion = "";
    }

    private final String getVersionType() {
        String flavorType = DimenUtils.Companion.getString(R.string.flavorType);
        String ubmVersionType;
        if (Intrinsics.areEqual(flavorType, Channel.SOLDEVAN.getFlavorType())) {
            ubmVersionType = String.valueOf(DeviceInfo.getVersionName(AppContext.AppContextHolder.getContext()));
        } else if (Intrinsics.areEqual(flavorType, Channel.XIAHUASO.getFlavorType())) {
            ubmVersionType = DeviceInfo.getVersionName(AppContext.AppContextHolder.getContext()) + "-SO";
        } else if (Intrinsics.areEqual(flavorType, Channel.RUIJIE.getFlavorType())) {
            ubmVersionType = DeviceInfo.getVersionName(AppContext.AppContextHolder.getContext()) + "-PARTNER";
        } else {
            ubmVersionType = String.valueOf(DeviceInfo.getVersionName(AppContext.AppContextHolder.getContext()));
        }

        return ubmVersionType;
    }
}
