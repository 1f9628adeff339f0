package com.soldevan.uboardmate.savefile.ubm.bean.media;

import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;

@XStreamAlias("Image")
public class UbmImage extends UbmBaseDrawType {
    public String ImageResource;
    public String ImageName = "ImageName";

    /**
     * Null leaves the resource as it was; otherwise it is prefixed with the temp folder, e.g.
     * "a.jpg" becomes "temp/a.jpg", a path inside the project.
     */
    public void setImageResource(String imageResource) {
        if (imageResource == null)
            return;
        ImageResource = PathConfig.AppPaths.getTempFolder() + File.separator + imageResource;
    }
}
