/*
 * Share dialog that offers three exports of every board page, and each option closes this dialog
 * first. The picture option renders each page on a new thread into a white RGB_565 bitmap, stacks
 * the pages top to bottom into one ARGB_8888 bitmap, writes it as PNG and opens a send chooser.
 * The IWB and UBM options show a loader and hand the pages and the typed file name to the matching
 * file utility, whose SaveCallBack results return to onSuccess or onFailure. show goes through the
 * permission aspect for storage write access before runShow prepares directories and calls the
 * real Dialog.show. Dismissing restores the activity's tool selection.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.guaner.uboardmate.R;
import com.soldevan.base.BaseObserverPresenter;
import com.soldevan.permissionlib.apt.Permission;
import com.soldevan.permissionlib.aspectj.PermissionAspectj;
import com.soldevan.uboardmate.addoperation.AddOperation;
import com.soldevan.uboardmate.cache.BitmapCache;
import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.model.DataType;
import com.soldevan.uboardmate.model.DrawData;
import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.model.operation.Paste;
import com.soldevan.uboardmate.model.shape.model.Curve;
import com.soldevan.uboardmate.presenter.BoardPresenter;
import com.soldevan.uboardmate.savefile.BaseSaveFile;
import com.soldevan.uboardmate.savefile.iwb.IWBFileUtils;
import com.soldevan.uboardmate.savefile.ubm.UBMFileUtils;
import com.soldevan.uboardmate.view.activity.MainActivity;
import com.soldevan.uboardmate.view.widget.EditTextField;
import com.soldevan.util.BitmapSaver;
import com.soldevan.util.DrawFilterFactory;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.FileNameGenerator;
import com.soldevan.util.FileUtils;
import com.soldevan.util.StringUtils;
import com.soldevan.util.ToastUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ShareSaveDialog extends SaveDialogBase implements BaseSaveFile.SaveCallBack {

    /**
     * Used to restore the tool selection on dismiss, to supply the file saver and strings, and to
     * start the share chooser.
     */
    private MainActivity activity;
    /**
     * Page size is read from the screen once, at construction. Every page bitmap and the stacked
     * image use it.
     */
    private final int pageWidth;
    private final int pageHeight;
    /**
     * One loader is reused by the IWB and UBM exports. It is shown before a save starts and
     * dismissed in onSuccess or onFailure.
     */
    private final LoadingDialog loadDialog;

    public ShareSaveDialog(MainActivity activity2) {
        super(activity2);
        activity = activity2;
        this.pageWidth = DisplayConfig.INSTANCE.getScreenWidth();
        this.pageHeight = DisplayConfig.INSTANCE.getScreenHeight();
        this.loadDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so it also fires for the dismiss that each export option
        // performs before its work starts.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.restoreToolSelection();
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs each time the dialog is shown. The name field gets a fresh generated name, with the
        // cursor at its end and focus, and all three click handlers are attached again.
        super.onStart();

        TextView tipView = findViewById(R.id.dialog_file_info);
        tipView.setText(R.string.toast_shareType);
        //设置EditText选中
        ((EditTextField) findViewById(R.id.et_saveFileName)).setText(String.valueOf(FileNameGenerator.INSTANCE.generate()));
        ((EditTextField) findViewById(R.id.et_saveFileName)).setSelection(((EditTextField) findViewById(R.id.et_saveFileName)).getText().length());
        //设置输入框可以获取焦点
        ((EditTextField) findViewById(R.id.et_saveFileName)).setFocusableInTouchMode(true);
        //获取焦点
        ((EditTextField) findViewById(R.id.et_saveFileName)).requestFocus();

        //保存图片
        TextView tv_save_pic = findViewById(R.id.dialog_save_pic);

        tv_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page list is emitted one page at a time on a new thread. concatMap with the
                // wrapper keeps page order, so each rendered bitmap reaches the observer in its
                // page's slot.
                dismiss();
                //保存图片
                Observable<Bitmap> bitmapObservable = Observable.fromIterable(BoardPresenter.Companion.getInstance().getPages())   //将页面数据转换为observable
                        .subscribeOn(Schedulers.newThread())
                        .concatMap(ShareSaveDialogPageWrapper.INSTANCE)
                        .map(new Function<ItemPageData, Bitmap>() {
                            @Override
                            public Bitmap apply(ItemPageData itemPageData) {
                                //创建缓存目录
                                FileUtils.INSTANCE.createDir(FileUtils.INSTANCE.getFileCacheDir().getAbsolutePath());
                                // RGB_565 has no alpha channel, so each page is rendered opaque on
                                // white before its own background colour and items are drawn.
                                Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
                                Canvas themeCanvas = new Canvas(bitmap);
                                themeCanvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
                                themeCanvas.drawColor(Color.WHITE);
                                drawPageItems(itemPageData, themeCanvas);
                                return bitmap;
                            }
                        });


                BaseObserverPresenter<Bitmap> baseObserverPresenter = new BaseObserverPresenter<Bitmap>(getContext(), false) {
                    private int pageIndex = 0;
                    // The stacked image is sized from the page count at click time, e.g. 3 pages
                    // at 1920x1080 give a 1920x3240 bitmap.
                    private Bitmap combined = Bitmap.createBitmap(pageWidth, pageHeight * BoardPresenter.Companion.getInstance().getPages().size(), Bitmap.Config.ARGB_8888);
                    private Canvas canvas = new Canvas(combined);

                    @Override
                    protected void handleData(Bitmap bitmap) {
                        // Page n goes at y = n * pageHeight, so with a height of 1080 the third
                        // page (index 2) starts at y 2160.
                        canvas.drawBitmap(bitmap, 0, pageIndex * pageHeight, null);
                        pageIndex++;
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        // The incoming message is not shown; a fixed failure toast is used
                        // instead.
                        ToastUtils.INSTANCE.show(R.string.toast_savePicture_failed);
                    }

                    @Override
                    public void onComplete() {
                        // The PNG name comes from a fresh generate() call, not from the name typed
                        // in the field. The file goes into the work folder.
                        String savePath = PathConfig.AppPaths.getSaveDir() + File.separator + FileNameGenerator.INSTANCE.generate() + ".png";
                        BitmapSaver.saveAsPng(combined, savePath);
                        super.onComplete();
                        File file = new File(savePath);
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND); // action 属性
                        intent.putExtra(Intent.EXTRA_STREAM, uri); // 附加数据
                        intent.setType("*/*");
                        activity.startActivity(Intent.createChooser(intent,
                                activity.getString(R.string.more_shareto)));
                    }
                };
                bitmapObservable.subscribe(baseObserverPresenter);
            }
        });

        //保存iwb
        TextView tv_save_iwb = findViewById(R.id.dialog_save_iwb);
        tv_save_iwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The loader stays up until the save utility calls back onSuccess or onFailure.
                loadDialog.show();
                // IWB save gets the content file path under the work folder and the typed file
                // name. Its callbacks come back to this dialog.
                IWBFileUtils.Companion.getIWBFileUtils(activity)
                        .addSaveCallBack(ShareSaveDialog.this)
                        .save(
                                PathConfig.AppPaths.getSaveDir() + File.separator + PathConfig.AppPaths.getInfoFileName(),
                                BoardPresenter.Companion.getInstance().getPages(),
                                activity.getFileSaver(),
                                PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.IWB, false),
                                false,
                                ((EditTextField) findViewById(R.id.et_saveFileName)).getText().toString()
                        );
            }
        });

        //保存ubm
        TextView tv_save_ubm = findViewById(R.id.dialog_save_ubm);

        // The typed name is read at click time, so edits made after onStart are used, and an empty
        // field is passed as an empty string.
        tv_save_ubm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                loadDialog.show();
                // Unlike the IWB branch, only the work folder with a trailing separator is
                // passed here, with no content file name.
                UBMFileUtils.Companion.getUBMFileUtils(activity)
                        .addSaveCallBack(ShareSaveDialog.this)
                        .save(
                                PathConfig.AppPaths.getSaveDir() + File.separator,
                                BoardPresenter.Companion.getInstance().getPages(),
                                activity.getFileSaver(),
                                PathConfig.AppPaths.getSavePath(PathConfig.SaveFormat.UBMX,false),
                                false,
                                ((EditTextField) findViewById(R.id.et_saveFileName)).getText().toString()
                        );

            }
        });
    }

    /**
     * Draws the background, then replays the page's operation history in allDatas order, so later
     * entries paint over earlier ones. Only ADD and PASTE entries draw. An AddOperation's position
     * indexes allPaths for curves and shapeAndPhoto for everything else, and a Paste replays each
     * of its AddOperations the same way. A curve with no erase, select or delete flag is drawn
     * directly, while one that is erased and deleted but not selected goes to drawCurve.
     */
    private void drawPageItems(ItemPageData itemPageData, Canvas canvas) {
        canvas.setDrawFilter(DrawFilterFactory.getDrawFilter());
        //绘制背景
        drawBackground(itemPageData, canvas);

        LinkedList<DataType> allDatas = itemPageData.getMAllDatas();
        LinkedList<Curve> allPaths = itemPageData.getMAllPaths();
        LinkedList<DrawData> shapeAndPhoto = itemPageData.getMShapeAndPhoto();

        for (DataType dataType : allDatas) {
            // Other operation types draw nothing, and so do entries of these types that are
            // neither AddOperation nor Paste.
            if (dataType.getMDataType() == DataType.Type.ADD || dataType.getMDataType() == DataType.Type.PASTE) {
                if (dataType instanceof AddOperation) {
                    AddOperation addOperation = (AddOperation) dataType;
                    switch (addOperation.getAddType()) {
                        case CURVE:
                            // The position must be a valid index into allPaths, or get throws
                            // IndexOutOfBoundsException.
                            Curve curve = allPaths.get(addOperation.getPosition());
                            // Example: a selected curve matches neither branch and is left out of
                            // the export.
                            if (!curve.isErase() & !curve.isSelect() & !curve.isDelete()) {
                                curve.onDraw(canvas);
                            } else if (curve.isErase() & !curve.isSelect() & curve.isDelete()) {
                                drawCurve(curve, itemPageData, canvas);
                            }
                            break;
                        default:
                            //其余形状和图片
                            DrawData drawData = shapeAndPhoto.get(addOperation.getPosition());
                            // Shapes and photos with any of the three flags set are left out;
                            // unlike curves, they have no eraser fallback.
                            if (!drawData.isErase() & !drawData.isSelect() & !drawData.isDelete()) {
                                drawData.onDraw(canvas);
                            }
                            break;
                    }
                } else if (dataType instanceof Paste) {
                    Paste paste = (Paste) dataType;
                    List<AddOperation> pasteDatas = paste.getPasteDatas();
                    // Pasted items draw in their stored order, under the same rules as a single
                    // add.
                    for (AddOperation mem : pasteDatas) {
                        switch (mem.getAddType()) {
                            case CURVE:
                                Curve curve = allPaths.get(mem.getPosition());
                                if (!curve.isErase() & !curve.isSelect() & !curve.isDelete()) {
                                    curve.onDraw(canvas);
                                } else if (curve.isErase() & !curve.isSelect() & curve.isDelete()) {
                                    drawCurve(curve, itemPageData, canvas);
                                }

                                break;
                            default:
                                //其余形状和图片
                                DrawData drawData = shapeAndPhoto.get(mem.getPosition());
                                if (!drawData.isErase() & !drawData.isSelect() & !drawData.isDelete()) {
                                    drawData.onDraw(canvas);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Curve curve, ItemPageData itemPageData, Canvas cvs) {
        // Draws what is left of an erased, deleted curve by walking its eraser paths, whose
        // entries index allPaths. A path with no flags set is drawn, and one that is erased and
        // deleted but not selected recurses. Example: curve A lists B, B is erased and deleted and
        // lists C, and C has no flags, so only C is drawn. With an empty list, the curve draws
        // only if none of its flags is set. The lists must not form a cycle, since the recursion
        // keeps no record of visited curves.
        LinkedList<Curve> allPaths = itemPageData.getMAllPaths();
        LinkedList<Integer> eraserPaths = curve.getMEraserPaths();
        if (eraserPaths.size() > 0) {
            for (Integer pos : eraserPaths) {
                Curve eraserPenPath = allPaths.get(pos);
                if (!eraserPenPath.isErase() & !eraserPenPath.isDelete() & !eraserPenPath.isSelect()) {
                    eraserPenPath.onDraw(cvs);
                } else if (eraserPenPath.isErase() & eraserPenPath.isDelete() & !eraserPenPath.isSelect()) {
                    drawCurve(eraserPenPath, itemPageData, cvs);
                }
            }
        } else {
            if (!curve.isDelete() & !curve.isErase() & !curve.isSelect()) {
                curve.onDraw(cvs);
            }
        }
    }

    /**
     * 绘制背景，支持主题背景颜色设置，主题背景图片设置
     */
    private void drawBackground(ItemPageData itemPageData, Canvas canvas) {
        // The page colour is drawn first. If an image name is set, the background image follows at
        // the top-left corner, without scaling.
        canvas.drawColor(itemPageData.getMBgColor());
        if (!StringUtils.INSTANCE.isEmpty(itemPageData.getMBgImgName())) {
            Bitmap bgBitmap = BitmapCache.getInstance().getBitmap(itemPageData.getMBgCacheKey());
            // Canvas.drawBitmap needs a non-null bitmap, so the cache must hold this key whenever
            // an image name is set.
            canvas.drawBitmap(bgBitmap, 0, 0, null);
        }
    }

    @Override
    public void onSuccess(String path) {
        loadDialog.dismiss();
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND); // action 属性
        intent.putExtra(Intent.EXTRA_STREAM, uri); // 附加数据
        intent.setType("*/*");
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.more_shareto)));
    }

    @Override
    public void onFailure() {
        // On failure, only a fixed toast is shown and no chooser opens.
        loadDialog.dismiss();
        ToastUtils.INSTANCE.show(R.string.toast_save_failed);
    }

    /**
     * Run by the around closure once the permission aspect proceeds. It ensures the app
     * directories exist, then shows the dialog through the real Dialog.show.
     */
    static final void runShow(ShareSaveDialog shareSaveDialog, JoinPoint joinPoint) {
        PathConfig.AppPaths.ensureDirectories();
        shareSaveDialog.superShow();
    }

    @Override
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void show() {
        // Wraps this dialog and a JoinPoint built from showStaticPart in a closure and passes it
        // to the permission aspect's around advice. The dialog appears only when that advice runs
        // the closure.
        PermissionAspectj.aspectOf().arroundMethod(new ShareSaveDialogAroundClosure(new Object[]{this, Factory.makeJP(showStaticPart, this, this)}).linkClosureAndJoinPoint(69648));
    }

    private void superShow() {
        // Calls Dialog.show directly, so runShow does not re-enter the overridden show and loop
        // through the aspect.
        super.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_save;
    }

    static {
        initJoinPoints();
    }

    /**
     * Runs once at class load, from the static block, and sets showStaticPart, which every show
     * call needs.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ShareSaveDialog.kt", ShareSaveDialog.class);
        showStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "show", "com.soldevan.uboardmate.view.widget.dialog.ShareSaveDialog", "", "", "", "void"), 251);
    }

    private static JoinPoint.StaticPart showStaticPart;

    public static final MainActivity getActivity(ShareSaveDialog shareSaveDialog) {
        return shareSaveDialog.activity;
    }

    /**
     * Renders one page onto any canvas with the same rules as the picture export, background
     * first.
     */
    public static final void drawItemPage(ShareSaveDialog shareSaveDialog, ItemPageData itemPageData, Canvas canvas) {
        shareSaveDialog.drawPageItems(itemPageData, canvas);
    }

    public static final int getPageWidth(ShareSaveDialog shareSaveDialog) {
        return shareSaveDialog.pageWidth;
    }

    public static final int getPageHeight(ShareSaveDialog shareSaveDialog) {
        return shareSaveDialog.pageHeight;
    }

    public static final LoadingDialog getLoadDialog(ShareSaveDialog shareSaveDialog) {
        return shareSaveDialog.loadDialog;
    }
}
