/*
 * The creator meta entry of an IWB file, written as name and content attributes. content is built
 * for each new instance from the application label, a space and the device model, so constructing
 * a Meta calls AppContext.getApp().
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.soldevan.util.AppContext;
import com.soldevan.util.DeviceInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@Keep
public class Meta {
    @XStreamAlias("name")
    @XStreamAsAttribute
    public String name = "creator";

    @XStreamAlias("content")
    @XStreamAsAttribute
    public String content = AppContext.getApp().getApplicationInfo().loadLabel(
            AppContext.getApp().getPackageManager())
            .toString() + " " + DeviceInfo.getDeviceModel(AppContext.getApp());
}
