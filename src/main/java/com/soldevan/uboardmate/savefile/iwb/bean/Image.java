package com.soldevan.uboardmate.savefile.iwb.bean;

import com.soldevan.uboardmate.config.PathConfig;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.File;

/**
 * Written as svg:image; fill-opacity defaults to 1.
 */
@XStreamAlias("svg:image")
public class Image extends BaseIWBType {
    @XStreamAsAttribute
    public float width;
    @XStreamAsAttribute
    public float height;
    @XStreamAsAttribute
    public float x = 0.0f;
    @XStreamAsAttribute
    public float y = 0.0f;
    @XStreamAlias("fill-opacity")
    @XStreamAsAttribute
    public int isVisibilityFillColor = 1;
    @XStreamAlias("xlink:href")
    @XStreamAsAttribute
    public String href;


    /**
     * The name given is prefixed with the temp folder, e.g. "a.png" becomes "temp/a.png", a path
     * inside the project; a full path passed here gets the prefix as well.
     */
    public void setHref(String href) {
        this.href = PathConfig.AppPaths.getTempFolder() + File.separator + href;
    }
}
