/*
 * Parses the file with the shared XStreamManager configured with true and casts the result to
 * IWBFile; any other parsed type throws ClassCastException.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.functions.Function
import com.soldevan.uboardmate.savefile.iwb.bean.IWBFile
import java.io.File

/**
 * 解析IwbFile
 */
internal object IwbFileParser : Function<File, IWBFile> {
    override fun apply(file: File): IWBFile {
        return XStreamManager.getInstance().configure(true).parse(file) as IWBFile
    }
}
