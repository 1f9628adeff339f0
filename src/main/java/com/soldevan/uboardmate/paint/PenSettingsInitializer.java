/*
 * No-argument function whose invoke builds a new PenSettings; PenSettings uses it as the factory
 * for its lazy shared instance.
 */
package com.soldevan.uboardmate.paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PenSettingsInitializer extends Lambda implements Function0 {
    public static final PenSettingsInitializer INSTANCE = new PenSettingsInitializer();

    @Override
    public Object invoke() {
        return this.createPenSettings();
    }

    public final PenSettings createPenSettings() {
        return new PenSettings();
    }

    PenSettingsInitializer() {
        // Arity 0 matches the no-argument invoke.
        super(0);
    }
}
