/*
 * Shows a dialog-sized file browser in which each opened folder is pushed as a new child view onto
 * rl_container, so that container acts as a page stack whose last child is the page on screen.
 * openFolder pushes a page, either a RecyclerView backed by FileExplorerAdapter or an empty-folder
 * layout. navigateBack and popPage change the top page, and currentAdapter reads the top page's
 * adapter, so the toolbar actions always work on the folder shown last. The adapter calls back
 * into the public setters to switch selection mode and to enable the rename, delete and USB
 * buttons. Save results arrive over RxBus, and a broadcast receiver passes USB permission answers
 * to UsbFileManager.
 */
package com.soldevan.uboardmate.fileexplorer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.SavePathEvent
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.BaseActivity
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.widget.dialog.LoadingDialog
import java.io.File

class FileExplorerActivity : BaseActivity() {
    private lateinit var adapter: FileExplorerAdapter
    /**
     * The right pair plays in navigateBack and the left pair in openFolder when moveIn is false.
     * initAnimations loads all four before initViews runs.
     */
    private lateinit var animRightIn: Animation
    private lateinit var animRightOut: Animation
    private lateinit var animLeftIn: Animation
    private lateinit var animLeftOut: Animation
    /**
     * Created in initViews, so it cannot be used before onCreate has run that method.
     * observeSaveResult dismisses it whenever a save event arrives.
     */
    lateinit var loadingDialog: LoadingDialog

    /**
     * Passes the USB permission result on to UsbFileManager. It only reacts to
     * UsbFileManager.permissionAction, and other actions are ignored.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == UsbFileManager.permissionAction) {

                // A grant counts only if UsbFileManager already holds a device. A denial, or a
                // grant with no device, reports false to the waiting callback instead.
                if (UsbFileManager.instance.usbDevice != null && intent.getBooleanExtra("permission", false)) {
                    UsbFileManager.instance.initDevice()
                } else {
                    UsbFileManager.instance.callback?.onResult(false)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_explorer)
        // Animations must be loaded before initViews, because initViews opens the first page, and
        // later navigation uses the lateinit animations.
        initAnimations()
        initViews()
        observeSaveResult()
        registerUsbReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This check must match the one in registerUsbReceiver. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT > 22) {
            unregisterReceiver(usbReceiver)
        }
    }

    private fun initAnimations() {
        animLeftIn = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        animLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        animRightIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        animRightOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_out)
    }

    fun initViews() {
        loadingDialog = LoadingDialog(this)
        val metrics = windowManager.defaultDisplay
        val attributes = window.attributes
        // Sizes the window from the display. For example, a 1920x1080 display gives a height of
        // 1080*0.8 = 864 and a width of 1920*0.35 = 672.
        attributes.height = (metrics.height * 0.8).toInt()
        attributes.width = (metrics.width * 0.35).toInt()
        window.attributes = attributes
        openFolder()
        // All three action buttons start disabled, and the adapter enables them once items are
        // selected.
        setRenameEnabled(false)
        setDeleteEnabled(false)
        setToUsbEnabled(false)

        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<ImageView>(R.id.iv_back))!!.subscribe { navigateBack() })
        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<ImageView>(R.id.iv_cancel_select))!!.subscribe {
                // Leaves selection on the current page and disables every action button, since
                // nothing stays selected.
                setAdapterSelectAll(false)
                setRenameEnabled(false)
                setDeleteEnabled(false)
                setToUsbEnabled(false)
            })
        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<LinearLayout>(R.id.ll_delete))!!.subscribe {
                // This and the other toolbar actions below act on the adapter of the top page
                // only.
                currentAdapter()!!.showDeleteDialog()
            })

        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<LinearLayout>(R.id.ll_rename))!!.subscribe {
                currentAdapter()!!.showRenameDialog()
            })

        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<LinearLayout>(R.id.ll_to_usb))!!.subscribe {
                currentAdapter()!!.copyToUsb()
            })

        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<ImageView>(R.id.iv_close))!!.subscribe {
                finish()
            })

        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<ImageView>(R.id.iv_select_all))!!.subscribe {
                currentAdapter()!!.toggleSelectAll()
            })
        addDisposable(RxViewThrottle.getInstance()
            .throttleClicks(findViewById<Button>(R.id.btn_next_page))!!.subscribe {
                val include1 = findViewById<View>(R.id.include_1)
                include1.visibility = View.GONE
                // Stores the flag so the help overlay stays hidden on later launches.
                PrefsManager.getInstance().putBoolean("showDocHelp",false)
            })

        // The default is true, so the help overlay shows until the user taps next page once.
        val showDocHelp = PrefsManager.getInstance().getBoolean("showDocHelp",true)
        if (showDocHelp){
            val include1 = findViewById<View>(R.id.include_1)
            include1.visibility = View.VISIBLE
        }

    }

    private fun observeSaveResult() {
        addDisposable(RxBus.instance.toObservable(SavePathEvent::class.java).subscribe { savePathEvent ->
            loadingDialog.dismiss()
            // A true isOverwrite is treated as success. The saved path is shown and the file at
            // the stored save position is reopened through the current adapter.
            if (savePathEvent.isOverwrite()) {

                ToastUtils.show(savePathEvent.savePath)
                currentAdapter()!!.openFile(currentAdapter()!!.getSavePosition())
            } else {
                // On failure, the stored save position is cleared to -1 so a later event cannot
                // reopen a stale item.
                currentAdapter()!!.setSavePosition(-1)
                ToastUtils.show(R.string.toast_save_failed)
            }
        })
    }

    /**
     * Pushes a new page for path onto rl_container. The default is the document root with no
     * animation. The title and back button are then refreshed to match the new top page.
     */
    fun openFolder(moveIn: Boolean = true, path: String = PathConfig.AppPaths.getDocumentPath()) {
        val mFolder = File(path)
        val file2 = File(PathConfig.AppPaths.getSubFolderPath())
        val usbFile = File(PathConfig.AppPaths.getUsbPath())
        // The empty layout is used only when the folder is missing, unreadable (listFiles null) or
        // has no entries. At the document root, an existing USB path or sub folder still gives a
        // list page. For example, an empty document root with the USB path present gets a
        // RecyclerView.
        if (!(mFolder.exists() && (mFolder.listFiles() != null) && mFolder.listFiles().isNotEmpty()) &&
            !(path == PathConfig.AppPaths.getDocumentPath() && usbFile.exists())
            && !(path == PathConfig.AppPaths.getDocumentPath() && file2.exists())) {
            val v = LayoutInflater.from(this).inflate(R.layout.activity_file_explorer_empty, null)
            v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT)
            findViewById<RelativeLayout>(R.id.rl_container).addView(v)
        } else {
            adapter = FileExplorerAdapter(this, path)
            val recyclerView = RecyclerView(this)
            recyclerView.setBackgroundColor(resources.getColor(android.R.color.white))
            recyclerView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                .LayoutParams.MATCH_PARENT)

