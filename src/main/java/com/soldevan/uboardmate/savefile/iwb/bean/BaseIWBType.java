/*
 * Common attributes of the IWB shapes: transform, id, and isVisibility written as stroke-opacity,
 * all of them nullable strings.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class BaseIWBType {
    @XStreamAsAttribute
    public String transform;
    @XStreamAlias("stroke-opacity")
    @XStreamAsAttribute
    public String isVisibility;
    @XStreamAsAttribute
    public String id;
}
