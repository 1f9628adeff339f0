/*
 * Lets the user name a save, prefilled with a generated name, and write the whiteboard's pages as
 * one PNG, an IWB file or a UBM file. For PNG, every page of BoardPresenter is rendered into a
 * screen-sized bitmap on a new thread. The results are stacked into one tall image that is written
 * when the stream completes and then optionally copied to USB. The IWB and UBM paths hand the
 * pages to their file utilities with this dialog registered as the SaveCallBack, and a loading
 * dialog stays up until onSuccess or onFailure. Showing is routed through PermissionAspectj, and
 * runShow prepares the app directories before the dialog appears.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.guaner.uboardmate.R;
import com.soldevan.base.BaseObserverPresenter;
import com.soldevan.permissionlib.apt.Permission;
import com.soldevan.permissionlib.aspectj.PermissionAspectj;
import com.soldevan.uboardmate.PageRenderer;
import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.config.PathConfig.AppPaths;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.presenter.BoardPresenter;
import com.soldevan.uboardmate.presenter.CurrentPresenter;
import com.soldevan.uboardmate.savefile.BaseSaveFile;
import com.soldevan.uboardmate.savefile.iwb.IWBFileUtils;
import com.soldevan.uboardmate.savefile.ubm.UBMFileUtils;
import com.soldevan.uboardmate.storage.ModifyStateUtil;
import com.soldevan.uboardmate.storage.UsbFileManager;
import com.soldevan.uboardmate.view.activity.MainActivity;
import com.soldevan.uboardmate.view.widget.EditTextField;
import com.soldevan.util.BitmapSaver;
import com.soldevan.util.DimenUtils;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.DrawFilterFactory;
import com.soldevan.util.FileNameGenerator;
import com.soldevan.util.FileUtils;
import com.soldevan.util.KeyboardUtils;
import com.soldevan.util.ToastUtils;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SaveDialog extends SaveDialogBase implements BaseSaveFile.SaveCallBack {
    /**
     * Built once in the static initializer and passed to Factory.makeJP on every show call.
     */
    private static JoinPoint.StaticPart showStaticPart = null;
    private MainActivity activity;
    /**
     * Screen size is captured once at construction, and each page bitmap and each band of the
     * combined PNG uses it, so later size changes are not picked up.
     */
    private final int width;
    private final int height;
    /**
     * Selects the external save folder from AppPaths and, for PNG saves, triggers the USB copy.
     */
    private boolean externalStorage;
    /**
     * Shown only by the IWB and UBM buttons and dismissed by both SaveCallBack methods.
     */
    private LoadingDialog progressDialog;
    private boolean finishOnSave;

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_save;
    }

    // Default-argument entry point: bit 2 of the mask defaults externalStorage, bit 4 defaults finishOnSave.
    public SaveDialog(MainActivity mainActivity, boolean externalStorage, boolean finishOnSave, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, a mask of 6 yields (false, false) whatever was passed, while a mask of 2
        // with finishOnSave true yields (false, true).
        this(mainActivity, (defaultsMask & 2) != 0 ? false : externalStorage, (defaultsMask & 4) != 0 ? false : finishOnSave);
    }

    public SaveDialog(MainActivity activity) {
        this(activity, false, false);
    }

    public SaveDialog(MainActivity activity, boolean externalStorage) {
        this(activity, externalStorage, false);
    }

    public SaveDialog(MainActivity activity, boolean externalStorage, boolean finishOnSave) {
        super(activity);
        this.activity = activity;
        this.externalStorage = externalStorage;
        this.finishOnSave = finishOnSave;
        this.width = DisplayConfig.INSTANCE.getScreenWidth();
        this.height = DisplayConfig.INSTANCE.getScreenHeight();
        this.progressDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which a dialog runs once, so every dismissal hides the keyboard and
        // restores the activity's tool selection.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface it) {
                KeyboardUtils.INSTANCE.hideSoftInput(SaveDialog.this.activity);
                SaveDialog.this.activity.restoreToolSelection();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TextView) findViewById(R.id.dialog_file_info)).setText(R.string.save_title);
        ((EditTextField) findViewById(R.id.et_saveFileName)).setText(String.valueOf(FileNameGenerator.INSTANCE.generate()));
        KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
        EditTextField editTextField = (EditTextField) findViewById(R.id.et_saveFileName);
        keyboardUtils.showSoftInput(editTextField);
        ((TextView) findViewById(R.id.dialog_save_pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SaveDialog.this.dismiss();
                // Resolved at click time from externalStorage, and the directory is created before
                // any page is rendered.
                final String savePath = AppPaths.getSavePath(PathConfig.SaveFormat.IMAGE, SaveDialog.this.externalStorage);
                FileUtils.createDir(savePath);
                // Each page is rendered into its own bitmap; the observer stacks them vertically into one image.
                Observable observable = Observable.fromIterable(BoardPresenter.Companion.getInstance().getPages()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).concatMap(SaveDialogPageWrapper.INSTANCE).map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        return renderPage((ItemPageData) o);
                    }

                    public final Bitmap renderPage(ItemPageData it) {
                        // The lighter ARGB_4444 format is used per page. The new bitmap starts
                        // transparent, so white is painted before the page is drawn.
                        Bitmap bitmap = Bitmap.createBitmap(SaveDialog.this.width, SaveDialog.this.height, Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
                        canvas.drawColor(Color.WHITE);
                        CurrentPresenter drawPresenter = BoardPresenter.Companion.getInstance().getDrawPresenter();
                        if (drawPresenter == null) {
                            // Thrown inside map, this reaches the observer as an error rather than
                            // as a bitmap.
                            throw new NullPointerException();
                        }
                        PageRenderer.drawPage(drawPresenter, it, canvas);
                        return bitmap;
                    }
                });
                Context context = SaveDialog.this.getContext();
                observable.subscribe(new BaseObserverPresenter<Bitmap>(context, false) {
                    // Sized as one screen height per page, counted when the observer is built:
                    // three pages at 1920 by 1080 give a 1920 by 3240 ARGB_8888 bitmap of about
                    // 24.9 million bytes.
                    private Bitmap combined = Bitmap.createBitmap(SaveDialog.this.width, SaveDialog.this.height * BoardPresenter.Companion.getInstance().getPages().size(), Bitmap.Config.ARGB_8888);
                    private Canvas canvas = new Canvas(combined);
                    private int pageIndex;

                    @Override
                    protected void handleData(Bitmap t) {
                        // Each bitmap lands one band below the previous one: page index 2 with a
                        // height of 1080 is drawn at y 2160.
                        this.canvas.drawBitmap(t, 0.0f, (float) SaveDialog.this.height * this.pageIndex, null);
                        this.pageIndex++;
                    }

                    @Override
                    protected void showError(String message) {
                        ToastUtils.show(R.string.toast_savePicture_failed);
                    }

                    @Override
                    public void onComplete() {
                        BitmapSaver bitmapSaver = BitmapSaver.INSTANCE;
                        Bitmap bitmap = this.combined;
                        // The file name is read again from the field at completion, and the PNG
                        // goes to savePath joined with the typed name plus .png.
                        if (bitmapSaver.saveAsPng(bitmap, savePath + File.separator + ((EditTextField) SaveDialog.this.findViewById(R.id.et_saveFileName)).getText().toString() + ".png")) {
                            if (SaveDialog.this.externalStorage) {
                                // The USB copy happens only above API 22, and on older devices an
                                // external save just reports the local savePath.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    try {
                                        UsbFileManager usbFileManager = UsbFileManager.Companion.getInstance();
                                        // copyToUsb returns the destination shown in the toast,
                                        // and any exception in this block is reported as a general
                                        // save failure.
                                        String copiedPath = usbFileManager.copyToUsb(new File(savePath + File.separator + ((EditTextField) SaveDialog.this.findViewById(R.id.et_saveFileName)).getText().toString() + ".png"));
                                        ToastUtils.show(DimenUtils.INSTANCE.getString(R.string.toast_savePicture_success) + "\n" + copiedPath);
                                        FileUtils.scanMedia(AppPaths.getSavePath(PathConfig.SaveFormat.IMAGE, true));
                                        UsbFileManager.Companion.getInstance().release();
                                    } catch (Exception e) {
                                        ToastUtils.show(DimenUtils.INSTANCE.getString(R.string.toast_save_failed));
                                    }
                                } else {
                                    ToastUtils.show(DimenUtils.INSTANCE.getString(R.string.toast_savePicture_success) + " \n  " + savePath);
                                }
                            } else {
                                ToastUtils.show(DimenUtils.INSTANCE.getString(R.string.toast_savePicture_success) + " \n  " + savePath);
                            }
                        } else {
                            ToastUtils.show(R.string.toast_savePicture_failed);
                        }
                        super.onComplete();
                    }
                });
            }
        });
        ((TextView) findViewById(R.id.dialog_save_iwb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                SaveDialog.this.dismiss();
                SaveDialog.this.progressDialog.show();
                // The IWB save gets the info file path inside the save directory, all pages, the
                // activity's file saver, the format's target folder, the storage flag and the
                // typed name. Its outcome returns through onSuccess or onFailure.
                IWBFileUtils.Companion.getIWBFileUtils((Activity) SaveDialog.this.activity).addSaveCallBack(SaveDialog.this).save(AppPaths.getSaveDir() + File.separator + AppPaths.getInfoFileName(), BoardPresenter.Companion.getInstance().getPages(), SaveDialog.this.activity.getFileSaver(), AppPaths.getSavePath(PathConfig.SaveFormat.IWB, SaveDialog.this.externalStorage), SaveDialog.this.externalStorage, ((EditTextField) SaveDialog.this.findViewById(R.id.et_saveFileName)).getText().toString());
            }
        });
        ((TextView) findViewById(R.id.dialog_save_ubm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                SaveDialog.this.dismiss();
                SaveDialog.this.progressDialog.show();
                // The UBM save takes the save directory with a trailing separator where the IWB
                // save takes the info file path, and the other arguments match.
                UBMFileUtils.Companion.getUBMFileUtils((Activity) SaveDialog.this.activity).addSaveCallBack(SaveDialog.this).save(AppPaths.getSaveDir() + File.separator, BoardPresenter.Companion.getInstance().getPages(), SaveDialog.this.activity.getFileSaver(), AppPaths.getSavePath(PathConfig.SaveFormat.UBMX, SaveDialog.this.externalStorage), SaveDialog.this.externalStorage, ((EditTextField) SaveDialog.this.findViewById(R.id.et_saveFileName)).getText().toString());
            }
        });
    }

    @Override
    public void onFailure() {
        // Clears the loading dialog shown by the IWB or UBM click before reporting the failure.
        this.progressDialog.dismiss();
        ToastUtils.show(R.string.toast_save_failed);
    }

    @Override
    public void onSuccess(String path) {
        this.progressDialog.dismiss();
        ModifyStateUtil.INSTANCE.getInstance().refreshItemCount();
        if (this.finishOnSave) {
            this.activity.finish();
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SaveDialog.kt", SaveDialog.class);
        showStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "show", "com.soldevan.uboardmate.view.widget.dialog.SaveDialog", "", "", "", "void"), 229);
    }

    // Goes through PermissionAspectj, which handles the @Permission request before the dialog is shown.
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @Override
    public void show() {
        JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this);
        PermissionAspectj.aspectOf().arroundMethod(new SaveDialogClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runShow(SaveDialog saveDialog, JoinPoint joinPoint) {
        // Runs AppPaths.ensureDirectories before the base show, so it happens on every permitted
        // show rather than only once.
        AppPaths.ensureDirectories();
        saveDialog.superShow();
    }

    private void superShow() {
        super.show();
    }
}
