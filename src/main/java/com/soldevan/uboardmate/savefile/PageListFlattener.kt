/*
 * Turns one list of pages into an Observable that emits each page in list order; an empty list
 * completes without emitting.
 */
package com.soldevan.uboardmate.savefile

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.soldevan.uboardmate.savefile.iwb.bean.IwbPage

internal object PageListFlattener : Function<ArrayList<IwbPage>, Observable<IwbPage>> {
    override fun apply(pages: ArrayList<IwbPage>): Observable<IwbPage> {
        return Observable.fromIterable(pages)
    }
}