            recyclerView.layoutManager = LinearLayoutManager(this)

            recyclerView.adapter = adapter
            findViewById<RelativeLayout>(R.id.rl_container).addView(recyclerView)
        }
        // Slides the new top page in and the one below it out. This needs at least two children in
        // the container.
        if (!moveIn) {
            val container = findViewById<RelativeLayout>(R.id.rl_container)
            container.getChildAt(container.childCount - 1).startAnimation(animLeftIn)
            container.getChildAt(container.childCount - 2).startAnimation(animLeftOut)
        }

        updateBackButton(findViewById<RelativeLayout>(R.id.rl_container))
        updateTitle(path)
    }

    /**
     * Replaces the top page with an empty-folder layout and leaves selection mode. The page count
     * stays the same, so the back button state does not change.
     */
    fun popPage() {
        val container = findViewById<RelativeLayout>(R.id.rl_container)
        container.removeViewAt(container.childCount - 1)
        val v = LayoutInflater.from(this).inflate(R.layout.activity_file_explorer_empty, null)
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT)
        findViewById<RelativeLayout>(R.id.rl_container).addView(v)

        setSelectionMode(false)
    }

    fun setSelectAllChecked(isChecked: Boolean) {
        findViewById<ImageView>(R.id.iv_select_all).isSelected = isChecked
    }

    fun setRenameEnabled(isEnable: Boolean) {
        setButtonEnabled(findViewById<LinearLayout>(R.id.ll_rename), isEnable)
    }

    fun setDeleteEnabled(isEnable: Boolean) {
        setButtonEnabled(findViewById<LinearLayout>(R.id.ll_delete), isEnable)
    }

    fun setToUsbEnabled(isEnable: Boolean) {

        setButtonEnabled(findViewById<LinearLayout>(R.id.ll_to_usb), isEnable)
    }

    /**
     * Disabled buttons cannot be clicked and are drawn at alpha 0.3, against 0.8 when enabled.
     */
    private fun setButtonEnabled(view: LinearLayout, enabled: Boolean) {
        view.isClickable = enabled
        view.isEnabled = enabled
        view.alpha = if (enabled) {
            0.8F
        } else {
            0.3F
        }
    }

    /**
     * In selection mode the back and close icons give way to cancel and select all. Leaving it
     * restores close, and back only when there is a page to return to.
     */
    fun setSelectionMode(isSelect: Boolean) {
        if (isSelect){
            findViewById<LinearLayout>(R.id.ll_utils).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_cancel_select).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_select_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_utils).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_cancel_select).visibility = View.GONE
            updateBackButton(findViewById(R.id.rl_container))
            findViewById<ImageView>(R.id.iv_select_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        }
    }

    /**
     * Back is shown only when more than one page is stacked, because the bottom page has nowhere
     * to return to.
     */
    private fun updateBackButton(container: RelativeLayout) {
        findViewById<ImageView>(R.id.iv_back).visibility =
            if (container.childCount > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    fun navigateBack() {
        val container =
            findViewById<RelativeLayout>(R.id.rl_container)
        // Both animations start before the top page is removed. A single remaining page is never
        // removed.
        if (container.childCount > 1) {
            container.getChildAt(container.childCount - 1).startAnimation(animRightOut)
            container.getChildAt(container.childCount - 2).startAnimation(animRightIn)
            container.removeViewAt(container.childCount - 1)
        }
        updateBackButton(findViewById<RelativeLayout>(R.id.rl_container))
        // The title follows the new top page's adapter, so that page is expected to be a list
        // page.
        updateTitle(currentAdapter()!!.getFolderPath())


    }

    private fun setAdapterSelectAll(isSelect: Boolean) {
        currentAdapter()?.setSelectMode(isSelect)
    }



    /**
     * Returns the adapter of the last child of rl_container. It returns null when that child is
     * the empty-folder layout, or when the container has no children, since getChildAt then gives
     * null.
     */
    private fun currentAdapter(): FileExplorerAdapter? {
        val mainLayout =
            findViewById<RelativeLayout>(R.id.rl_container)
        val view = mainLayout.getChildAt(mainLayout.childCount - 1)
        if (view is RecyclerView) {
            val recyclerView: RecyclerView = view
            return recyclerView.adapter as FileExplorerAdapter
        } else {
            return null
        }
    }

    companion object

    /**
     * The root and USB paths get fixed names. Otherwise the last path segment is checked, so
     * ".../Screenshots" shows tools_snapshot and ".../Work" shows "Work". A path ending in a
     * separator leaves an empty last segment and an empty title.
     */
    private fun updateTitle(path: String) {
        val fileNames = path.split(File.separator)

        if (path == PathConfig.AppPaths.getDocumentPath()) {
            findViewById<TextView>(R.id.tv_folder_name).text = getString(R.string.my_document)
        } else {

            if (path == PathConfig.AppPaths.getUsbPath()) {
                findViewById<TextView>(R.id.tv_folder_name).text = "USB"
            } else {
                if (fileNames.last() == "Picture") {
                    findViewById<TextView>(R.id.tv_folder_name).text = getString(R.string.my_document_picture)
                } else if (fileNames.last() == "Screenshots") {
                    findViewById<TextView>(R.id.tv_folder_name).text = getString(R.string.tools_snapshot)
                } else {

                    findViewById<TextView>(R.id.tv_folder_name).text =
                        fileNames.last()
                }
            }
        }
    }

    /**
     * The receiver is registered only above API 22. On older versions, permission broadcasts never
     * reach usbReceiver.
     */
    private fun registerUsbReceiver() {
        if (Build.VERSION.SDK_INT > 22) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(UsbFileManager.permissionAction)
            registerReceiver(usbReceiver, intentFilter)
        }
    }


}
