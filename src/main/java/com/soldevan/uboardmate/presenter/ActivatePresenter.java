package com.soldevan.uboardmate.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.guaner.uboardmate.R;
import com.soldevan.permissionlib.apt.Permission;
import com.soldevan.permissionlib.aspectj.PermissionAspectj;
import com.soldevan.uboardmate.HelpUrlProvider;
import com.soldevan.uboardmate.api.NetworkManager;
import com.soldevan.uboardmate.api.bean.RequestActivate;
import com.soldevan.uboardmate.api.bean.RequestResult;
import com.soldevan.uboardmate.api.bean.UpdateAppResult;
import com.soldevan.uboardmate.cache.BitmapUtil;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.config.Channel;
import com.soldevan.uboardmate.micro_server.StreamUtils;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.storage.RxTransformers;
import com.soldevan.uboardmate.storage.UsbFileManager;
import com.soldevan.uboardmate.view.activity.ActivityView;
import com.soldevan.util.DeviceInfo;
import com.soldevan.util.NetworkUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Presenter of the activation screen: it registers this board with the key the user types, and
 * can fill the key in from the key file (UBoardMate.txt) of a USB stick. It also offers the update
 * and the user agreement.
 */
public final class ActivatePresenter {

    private static final String KEY_FILE = "UBoardMate.txt";

    /** A key as the file holds it: five groups of four letters or digits joined by dashes. */
    private static final Pattern KEY_PATTERN = Pattern.compile("([0-9A-Za-z]{4})-([0-9A-Za-z]{4})-([0-9A-Za-z]{4})-([0-9A-Za-z]{4})-([0-9A-Za-z]{4})");

    private static JoinPoint.StaticPart readCodeJoinPoint;

