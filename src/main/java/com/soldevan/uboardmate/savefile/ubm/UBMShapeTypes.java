/*
 * Plain string constants naming every shape kind a saved board can hold, grouped as lines, flat
 * surfaces and solids. A shape's kind reaches the saved XML through
 * UbmShapeRootTag.setGeometryType, which stores one of these values as the shape's Id.
 */
package com.soldevan.uboardmate.savefile.ubm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class holds only constants and is never instantiated in the shown code.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UBMShapeTypes {
    // Source-only marker for parameters that expect one of these constants; it is discarded at
    // compile time and does not restrict which strings are passed.
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType {
    }


    //line
    public static final String sLine = "Line";
    // Values are case-sensitive and mix styles, e.g. "TRIANGLE" beside "IsoscelesTriangle", so
    // each must be written exactly as it appears here.
    public static final String sDotted = "Dotted";
    public static final String sCustomdotted = "CUSTOMDOTTED";
    public static final String sArrow = "Arrow";
    public static final String sArrowdotted = "ARROWDOTTED";
    public static final String sArrowcustom = "ARROWCUSTOM";
    public static final String sDoubledarrow = "DOUBLEDARROW";
    public static final String sWave = "Wave";
    public static final String sParallel = "Parallel";
    public static final String sDoublearrow = "DOUBLEARROW";

    //surface
    public static final String sRectangle = "Rectangle";
    // Flat closed figures, from polygons to curved outlines and arcs.
    public static final String sParallelogram = "Parallelogram";
    public static final String sTrapezoid = "Trapezoid";
    public static final String sIsoscelesTriangle = "IsoscelesTriangle";
    public static final String sTriangle = "TRIANGLE";
    public static final String sSegment = "Segment";
    public static final String sEllipse = "Ellipse";
    public static final String sCircle = "Circle";
    public static final String sArc = "Arc";
    public static final String sStar = "Star";
    public static final String sPentagon = "Pentagon";
    public static final String sFourPyramid = "FourPyramid";
    public static final String sThreePyramid = "ThreePyramid";
    public static final String sHexagon = "Hexagon";

    //solid
    public static final String sCube = "Cube";
    // Three-dimensional figures.
    public static final String sCylinder = "Cylinder";
    public static final String sHemisphere = "Hemisphere";
    public static final String sCone = "Cone";
    public static final String sSphere = "Sphere";
    public static final String sDihedral = "Dihedral";
    public static final String sRoundTable = "RoundTable";

}
