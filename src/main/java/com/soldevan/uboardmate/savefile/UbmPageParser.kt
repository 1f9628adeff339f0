/*
 * Parses the file with the shared XStreamManager configured with false, unlike IwbFileParser's
 * true, and casts the result to UbmPage.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Function
import com.soldevan.uboardmate.savefile.ubm.bean.UbmPage
import java.io.File

internal object UbmPageParser : Function<File, UbmPage> {
    override fun apply(file: File): UbmPage {
        return XStreamManager.getInstance().configure(false).parse(file) as UbmPage
    }
}
