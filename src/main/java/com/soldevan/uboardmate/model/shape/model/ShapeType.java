package com.soldevan.uboardmate.model.shape.model;

/**
 * Constants come in groups: lines and arrows, flat figures, solid figures from TYPE_PARALLEROFRAM
 * onward, freehand strokes, and TYPE_IWBGROUP last.
 */
public enum ShapeType {
    TYPE_LINE,// 线段
    TYPE_DOTTEDLINE,//虚线
    TYPE_WAYLINE,//双实线
    TYPE_ARROWSTRAIGHT,//实箭头
    TYPE_ARROWDOTTED,// 带虚线的箭头
    TYPE_DOUBLEARROW,//双箭头
    TYPE_DOUBLEDARROW, //双虚线箭头
    TYPE_ARROWCUSTOM, //自定义箭头
    TYPE_CUSTOMDOTTED, //自定义虚线箭头

    TYPE_RECT, // 矩形
    TYPE_CIRCLE, // 圆形
    TYPE_ISOSCELESRIANGLE,  //三角形
    TYPE_FIVE_START,  //五角星
    TYPE_TRIANGLE, //正三角形
    TYPE_HEXAGON, // 六边形
    TYPE_PENTAGON, // 五边形
    TYPE_OVAL,  //椭圆形

    // 体积图形
    TYPE_PARALLEROFRAM,  // 平行四边形
    TYPE_CUBOID,  // 长方体
    TYPE_SPHERE, // 球
    TYPE_CONE, // 圆锥
    TYPE_CYLINDER, // 圆柱
    TYPE_DIHEDRAL, // 二面角
    TYPE_HEMISPHERE,  // 半球
    TYPE_ROUNDTABLE, //(圆台)
    TYPE_TETRAHEDRON,  //（三棱锥）
    TYPE_TRIHEDRAL,    //三面角
    TYPE_PATH, TYPE_BRUSHPATH, TYPE_MARKPATH, // 笔迹
    TYPE_HEXAGONALSTART,  // 六角星

    TYPE_IWBGROUP;
}
