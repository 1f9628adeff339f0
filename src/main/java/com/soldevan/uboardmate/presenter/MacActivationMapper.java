package com.soldevan.uboardmate.presenter;

import a.a.h_2;
import a.a.d.e_2;

import b.d.b.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;

/**
 * Third step of the stylus-MAC chain, retrying automatic activation with the device's own MAC.
 */
final class MacActivationMapper<T, R> implements e_2 {
        final RequestActivationCode code;
        final String mac;

        @Override
        public Object apply(Object o) {
            return requestWithMac((RequestResult) o);
        }

        public final h_2<RequestResult> requestWithMac(RequestResult it) {
            Intrinsics.b(it, "it");
            // Overwrites the MAC on the shared request object, so any later step that uses the
            // same object sends this MAC as well.
            code.setMAC(mac);
            return NetworkManager.Companion.getLazyInstance().autoActivate(code);
        }

        MacActivationMapper(RequestActivationCode code, String mac) {
            this.code = code;
            this.mac = mac;
        }

}
