package com.soldevan.uboardmate.view.activity

import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.SavePathEvent
import com.soldevan.uboardmate.savefile.BaseSaveFile

/**
 * Posts a SavePathEvent with false on success, and true plus the path on failure.
 */
class SaveFileCallback : BaseSaveFile.SaveCallBack {
    override fun onSuccess() {
        RxBus.post(SavePathEvent(false))
    }

    override fun onFailure(path: String) {
        RxBus.post(SavePathEvent(true, path))
    }
}
