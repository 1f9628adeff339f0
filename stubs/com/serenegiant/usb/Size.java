// Stand-in for the USB camera library's frame size (com.serenegiant.usb.Size), which no registry
// serves: a width and height in pixels.
package com.serenegiant.usb;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
