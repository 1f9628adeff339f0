/*
 * Maps a failed auto-activation result to a server check of the held activation request.
 * ActivationChecker uses it as the single follow-up step when no stylus MAC is stored.
 */
package com.soldevan.uboardmate.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

final class CodeActivationMapper<T, R>  implements Function {
        final RequestActivationCode code;

        @Override
        public Object apply(Object o) {
            return requestWithCode((RequestResult) o);
        }

        /**
         * Apart from the null check, the incoming result is ignored; the server call's Observable
         * is returned, and flatMap merges it into the stream.
         */
        public final Observable<RequestResult> requestWithCode(RequestResult it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationMapper(RequestActivationCode code) {
            this.code = code;
        }


}
