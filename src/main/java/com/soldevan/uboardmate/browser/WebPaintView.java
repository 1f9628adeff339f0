/*
 * Floating web-browser window with a drawing overlay for annotating the page. The constructor
 * inflates and binds the layout, selects default pen colors and widths, and embeds an AgentWeb web
 * view. attachTo then places the window in a parent RelativeLayout. Toolbar clicks arrive at
 * onClick; touch, pen and eraser mode are kept as three flags by setModes, which also dims or
 * restores the navigation controls and shows or hides the overlay through updateDrawView. A
 * global-layout listener infers soft-keyboard visibility from the visible frame height, moves the
 * toolbar above the keyboard and blocks mode changes while it is up. Pen settings are written to
 * PrefsManager and read back whenever the overlay is shown.
 */
package com.soldevan.uboardmate.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guaner.uboardmate.R;
import com.just.library.AgentWeb;
import com.soldevan.annotation.view.DrawManager;
import com.soldevan.annotation.view.DrawView;
import com.soldevan.util.BitmapSaver;
import com.soldevan.util.ClickGuard;
import com.soldevan.util.DisplayConfig;
import com.soldevan.util.KeyboardUtils;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.paint.PenSettings;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.uboardmate.view.activity.MainActivity;
import com.soldevan.uboardmate.view.widget.CheckButton;
import com.soldevan.uboardmate.view.widget.CheckGroup;
import com.soldevan.uboardmate.view.widget.PaintWidthView;

/*
 * Web 浏览器
 */
public class WebPaintView {

    /**
     * Last address handed to the web loader; set only by loadInputUrl.
     */
    private String url;
    private AgentWeb agentWeb;
    private RelativeLayout parentLayout; // 窗体所在父布局
    private View rootView; // 窗体
    /**
     * True while the pen panel and the drawing overlay are shown by showDrawTools; updateDrawView
     * reads it to decide whether a change is needed.
     */
    private boolean toolsVisible = false; // 画笔工具显示标识
    private boolean maximized = false; // 窗体最大化标识

    /**
     * Measured once, the first time the visible frame shrinks by more than keyboardThreshold, and
     * never reset afterwards.
     */
    private int keyboardHeight; // 软键盘高度
    private int keyboardThreshold; // 软键盘阈值
    private boolean keyboardVisible; // 软键盘显示标识
    private boolean touchMode = false; // 触屏模式
    private boolean paintMode = false; // 画笔模式
    private boolean eraserMode = false; // 橡皮擦模式
    /**
     * Flips on each keyboard show or hide detected by the layout listener and only drives the
     * keyboard icon; it starts false together with keyboardVisible, so the two change in step.
     */
    private boolean keyboardActive = false; // 软键盘按钮标识

    /**
     * Read once when the object is created; the window sizes chosen by the large button and the
     * keyboard offset are derived from these values.
     */
    private int screenWidth = DisplayConfig.getScreenWidth(); // 屏幕宽度
    private int screenHeight = DisplayConfig.getScreenHeight(); // 屏幕高度

    /**
     * Created lazily by showDrawView and null until the overlay is first shown, which is why
     * several methods check it before using drawManager; drawManager is assigned in the same step.
     */
    private DrawView drawView; // 画笔
    private DrawManager drawManager;
    private MainActivity mainActivity;

    /**
     * The activity must be a MainActivity or the cast fails. initView has to run first because
     * binding fills every view field the later steps use, and initColorPickers writes the default
     * pen settings that showDrawView reads. keyboardThreshold is the status-bar height, so a frame
     * that is shorter only by the status bar is not taken as an open keyboard. Both pen panels
     * start hidden.
     */
    public WebPaintView(Activity activity) {
        mainActivity = (MainActivity) activity;
        initView();
        initColorPickers();
        initWeb();
        maximized = true;
        keyboardThreshold = DisplayConfig.getStatusBarHeight();
        activityPostilviewTools.setVisibility(View.GONE);
        activityPostilviewFineTools.setVisibility(View.GONE);
    }

