package com.soldevan.uboardmate.presenter;

import a.a.h_2;
import a.a.d.e_2;

import b.d.b.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

 /**
  * Last step of the stylus-MAC chain; it checks the code again with the request object as left by
  * the previous step.
  */
 final class CodeActivationFallbackMapper<T, R> implements e_2{
        final RequestActivationCode code;
        @Override
        public Object apply(Object o) {
            return requestWithCodeAgain((RequestResult) o);
        }

        public final h_2<RequestResult> requestWithCodeAgain(RequestResult it) {
            // Only a null check on the previous result; by this point code carries the local MAC.
            Intrinsics.b(it, "it");
            return NetworkManager.Companion.getLazyInstance().checkActivationCode(code);
        }

        CodeActivationFallbackMapper(RequestActivationCode code) {
            this.code = code;
        }

}
