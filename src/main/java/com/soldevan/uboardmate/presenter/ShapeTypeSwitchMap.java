/*
 * Builds seven integer lookup tables in its static initializer: three indexed by ShapeType ordinal
 * and four indexed by AddOperation.AddType ordinal. Each table maps a constant to a small positive
 * number, and any constant not assigned keeps the default 0. The first ShapeType table numbers 30
 * shape types from 1 to 30, the other two number only TYPE_PATH and TYPE_MARKPATH as 1 and 2, and
 * every AddType table marks only CURVE as 1. The fields are final, but the arrays they hold stay
 * writable.
 */
package com.soldevan.uboardmate.presenter;

import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.model.shape.model.ShapeType;

public final /* synthetic */ class ShapeTypeSwitchMap {
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$$;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$;
    public static final /* synthetic */ int[] $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$$;

    static {
        // One slot per ShapeType constant; for example TYPE_RECT's slot gets 13, and a ShapeType
        // missing from the list below reads 0.
        int[] map = new int[ShapeType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType = map;
        // Numbers follow the order of these assignments, not the enum's own ordinals, so TYPE_PATH
        // reads 1 whatever its ordinal is.
        map[ShapeType.TYPE_PATH.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_MARKPATH.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_BRUSHPATH.ordinal()] = 3;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_LINE.ordinal()] = 4;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_DOTTEDLINE.ordinal()] = 5;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_WAYLINE.ordinal()] = 6;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_ARROWSTRAIGHT.ordinal()] = 7;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_ARROWDOTTED.ordinal()] = 8;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_DOUBLEARROW.ordinal()] = 9;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_DOUBLEDARROW.ordinal()] = 10;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_ARROWCUSTOM.ordinal()] = 11;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_CUSTOMDOTTED.ordinal()] = 12;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_RECT.ordinal()] = 13;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_CIRCLE.ordinal()] = 14;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_ISOSCELESRIANGLE.ordinal()] = 15;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_TRIANGLE.ordinal()] = 16;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_FIVE_START.ordinal()] = 17;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_HEXAGON.ordinal()] = 18;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_PENTAGON.ordinal()] = 19;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_OVAL.ordinal()] = 20;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_PARALLEROFRAM.ordinal()] = 21;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_CUBOID.ordinal()] = 22;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_SPHERE.ordinal()] = 23;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_CONE.ordinal()] = 24;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_CYLINDER.ordinal()] = 25;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_DIHEDRAL.ordinal()] = 26;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_HEMISPHERE.ordinal()] = 27;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_ROUNDTABLE.ordinal()] = 28;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_TETRAHEDRON.ordinal()] = 29;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType[ShapeType.TYPE_TRIHEDRAL.ordinal()] = 30;
        // The second table numbers only the two path types; every other shape reads 0 here,
        // including TYPE_BRUSHPATH, which the first table numbers 3.
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$ = new int[ShapeType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$[ShapeType.TYPE_PATH.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$[ShapeType.TYPE_MARKPATH.ordinal()] = 2;
        // The third table holds the same two entries as the second in a separate array, so writing
        // to one leaves the other as it was.
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$$ = new int[ShapeType.values().length];
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$$[ShapeType.TYPE_PATH.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$model$shape$model$ShapeType$$[ShapeType.TYPE_MARKPATH.ordinal()] = 2;
        // Sized and indexed by AddOperation.AddType despite the LineStyle in the field name, so it
        // must be read with an AddType ordinal.
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle = new int[AddOperation.AddType.values().length];
        // CURVE reads 1 and every other AddType reads 0, so a lookup tells CURVE apart from all
        // other add types.
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle[AddOperation.AddType.CURVE.ordinal()] = 1;
        // The remaining three AddType tables each hold the same single CURVE entry in an array of
        // their own.
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$ = new int[AddOperation.AddType.values().length];
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$[AddOperation.AddType.CURVE.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$ = new int[AddOperation.AddType.values().length];
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$[AddOperation.AddType.CURVE.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$$ = new int[AddOperation.AddType.values().length];
        $SwitchMap$com$soldevan$uboardmate$graphics$StrokeDrawer$LineStyle$$$[AddOperation.AddType.CURVE.ordinal()] = 1;
    }
}
