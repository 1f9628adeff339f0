/*
 * Groups IWB elements: addGroup appends one element, and each entry is written straight under the
 * group tag as an iwb:element child, in the order it was added.
 */
package com.soldevan.uboardmate.savefile.iwb.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("iwb:group")
public class IWBGroup {
    @XStreamImplicit(itemFieldName = "iwb:element")
    public ArrayList<IWBElement> mIWBElements;


    public IWBGroup() {
        this.mIWBElements = new ArrayList<>();
    }

    public void addGroup(IWBElement element) {
        mIWBElements.add(element);
    }
}
