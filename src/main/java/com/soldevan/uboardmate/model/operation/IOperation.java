/*
 * Transforms a board object supports: move, scale and rotate during a gesture, undo and redo forms
 * of scale and rotate, and mapping a list of points.
 */
package com.soldevan.uboardmate.model.operation;

import android.graphics.PointF;

import java.util.List;

/**
 * Interface:IOperation
 * Description：具体操作类接口
 * <p>
 */
public interface IOperation {
    void translate(float dx, float dy);

    void mapPointf(List<? extends PointF> list);

    void scale(float scale, float x, float y);

    void rotate(float angle, float x, float y);

    void unRedoScale(float scale, float cX, float cY);

    void unRedoRotate(float angle, float rotateCenterX, float rotateCenterY);
}
