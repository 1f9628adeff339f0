package com.soldevan.uboardmate.api.bean

/**
 * The activation server's answer: code is SUCCESS_CODE (in any case) when the device is activated,
 * and detail then carries the activation code to show on the About screen.
 */
data class RequestResult(var code: String = "", var detail: String = "") {
    companion object {
        /**
         * Callers must compare without regard to case, for example equals(code, true).
         */
        val SUCCESS_CODE = "success"
    }
}
