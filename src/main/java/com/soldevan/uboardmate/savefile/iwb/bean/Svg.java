/*
 * Page container written under the svg:svg field alias: width, height and viewbox attributes, then
 * all pages inside one svg:pageset wrapper, each under its own alias.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;

@Keep
public class Svg {
    @XStreamAsAttribute
    public String viewbox;
    @XStreamAsAttribute
    public int width;
    @XStreamAsAttribute
    public int height;

    /**
     * A template only; XStreamOmitField keeps it out of the XML.
     */
    @XStreamOmitField
    String format = "0 0 %d %d";

    @XStreamAlias(value = "svg:pageset")
    public ArrayList<IwbPage> mPages;

    public Svg() {
        mPages = new ArrayList<>();
    }

    public void addPage(IwbPage page) {
        mPages.add(page);
    }

    /**
     * Keeps the viewbox in step with the size: setWidthAndHeight(1920, 1080) gives "0 0 1920
     * 1080". Assigning width or height directly leaves viewbox unchanged.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        this.viewbox = String.format(format, width, height);
    }
}