    static {
        Factory factory = new Factory("ActivatePresenter.java", ActivatePresenter.class);
        readCodeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "readCodeFromTxt", "com.soldevan.uboardmate.presenter.ActivatePresenter", "", "", "", "void"), 0);
    }

    private final Context context;
    private final ActivityView view;

    /** The MAC the board is registered with. */
    private String mac;

    /** True while an activation request waits for its answer. */
    private boolean activating;

    /**
     * The stick's key file can only be read once the user lets the app use the stick; the view
     * then reads it again (hideLoading).
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterUsbPermission();
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                view.hideLoading();
            }
        }
    };

    private boolean waitingForUsbPermission;

    public ActivatePresenter(Context context, ActivityView view) {
        this.context = context;
        this.view = view;
    }

    /** The stylus board's MAC when the panel has one, as the automatic check uses first, else this device's. */
    public final void initData() {
        String stylusMac = AppPrefs.StylusStateHolder.getStylusMac();
        mac = TextUtils.isEmpty(stylusMac) ? DeviceInfo.getMacAddress() : stylusMac;
    }

    /**
     * Offers a newer version, unless the user asked not to be told about this one again. Builds for
     * the Google Play channel never ask the update server.
     */
    public final void checkUpdate() {
        if (Channel.GOOGLEPLAY.getValue().equals(context.getString(R.string.flavorType))) {
            return;
        }
        NetworkManager.Companion.getInstance().checkUpdate(savedLanguage())
                .subscribe(new Consumer<UpdateAppResult>() {
                    @Override
                    public void accept(UpdateAppResult result) {
                        if (!result.getVersionName().equals(PrefsManager.getInstance().getString("noShowUpdate", ""))) {
                            view.showUpdate(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /** Fills the key fields from the key file of a USB stick, once storage may be read. */
    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public final void readCodeFromTxt() {
        JoinPoint joinPoint = Factory.makeJP(readCodeJoinPoint, this, this);
        Object[] state = {this, joinPoint};
        PermissionAspectj.aspectOf().arroundMethod(new ActivatePresenterClosure(state).linkClosureAndJoinPoint(69648));
    }

    /** Body of readCodeFromTxt, run through ActivatePresenterClosure once the permission is granted. */
    static final void proceedAroundBody(final ActivatePresenter presenter, JoinPoint joinPoint) {
        final UsbFileManager usb = UsbFileManager.Companion.getInstance();
        // connect answers at once, unless it has to ask the user for the stick first; the
        // receiver hears that answer.
        presenter.registerUsbPermission();
        usb.connect(presenter.context, new UsbFileManager.Companion.Callback() {
            @Override
            public void onResult(boolean result) {
                presenter.unregisterUsbPermission();
                if (!result) {
                    return;
                }
                Observable.fromCallable(new Callable<List<String>>() {
                    @Override
                    public List<String> call() throws Exception {
                        try {
                            return usb.copyKeyFromUsb() ? presenter.readKeyFile() : new ArrayList<String>();
                        } finally {
                            usb.release();
                        }
                    }
                }).compose(RxTransformers.INSTANCE.<List<String>>transformer())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> groups) {
                                if (groups.size() == 5) {
                                    presenter.view.showItems(groups);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });
    }

    private void registerUsbPermission() {
        if (!waitingForUsbPermission) {
            waitingForUsbPermission = true;
            context.getApplicationContext().registerReceiver(usbPermissionReceiver,
                    new IntentFilter(UsbFileManager.Companion.getPermissionAction()));
        }
    }

    private void unregisterUsbPermission() {
        if (waitingForUsbPermission) {
            waitingForUsbPermission = false;
            context.getApplicationContext().unregisterReceiver(usbPermissionReceiver);
        }
    }

    /** The five groups of the first key in the copied key file; empty when there is none. */
    private List<String> readKeyFile() throws Exception {
        File file = new File(UsbFileManager.Companion.getKeyTempPath(), KEY_FILE);
        String text;
        InputStream in = new FileInputStream(file);
        try {
            text = StreamUtils.readToString(in);
        } finally {
            in.close();
        }
        Matcher matcher = KEY_PATTERN.matcher(text);
        if (!matcher.find()) {
            return new ArrayList<>();
        }
        return Arrays.asList(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4), matcher.group(5));
    }

    /** The user agreement online, or the copy kept on the device when there is no network. */
    public final String getAgreementUrl() {
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (NetworkUtils.INSTANCE.isNetworkConnected()) {
            return HelpUrlProvider.INSTANCE.getLicenseUrl(country);
        }
        return "file://" + context.getExternalFilesDir("") + File.separator + country + ".html";
    }

    /** The view already told the user; no request was sent, so there is nothing to undo. */
    public final void onCodeFormatError() {
    }

    /**
     * Registers the board with the key, once it is five groups of four letters or digits (else
     * the view tells of the format, as for an empty group). On success the key's activation code
     * and the MAC are kept, as the automatic check at start-up keeps them, and the view moves on.
     */
    public final void activate(String code) {
        if (!KEY_PATTERN.matcher(code).matches()) {
            view.showMessage(context.getString(R.string.Wrong_format_key));
            view.showError();
            onCodeFormatError();
            return;
        }
        RequestActivate body = new RequestActivate();
        body.setMAC(mac);
        body.setRegKey(code);
        activating = true;
        NetworkManager.Companion.getInstance().activate(body)
                .subscribe(new Consumer<RequestResult>() {
                    @Override
                    public void accept(RequestResult result) {
                        activating = false;
                        if (RequestResult.Companion.getSUCCESS_CODE().equalsIgnoreCase(result.getCode())) {
                            PrefsManager.getInstance().putString("activateCode", result.getDetail());
                            PrefsManager.getInstance().putString("macMd5", BitmapUtil.md5(mac));
                            view.showLoading();
                        } else {
                            view.showMessage(TextUtils.isEmpty(result.getDetail())
                                    ? context.getString(R.string.Wrong_format_key) : result.getDetail());
                            view.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        activating = false;
                        view.showMessage(context.getString(R.string.ActivationCode_load_user_agreement));
                        view.showError();
                    }
                });
    }

    /** The screen stays while an activation waits for its answer. */
    public final boolean canFinish() {
        return !activating;
    }

    private String savedLanguage() {
        return PrefsManager.getInstance().getString("language", Locale.getDefault().getCountry());
    }
}
