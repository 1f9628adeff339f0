/*
 * Mutable holder that pairs a Bitmap with a name, an int position and a description. The setters
 * store values unchecked, so any field may be null (or position 0) until it is assigned.
 */
package com.soldevan.uboardmate.editor.model;

import android.graphics.Bitmap;

public class ImageItem {
    private Bitmap bitmap;
    private String name;
    private int position;
    private String description;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
