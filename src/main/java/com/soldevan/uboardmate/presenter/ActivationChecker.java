/*
 * Decides at login whether the device counts as activated or must be activated online, and tells
 * the LoginView where to go. activate() compares the MD5 saved under "macMd5" with the MD5 of the
 * stored stylus MAC and then with that of the local MAC; a match goes straight to the splash
 * screen. Otherwise, with a network, it chains server calls. Each success saves "activateCode" and
 * "macMd5" and opens the splash screen. A failure at the last step opens the activation screen,
 * and any error shows the network error view. Without a network it shows the network error at
 * once.
 */
package com.soldevan.uboardmate.presenter;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;

import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivationCode;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.activity.LoginView;
import com.soldevan.util.DeviceInfo;
import com.soldevan.uboardmate.cache.BitmapUtil;
import com.soldevan.util.NetworkUtils;

/**
 * 激活检查器。
 *该类的作用是执行激活检查操作。
 * <p>
 */

public final class ActivationChecker {
    private final Context context;
    /**
     * Receives every navigation outcome; the network callbacks reach it through getView().
     */
    private LoginView view;

    public ActivationChecker(Context mContext, LoginView view) {
        // Kotlin parameter checks: a null argument throws here instead of failing later inside a
        // callback.
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.context = mContext;
        this.view = view;
    }

    public final LoginView getView() {
        return view;
    }

