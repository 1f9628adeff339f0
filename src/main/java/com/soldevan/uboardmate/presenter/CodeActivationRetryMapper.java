package com.soldevan.uboardmate.presenter;

import a.a.h_2;
import a.a.d.e_2;

import b.d.b.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

/**
 * Second step of the stylus-MAC chain; it re-checks the activation code after automatic activation
 * failed.
 */
final class CodeActivationRetryMapper<T, R> implements e_2 {
        final RequestActivationCode code;

        @Override
        public Object apply(Object o) {
            return requestWithCodeRetry((RequestResult) o);
        }

        /**
         * The incoming result must be non-null but is otherwise unused; the request still carries
         * the stylus MAC.
         */
        public final h_2<RequestResult> requestWithCodeRetry(RequestResult it) {
            Intrinsics.b(it, "it");
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationRetryMapper(RequestActivationCode code) {
            this.code = code;
        }

}
