/*
 * Maps the previous RequestResult to a new activation-code check of the held request. In
 * ActivationChecker it runs right after the first auto-activation fails, while the request still
 * carries the stylus MAC.
 */
package com.soldevan.uboardmate.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

final class CodeActivationRetryMapper<T, R> implements Function {
        final RequestActivationCode code;

        @Override
        public Object apply(Object o) {
            return requestWithCodeRetry((RequestResult) o);
        }

        /**
         * Only the null check touches the incoming result; the request object is sent as it
         * stands.
         */
        public final Observable<RequestResult> requestWithCodeRetry(RequestResult it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationRetryMapper(RequestActivationCode code) {
            this.code = code;
        }

}
