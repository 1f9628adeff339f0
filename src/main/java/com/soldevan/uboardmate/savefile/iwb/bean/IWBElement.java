/*
 * A single iwb:element entry with no children. It carries ref, background, and the start and end
 * stroke line-shape values as attributes, and XStream leaves out any of these that is null.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias(value = "iwb:element")
public class IWBElement {
    @XStreamAlias(value = "ref")
    @XStreamAsAttribute
    public String aRef;
    @XStreamAsAttribute
    public String background;
    @XStreamAlias("stroke-lineshape-end")
    @XStreamAsAttribute
    public String lineshape_end;
    @XStreamAlias("stroke-lineshape-start")
    @XStreamAsAttribute
    public String lineshape_start;

}
