/*
 * Builds the main menu popup: each item gets a fixed-size left icon and an action that dismisses
 * the popup, in most cases restores the activity's tool selection, and opens a dialog, activity or
 * the file explorer. Some items use plain click listeners and others throttled Rx click streams
 * whose subscriptions go to MainActivity.addDisposable. Opening documents goes through the
 * permission aspect: toMyDocument wraps openFileExplorer in a MenuPopupClosure and hands it to
 * PermissionAspectj. The static join point it needs is built when the class loads.
 */
package com.soldevan.uboardmate.view.popupwindow;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.guaner.uboardmate.R;
import com.soldevan.uboardmate.prefs.PrefsManager;
import com.soldevan.util.ToastUtils;
import com.soldevan.permissionlib.apt.Permission;
import com.soldevan.permissionlib.aspectj.PermissionAspectj;
import com.soldevan.uboardmate.config.PathConfig;
import com.soldevan.uboardmate.config.AppPrefs;
import com.soldevan.uboardmate.fileexplorer.FileExplorerActivity;
import com.soldevan.uboardmate.HelpUrlProvider;
import com.soldevan.uboardmate.storage.ModifyStateUtil;
import com.soldevan.uboardmate.storage.UsbFileManager;
import com.soldevan.uboardmate.view.RxViewThrottle;
import com.soldevan.uboardmate.view.activity.AboutActivity;
import com.soldevan.uboardmate.view.activity.HelpActivity;
import com.soldevan.uboardmate.view.activity.MainActivity;
import com.soldevan.uboardmate.view.activity.SplashActivity;
import com.soldevan.uboardmate.view.widget.dialog.BaseDialog;
import com.soldevan.uboardmate.view.widget.dialog.ExitDialog;
import com.soldevan.uboardmate.view.widget.dialog.FinePenDialog;
import com.soldevan.uboardmate.view.widget.dialog.InsertDialog;
import com.soldevan.uboardmate.view.widget.dialog.SaveDialog;
import com.soldevan.uboardmate.view.widget.dialog.ShareSaveDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class MenuPopup
extends BasePopup
{
	// join point through which the permission aspect wraps toMyDocument
	private static JoinPoint.StaticPart toMyDocumentJoinPoint = null;

	static {
		// Runs once at class load, so the join point exists before any instance can call
		// toMyDocument.
		initJoinPoints();
	}

	/**
	 * Describes toMyDocument's execution as an AspectJ static join point; toMyDocument combines it
	 * with the current instance into the runtime JoinPoint given to the aspect.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("MenuPopup.kt", MenuPopup.class);
		toMyDocumentJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("12", "toMyDocument", "com.soldevan.uboardmate.view.popupwindow.MenuPopup", "", "",
				"", "void"), 238);
	}

	/**
	 * Kept as a field, unlike the other items, so getTvMenuAbout can return it.
	 */
	public TextView mTvMenuAbout;

	/**
	 * The super constructor inflates the layout, so initMenuItems can look up views only after it.
	 */
	public MenuPopup(int layoutId, MainActivity mActivity)
	{
		super(layoutId, mActivity);
		initMenuItems();
	}

	/**
	 * These static forwarders are what the throttled click consumers call to reach the private
	 * toMyDocument and showLanguageDialog.
	 */
	public static final void callToMyDocument(MenuPopup popup) {
		popup.toMyDocument();
	}

	public static final void callShowLanguageDialog(MenuPopup popup) {
		popup.showLanguageDialog();
	}
	
	/**
	 * Looks up every menu view in the inflated content; each id must exist in the layout given to
	 * the constructor, or a later setCompoundDrawables, setOnClickListener or setVisibility call
	 * throws NullPointerException.
	 */
	private void initMenuItems()
	{
		TextView mTvMenuDocument = (TextView) getContentView().findViewById(R.id.tv_menu_document);
		TextView mTvMenuShare = (TextView) getContentView().findViewById(R.id.tv_menu_share);
		TextView mTvMenuInsert = (TextView) getContentView().findViewById(R.id.tv_menu_insert);
		TextView mTvMenuBg = (TextView) getContentView().findViewById(R.id.tv_menu_bg);
		TextView mTvMenuSave = (TextView) getContentView().findViewById(R.id.tv_menu_save);
		TextView mTvMenuHelp = (TextView) getContentView().findViewById(R.id.tv_menu_help);
		TextView mTvMenuSaveUSB = (TextView) getContentView().findViewById(R.id.tv_menu_save_2usb);
		mTvMenuAbout = (TextView) getContentView().findViewById(R.id.tv_menu_about);
		TextView mTvLanguage = (TextView) getContentView().findViewById(R.id.tv_menu_language);
		TextView mTvMenuExit = (TextView) getContentView().findViewById(R.id.tv_menu_exit);
		TableRow mTrSwitchWriting = (TableRow) getContentView().findViewById(R.id.tr_switch_writing);
		TextView mTvMenuSwitchWriting = (TextView) getContentView().findViewById(R.id.tv_menu_switch_writing);
		
		//documents
		Drawable dTvMenuDocument = getActivity().getResources().getDrawable(R.drawable.mydocument);
		// setCompoundDrawables draws with the drawable's current bounds, so each icon is sized to
		// marginX by marginY pixels before it is attached; with the default empty bounds it would
		// not appear.
		dTvMenuDocument.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuDocument.setCompoundDrawables(dTvMenuDocument, null, null, null);
		
		//insert
		Drawable dTvMenuInsert = getActivity().getResources().getDrawable(R.drawable.import_);
		dTvMenuInsert.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuInsert.setCompoundDrawables(dTvMenuInsert, null, null, null);
		// The popup is dismissed before the dialog opens, and tool selection is restored
		// immediately rather than when the dialog closes.
		mTvMenuInsert.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopup();
				new InsertDialog(getActivity()).show();
				getActivity().restoreToolSelection();
			}
		});
		
		//bg
		Drawable dTvMenuBg = getActivity().getResources().getDrawable(R.drawable.background);
		dTvMenuBg.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuBg.setCompoundDrawables(dTvMenuBg, null, null, null);
		
		//language
		Drawable dTvLanguage = getActivity().getResources().getDrawable(R.drawable.language);
		dTvLanguage.setBounds(0,0,getMarginX(),getMarginY());
		mTvLanguage.setCompoundDrawables(dTvLanguage, null, null, null);
		//save
		Drawable dTvMenuSave = getActivity().getResources().getDrawable(R.drawable.save);
		dTvMenuSave.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuSave.setCompoundDrawables(dTvMenuSave, null, null, null);
		mTvMenuSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopup();
				new SaveDialog(getActivity()).show();
				getActivity().restoreToolSelection();
			}
		});
		
		// exit
		Drawable dTvMenuExit = getActivity().getResources().getDrawable(R.drawable.exit);
		dTvMenuExit.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuExit.setCompoundDrawables(dTvMenuExit, null, null, null);
		mTvMenuExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopup();
				// When ModifyStateUtil reports a changed item count, a confirmation dialog opens
				// and restores the tool selection once it closes; otherwise the activity finishes
				// at once and the selection is not restored.
				if (ModifyStateUtil.INSTANCE.getInstance().isItemCountChanged()) {
					ExitDialog exitDialog = new ExitDialog(getActivity());
					exitDialog.show();
					exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							getActivity().restoreToolSelection();
						}
					});
				} else {
					getActivity().finish();
				}
			}
		});
		
		// share
		Drawable dTvMenuShare = getActivity().getResources().getDrawable(R.drawable.share);
		dTvMenuShare.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuShare.setCompoundDrawables(dTvMenuShare, null, null, null);
		mTvMenuShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopup();
				new ShareSaveDialog(getActivity()).show();
				getActivity().restoreToolSelection();
			}
		});
		
		//about
		Drawable dTvMenuAbout = getActivity().getResources().getDrawable(R.drawable.mainactivity_more_about);
		dTvMenuAbout.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuAbout.setCompoundDrawables(dTvMenuAbout, null, null, null);
		
		//help
		Drawable dTvMenuHelp = getActivity().getResources().getDrawable(R.drawable.mainactivity_more_help);
		dTvMenuHelp.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuHelp.setCompoundDrawables(dTvMenuHelp, null, null, null);
		//save2USB
		Drawable dTvSaveUSB = getActivity().getResources().getDrawable(R.drawable.mainactivity_more_usb);
		dTvSaveUSB.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuSaveUSB.setCompoundDrawables(dTvSaveUSB, null, null, null);
		mTvMenuSaveUSB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismissPopup();
				getActivity().restoreToolSelection();
				// Above API 22 the drive is looked up through UsbFileManager.connect's callback;
				// on API 22 and below a non-empty usb preference counts as a connected drive. In
				// both cases a found drive opens SaveDialog with the true flag, and a missing one
				// shows the not-found toast.
				if (Build.VERSION.SDK_INT>22) {
					UsbFileManager.Companion.getInstance().
							connect(getActivity(), new UsbFileManager.Companion.Callback() {
								@Override
								public void onResult(boolean isConnected) {
									if (isConnected){
										new SaveDialog(getActivity(), true).show();
									}else {
										ToastUtils.INSTANCE.show(R.string.toast_save_usbNotFound);
									}
								}
							});
				}
				else if (Build.VERSION.SDK_INT<=22){
					// The empty default makes a missing preference behave like no drive.
					String usbAddress = PrefsManager.getInstance().getString("usb", "");
					if (!usbAddress.isEmpty()){
						new SaveDialog(getActivity(), true).show();
					}
					else {
						ToastUtils.INSTANCE.show(R.string.toast_save_usbNotFound);
					}
				}
			}
		});

		//==================Rx
        RxViewThrottle throttle = RxViewThrottle.Companion.getInstance();
        // Each throttled stream below follows the same pattern of subscribing a consumer and
        // passing the Disposable to MainActivity.addDisposable; every consumer holds this popup
        // and its activity for as long as its subscription lives.
        Observable<Object> fileObservable = throttle.throttleClicks(mTvMenuDocument);
		Disposable fileDisposable = fileObservable.subscribe(new Consumer() {
			@Override
			public void accept(Object o) {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
				// Goes through the permission-wrapped toMyDocument, so the file explorer opens
				// only if the aspect runs the closure.
				callToMyDocument(MenuPopup.this);
			}
		});
		getActivity().addDisposable(fileDisposable);

		RxViewThrottle helpThrottle = RxViewThrottle.Companion.getInstance();
		Observable<Object> helpObservable = helpThrottle.throttleClicks(mTvMenuHelp);
		Disposable helpDisposable = helpObservable.subscribe(new Consumer() {
			@Override
			public void accept(Object o) {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
				Intent intent = new Intent(getActivity(), HelpActivity.class);
				// The help screen receives the activity's current text under the splash screen's
				// language key.
				intent.putExtra(SplashActivity.Companion.getLanguageKey(),getActivity().getCurrentText());
				getActivity().startActivity(intent);
			}
		});
		getActivity().addDisposable(helpDisposable);

        RxViewThrottle aboutThrottle = RxViewThrottle.Companion.getInstance();
        Observable<Object> aboutObservable = aboutThrottle.throttleClicks(mTvMenuAbout);
        Disposable aboutDisposable = aboutObservable.subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
        getActivity().addDisposable(aboutDisposable);

        RxViewThrottle langThrottle = RxViewThrottle.Companion.getInstance();
        Observable<Object> langObservable = langThrottle.throttleClicks(mTvLanguage);
        Disposable langDisposable = langObservable.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
                // The language dialog also restores tool selection when it is dismissed, so on
                // this path the selection is restored twice.
                callShowLanguageDialog(MenuPopup.this);
            }
        });
        getActivity().addDisposable(langDisposable);

        RxViewThrottle bgThrottle = RxViewThrottle.Companion.getInstance();
        Observable<Object> bgObservable = bgThrottle.throttleClicks(mTvMenuBg);
        Disposable bgDisposable = bgObservable.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
                // The background popup belongs to the activity; this menu only shows it.
                getActivity().getBgPopup().show();
            }
        });
        getActivity().addDisposable(bgDisposable);

		Drawable dTvSwitchWriting = getActivity().getResources().getDrawable(R.drawable.handwriting);
		dTvSwitchWriting.setBounds(0,0,getMarginX(),getMarginY());
		mTvMenuSwitchWriting.setCompoundDrawables(dTvSwitchWriting, null, null, null);
		// Visibility is decided once, at construction, so later changes to the stylus state do not
		// update this row.
		mTrSwitchWriting.setVisibility(AppPrefs.StylusStateHolder.isEnabled()?View.VISIBLE:View.GONE);

		RxViewThrottle writingThrottle = RxViewThrottle.Companion.getInstance();
		Observable<Object> writingObservable = writingThrottle.throttleClicks(mTvMenuSwitchWriting);
		Disposable writingDisposable = writingObservable.subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				getPopupWindow().dismiss();
				getActivity().restoreToolSelection();
				new FinePenDialog(getActivity()).show();
			}
		});
		getActivity().addDisposable(writingDisposable);
	}
	
	/**
	 * Builds a one-off BaseDialog with the language layout and fills its list as a four-column
	 * grid, using an adapter that HelpUrlProvider creates with this dialog.
	 */
	private void showLanguageDialog() {
		BaseDialog languageDialog = new BaseDialog(getActivity()) {
			@Override
			public int getLayoutResId() {
				return R.layout.dialog_language;
			}
		};
		RecyclerView rvLanguage = (RecyclerView) languageDialog.getRootView().findViewById(R.id.rv_languages);

		rvLanguage.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		rvLanguage.setAdapter(HelpUrlProvider.INSTANCE.createLanguageDialog(getActivity(), languageDialog));
		// Restores tool selection however the dialog closes.
		languageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				getActivity().restoreToolSelection();
			}
		});
		languageDialog.show();
	}

	/**
	 * Body that runs when the permission aspect proceeds: ensureDirectories runs before
	 * FileExplorerActivity is started.
	 */
	static final void openFileExplorer(MenuPopup popup, JoinPoint point) {
		PathConfig.AppPaths.ensureDirectories();
		popup.getActivity().startActivity(new Intent(popup.getActivity(), FileExplorerActivity.class));
	}

	/**
	 * The annotation names the storage permissions for PermissionAspectj. The method builds a
	 * JoinPoint for this call, packs this popup and that JoinPoint into the state array in the
	 * order MenuPopupClosure reads them, and passes the linked closure to the aspect's around
	 * advice, which decides whether openFileExplorer runs.
	 */
	@Permission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	private void toMyDocument(){
		JoinPoint point = Factory.makeJP(toMyDocumentJoinPoint, this, this);
		PermissionAspectj aspectj = PermissionAspectj.aspectOf();
		Object[] state = {this, point};
		aspectj.arroundMethod(new MenuPopupClosure(state).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Returns the About item found in initMenuItems; it is null only if the layout lacks that id.
	 */
	public final TextView getTvMenuAbout() {
		return mTvMenuAbout;
	}
}
