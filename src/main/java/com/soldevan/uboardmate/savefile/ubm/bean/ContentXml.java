/*
 * Root of the saved content XML, an "ubm" element whose version and namespace are attributes and
 * whose single child is the page set.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 类描述:转换制定格式的Xml
 */

@XStreamAlias("ubm")
public class ContentXml {
    /**
     * Written as the attribute version="1.0" on the root element.
     */
    @XStreamAsAttribute
    public String version = "1.0";

    @XStreamAlias("xmlns:ubm")
    @XStreamAsAttribute
    public String mLink = "http://www.company.example/whiteboard";

    @XStreamAlias("pageset")
    public ContentPageSet mContentPageSet;
}