    /**
     * 执行激活检查操作
     */
    public final void activate() {
        // Local device MAC; used as the fallback identity, and as the only one when no stylus MAC
        // is stored.
        final String mac = DeviceInfo.getMacAddress();
        String nkMac = AppPrefs.StylusStateHolder.getStylusMac();
        final LoginView view;
        // A non-empty stylus MAC is tried first, and the local MAC after it.
        if (!(nkMac == null || ((CharSequence) nkMac).length() == 0)) {
            /**
             * 设备MAC不为空
             */

            String deviceMacString = PrefsManager.getInstance().getString("macMd5", "");
            //比较上次保存的激活设备和当前激活设备是否相同
            if (!Intrinsics.areEqual(deviceMacString, BitmapUtil.md5(nkMac))) {
                //如果不同，再与本机MAC比较
                String deviceMacString2 = PrefsManager.getInstance().getString("macMd5", "");
                // The saved hash may belong to the local MAC instead, which also counts as
                // activated.
                if (!Intrinsics.areEqual(deviceMacString2, BitmapUtil.md5(mac))) {
                    if (NetworkUtils.INSTANCE.isNetworkConnected()) {
                        //首先用设备MAC尝试自动激活
                        RequestActivationCode activationCode = new RequestActivationCode();
                        // The request starts with the stylus MAC; MacActivationMapper later
                        // overwrites the MAC on this same object with the local one.
                        activationCode.setMAC(nkMac);
                        String nkMac1 = nkMac;

                        // Each filter lets a result through only on failure, so a success saves
                        // state, navigates and ends the chain with nothing reaching subscribe. If
                        // auto-activation with stylus MAC "AA" fails but the first code check
                        // succeeds, the MD5 of "AA" is stored and the later steps never run.
                        NetworkManager.Companion.getLazyInstance().autoActivate(activationCode)
                                //如果成功激活，直接结束，否则继续后续方案
                                .filter((Predicate) new Predicate() {
                                    @Override
                                    public boolean test(Object o) {
                                        return checkSuccess((RequestResult) o);
                                    }

                                    public final boolean checkSuccess(RequestResult it) {
                                        Intrinsics.checkParameterIsNotNull(it, "it");
                                        // Result codes are compared with the success code ignoring
                                        // case.
                                        Boolean result = kotlin.text.StringsKt.equals(it.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true);
                                        if(result) {
                                            PrefsManager.getInstance().putString("activateCode", it.getDetail());
                                            // Steps 0 and 1 both send the stylus MAC, so its hash
                                            // is what gets saved.
                                            PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(nkMac1));
                                            getView().navigateToSplash();
                                        }
                                        return !result;
                                    }
                                })
                                //通过激活码接口校验  1
                                .flatMap(new CodeActivationRetryMapper(activationCode))
                                .filter((Predicate)  new Predicate() {
                                    @Override
                                    public boolean test(Object o) {
                                        return checkSuccess((RequestResult) o);
                                    }

                                    public final boolean checkSuccess(RequestResult it) {
                                        Intrinsics.checkParameterIsNotNull(it, "it");
                                        Boolean result = kotlin.text.StringsKt.equals(it.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true);
                                        if(result) {
                                            PrefsManager.getInstance().putString("activateCode", it.getDetail());
                                            PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(nkMac1));
                                            getView().navigateToSplash();
                                        }
                                        return !result;
                                    }
                                })
                                //用本机Mac尝试自动激活 2
                                .flatMap(new MacActivationMapper(activationCode, mac))
                                .filter(new Predicate() {
                                    @Override
                                    public boolean test(Object o) {
                                        return checkSuccess((RequestResult) o);
                                    }

                                    public final boolean checkSuccess(RequestResult it) {
                                        Intrinsics.checkParameterIsNotNull(it, "it");
                                        Boolean result = kotlin.text.StringsKt.equals(it.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true);
                                        if(result) {
                                            PrefsManager.getInstance().putString("activateCode", it.getDetail());
                                            // From step 2 on, the request carries the local MAC,
                                            // so the local MAC's hash is saved.
                                            PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(mac));
                                            getView().navigateToSplash();
                                        }
                                        return !result;
                                    }
                                })
                                //再次通过激活码接口校验 3
                                .flatMap(new CodeActivationFallbackMapper(activationCode))
                                //如果成功激活，直接结束，否则显示激活页面
                                .subscribe(new Consumer<RequestResult>() {
                                            @Override
                                            public final void accept(RequestResult result) {
                                                // This is the last step, and its success also saves
                                                // the local MAC's hash; a failure here opens the
                                                // activation screen.
                                                if(kotlin.text.StringsKt.equals(result.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true)) {
                                                    PrefsManager.getInstance().putString("activateCode", result.getDetail());
                                                    PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(mac));
                                                    getView().navigateToSplash();
                                                }else {
                                                    getView().navigateToActivate();
                                                }
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public final void accept(Throwable it) {
                                                // An error from any call stops the remaining steps
                                                // and lands here.
                                                getView().showNetworkError();
                                            }
                                        });
                    } else {
                        //如果没有网络，直接显示网络异常提示页面
                        view = getView();
                        // No network and no matching hash: no request is made.
                        view.showNetworkError();
                    }
                } else {
                    view = getView();
                    view.navigateToSplash();
                }
            } else {
                /**
                 * 保存的MAC与设备MAC一致
                 */
                view = getView();
                // Saved hash matches the stylus MAC, so the device is already activated and no
                // request is needed.
                view.navigateToSplash();
            }
        }else {
            /**
             * 设备MAC为空
             */
            String deviceMacString = PrefsManager.getInstance().getString("macMd5", "");
            //比较上次保存的激活设备和当前激活设备是否相同
            if(!Intrinsics.areEqual(deviceMacString, BitmapUtil.md5(mac))) {
                // Empty stylus MAC: only the local MAC is tried, with a shorter chain of
                // auto-activation followed by one code check.
                if(NetworkUtils.INSTANCE.isNetworkConnected()) {
                    //首先用本机MAC尝试自动激活
                    RequestActivationCode activationCode = new RequestActivationCode();
                    activationCode.setMAC(mac);

                    // Same filter pattern as above: a success at auto-activation saves and
                    // navigates there, and a failure falls through to CodeActivationMapper.
                    NetworkManager.Companion.getLazyInstance().autoActivate(activationCode)
                            .filter((Predicate) new Predicate() {
                                @Override
                                public boolean test(Object o) {
                                    return checkSuccess((RequestResult) o);
                                }

                                public final boolean checkSuccess(RequestResult it) {
                                    Intrinsics.checkParameterIsNotNull(it, "it");
                                    Boolean result = kotlin.text.StringsKt.equals(it.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true);
                                    if(result) {
                                        PrefsManager.getInstance().putString("activateCode", it.getDetail());
                                        PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(mac));
                                        getView().navigateToSplash();
                                    }
                                    return !result;
                                }
                            })
                            .flatMap(new CodeActivationMapper(activationCode))
                            .subscribe(new Consumer<RequestResult>() {
                                @Override
                                public final void accept(RequestResult result) {
                                    if(kotlin.text.StringsKt.equals(result.getCode(), RequestResult.Companion.getSUCCESS_CODE(), true)) {
                                        PrefsManager.getInstance().putString("activateCode", result.getDetail());
                                        PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(mac));
                                        getView().navigateToSplash();
                                    }else {
                                        // The code check failed as well, so the activation screen
                                        // opens.
                                        getView().navigateToActivate();
                                    }
                                }
                    },
                            new Consumer<Throwable>() {
                                @Override
                                public final void accept(Throwable it) {
                                    // Errors from either call show the network error.
                                    getView().showNetworkError();

                                }
                            });
                }else {
                    //如果没有网络，直接显示网络异常提示页面
                    view = getView();
                    view.showNetworkError();
                }
            }else {
                view = getView();
                // Saved hash matches the local MAC, so the splash screen opens directly.
                view.navigateToSplash();
            }
        }
    }
}
