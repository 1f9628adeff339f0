package com.soldevan.uboardmate.config

import com.soldevan.uboardmate.prefs.PrefsManager

object AppPrefs {

    /**
     * The stylus (fine pen) board of the panel: its MAC and the panel size in inches once a board
     * is known, and the user's fine-pen switch.
     */
    object StylusStateHolder {

        /**
         * isEnabled treats an empty string the same as null.
         */
        @JvmStatic
        var stylusMac: String? = null

        /**
         * Set independently of the MAC, so hasDeviceSize can be true while isEnabled is false.
         */
        @JvmStatic
        var deviceSize: Int? = null

        /**
         * True while a stylus board is known.
         */
        @JvmStatic
        fun isEnabled(): Boolean = !stylusMac.isNullOrEmpty()

        @JvmStatic
        fun hasDeviceSize(): Boolean = deviceSize != null

        /**
         * The "finePenEnable" preference that FinePenDialog writes.
         */
        @JvmStatic
        fun isFinePenEnabled(): Boolean = PrefsManager.getInstance().getBoolean("finePenEnable", false)

        /**
         * Forgets the board: both isEnabled and hasDeviceSize return false afterwards.
         */
        @JvmStatic
        fun reset() {
            stylusMac = null
            deviceSize = null
        }
    }
}
