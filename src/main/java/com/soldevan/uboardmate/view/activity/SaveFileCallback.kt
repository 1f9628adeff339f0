package com.soldevan.uboardmate.view.activity

import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.SavePathEvent
import com.soldevan.uboardmate.savefile.BaseSaveFile

/**
 * Posts a SavePathEvent with true plus the path on success, and false on failure.
 */
class SaveFileCallback : BaseSaveFile.SaveCallBack {
    override fun onSuccess(path: String) {
        RxBus.instance.post(SavePathEvent(true, path))
    }

    override fun onFailure() {
        RxBus.instance.post(SavePathEvent(false, ""))
    }
}
