package com.soldevan.uboardmate.api;

import b.d.a.Function0;
import b.d.b.Lambda;

final class InstanceLookup extends Lambda implements Function0<NetworkManager> {

    public static final InstanceLookup INSTANCE = new InstanceLookup();

    InstanceLookup() {
        super(0);
    }

    @Override
    public NetworkManager invoke() {
        return getNetworkManager();
    }

    public final NetworkManager getNetworkManager() {
        return NetworkManager.SingletonHolder.INSTANCE.getInstance();
    }
}
