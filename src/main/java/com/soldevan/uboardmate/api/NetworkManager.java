package com.soldevan.uboardmate.api;

import a.a.Observable;

import b.Lazy;
import b.LazyKt;
import b.d.b.Intrinsics;
import b.d.b.PropertyReference1Impl;
import b.d.b.Reflection;
import b.f.KProperty;

import c.OkHttpClient;

import com.soldevan.uboardmate.HelpUrlProvider;
import com.soldevan.uboardmate.api.bean.RequestActivate;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.storage.RxHolder;

import e.Retrofit;
import e.a.a.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public final class NetworkManager {

/**
 *  使用变异版本的单例创建方式
 * */
private static final Lazy lazyInstance = LazyKt.lazy(InstanceLookup.INSTANCE);

private final NetworkApi mNetworkApi ;
private final String baseUrl = "http://update.vendor.example/";

public static final class Companion {

    private Companion(){}

    public final NetworkManager getInstance(){
        Lazy lazy = NetworkManager.getLazyInstance();
        KProperty property = delegatedProperties[0];
        return (NetworkManager) lazy.a();
    }

    static final KProperty[] delegatedProperties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(Reflection.a(NetworkManager.Companion.class), "instance", "getInstance()Lcom/soldevan/uboardmate/api/NetworkManager;"))
    };
}

public final static Lazy getLazyInstance() {return lazyInstance;}

static final class SingletonHolder{
        private static final NetworkManager instance = new NetworkManager();
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        public final NetworkManager getInstance(){return instance;}
        private SingletonHolder(){}
    }

    public static final Companion Companion = new Companion();

    public NetworkManager(){
        OkHttpClient.Builder client = new OkHttpClient.Builder().a(5, TimeUnit.SECONDS).b(5, TimeUnit.SECONDS)
                .c(5, TimeUnit.SECONDS).a(new LoggingInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .client(client.a())
                .addConverterFactory(e.b.a.a_2.a())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .baseUrl(baseUrl)
                .a();
        Object service = retrofit.a(NetworkApi.class);
        Intrinsics.a(service, "Retrofit.Builder()\n     \u2026e(NetworkApi::class.java)");
        mNetworkApi = (NetworkApi) service;
    }

    public final Observable<RequestResult> activate(RequestActivate body){
        Intrinsics.b(body, "body");
        Observable observable = mNetworkApi.activation(body)
                .a(RxHolder.INSTANCE.io_main());
        Intrinsics.a(observable, "mNetworkApi.activation(b…mpose(RxHolder.io_main())");

        return observable;
    }

    public final Observable<UpdateAppResult> checkUpdate(String language){
        Intrinsics.b(language, "language");
        String url = HelpUrlProvider.Companion.getCityLanguage(language);

        Observable observable = mNetworkApi.getUpdateInfo(url)
                .a(UpdateVersionFilter.INSTANCE)
                .a(RxHolder.INSTANCE.io_main());
        Intrinsics.a(observable, "when {\n        //加速库版本升级…mpose(RxHolder.io_main())");
        return observable;
    }

    public final Observable<RequestResult> checkActivationCode(RequestActivationCode body){
        Intrinsics.b(body, "body");
        Observable observable = mNetworkApi.checkActivationCode(body)
                .a(RxHolder.INSTANCE.io_main());
        Intrinsics.a(observable, "mNetworkApi.checkActivat…mpose(RxHolder.io_main())");
        return observable;
    }

    public final Observable<RequestResult> autoActivate(RequestActivationCode body){
        Intrinsics.b(body, "body");
        Observable observable = mNetworkApi.autoActivate(body)
                .a(RxHolder.INSTANCE.io_main());
        Intrinsics.a(observable, "mNetworkApi.autoActivate…mpose(RxHolder.io_main())");
        return observable;
    }
}
