/*
 * Declares the Retrofit endpoints the app calls; each returns an RxJava Observable of a
 * Gson-decoded result. The three POST calls send a bean as a JSON body, and the GET call puts the
 * language code into the URL path. Every path is relative and is resolved against the base URL set
 * in NetworkManager.
 */
package com.soldevan.uboardmate.api;

import io.reactivex.Observable;

import com.soldevan.uboardmate.api.bean.RequestActivate;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NetworkApi {

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("RegSrv/UBMRegService.svc/Android/androidreg")
    Observable<RequestResult> activation(@Body RequestActivate body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("RegSrv/UBMRegService.svc/Android/getregkey")
    Observable<RequestResult> checkActivationCode(@Body RequestActivationCode body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("regsrv/UBMRegService.svc/Android/androidgetregcode")
    Observable<RequestResult> autoActivate(@Body RequestActivationCode body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @GET("Reg/api/appupdate/update/{cityLanguage}")
    Observable<UpdateAppResult> getUpdateInfo(@Path("cityLanguage") String cityLanguage);
}
