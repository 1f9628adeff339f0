/*
 * Declares the two lens shapes, square and circular, that the view switches between.
 */
package com.soldevan.uboardmate.view.widget.magnifier;

/**
 * 绘制部分
 */
public interface MagnifierShape {

    enum ShapeMode {
        SQUARE,//正方形
        CIRCULAR//圆形
    }

}