    @BindView(R.id.close) Button close;
    @BindView(R.id.forward) Button forward;
    @BindView(R.id.back) Button back;
    @BindView(R.id.reload) ImageView reload;
    @BindView(R.id.activity_edit) EditText activityEdit;
    @BindView(R.id.large) Button large;
    @BindView(R.id.web_container) FrameLayout mWebContainer;
    @BindView(R.id.paint) Button paint;
    @BindView(R.id.eraser) Button eraser;
    @BindView(R.id.touch) Button touch;
    @BindView(R.id.screenshot) Button screenshot;
    @BindView(R.id.activity_webview_root) RelativeLayout activityWebviewRoot;
    @BindView(R.id.keyboard) Button keyboard;

    @BindView(R.id.activity_webview_tools) LinearLayout activityWebviewTools;
    @BindView(R.id.activity_postilview_tools) LinearLayout activityPostilviewTools;
    @BindView(R.id.activity_framelayout) FrameLayout activityFramelayout; // 画笔容器
    @BindView(R.id.pop_color_view) PaintWidthView popColorView; // 画笔粗细
    @BindView(R.id.pop_color_rg) CheckGroup popColorRg; // 画笔颜色
    @BindView(R.id.pop_color_increase) Button popColorIncrease; // 画笔加大
    @BindView(R.id.pop_color_decrease) Button popColorDecrease; // 画笔变细

    @BindView(R.id.activity_postilview_fine_tools) LinearLayout activityPostilviewFineTools;
    @BindView(R.id.pop_fine_color_view) PaintWidthView popFineColorView;
    @BindView(R.id.pop_fine_color_rg) CheckGroup popFineColorRg;
    @BindView(R.id.pop_fine_color_increase) Button popFineColorIncrease;
    @BindView(R.id.pop_fine_color_decrease) Button popFineColorDecrease;

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        rootView = LayoutInflater.from(mainActivity).inflate(R.layout.activity_webview, null);
        ButterKnife.bind(this, rootView);

