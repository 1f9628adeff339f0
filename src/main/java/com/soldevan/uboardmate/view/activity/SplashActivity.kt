/*
 * Runs the launch screen. It shows the version and year, applies the saved language and makes sure
 * the file cache folder exists. On each resume it checks the launching intent for a file path. A
 * supported file needs storage read permission before the 2-second timer starts, an unsupported
 * file closes the screen, and no file starts the timer at once. When the timer ends it opens
 * HelpActivity or MainActivity and passes on the file fields and the language. Those file fields
 * are set by the intent and permission steps before the timer runs.
 */
package com.soldevan.uboardmate.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.guaner.uboardmate.R
import com.soldevan.util.DeviceInfo
import com.soldevan.util.FileUtils
import com.soldevan.util.ToastUtils
import com.soldevan.permissionlib.AspPermissionListener
import com.soldevan.permissionlib.PermissionsUtil
import com.soldevan.uboardmate.BaseActivity
import com.soldevan.uboardmate.HelpUrlProvider
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.presenter.LanguageManager
import com.soldevan.uboardmate.prefs.PrefsManager
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.Calendar
import java.util.Locale

class SplashActivity : BaseActivity(){

    /** 记录语言的key */
    companion object {
        /**
         * The chosen country is stored in PrefsManager under this key, and the same key names the
         * extra sent to the next screen.
         */
        private const val LANGUAGE_KEY = "language"
        fun getLanguageKey() = LANGUAGE_KEY
    }


    /**
     * This becomes true only after a path ending in a supported tag arrives, and it is sent on as
     * the OPEN_FILE extra.
     */
    private var hasOpenFile =false

    /**
     * onFinish reads this flag. When it is false, neither file extra is added, so the next screen
     * gets no file.
     */
    private var permissionGranted :Boolean =false

    private var openFilePath:String = ""

    lateinit var mLanguageManager: LanguageManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        showVersionInfo()
        initLanguage()
        val cacheDir= FileUtils.getFileCacheDir().absolutePath
        FileUtils.createDir(cacheDir)
    }

    override fun onResume() {
        super.onResume()
        // Cancelling first means each resume starts a fresh 2-second countdown from handleIntent
        // instead of leaving an older one running.
        splashTimer.cancel()
        handleIntent()
    }

    override fun onDestroy() {
        // This stops onFinish from starting the next screen after this activity is gone.
        splashTimer.cancel()
        super.onDestroy()
    }

    @SuppressLint("StringFormatMatches")
    fun showVersionInfo() {
        tv_splash_version.text = DeviceInfo.getVersionName(this)
        // The current calendar year, as text, is formatted into the splash_company string.
        tvCompany.text = getString(R.string.splash_company, Calendar.getInstance().get(Calendar.YEAR).toString())
    }


    private fun handleIntent(){
        val openFilePath= intent.getStringExtra(OpenFileHelper.OPEN_FILE)
        // A missing or empty extra counts as a plain launch, so the timer starts without a
        // permission check.
        if (!TextUtils.isEmpty(openFilePath)){
            // Only paths ending in one of these two tags are accepted. Any other file shows a
            // message and closes the splash.
            if (openFilePath.endsWith(OpenFileHelper.IWB_FILE_TAG) || openFilePath.endsWith(OpenFileHelper.UBMX_FILE_TAG)) {
                ToastUtils.show(R.string.parseing)
                this.openFilePath=openFilePath
                hasOpenFile=true
                checkPermissionAndStart()
            }else{
                ToastUtils.show(R.string.not_support_file)
                finish()
            }
        }else{
            splashTimer.start()
        }
    }


    private fun checkPermissionAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The grant is read straight from the package manager. When it is already granted, no
            // request is made.
            permissionGranted = packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED
            if (permissionGranted) {
                splashTimer.start()
            }else{
                ToastUtils.showLong(R.string.open_sdPerssion)
                PermissionsUtil.requestPermission(object : AspPermissionListener {
                    override fun permissionGranted(permissions: Array<out String>) {
                        permissionGranted = true
                        // Cancel followed by start restarts the full 2000 ms countdown from the
                        // moment permission is granted.
                        splashTimer.cancel()
                        splashTimer.start()
                    }

                    override fun permissionDenied(permissions: Array<out String>) {
                        finish()
                        permissionGranted = false
                    }
                }, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
        } else {
            // Below Android M permissions are granted at install time, so the code treats the
            // permission as held.
            permissionGranted=true
            splashTimer.start()
        }
    }


    private fun initLanguage(){
        // The device locale's country is only the fallback when nothing has been saved under
        // LANGUAGE_KEY yet.
        val defaultLanguage=Locale.getDefault().country
        val country = PrefsManager.getInstance().getString(getLanguageKey(), defaultLanguage)
        mLanguageManager = LanguageManager(this)
        mLanguageManager.setLanguage(HelpUrlProvider.validateLanguage(this,country!!))
    }


    /**
     * The countdown lasts 2000 ms with a 1000 ms tick. onTick does nothing, so only onFinish
     * matters.
     */
    val splashTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
           // The preference is stored as a string, and "true" is assumed when it is missing.
           // "true" in any letter case opens HelpActivity; any other value parses as false and
           // opens MainActivity.
           val notShow= if (PrefsManager.getInstance().getString("showHelp","true")!!.toBoolean()) HelpActivity::class.java else MainActivity::class.java
            val intent = Intent(this@SplashActivity, notShow)
            if (permissionGranted){
                intent.putExtra(OpenFileHelper.OPEN_FILE,hasOpenFile)
                intent.putExtra(OpenFileHelper.FILE_PATH,openFilePath)
            }
            // The country from mLanguageManager is sent every time, whether or not a file is being
            // opened.
            intent.putExtra(getLanguageKey(), mLanguageManager.country)
            startActivity(intent)
            finish()
        }
    }

}
