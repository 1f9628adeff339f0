package com.soldevan.uboardmate.presenter;

import a.a.h_2;
import a.a.d.e_2;

import b.d.b.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

/**
 * Chain step that ignores the previous result and checks the activation code using the request's
 * current MAC.
 */
final class CodeActivationMapper<T, R>  implements e_2 {
        final RequestActivationCode code;

        @Override
        public Object apply(Object o) {
            return requestWithCode((RequestResult) o);
        }

        public final h_2<RequestResult> requestWithCode(RequestResult it) {
            Intrinsics.b(it, "it");
            // The incoming result is only null-checked; the request sent depends solely on code.
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationMapper(RequestActivationCode code) {
            this.code = code;
        }


}
