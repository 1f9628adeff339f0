package com.soldevan.uboardmate.savefile.ubm.bean;

import com.soldevan.uboardmate.config.PathConfig;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;

@XStreamAlias("BackGround")
public class PageBackGround {
    @XStreamAlias("ColorBrush")
    public String mColorBrush;

    @XStreamAlias("ImageBrush")
    public String mBgImagePath;

    /**
     * A null name leaves any earlier path in place; otherwise the stored value is the path inside
     * the project, under the temp folder, e.g. "bg.png" becomes "temp/bg.png".
     */
    public void setBgImagePath(String fileName) {
        if (fileName == null)
            return;
        mBgImagePath = PathConfig.AppPaths.getTempFolder() + File.separator + fileName;
    }
}
