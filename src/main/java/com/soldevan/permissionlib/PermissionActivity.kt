/*
 * Reads the permissions and the tip flag from the launching intent, then either reports a grant at
 * once or asks the system. The answer reaches onRequestPermissionsResult, which reports a grant,
 * reports a denial, or first shows a settings dialog whose dismissal reports it. Every report goes
 * to PermissionsUtil.listener and closes the screen.
 */
package com.soldevan.permissionlib

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.guaner.uboardmate.R

/**
 * Asks the user for the permissions PermissionsUtil.requestPermission names, then tells the
 * listener there whether they were granted. On a refusal it can first offer the app's settings,
 * where the permission can still be granted.
 */
class PermissionActivity : Activity(), ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {
        const val permissionKey = "permissions"
        const val isShowTip = "showTip"
        private const val REQUEST_CODE = 64
    }

    private var permissions: Array<String> = arrayOf()
    private var showTip = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = intent.getStringArrayExtra(permissionKey) ?: arrayOf()
        showTip = intent.getBooleanExtra(isShowTip, true)
        if (PermissionsUtil.hasPermission(this, permissions)) {
            granted()
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers to other requests are not this screen's.
        if (requestCode != REQUEST_CODE) return
        if (PermissionsUtil.isGranted(grantResults)) {
            granted()
        } else if (showTip) {
            // Any dismissal, by either button or by back, reports the denial, so it is reported
            // even when the user goes on to the settings.
            AlertDialog.Builder(this)
                    .setMessage(R.string.permission_tip)
                    .setPositiveButton(R.string.permission_settings) { _, _ -> PermissionsUtil.gotoSetting(this) }
                    .setNegativeButton(R.string.dialog_clear_cancel, null)
                    .setOnDismissListener { denied() }
                    .show()
        } else {
            denied()
        }
    }

    private fun granted() {
        PermissionsUtil.listener?.permissionGranted(permissions)
        finish()
    }

    private fun denied() {
        PermissionsUtil.listener?.permissionDenied(permissions)
        finish()
    }
}
