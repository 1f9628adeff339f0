/*
 * Offers a choice between inserting a picture or a video. Either choice closes the dialog and asks
 * the system for a matching openable file through the host activity, so the result goes to that
 * activity under a request code supplied by MainActivity. Showing the dialog is routed through
 * PermissionAspectj with a join point built from the static part created at class load. Only the
 * path through runShow and superShow reaches the base dialog's show.
 */
package com.soldevan.uboardmate.view.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.guaner.uboardmate.R;
import com.soldevan.permissionlib.apt.Permission;
import com.soldevan.permissionlib.aspectj.PermissionAspectj;
import com.soldevan.uboardmate.view.activity.MainActivity;
import com.soldevan.uboardmate.view.widget.BaseProgressDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class InsertDialog extends BaseProgressDialog {
    private static JoinPoint.StaticPart showStaticPart = null;
    /**
     * The picker is started from this activity rather than from the dialog, so the chosen file
     * comes back to the activity's onActivityResult.
     */
    private Activity activity;

    static {
        // Runs at class load, so showStaticPart is set before any show call passes it to
        // Factory.makeJP.
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_import;
    }

    public InsertDialog(Activity context) {
        super(context, R.style.self_dialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View contentView = getContentView();
        // A missing content view fails here with NullPointerException instead of failing inside
        // findViewById.
        if (contentView == null) {
            throw new NullPointerException();
        }
        TextView pictureButton = (TextView) contentView.findViewById(R.id.dialog_picture);
        View contentView2 = getContentView();
        if (contentView2 == null) {
            throw new NullPointerException();
        }
        TextView videoButton = (TextView) contentView2.findViewById(R.id.dialog_video);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                InsertDialog.this.dismiss();
                // The request code tells the activity which button was used, and the MIME pattern
                // limits the picker to images.
                InsertDialog.this.openFilePicker(MainActivity.Companion.getPictureRequestCode(), "image/*");
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                InsertDialog.this.dismiss();
                InsertDialog.this.openFilePicker(MainActivity.Companion.getVideoRequestCode(), "video/*");
            }
        });
    }

    /**
     * Launch failures, such as no app handling ACTION_GET_CONTENT, are only printed, so the dialog
     * simply stays closed.
     */
    public final void openFilePicker(int requestCode, String type) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            this.activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InsertDialog.kt", InsertDialog.class);
        showStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "show", "com.soldevan.uboardmate.view.widget.dialog.InsertDialog", "", "", "", "void"), 64);
    }

    // Goes through PermissionAspectj, which handles the @Permission request before the dialog is shown.
    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @Override
    public void show() {
        // show() only wraps the call; the real show runs through runShow once the aspect
        // lets it proceed.
        JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this);
        PermissionAspectj.aspectOf().arroundMethod(new InsertDialogClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runShow(InsertDialog insertDialog, JoinPoint joinPoint) {
        insertDialog.superShow();
    }

    private void superShow() {
        super.show();
    }
}
