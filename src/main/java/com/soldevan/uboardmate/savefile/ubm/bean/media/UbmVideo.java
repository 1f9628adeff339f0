package com.soldevan.uboardmate.savefile.ubm.bean.media;

import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.savefile.ubm.bean.BaseType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;

@XStreamAlias("Video")
public class UbmVideo extends BaseType {
    public String VideoName = "VideoName";


    public String VideoResource;


    /**
     * Null is ignored; any other value is prefixed with the temp folder, a path inside the
     * project.
     */
    public void setHref(String href) {
        if (href == null)
            return;
        VideoResource = PathConfig.AppPaths.getTempFolder() + File.separator + href;
    }
}
