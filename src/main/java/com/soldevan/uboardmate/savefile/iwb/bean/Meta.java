package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.soldevan.common.AppContext;
import com.soldevan.common.DeviceInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Creator meta entry; content is the app label plus a space and the device model.
 */
@Keep
public class Meta {
    @XStreamAlias("name")
    @XStreamAsAttribute
    public String name = "creator";

    /**
     * Evaluated whenever a Meta is built, so the app context must already be set.
     */
    @XStreamAlias("content")
    @XStreamAsAttribute
    public String content = AppContext.Companion.getContext().getApplicationInfo().loadLabel(
            AppContext.Companion.getContext().getPackageManager())
            .toString() + " " + DeviceInfo.getDeviceModel(AppContext.Companion.getContext());
}
