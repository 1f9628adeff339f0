/*
 * Supplies the NetworkManager that SingletonHolder creates, as a zero-argument function, so that
 * the lazy holder in NetworkManager can build its value the first time it is read.
 */
package com.soldevan.uboardmate.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceLookup extends Lambda<NetworkManager> implements Function0<NetworkManager> {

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
