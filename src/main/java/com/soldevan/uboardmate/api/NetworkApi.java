package com.soldevan.uboardmate.api;

import a.a.Observable;

import com.soldevan.uboardmate.api.bean.RequestActivate;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;

import e.c.Body;
import e.c.Headers;
import e.c.Path;
import e.c.f;
import e.c.o;

public interface NetworkApi {

    @Headers("Content-Type: application/json;charset=utf-8")
    @o(a = "RegSrv/UBMRegService.svc/Android/androidreg")
    Observable<RequestResult> activation(@Body RequestActivate body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @o(a = "RegSrv/UBMRegService.svc/Android/getregkey")
    Observable<RequestResult> checkActivationCode(@Body RequestActivationCode body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @o(a = "regsrv/UBMRegService.svc/Android/androidgetregcode")
    Observable<RequestResult> autoActivate(@Body RequestActivationCode body);

    @Headers("Content-Type: application/json;charset=utf-8")
    @f(a = "Reg/api/appupdate/update/{cityLanguage}")
    Observable<UpdateAppResult> getUpdateInfo(@Path(a = "cityLanguage") String cityLanguage);
}
