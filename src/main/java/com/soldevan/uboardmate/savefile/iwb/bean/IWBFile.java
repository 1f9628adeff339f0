/*
 * Root object of an IWB document. XStream writes it as an iwb element carrying three namespace
 * attributes, a meta child, the svg:svg child, and then the group and element lists with no
 * wrapper elements. The constructor fills in the meta data and creates empty lists, while mSvg
 * stays null until a caller assigns it.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias(value = "iwb")
public class IWBFile {
    @XStreamAlias(value = "xmlns:xlink")
    @XStreamAsAttribute
    public String xmlnsLink = "http://www.w3.org/1999/xlink";

    @XStreamAlias(value = "xmlns:iwb")
    @XStreamAsAttribute
    public String iwbLink = "http://www.becta.org.uk/iwb";

    @XStreamAlias(value = "xmlns:svg")
    @XStreamAsAttribute
    public String svgLink = "http://www.w3.org/2000/svg";

    @XStreamAlias("meta")
    public Meta aaeta;

    @XStreamAlias("svg:svg")
    public Svg mSvg;

    /**
     * No item name is given, so each group is written under its class alias, iwb:group.
     */
    @XStreamImplicit
    public ArrayList<IWBGroup> zzzIWBGroupArrayList;

    @XStreamImplicit(itemFieldName = "iwb:element")
    public ArrayList<IWBElement> zzCElement;

    /**
     * Building a Meta here runs its content initializer, so constructing an IWBFile reads the app
     * label and the device model.
     */
    public IWBFile() {
        aaeta = new Meta();
        zzzIWBGroupArrayList = new ArrayList<>();
        zzCElement = new ArrayList<>();
    }

    public void addIWBGroup(IWBGroup iwbGroup) {
        this.zzzIWBGroupArrayList.add(iwbGroup);
    }

    public void addElement(IWBElement element) {
        this.zzCElement.add(element);
    }
}
