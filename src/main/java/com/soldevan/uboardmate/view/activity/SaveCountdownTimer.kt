/*
 * Does nothing on each tick. When the countdown ends, it cancels the current toast and then
 * cancels itself.
 */
package com.soldevan.uboardmate.view.activity

import android.os.CountDownTimer
import com.soldevan.util.ToastUtils

class SaveCountdownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        ToastUtils.cancel()
        cancel()
    }
}
