/*
 * Replaces the MAC in the held request and auto-activates again with it. ActivationChecker passes
 * the local MAC here after both stylus MAC attempts have failed.
 */
package com.soldevan.uboardmate.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

final class MacActivationMapper<T, R> implements Function {
        final RequestActivationCode code;
        final String mac;

        @Override
        public Object apply(Object o) {
            return requestWithMac((RequestResult) o);
        }

        public final Observable<RequestResult> requestWithMac(RequestResult it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // This changes the shared request object, so every later step holding it, such as
            // CodeActivationFallbackMapper, sends this MAC too.
            code.setMAC(mac);
            return NetworkManager.Companion.getLazyInstance().autoActivate(code);
        }

        MacActivationMapper(RequestActivationCode code, String mac) {
            this.code = code;
            this.mac = mac;
        }

}
