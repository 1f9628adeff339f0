/*
 * One svg:page of the IWB output: an id attribute followed by three implicit lists whose entries
 * sit directly under the page tag. Only mPageItems has an adder, and its entries use each item's
 * own class alias, so a Line appears as svg:line.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import android.support.annotation.Keep;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@Keep
@XStreamAlias(value = "svg:page")
public class IwbPage {
    @XStreamAsAttribute
    public String id;

    @XStreamImplicit(itemFieldName = "rect")
    public ArrayList<Rect> mRects;

    @XStreamImplicit(itemFieldName = "image")
    public ArrayList mImages;

    @XStreamImplicit()
    public ArrayList<BaseIWBType> mPageItems;

    public IwbPage() {
        mRects = new ArrayList<>();
        mImages = new ArrayList();
        mPageItems = new ArrayList<>();
    }

    public void addItems(BaseIWBType iwbType) {
        mPageItems.add(iwbType);
    }
}
