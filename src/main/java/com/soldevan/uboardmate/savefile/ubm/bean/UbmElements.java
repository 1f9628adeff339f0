/*
 * Holds a page's drawn shapes and at most one video; XStream writes each shape as a repeated
 * "shape" element and the video as a "Video" child.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmVideo;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("Elements")
public class UbmElements {
    /**
     * Written without a wrapper, one "shape" element per entry, in the order added.
     */
    @XStreamImplicit(itemFieldName = "shape")
    public List<UbmBaseDrawType> mShapeRootTags = new ArrayList<>();

    @XStreamAlias("Video")
    public UbmVideo mUbmVideo;

    /**
     * Appends without checking, so null or duplicate shapes are kept as given.
     */
    public void addShape(UbmBaseDrawType shapeRootTag) {
        mShapeRootTags.add(shapeRootTag);
    }

}
