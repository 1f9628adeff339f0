/*
 * Translates a shape drawable resource id into the ShapeType the drawing presenter works with; in
 * selectShape it runs between ShapeIdAtIndex and ShapeTypeApplier. The mapper keeps no state, so
 * one shared instance serves every call.
 */
package com.soldevan.uboardmate.view.fagement;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.model.shape.model.ShapeType;

final class ShapeTypeMapper<T, R> implements Function<T, R> {
    /**
     * Stateless, so this single instance is reused by every selectShape chain.
     */
    public static final ShapeTypeMapper INSTANCE = new ShapeTypeMapper();

    ShapeTypeMapper() {
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object o) {
        return toShapeType((Integer) o);
    }

    /**
     * Compares the id with each of the 27 drawables in the fragment's three lists (nine lines,
     * nine planes, nine solids) and returns the type of the match. Any other id falls back to
     * TYPE_LINE, the same type as the first line entry. Example: the hexagon plane drawable yields
     * TYPE_HEXAGON, and the cone solid drawable yields TYPE_CONE.
     */
    public final ShapeType toShapeType(Integer it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Each resource id appears once, so the order of the branches does not change the result;
        // a drawable added to one of the fragment's lists needs its own branch here, or selecting
        // it sets TYPE_LINE.
        return it.intValue() == com.guaner.uboardmate.R.drawable.selector_main_shape_line ? ShapeType.TYPE_LINE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_doted ? ShapeType.TYPE_DOTTEDLINE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_wave ? ShapeType.TYPE_WAYLINE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_arrowstraight ? ShapeType.TYPE_ARROWSTRAIGHT : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_arrowdoted ? ShapeType.TYPE_ARROWDOTTED : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_doublearrow ? ShapeType.TYPE_DOUBLEARROW : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_doteddoublearrow ? ShapeType.TYPE_DOUBLEDARROW : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_customarrow ? ShapeType.TYPE_ARROWCUSTOM : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_line_customdoted ? ShapeType.TYPE_CUSTOMDOTTED : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_rectangle ? ShapeType.TYPE_RECT : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_circle ? ShapeType.TYPE_CIRCLE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_isoscelesriangel ? ShapeType.TYPE_ISOSCELESRIANGLE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_triangle ? ShapeType.TYPE_TRIANGLE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_star ? ShapeType.TYPE_FIVE_START : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_hexagon ? ShapeType.TYPE_HEXAGON : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_pentagon ? ShapeType.TYPE_PENTAGON : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_ovale ? ShapeType.TYPE_OVAL : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_plane_parallelogram ? ShapeType.TYPE_PARALLEROFRAM : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_cuboid ? ShapeType.TYPE_CUBOID : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_sphere ? ShapeType.TYPE_SPHERE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_cone ? ShapeType.TYPE_CONE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_cylinder ? ShapeType.TYPE_CYLINDER : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_dihedra ? ShapeType.TYPE_DIHEDRAL : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_hemisphere ? ShapeType.TYPE_HEMISPHERE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_roundtable ? ShapeType.TYPE_ROUNDTABLE : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_tetrahedron ? ShapeType.TYPE_TETRAHEDRON : it.intValue() == com.guaner.uboardmate.R.drawable.selector_shape_solid_trihenral ? ShapeType.TYPE_TRIHEDRAL : ShapeType.TYPE_LINE;
    }
}
