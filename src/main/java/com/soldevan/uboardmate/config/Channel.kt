package com.soldevan.uboardmate.config

/**
 * The build channels; the string resource flavorType holds the value of the one built.
 */
enum class Channel {
    SOLDEVAN, XIAHUASO, RUIJIE, GOOGLEPLAY;

    /**
     * Equals the constant's name, for example "GOOGLEPLAY", for comparison with flavorType.
     */
    val value: String get() = name
}
