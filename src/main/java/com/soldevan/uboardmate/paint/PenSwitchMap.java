/*
 * Holds seven lookup tables that turn a PenBase.PenType into a small case number for switch
 * statements. Each table has one slot per enum constant and is indexed by ordinal(). The static
 * block fills the tables when the class first loads, mapping NORMALPEN to 1 and FINEPEN to 2.
 * Slots that are never assigned keep Java's default value of 0.
 */
package com.soldevan.uboardmate.paint;

public final class PenSwitchMap {
    /**
     * Sized from values().length, so adding a PenType constant grows every table without edits
     * here; the new constant's slot reads 0.
     */
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType = new int[PenBase.PenType.values().length];
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$;
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$;
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$;
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$;
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$;
    public static final int[] $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$$;

    static {
        // Example: if NORMALPEN has ordinal 0, table[0] becomes 1, and a switch reading
        // table[type.ordinal()] takes its case 1 branch.
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType[PenBase.PenType.FINEPEN.ordinal()] = 2;
        // Only the first table is created at its declaration, so each later table must be
        // allocated before its slots are written, or the write would throw a NullPointerException.
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$[PenBase.PenType.FINEPEN.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$[PenBase.PenType.FINEPEN.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$[PenBase.PenType.FINEPEN.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$[PenBase.PenType.FINEPEN.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$[PenBase.PenType.FINEPEN.ordinal()] = 2;
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$$ = new int[PenBase.PenType.values().length];
        $SwitchMap$com$soldevan$uboardmate$paint$PenConfig$PenType$$$$$$[PenBase.PenType.NORMALPEN.ordinal()] = 1;
    }
}
