/*
 * A svg:video placement: size, position (defaulting to 0) and href as attributes, plus an int
 * fill-opacity value, isShow, that defaults to 0, unlike Image's default of 1.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.soldevan.uboardmate.config.PathConfig;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.File;

@Keep
@XStreamAlias(value = "svg:video")
public class Video extends BaseIWBType {
    @XStreamAsAttribute
    public float width;
    @XStreamAsAttribute
    public float height;
    @XStreamAsAttribute
    public float x = 0.0f;
    @XStreamAsAttribute
    public float y = 0.0f;
    @XStreamAlias(value = "xlink:href")
    @XStreamAsAttribute
    public String href;

    /**
     * The name given is prefixed with the temp folder and a separator, a path inside the project.
     */
    public void setHref(String href) {
        // Nothing strips an existing folder, so a full path passed in also gets the prefix. A null
        // name ends the stored value with the text null.
        this.href = PathConfig.AppPaths.getTempFolder() + File.separator + href;
    }

    @XStreamAlias("fill-opacity")
    @XStreamAsAttribute
    public int isShow;
}
