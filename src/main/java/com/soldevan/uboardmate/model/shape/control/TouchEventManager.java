/*
 * Routes pointer events to the shape that each pointer is drawing, keyed by pointer id in a
 * concurrent map. A down stores the shape under its id and forwards the point. Moves and the up
 * find the shape by id, and the up also removes it and hands it back. Events for an id with no
 * earlier down are dropped, and the up then returns null.
 */
package com.soldevan.uboardmate.model.shape.control;

import com.soldevan.uboardmate.model.shape.model.BaseShape;

import java.util.concurrent.ConcurrentHashMap;

public final class TouchEventManager implements TouchEventable {

    /**
     * key为touch id
     */
    private ConcurrentHashMap<Integer, BaseShape> mBaseShape = new ConcurrentHashMap<>();

    public final void clearBaseShape() {
        mBaseShape.clear();
    }

    @Override
    public int getShapeSize() {
        return mBaseShape.size();
    }

    private final void initXiahuaSO(BaseShape baseShape, int id, float x, float y) {
        // Intentionally empty.
    }

    @Override
    public void setTouchEventDown(BaseShape baseShape, int id, float x, float y) {
        // A second down on an id that is already held replaces the earlier shape without calling
        // its onTouchUp.
        mBaseShape.put(id, baseShape);
        baseShape.onTouchDown(x, y);
        initXiahuaSO(baseShape, id, x, y);
    }

    @Override
    public void setTouchEventMove(int pointId, float x, float y) {
        BaseShape baseShape = getShape(pointId);
        if (baseShape != null) {
            baseShape.onTouchMove(x, y);
            initXiahuaSO(baseShape, pointId, x, y);
        }
    }

    @Override
    public BaseShape setTouchEventUp(int pointId, float x, float y) {
        BaseShape baseShape = getShape(pointId);
        if (baseShape != null) {
            baseShape.onTouchUp(x, y);
            mBaseShape.remove(pointId);
            initXiahuaSO(baseShape, pointId, x, y);
        }
        return baseShape;
    }

    @Override
    public BaseShape getShape(int pointId) {
        return mBaseShape.containsKey(pointId) ? mBaseShape.get(pointId) : null;
    }
}
