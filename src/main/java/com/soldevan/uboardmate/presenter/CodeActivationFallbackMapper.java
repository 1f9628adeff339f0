/*
 * Turns any previous RequestResult into a new activation-code check for the held request.
 * ActivationChecker uses it as the last flatMap step, after MacActivationMapper has put the local
 * MAC into that same request.
 */
package com.soldevan.uboardmate.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

 final class CodeActivationFallbackMapper<T, R> implements Function{
        final RequestActivationCode code;
        @Override
        public Object apply(Object o) {
            return requestWithCodeAgain((RequestResult) o);
        }

        /**
         * The incoming result is only null-checked; its content does not affect the request.
         */
        public final Observable<RequestResult> requestWithCodeAgain(RequestResult it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationFallbackMapper(RequestActivationCode code) {
            this.code = code;
        }

}
