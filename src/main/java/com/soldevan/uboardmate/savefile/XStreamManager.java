/*
 * Holds one shared XStream that reads and writes the save-file beans. The constructor clears every
 * deserialization permission and then allows only nulls, primitives, arrays, String, collections,
 * maps and classes in the savefile package tree. Callers fetch the instance with getInstance, call
 * configure to register either the IWB or the UBM aliases, and then use getXStream or parse. Every
 * caller shares this one XStream, so registrations made through both branches build up on it.
 */
package com.soldevan.uboardmate.savefile;

import com.soldevan.uboardmate.savefile.iwb.bean.Ellipse;
import com.soldevan.uboardmate.savefile.iwb.bean.IWBCircle;
import com.soldevan.uboardmate.savefile.iwb.bean.IWBElement;
import com.soldevan.uboardmate.savefile.iwb.bean.IWBFile;
import com.soldevan.uboardmate.savefile.iwb.bean.IWBGroup;
import com.soldevan.uboardmate.savefile.iwb.bean.Image;
import com.soldevan.uboardmate.savefile.iwb.bean.IwbPage;
import com.soldevan.uboardmate.savefile.iwb.bean.Line;
import com.soldevan.uboardmate.savefile.iwb.bean.Meta;
import com.soldevan.uboardmate.savefile.iwb.bean.Polygon;
import com.soldevan.uboardmate.savefile.iwb.bean.Polyline;
import com.soldevan.uboardmate.savefile.iwb.bean.Rect;
import com.soldevan.uboardmate.savefile.iwb.bean.Svg;
import com.soldevan.uboardmate.savefile.iwb.bean.Video;
import com.soldevan.uboardmate.savefile.ubm.bean.BaseType;
import com.soldevan.uboardmate.savefile.ubm.bean.ContentPageSet;
import com.soldevan.uboardmate.savefile.ubm.bean.ContentXml;
import com.soldevan.uboardmate.savefile.ubm.bean.PageBackGround;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmBaseDrawType;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmContentPages;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmElements;
import com.soldevan.uboardmate.savefile.ubm.bean.UbmPage;
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmAudio;
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmImage;
import com.soldevan.uboardmate.savefile.ubm.bean.media.UbmVideo;
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmGeometry;
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmInk;
import com.soldevan.uboardmate.savefile.ubm.bean.shape.UbmShapeRootTag;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public class XStreamManager<T> {
    private XStream xStream = new XStream();
    private static XStreamManager instance;

    private XStreamManager() {
        // Adding NONE wipes XStream's default permissions. If it came after the allow rules it
        // would discard them too, so it must stay first.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Map.Entry.class);
        // The double star also matches subpackages, which covers both iwb.bean and ubm.bean. Any
        // other application class named in a file is rejected while reading.
        xStream.allowTypesByWildcard(new String[]{"com.soldevan.uboardmate.savefile.**"});
    }

    /**
     * Registers the alias and attribute annotations of one format's beans and returns this for
     * chaining, as in getInstance().configure(true).getXStream(). Nothing is removed, so a later
     * call with the other flag adds to what is already registered.
     */
    public XStreamManager configure(boolean isIwb) {
        if (isIwb) {
            xStream.processAnnotations(IWBFile.class);
            xStream.processAnnotations(Meta.class);
            xStream.processAnnotations(Svg.class);
            xStream.processAnnotations(IWBGroup.class);
            xStream.processAnnotations(IWBElement.class);
            xStream.processAnnotations(IwbPage.class);
            xStream.processAnnotations(Rect.class);
            xStream.processAnnotations(Image.class);
            xStream.processAnnotations(Polyline.class);
            xStream.processAnnotations(Polygon.class);
            xStream.processAnnotations(Line.class);
            xStream.processAnnotations(IWBCircle.class);
            xStream.processAnnotations(Ellipse.class);
            xStream.processAnnotations(Video.class);
            // With autodetection on, the annotations of bean classes met while writing are read as
            // well, which covers types not listed above.
            xStream.autodetectAnnotations(true);
            // The entries of these lists are written directly under the page tag, with no wrapper
            // element.
            xStream.addImplicitCollection(IwbPage.class, "mRects");
            xStream.addImplicitCollection(IwbPage.class, "mImages");
            xStream.addImplicitCollection(IwbPage.class, "mPageItems");
        } else {
            xStream.processAnnotations(UbmAudio.class);
            xStream.processAnnotations(UbmImage.class);
            xStream.processAnnotations(UbmVideo.class);
            xStream.processAnnotations(UbmGeometry.class);
            xStream.processAnnotations(UbmInk.class);
            xStream.processAnnotations(UbmShapeRootTag.class);
            xStream.processAnnotations(BaseType.class);
            xStream.processAnnotations(ContentPageSet.class);
            xStream.processAnnotations(UbmContentPages.class);
            xStream.processAnnotations(ContentXml.class);
            xStream.processAnnotations(UbmPage.class);
            xStream.processAnnotations(PageBackGround.class);
            xStream.processAnnotations(UbmBaseDrawType.class);
            xStream.addImplicitCollection(UbmElements.class, "mShapeRootTags");
        }
        return this;
    }

    public XStream getXStream() {
        return xStream;
    }

    /**
     * Creates the instance under the class lock on the first call; later calls return it without
     * locking.
     */
    public static XStreamManager getInstance() {
        if (instance == null) {
            synchronized (XStreamManager.class) {
                if (instance == null) {
                    instance = new XStreamManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file into whatever root object its tags map to and casts it without a check,
     * so a type mismatch only appears as a ClassCastException where the caller uses the result.
     * Malformed XML, or a type outside the permissions, makes XStream throw.
     */
    @SuppressWarnings("unchecked")
    public T parse(File file) {
        return (T) xStream.fromXML(file);
    }
}
