/*
 * Keeps a weak reference to the Application passed to init and the latest AspPermissionListener,
 * and uses them to launch PermissionActivity in a new task with the requested permission names and
 * a tip flag. It also checks whether every given permission is granted, either by asking
 * ContextCompat or by reading a result array, and opens the app's details screen in system
 * settings. init must run before requestPermission, which dereferences the stored reference with
 * !!.
 */
package com.soldevan.permissionlib

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.ContextCompat
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object PermissionsUtil {
    private var application: WeakReference<Application>? = null
    var listener : AspPermissionListener? = null
        private set


    fun init(application: Application){
        this.application = WeakReference(application)
    }

    /** 检查是否已经拥有该组权限
     * @param permissions 权限名数组
     */
    fun hasPermission(context: Context, permissions: Array<String>): Boolean{
        // An empty array counts as not granted, so an empty request is never reported as success.
        if (permissions.isEmpty()){
            return false
        }else{
            // Every name is checked; one GRANTED and one DENIED gives false.
            return permissions.map {
                ContextCompat.checkSelfPermission(context, it)
            }.all { it == PackageManager.PERMISSION_GRANTED }
        }
    }

    /** 判断权限集合是否授权
     * @param grantResult 权限结果数组
     * @return 权限是否已经 授权
     */
     fun isGranted(grantResult: IntArray): Boolean{
        // Empty results count as not granted, the same rule hasPermission uses.
        return if (grantResult.isEmpty()){
            false
        }else{
            grantResult.all { it == PackageManager.PERMISSION_GRANTED }
        }
    }


    /** 启动应用的设置
     */
    fun gotoSetting(context: Context) {
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme URI selects this app's own details page.
        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)

    }

    fun requestPermission(listener : AspPermissionListener, permission: Array<String>, showTip : Boolean = true){
        // Only one listener is held, so a second request made before the first finishes replaces
        // the first listener.
        this.listener = listener
        val intent = Intent(application!!.get(), PermissionActivity::class.java)
        intent.putExtra(PermissionActivity.permissionKey, permission)
        intent.putExtra(PermissionActivity.isShowTip, showTip)
        // Starting an activity from the Application context, not from an Activity, needs the new
        // task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application!!.get()?.startActivity(intent)
    }

}
