/*
 * Builds one Retrofit client and exposes the app's network calls through it. The constructor sets
 * 5-second connect, read and write timeouts, adds LoggingInterceptor, registers the Gson and
 * RxJava2 adapters, and resolves NetworkApi against a base URL read from the uboardmate.serverUrl
 * system property. Callers reach the shared object through getInstance, which reads a Kotlin Lazy.
 * The Lazy's initializer, InstanceLookup, returns the instance that SingletonHolder creates when
 * that class is first loaded. Every public call passes its API Observable through the
 * RxTransformers transformer, and checkUpdate first drops results that UpdateVersionFilter
 * rejects.
 */
package com.soldevan.uboardmate.api;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.OkHttpClient;

import com.soldevan.uboardmate.HelpUrlProvider;
import com.soldevan.uboardmate.api.bean.RequestActivate;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.storage.RxTransformers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public final class NetworkManager {

/**
 *  使用变异版本的单例创建方式
 * */
private static final Lazy lazyInstance = LazyKt.lazy(InstanceLookup.INSTANCE);

private final NetworkApi mNetworkApi ;
/**
 * Read once for each instance, during construction; the default applies only when the system
 * property is unset.
 */
private final String baseUrl = System.getProperty("uboardmate.serverUrl", "http://update.vendor.example/");

public static final class Companion {

    private Companion(){}

    /**
     * Returns the Lazy's value, which triggers InstanceLookup and SingletonHolder's class loading
     * on the first call.
     */
    public final NetworkManager getInstance(){
        Lazy lazy = NetworkManager.getLazyInstance();
        KProperty property = delegatedProperties[0];
        return (NetworkManager) lazy.getValue();
    }

    /**
     * Unlike the static method of the same name, this returns the NetworkManager itself, not the
     * Lazy.
     */
    public final NetworkManager getLazyInstance(){
        return getInstance();
    }

    static final KProperty[] delegatedProperties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NetworkManager.Companion.class), "instance", "getInstance()Lcom/soldevan/uboardmate/api/NetworkManager;"))
    };
}

public final static Lazy getLazyInstance() {return lazyInstance;}

public static NetworkManager getInstance() {return Companion.getInstance();}

/**
 * The JVM initializes this class once, on first use, so instance is built a single time without
 * explicit locking.
 */
static final class SingletonHolder{
        private static final NetworkManager instance = new NetworkManager();
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        public final NetworkManager getInstance(){return instance;}
        private SingletonHolder(){}
    }

    public static final Companion Companion = new Companion();

    public NetworkManager(){
        OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS).addInterceptor(new LoggingInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .client(client.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        // Retrofit returns a dynamic proxy that turns each annotated NetworkApi method into an
        // HTTP call.
        Object service = retrofit.create(NetworkApi.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "Retrofit.Builder()\n     \u2026e(NetworkApi::class.java)");
        mNetworkApi = (NetworkApi) service;
    }

    public final Observable<RequestResult> activate(RequestActivate body){
        Intrinsics.checkParameterIsNotNull(body, "body");
        Observable observable = mNetworkApi.activation(body)
                .compose(RxTransformers.INSTANCE.transformer());
        Intrinsics.checkExpressionValueIsNotNull(observable, "mNetworkApi.activation(b…mpose(RxHolder.io_main())");

        return observable;
    }

    public final Observable<UpdateAppResult> checkUpdate(String language){
        Intrinsics.checkParameterIsNotNull(language, "language");
        // The language is mapped to a code by HelpUrlProvider, and that code becomes the path
        // segment of the update URL.
        String url = HelpUrlProvider.INSTANCE.getLanguageCode(language);

        // When the server offers no newer version, the filter drops the result, so subscribers see
        // completion without an item.
        Observable observable = mNetworkApi.getUpdateInfo(url)
                .filter(UpdateVersionFilter.INSTANCE)
                .compose(RxTransformers.INSTANCE.transformer());
        Intrinsics.checkExpressionValueIsNotNull(observable, "when {\n        //加速库版本升级…mpose(RxHolder.io_main())");
        return observable;
    }

    public final Observable<RequestResult> checkActivationCode(RequestActivationCode body){
        Intrinsics.checkParameterIsNotNull(body, "body");
        Observable observable = mNetworkApi.checkActivationCode(body)
                .compose(RxTransformers.INSTANCE.transformer());
        Intrinsics.checkExpressionValueIsNotNull(observable, "mNetworkApi.checkActivat…mpose(RxHolder.io_main())");
        return observable;
    }

    public final Observable<RequestResult> autoActivate(RequestActivationCode body){
        Intrinsics.checkParameterIsNotNull(body, "body");
        Observable observable = mNetworkApi.autoActivate(body)
                .compose(RxTransformers.INSTANCE.transformer());
        Intrinsics.checkExpressionValueIsNotNull(observable, "mNetworkApi.autoActivate…mpose(RxHolder.io_main())");
        return observable;
    }
}