        touch.setSelected(true);
        // Returning true consumes the whole gesture, so the paint button's click listener never
        // fires; pen mode is entered here on ACTION_DOWN instead.
        paint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When PenSettings classifies the press as a fine touch and the stylus setting is
                // enabled, the fine panel is shown; otherwise the regular one. Both branches are
                // skipped while the keyboard is up.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // 如果是手写笔
                    if (PenSettings.Companion.getInstance().isFineTouch(event, 0) && AppPrefs.StylusStateHolder.isEnabled()) {
                        if (!keyboardVisible) {
                            setModes(false, true, false);
                            activityPostilviewFineTools.setVisibility(View.VISIBLE);
                            if (drawView != null) {
                                // 1-画笔模式
                                drawManager.setMode(DrawManager.DRAW);
                            }
                            // Cancel followed by start restarts the two-second countdown, so the
                            // panel hides two seconds after the most recent press rather than
                            // after the first.
                            hideToolsTimer.cancel();
                            hideToolsTimer.start();
                        }
                    } else {
                        if (!keyboardVisible) {
                            setModes(false, true, false);
                            activityPostilviewTools.setVisibility(View.VISIBLE);
                            if (drawView != null) {
                                drawManager.setMode(DrawManager.DRAW);
                            }
                            hideToolsTimer.cancel();
                            hideToolsTimer.start();
                        }
                    }
                }
                return true;
            }
        });
    }

    /*
     * 显示画板视图
     */
    private void showDrawView() {
        if (drawView == null) {
            synchronized (WebPaintView.class) {
                if (drawView == null) {
                    drawView = new DrawView(mainActivity);
                    drawManager = drawView.getDrawManager();
                    Bitmap bitmap = BitmapSaver.decodeResource(mainActivity.getResources(), R.drawable.eraser_qtr, 170, 170);
                    drawView.getDrawManager().setGestureEraserBitmap(bitmap).setGestureEraserSize(bitmap.getWidth());
                }
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the frame first means that showing the overlay again re-adds the same drawView
        // rather than adding it a second time.
        activityFramelayout.removeAllViews();
        activityFramelayout.addView(drawView, layoutParams);
        // The stored pen settings are applied each time the overlay appears; the fallback red and
        // 3 matter only when a key is absent, because initColorPickers writes every one of these
        // keys.
        drawManager.setPaintColor(PrefsManager.getInstance().getInt("color", Color.RED));
        drawManager.setPaintSize(PrefsManager.getInstance().getInt("paintWidth", 3));

        drawManager.setFinePaintColor(PrefsManager.getInstance().getInt("fineColor", Color.RED));
        drawManager.setFinePaintSize(PrefsManager.getInstance().getInt("finePaintWidth", 3));
    }

    /*
     * 设置颜色选择器
     */
    private void initColorPickers() {
        // Selects the first swatch and stores its color with width 3 every time a window is built,
        // replacing any settings saved by an earlier window.
        CheckButton btn = (CheckButton) popColorRg.getRadioButton(0);
        btn.check();
        btn.setChecked(true);
        PrefsManager.getInstance().putInt("color", btn.getColor());
        PrefsManager.getInstance().putInt("paintWidth", 3);
        popColorView.setColor(btn.getColor());
        popColorView.setOnWidthChangeListener(new PaintWidthView.OnWidthChangeListener() {
            @Override
            public void onWidthChanged(Float width) {
                // drawManager is used without a null check here, unlike in the color listener
                // below.
                drawManager.setPaintSize(width);
                PrefsManager.getInstance().putInt("paintWidth", width.intValue());
            }
        });
        popColorRg.setOnCheckedChangeListener(new CheckGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckGroup group, int checkedId) {
                // Walks every swatch so exactly the checked one shows as selected; for example, if
                // the third of five is checked, the other four get uncheck() and the third's color
                // goes to the preview, to the overlay if it exists, and to prefs.
                for (int i = 0; i < popColorRg.getRadioButtonCount(); i++) {
                    CheckButton button = (CheckButton) popColorRg.getRadioButton(i);
                    if (button.isChecked()) {
                        button.check();
                        if (popColorView != null) {
                            popColorView.setColor(button.getColor());
                        }
                        if (drawView != null) {
                            drawManager.setPaintColor(button.getColor());
                        }
                        PrefsManager.getInstance().putInt("color", button.getColor());
                    } else {
                        button.uncheck();
                    }
                }
            }
        });

        // The fine pen set mirrors the regular one, but its default width is 1.
        CheckButton fineBtn = (CheckButton) popFineColorRg.getRadioButton(0);
        fineBtn.check();
        fineBtn.setChecked(true);
        PrefsManager.getInstance().putInt("fineColor", fineBtn.getColor());
        PrefsManager.getInstance().putInt("finePaintWidth", 1);
        popFineColorView.setColor(fineBtn.getColor());
        popFineColorView.setOnWidthChangeListener(new PaintWidthView.OnWidthChangeListener() {
            @Override
            public void onWidthChanged(Float width) {
                drawManager.setFinePaintSize(width);
                PrefsManager.getInstance().putInt("finePaintWidth", width.intValue());
            }
        });
        popFineColorRg.setOnCheckedChangeListener(new CheckGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckGroup group, int checkedId) {
                for (int i = 0; i < popFineColorRg.getRadioButtonCount(); i++) {
                    CheckButton button = (CheckButton) popFineColorRg.getRadioButton(i);
                    if (button.isChecked()) {
                        button.check();
                        if (popFineColorView != null) {
                            popFineColorView.setColor(button.getColor());
                        }
                        if (drawView != null) {
                            drawManager.setFinePaintColor(button.getColor());
                        }
                        PrefsManager.getInstance().putInt("fineColor", button.getColor());
                    } else {
                        button.uncheck();
                    }
                }
            }
        });
    }

    @TargetApi(21)
    private void initWeb() {
        // The AgentWeb web view fills mWebContainer; the layout listener is attached to that web
        // view's observer so keyboard changes are seen. It is already non-null here because field
        // initializers run before the constructor body.
        agentWeb = AgentWeb.with(mainActivity)
                .setAgentWebParent(mWebContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go(null);
        // 设置全局布局改变监听
        agentWeb.getWebCreator().get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        activityEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down loads the typed address and hides the keyboard, and the event
                // is consumed; any other key is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyboard.setSelected(false);
                    loadInputUrl();
                    KeyboardUtils.INSTANCE.hideSoftInputView(v);
                    return true;
                }
                return false;
            }
        });
    }

    /*
     * 设置窗体布局
     */
    public void attachTo(RelativeLayout parentLayout, int width, int height) {
        // The parent is remembered so that dismiss and the large button can later remove or resize
        // the window.
        this.parentLayout = parentLayout;
        parentLayout.addView(rootView, createToolsParams(width, height));
    }

    /*
     * 显示窗体创建参数
     */
    private RelativeLayout.LayoutParams createToolsParams(int width, int height) {
        // MATCH_PARENT is replaced at once by the exact size; only the centering rule is kept from
        // the defaults.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /*
     * 销毁窗体
     */
    public void dismiss() {
        // With all three modes off, updateDrawView hides the overlay if it is showing. The removal
        // is skipped when attachTo was never called.
        setModes(false, false, false);
        if (parentLayout != null) {
            parentLayout.removeView(rootView);
        }
    }

    /*
     * 加载输入的url
     */
    private void loadInputUrl() {
        String text = activityEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith("https") || text.startsWith("http")) {
            url = text;
        } else {
            url = "http://" + text;
        }
        agentWeb.getLoader().loadUrl(url);
    }

    @OnClick({R.id.close, R.id.eraser, R.id.touch, R.id.paint, R.id.screenshot, R.id.large, R.id.forward, R.id.back,
            R.id.reload, R.id.keyboard, R.id.activity_edit, R.id.pop_color_decrease, R.id.pop_color_increase,
            R.id.pop_fine_color_decrease, R.id.pop_fine_color_increase})
    public void onClick(View v) {
        // Clicks that ClickGuard reports as too fast, with 500L passed, are dropped before any
        // case runs.
        if (ClickGuard.isFastClick(500L)) {
            return;
        }

        switch (v.getId()) {
            case R.id.keyboard:
                // At API 21 and below this only opens the keyboard and leaves the button's
                // selected state unchanged; newer versions toggle the keyboard based on
                // keyboardVisible.
                if (Build.VERSION.SDK_INT <= 21) {
                    KeyboardUtils.INSTANCE.showSoftInput(activityEdit);
                    break;
                }
                if (keyboardVisible) {
                    KeyboardUtils.INSTANCE.hideSoftInputView(activityEdit);
                } else {
                    KeyboardUtils.INSTANCE.showSoftInput(activityEdit);
                }
                keyboard.setSelected(!keyboard.isSelected());
                break;
            case R.id.activity_edit: // 加载url
                loadInputUrl();
                break;
            case R.id.close: // 退出
                // The timer is cancelled last so that its onFinish cannot touch the panels after
                // the window has been removed and the web view destroyed.
                if (keyboardVisible) {
                    KeyboardUtils.INSTANCE.hideSoftInputView(v);
                }
                dismiss();
                if (agentWeb != null) {
                    agentWeb.getWebLifeCycle().onDestroy();
                }
                hideToolsTimer.cancel();
                break;
            case R.id.forward: // 前进
                agentWeb.getWebCreator().get().goForward();
                break;
            case R.id.reload: // 刷新
                if (keyboardVisible) {
                    KeyboardUtils.INSTANCE.hideSoftInputView(v);
                }
                agentWeb.getWebCreator().get().reload();
                break;
            case R.id.back: // 后退
                agentWeb.getWebCreator().get().goBack();
                break;
            case R.id.eraser:
                // While the keyboard is up the eraser does nothing. The panel is set to GONE after
                // setModes because updateDrawView may just have shown it through showDrawTools.
                if (!keyboardVisible) {
                    if (paintMode || eraserMode) {
                        setToolsEnabled(0.3f, false);
                    }
                    setModes(false, false, true);
                    activityPostilviewTools.setVisibility(View.GONE);
                    if (drawView != null) {
                        // 2-橡皮擦模式
                        drawManager.setMode(DrawManager.ERASER);
                    }
                }
                break;
            case R.id.touch:
                // The drawing is cleared even when the keyboard is up, but the switch to touch
                // mode, which hides the overlay, happens only when it is down.
                if (drawView != null) {
                    drawView.getDrawManager().clear();
                }
                if (!keyboardVisible) {
                    setModes(true, false, false);
                }
                break;
            case R.id.screenshot:
                // The capture result comes back to MainActivity under its screen-capture request
                // code; the window's maximized state is passed to setBottomUtilsVisible.
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                        mainActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                if (captureIntent == null) {
                    return;
                }
                mainActivity.setMenuVisible(true);
                // 发起截屏的 intent
                mainActivity.startActivityForResult(captureIntent, MainActivity.Companion.screenCaptureRequestCode());
                mainActivity.setBottomUtilsVisible(maximized);
                mainActivity.setCapturing(false);
                mainActivity.setToolsVisible(false);
                break;
            case R.id.large:
                // Switching size also forces touch mode. Division happens before multiplication,
                // so a 1000-pixel side becomes 1000 / 3 * 2 = 666.
                KeyboardUtils.INSTANCE.hideSoftInputView(v);
                if (paintMode || eraserMode) {
                    setToolsEnabled(0.3f, false);
                }
                setModes(true, false, false);
                if (maximized) {
                    maximized = false;
                    large.setBackgroundResource(R.drawable.web_max_nor);
                    if (parentLayout != null) {
                        parentLayout.updateViewLayout(rootView, createToolsParams(screenWidth / 3 * 2, screenHeight / 3 * 2));
                    }
                } else {
                    maximized = true;
                    large.setBackgroundResource(R.drawable.web_window_nor);
                    if (parentLayout != null) {
                        parentLayout.updateViewLayout(rootView, createToolsParams(screenWidth, screenHeight));
                    }
                }
                break;
            // These only adjust the preview width; the change reaches drawManager and prefs
            // through the width listeners set in initColorPickers.
            case R.id.pop_color_increase: // 画笔加大
                popColorView.increaseWidth();
                break;
            case R.id.pop_color_decrease: // 画笔变细
                popColorView.decreaseWidth();
                break;
            case R.id.pop_fine_color_increase:
                popFineColorView.increaseWidth();
                break;
            case R.id.pop_fine_color_decrease:
                popFineColorView.decreaseWidth();
                break;
        }
    }


    /*
     * 设置触屏、画笔、橡皮擦模式
     */
    private void setModes(boolean touch, boolean paint, boolean eraser) {
        // The flags are assigned before anything else because updateDrawView, called at the end,
        // decides from them.
        touchMode = touch;
        paintMode = paint;
        eraserMode = eraser;

        if (touch) {
            setToolsEnabled(1f, true);
            this.touch.setBackgroundResource(R.drawable.web_touch_pre);
        } else {
            this.touch.setBackgroundResource(R.drawable.web_touch_nor);
        }
        // Pen and eraser each dim the navigation controls and make them unclickable; only touch
        // mode restores them.
        if (paint) {
            this.paint.setBackgroundResource(R.drawable.web_pen_pre);
            setToolsEnabled(0.3f, false);
            this.reload.setClickable(false);
        } else {
            this.paint.setBackgroundResource(R.drawable.web_pen_nor);
        }
        if (eraser) {
            this.eraser.setBackgroundResource(R.drawable.web_eraser_pre);
            setToolsEnabled(0.3f, false);
        } else {
            this.eraser.setBackgroundResource(R.drawable.web_eraser_nor);
        }
        updateDrawView();
    }

    /*
     * 设置工具栏 1-启用，0.3-禁用，以及控件是否可单击
     */
    private void setToolsEnabled(float alpha, boolean clickable) {
        // Alpha 1 means enabled and 0.3 means disabled; the address field is also disabled and
        // switched to TYPE_NULL input, so it cannot take typing while drawing.
        back.setAlpha(alpha);
        forward.setAlpha(alpha);
        activityEdit.setAlpha(alpha);
        reload.setAlpha(alpha);
        keyboard.setAlpha(alpha);
        large.setAlpha(alpha);

        back.setClickable(clickable);
        forward.setClickable(clickable);
        reload.setClickable(clickable);
        keyboard.setClickable(clickable);
        large.setClickable(clickable);

        activityEdit.setClickable(clickable);
        activityEdit.setEnabled(clickable);
        if (clickable) {
            activityEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        } else {
            activityEdit.setInputType(EditorInfo.TYPE_NULL);
        }
    }

    /*
     * 设置画笔工具栏 1-启用，0.3-禁用，以及控件是否可单击
     */
    private void setPaintToolsEnabled(float alpha, boolean clickable) {
        // Called only by the layout listener, which greys out pen, eraser and screenshot while the
        // keyboard is open.
        paint.setAlpha(alpha);
        eraser.setAlpha(alpha);
        screenshot.setAlpha(alpha);
        screenshot.setAlpha(alpha);
        paint.setClickable(clickable);
        eraser.setClickable(clickable);
        screenshot.setClickable(clickable);
    }

    /*
     * 切换键盘按钮状态
     */
    private void toggleKeyboardIcon() {
        // Shows the pressed icon while keyboardActive is true and the normal icon otherwise.
        if (keyboardActive) {
            keyboardActive = false;
            keyboard.setBackgroundResource(R.drawable.web_keyboard_nor);
        } else {
            keyboardActive = true;
            keyboard.setBackgroundResource(R.drawable.web_keyboard_pre);
        }
    }

    /*
     * 更新画笔
     */
    private void updateDrawView() {
        // Hides the overlay when it is shown but neither pen nor eraser is active, and shows it
        // when it is hidden, touch mode is off and pen or eraser is on; every other combination
        // leaves it as it is.
        if (toolsVisible) {
            if (!paintMode && !eraserMode) {
                hideDrawTools();
            }
        } else {
            if (!touchMode && (paintMode || eraserMode)) {
                showDrawTools();
            }
        }
    }

    /*
     * 显示画笔工具和画板视图
     */
    public void showDrawTools() {
        // toolsVisible is set last, after showDrawView has placed the overlay.
        activityPostilviewTools.setVisibility(View.VISIBLE);
        showDrawView();
        toolsVisible = true;
    }

    /*
     * 隐藏画笔工具
     */
    public void hideDrawTools() {
        // The DrawView is only removed from the frame, not discarded, so showDrawView can reuse it
        // with its drawing.
        activityPostilviewTools.setVisibility(View.GONE);
        activityFramelayout.removeView(drawView);
        toolsVisible = false;
    }

    /*
     * 键盘上推
     */
    private void moveToolsAboveKeyboard() {
        // 如果编辑控件获取焦点（显示软键盘），则不移动到软键盘之上
        if (activityEdit.isFocused()) {
            return;
        }
        // Top margin is what remains above the keyboard; for example, a screen of 1080 with
        // keyboard 400, toolbar 80 and threshold 40 gives 1080 - 400 - 80 - 40 = 560.
        int keyBoardOffset = screenHeight - keyboardHeight - activityWebviewTools.getMeasuredHeight() - keyboardThreshold;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, activityWebviewTools.getMeasuredHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, keyBoardOffset, 0, 0);
        activityWebviewTools.setLayoutParams(layoutParams);
    }

    /*
     * 重置工具栏位置
     */
    private void resetToolsPosition() {
        // Puts the toolbar back at the bottom, replacing the top margin set by
        // moveToolsAboveKeyboard.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                activityWebviewTools.getMeasuredHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activityWebviewTools.setLayoutParams(layoutParams);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Example: on a 1080 screen, a visible frame of 1040 gives a difference of 40, which
            // is not above a threshold of 40, so the keyboard counts as hidden; a frame of 600
            // gives 480, so it counts as shown and, the first time, keyboardHeight becomes 440.
            Rect r = new Rect();
            activityWebviewRoot.getWindowVisibleDisplayFrame(r);
            // 屏幕高度
            int screenHeight = WebPaintView.this.screenHeight;
            // 可视区域高度
            int visibleHeight = r.bottom - r.top;

            // 计算软键盘的高度
            int heightDiff = screenHeight - visibleHeight;
            // 记录软键盘的高度
            if (keyboardHeight == 0 && heightDiff > keyboardThreshold) {
                keyboardHeight = heightDiff - keyboardThreshold;
            }

            // Work happens only when the state changes, so the repeated layout passes while the
            // keyboard stays open or closed leave the icon and the toolbar alone.
            if (keyboardVisible) {
                // 判断需要隐藏键盘的情况:
                // heightDiff <= keyboardThreshold
                if (heightDiff <= keyboardThreshold) {
                    keyboardVisible = false;
                    toggleKeyboardIcon();
                    setPaintToolsEnabled(1f, true);
                    resetToolsPosition();
                }
            } else {
                // 判断需要显示键盘的情况:
                // heightDiff > keyboardThreshold，软键盘已显示，禁用画笔工具并把工具栏位置上移
                if (heightDiff > keyboardThreshold) {
                    keyboardVisible = true;
                    toggleKeyboardIcon();
                    setPaintToolsEnabled(0.3f, false);
                    moveToolsAboveKeyboard();
                }
            }
        }
    };

    /*
     * 隐藏画笔工具
     */
    private CountDownTimer hideToolsTimer = new CountDownTimer(2000, 200) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            activityPostilviewTools.setVisibility(View.INVISIBLE);
            activityPostilviewFineTools.setVisibility(View.INVISIBLE);
        }
    };

    /*
     * 切换画笔
     */
    public boolean togglePaint() {
        // Outside pen mode this enters it, unless the keyboard is up, and shows the panel that
        // matches the stylus setting; in pen mode it clicks the eraser, which goes to eraser mode.
        // It always returns true.
        if (!paintMode) {
            if (!keyboardVisible) {
                setModes(false, true, false);
                if (!AppPrefs.StylusStateHolder.isEnabled()) {
                    activityPostilviewTools.setVisibility(View.VISIBLE);
                } else {
                    activityPostilviewFineTools.setVisibility(View.VISIBLE);
                }

                if (drawView != null) {
                    drawManager.setMode(DrawManager.DRAW);
                }
                hideToolsTimer.cancel();
                hideToolsTimer.start();
            }
        } else {
            eraser.performClick();
        }
        return true;
    }

    /*
     * 选择下一个画笔颜色
     */
    public boolean selectNextColor() {
        // Outside pen mode this behaves like togglePaint. In pen mode it shows the panel again,
        // restarts the hide timer and moves to the next swatch.
        if (!paintMode) {
            if (!keyboardVisible) {
                setModes(false, true, false);
                if (!AppPrefs.StylusStateHolder.isEnabled()) {
                    activityPostilviewTools.setVisibility(View.VISIBLE);
                } else {
                    activityPostilviewFineTools.setVisibility(View.VISIBLE);
                }

                if (drawView != null) {
                    drawManager.setMode(DrawManager.DRAW);
                }
                hideToolsTimer.cancel();
                hideToolsTimer.start();
            }
        } else {
            if (!AppPrefs.StylusStateHolder.isEnabled()) {
                activityPostilviewTools.setVisibility(View.VISIBLE);
            } else {
                activityPostilviewFineTools.setVisibility(View.VISIBLE);
            }
            hideToolsTimer.cancel();
            hideToolsTimer.start();

            CheckGroup group;
            if (!AppPrefs.StylusStateHolder.isEnabled()) {
                group = popColorRg;
            } else {
                group = popFineColorRg;
            }
            // Advances cyclically past the first checked swatch; with four swatches and index 3
            // checked, index becomes 4, which equals the count, so it wraps to 0. If nothing is
            // checked, nothing changes and true is still returned.
            for (int i = 0; i < group.getRadioButtonCount(); i++) {
                CheckButton button = (CheckButton) group.getRadioButton(i);
                if (button.isChecked()) {
                    int index = i + 1;
                    if (index == group.getRadioButtonCount()) {
                        index = 0;
                    }
                    CheckButton nextButton = (CheckButton) group.getRadioButton(index);
                    nextButton.setChecked(true);
                    return true;
                }
            }
        }
        return true;
    }
}
