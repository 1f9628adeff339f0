/*
 * Predicate accepting every IWBFile; a filter built from it drops nothing.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Predicate
import com.soldevan.uboardmate.savefile.iwb.bean.IWBFile

internal object IwbFileAlwaysTrue : Predicate<IWBFile> {
    override fun test(iwbFile: IWBFile): Boolean {
        return true
    }
}
