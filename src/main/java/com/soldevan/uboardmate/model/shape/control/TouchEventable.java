/*
 * Routes pointer down, move and up events to shapes by pointer id; the up returns the finished
 * shape.
 */
package com.soldevan.uboardmate.model.shape.control;

import com.soldevan.uboardmate.model.shape.model.BaseShape;

public interface TouchEventable {

    int getShapeSize();

    void setTouchEventDown(BaseShape baseShape, int pointId, float x, float y);

    void setTouchEventMove(int pointId, float x, float y);

    BaseShape getShape(int pointId);
    /**
     * 返回笔形
     */
    BaseShape setTouchEventUp(int pointId, float x, float y);
}
