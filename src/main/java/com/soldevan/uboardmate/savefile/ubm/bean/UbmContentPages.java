/*
 * Ordered list of page references written as repeated "item" elements; addPage skips null or empty
 * references, so every written item holds text.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.soldevan.util.StringUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:包含很多page
 */
@XStreamAlias("pages")
public class UbmContentPages {
    /**
     * Implicit collection: entries appear as sibling "item" elements directly under "pages", with
     * no wrapper element around them.
     */
    @XStreamImplicit(itemFieldName = "item")
    private List<String> mContent = new ArrayList<>();

    public void addPage(String link) {
        // An empty reference is dropped silently rather than written as an empty item.
        if (StringUtils.isEmpty(link))
            return;
        mContent.add(link);
    }

}
