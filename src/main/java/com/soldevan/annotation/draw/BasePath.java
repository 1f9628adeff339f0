package com.soldevan.annotation.draw;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Path;

import com.soldevan.util.DrawFilterFactory;

/**
 * Common state of one stroke on the annotation layer: its paint, the path built from the touch
 * points, and the first and last points of the stroke.
 */
public abstract class BasePath {

    /**
     * Set by the subclass that draws the stroke; the class itself never assigns it.
     */
    protected Paint paint;

    /**
     * Each stroke makes its own empty path, so strokes never share their points.
     */
    protected Path path = new Path();

    /** Smooths the stroke edges and any scaled bitmap drawn on the same canvas. */
    protected DrawFilter drawFilter = DrawFilterFactory.getDrawFilter();

    protected float startX;
    protected float startY;
    protected float lastX;
    protected float lastY;

    /**
     * DrawManager keeps the id of the pointer that draws the stroke here, so the moves of each
     * finger reach their own stroke.
     */
    protected int color;

    public abstract int getColor();
}
