/*
 * Wraps the page list so that XStream writes it as a "pages" child of "pageset".
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("pageset")
public class ContentPageSet {
    @XStreamAlias("pages")
    public UbmContentPages mUbmContentPages;
}
