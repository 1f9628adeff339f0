/*
 * One saved page, written as "ubm:page", carrying the namespace attribute, its background, its
 * elements and its size.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@SuppressWarnings("unused")
@XStreamAlias("ubm:page")
public class UbmPage {
    /**
     * Written as an attribute named "xmlns:ubm" holding this whole string.
     */
    @XStreamAlias("xmlns:ubm")
    @XStreamAsAttribute
    public String mLink = "xmlns:ubm=http://www.company.example/whiteboard";

    @XStreamAlias("BackGround")
    public PageBackGround mPageBackGround;

    @XStreamAlias("Elements")
    public UbmElements mUbmElements;

    public String Id;
    public String Height;
    public String Width;

}
