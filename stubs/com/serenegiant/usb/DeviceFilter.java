// Stand-in for the USB camera library's device filter (com.serenegiant.usb.DeviceFilter), which no
// registry serves: the <usb-device> entries of an XML resource (attributes vendor-id, product-id,
// class and subclass, each decimal or 0x-hex; a missing one matches anything). A device matches when
// its vendor and product ids match and its own class/subclass, or one of its interfaces', match.
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {

    private final int vendorId;
    private final int productId;
    private final int deviceClass;
    private final int deviceSubclass;

    private DeviceFilter(XmlResourceParser parser) {
        vendorId = attribute(parser, "vendor-id");
        productId = attribute(parser, "product-id");
        deviceClass = attribute(parser, "class");
        // The protocol, manufacturer-name, product-name and serial-number attributes are ignored
        // here, so they narrow nothing, unlike the library's filter.
        deviceSubclass = attribute(parser, "subclass");
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int xmlRes) {
        List<DeviceFilter> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad device filter resource " + xmlRes, e);
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int attribute(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? -1 : Integer.decode(value);
    }

    boolean matches(UsbDevice device) {
        if ((vendorId != -1 && device.getVendorId() != vendorId)
                || (productId != -1 && device.getProductId() != productId)) {
            return false;
        }
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (matchesClass(usbInterface.getInterfaceClass(), usbInterface.getInterfaceSubclass())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesClass(int usbClass, int usbSubclass) {
        return (deviceClass == -1 || usbClass == deviceClass)
                && (deviceSubclass == -1 || usbSubclass == deviceSubclass);
    }
}
