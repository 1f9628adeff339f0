/*
 * Serves one shared file from the device over the local network and shows how to reach it.
 * onCreate builds the UI, publishes the base URLs and a QR code for this device's address on port
 * 3459, and then reads the FileInfo from the intent. onStart launches a FileServer on a background
 * executor and onStop stops it, so the server lives only while the screen is visible. An on-screen
 * keypad builds a code of up to five digits in InputPasswordText boxes, and the server's handlers
 * read that code through PasswordPageRenderer.password. Slide and scale animations switch between
 * the keypad panel and an enlarged QR code, and hide their views only when they finish.
 */
package com.soldevan.uboardmate.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.guaner.uboardmate.R
import com.soldevan.util.DimenUtils
import com.soldevan.util.DisplayConfig
import com.soldevan.util.StringUtils
import com.soldevan.uboardmate.BaseActivity
import com.soldevan.uboardmate.CustomApplication
import com.soldevan.uboardmate.micro_server.FileDownloadHandler
import com.soldevan.uboardmate.micro_server.FileServer
import com.soldevan.uboardmate.micro_server.ImagePageHandler
import com.soldevan.uboardmate.micro_server.PageTemplateHandler
import com.soldevan.uboardmate.micro_server.enyity.FileInfo
import com.soldevan.uboardmate.micro_server.thumbnail.ThumbnailCache
import com.soldevan.uboardmate.micro_server.thumbnail.NetworkUtils
import com.soldevan.uboardmate.micro_server.thumbnail.QrCodeGenerator
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.widget.InputPasswordText
import com.soldevan.uboardmate.view.widget.dialog.BaseDialog
import io.reactivex.functions.Consumer
import java.security.SecureRandom

class WebTransferActivity : BaseActivity() {

    /**
     * The slide-out and shrink animations carry listeners that set their views to GONE when they
     * end. The slide-in and grow animations have none, so callers make the view VISIBLE before
     * starting them.
     */
    private lateinit var mAnimLeftOut: Animation
    private lateinit var mAnimRightIn: Animation
    private lateinit var mAnimSmallLarge: Animation
    private lateinit var mAnimLargeSmall: Animation
    /**
     * Non-null only from when the server task runs until onStop; it is rebuilt on every onStart.
     */
    private var fileServer: FileServer? = null
    /**
     * Remembers whether the keypad panel was showing when the large QR code opened, so closing the
     * QR code can restore it.
     */
    private var hasPwdShow: Boolean = true
    /**
     * Placeholder until onCreate replaces it with the intent extra. The server task reads it only
     * when it runs, which is after onCreate.
     */
    private var fileInfo: FileInfo = FileInfo()

    companion object {
        // Intent extra key under which the FileInfo arrives; callers reach it as extraPathsKey.
        private const val DOWNLOADFILE = "paths"
        private const val THUMB = "thum"
        // Companion state shared by all instances. setupQrCodes writes both base URLs and
        // PasswordPageRenderer.renderHtml reads them, so they stay empty until a screen has built
        // its QR codes.
        private var imageBaseUrl = ""
        private var downloadBaseUrl = ""
        val extraPathsKey: String
            get() {
                return DOWNLOADFILE
            }
        val imagesBaseUrl: String
            get() {
                return imageBaseUrl
            }
        val downloadBaseUrlStr: String
            get() {
                return downloadBaseUrl
            }
    }

    /**
     * setupQrCodes looks up views, so it must follow setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_transfer)
        initAnim()
        fitWindowToDisplay()
        setupQrCodes()
        fileInfo = intent.getParcelableExtra<FileInfo>(DOWNLOADFILE)
    }

    override fun onStart() {
        super.onStart()
        // Runs off the main thread. A fresh server is built on every start, matching the release
        // in onStop.
        CustomApplication.executor().execute(createServerTask())
    }

    override fun onStop() {
        super.onStop()
        // Stops the server whenever the screen leaves view, including after the exit dialog calls
        // finish.
        releaseFileServer()
    }

    private fun initAnim() {
        mAnimLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        mAnimLeftOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val parentPwsLayout = findViewById<LinearLayout>(R.id.ll_passwordParsent)
                parentPwsLayout.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        mAnimRightIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        mAnimSmallLarge = AnimationUtils.loadAnimation(this, R.anim.anim_scale_small_large)

        mAnimLargeSmall = AnimationUtils.loadAnimation(this, R.anim.anim_scale_large_small)
        mAnimLargeSmall.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val largeQrContainer = findViewById<RelativeLayout>(R.id.rl_large_qrcode_container)
                largeQrContainer.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }


    /**
     * When no server is running, this only clears the field. Nulling it lets the next onStart
     * build a new server.
     */
    private fun releaseFileServer() {
        fileServer?.let {
            it.stop()
        }
        fileServer = null
    }

    @SuppressLint("WifiManagerLeak")
    fun createServerTask(): Runnable {
        return Runnable { ->
            fileServer = FileServer(3459)
            val pageRenderer = PasswordPageRenderer(this@WebTransferActivity, fileInfo, findViewById<LinearLayout>(R.id.ll_passwordNumParent))
            fileServer!!.addHandler(pageRenderer)
            fileServer!!.addHandler(ImagePageHandler(this@WebTransferActivity, pageRenderer::password))
            fileServer!!.addHandler(FileDownloadHandler(this@WebTransferActivity, pageRenderer::password))
            fileServer!!.start()
        }
    }

    /**
     * Stretches the activity window to the full width and height reported by the default display.
     */
    private fun fitWindowToDisplay() {
        val wm = windowManager
        val d = wm.defaultDisplay
        val lp = window.attributes
        lp.height = d.height
        lp.width = d.width
        window.attributes = lp
    }

    fun setupQrCodes() {
        val ipAddress = NetworkUtils.getLocalIpAddress() + ":" + 3459
        imageBaseUrl = "http://" + ipAddress + "/image/"
        downloadBaseUrl = "http://" + ipAddress + "/download/"
        findViewById<TextView>(R.id.tv_qrIP).text = "http://" + ipAddress
        var qrCode = QrCodeGenerator.INSTANCE.createQrCode("http://" + ipAddress)
        findViewById<ImageView>(R.id.iv_qrCode).setImageBitmap(qrCode)
        findViewById<ImageView>(R.id.iv_large_qr_code).setImageBitmap(qrCode)

        // Throttled taps on the small code record whether the keypad panel is visible, hide it,
        // then grow the large code. The second subscription reverses this and reopens the panel
        // only if it was visible before. Both subscriptions are registered through addDisposable.
        val dis1 = RxViewThrottle.getInstance().throttleClicks(findViewById<ImageView>(R.id.iv_qrCode))!!
                .subscribe(Consumer<Any> {
                    hasPwdShow = findViewById<LinearLayout>(R.id.ll_passwordParsent).visibility == View.VISIBLE
                    animLeftBtnsPanel(false)
                    animLargeQrcodeContainer(true)
                })
        addDisposable(dis1)

        val dis2 = RxViewThrottle.getInstance().throttleClicks(findViewById<RelativeLayout>(R.id.rl_large_qrcode_container))!!
                .subscribe(Consumer<Any> {
                    animLargeQrcodeContainer(false)
                    animLeftBtnsPanel(hasPwdShow)
                })
        addDisposable(dis2)
    }

    /**
     * Dispatches clicks by view id. A tap on the root view asks to exit; the other ids drive the
     * keypad panel and the code boxes.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.rl_rootView -> {
                showMsgDialog()
            }
            R.id.iv_showNum -> {
                if (findViewById<LinearLayout>(R.id.ll_passwordParsent).visibility == View.GONE) {
                    animLeftBtnsPanel(true)
                } else {
                    animLeftBtnsPanel(false)
                }
            }
            // Toggles code protection. When selected, it shows the button that opens the panel and
            // fills five boxes with independent random digits 0–9, giving a full code at once.
            // When deselected, it removes every box, so password() returns an empty string, and
            // hides the panel.
            R.id.iv_openInput -> {
                (findViewById<ImageView>(R.id.iv_openInput)).isSelected = !(findViewById<ImageView>(R.id.iv_openInput)).isSelected
                if ((findViewById<ImageView>(R.id.iv_openInput)).isSelected) {
                    (findViewById<ImageView>(R.id.iv_showNum)).visibility = View.VISIBLE

                    (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).removeAllViews()
                    val random = SecureRandom()
                    addPasswordNumView().setpassword(random.nextInt(10).toString())
                    addPasswordNumView().setpassword(random.nextInt(10).toString())
                    addPasswordNumView().setpassword(random.nextInt(10).toString())
                    addPasswordNumView().setpassword(random.nextInt(10).toString())
                    addPasswordNumView().setpassword(random.nextInt(10).toString())

                } else {
                    (findViewById<ImageView>(R.id.iv_showNum)).visibility = View.INVISIBLE
                    (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).removeAllViews()
                }
                animLeftBtnsPanel((findViewById<ImageView>(R.id.iv_openInput)).isSelected)
            }
            // The boxes hold the code so far, plus one empty trailing box while fewer than five
            // digits are entered. A digit fills the last box and appends a new empty one. At five
            // boxes it fills the last box only if that box is empty, so a sixth digit is ignored.
            // Example: starting from one empty box, typing 4 and then 7 gives the boxes "4","7",""
            // (three children).
            R.id.tv_num_0, R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, R.id.tv_num_5, R.id.tv_num_6, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9 -> {
                var tv_num = view as TextView
                var childCount = (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).childCount
                if (childCount > 5) return
                when (childCount) {
                    1 -> {
                        ((findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 1)) as InputPasswordText).setpassword(tv_num.text.toString())
                        addPasswordNumView()
                    }
                    5 -> {
                        var selectText = ((findViewById<LinearLayout>(R.id.ll_passwordNumParent)).getChildAt(childCount - 1) as TextView).text.toString()
                        if (!StringUtils.isEmpty(selectText)) return
                        (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 1) as InputPasswordText).setpassword(tv_num.text.toString())
                    }
                    else -> {
                        (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 1) as InputPasswordText).setpassword(tv_num.text.toString())
                        addPasswordNumView()
                    }
                }
            }

            // Restarts entry with a single empty box, the state the digit handling expects.
            R.id.tv_num_clear -> {
                (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).removeAllViews()
                addPasswordNumView()
            }
            // Undoes the last digit while keeping the trailing empty box. With "4","7","" (three
            // boxes), the else branch removes the third box and clears the second, leaving "4","".
            // With five boxes, the last box is cleared if it holds a digit; otherwise it is
            // removed and the fourth is cleared. With one box, its digit is simply cleared.
            R.id.ib_num_del -> {
                var childCount = (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).childCount
                var selectText = ((findViewById<LinearLayout>(R.id.ll_passwordNumParent)).getChildAt(childCount - 1)as TextView).text.toString()


                when (childCount) {
                    1 -> {
                        if (!StringUtils.isEmpty(selectText)) {
                            (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 1) as InputPasswordText).setpassword("")
                        }
                    }
                    5 -> {
                        if (StringUtils.isEmpty(selectText)) {
                            (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).removeViewAt(childCount - 1)
                            (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 2) as InputPasswordText).setpassword("")
                        } else {
                            (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 1) as InputPasswordText).setpassword("")
                        }
                    }
                    else -> {
                        (findViewById<LinearLayout>(R.id.ll_passwordNumParent)).removeViewAt(childCount - 1)
                        (findViewById<LinearLayout>(R.id.ll_passwordNumParent).getChildAt(childCount - 2) as InputPasswordText).setpassword("")
                    }
                }
            }
        }
    }

    /**
     * Showing makes the container visible before it grows. Hiding only starts the shrink, and the
     * listener set in initAnim hides the container when the shrink ends.
     */
    private fun animLargeQrcodeContainer(show: Boolean) {
        if (show) {
            (findViewById<RelativeLayout>(R.id.rl_large_qrcode_container)).visibility = View.VISIBLE
            (findViewById<RelativeLayout>(R.id.rl_large_qrcode_container)).startAnimation(mAnimSmallLarge)
        } else {
            (findViewById<RelativeLayout>(R.id.rl_large_qrcode_container)).startAnimation(mAnimLargeSmall)
        }
    }

    /**
     * Acts only on a real change of state, so repeated calls don't restart an animation. The panel
     * stays VISIBLE until the slide-out ends, so a show request made during that slide is ignored.
     */
    private fun animLeftBtnsPanel(show: Boolean) {
        if (show && (findViewById<LinearLayout>(R.id.ll_passwordParsent)).visibility == View.GONE) {
            (findViewById<LinearLayout>(R.id.ll_passwordParsent)).visibility = View.VISIBLE
            (findViewById<LinearLayout>(R.id.ll_passwordParsent)).startAnimation(mAnimRightIn)
        } else if (!show && (findViewById<LinearLayout>(R.id.ll_passwordParsent)).visibility == View.VISIBLE) {
            (findViewById<LinearLayout>(R.id.ll_passwordParsent)).startAnimation(mAnimLeftOut)
        }
    }


    /**
     * Appends an empty square box to the code row, sized from the y32 dimension with text size
     * from y14. It returns the box so the caller can set a digit.
     */
    private fun addPasswordNumView(): InputPasswordText {
        val inputPasswordTextView = InputPasswordText(this)
        val inputW = DimenUtils.getDimension(R.dimen.y32).toInt()
        val inputH = DimenUtils.getDimension(R.dimen.y32).toInt()
        val pwsParams = LinearLayout.LayoutParams(inputW, inputH)
        inputPasswordTextView.textSize = DimenUtils.getDimension(R.dimen.y14)
        findViewById<LinearLayout>(R.id.ll_passwordNumParent).addView(inputPasswordTextView, pwsParams)
        return inputPasswordTextView
    }

    /**
     * Serves the page template for the shared file and exposes the keypad code to the other
     * handlers. It holds a reference to the same row of boxes the activity edits.
     */
    inner class PasswordPageRenderer : PageTemplateHandler {
        private val passwordContainer: LinearLayout
        private val sFileInfo: FileInfo?
        private val hostActivity: Activity

        constructor(activity: Activity, fileInfo: FileInfo, container: LinearLayout) : super(activity) {
            this.hostActivity = activity
            this.sFileInfo = fileInfo
            this.passwordContainer = container
        }

        /**
         * 替换模板中的变量为预览图片对应的信息
         */
        override fun renderHtml(indexHtml: String): String {
            // Each placeholder is a literal in braces, escaped for the regex. The file name comes
            // from ThumbnailCache.getFileName of the file path. The image and download links
            // append that name to the companion base URLs, so for name N the download link is the
            // download base followed by N.
            var html = indexHtml
            html = html.replace(Regex("\\{image_name\\}"), ThumbnailCache.getFileName(sFileInfo?.filePath))
            html = html.replace(Regex("\\{image_path\\}"), WebTransferActivity.imagesBaseUrl + ThumbnailCache.getFileName(sFileInfo?.filePath))
            html = html.replace(Regex("\\{image_download\\}"), WebTransferActivity.downloadBaseUrlStr + ThumbnailCache.getFileName(sFileInfo?.filePath))
            return html
        }

        /**
         * The password shown on the keypad, empty when none is set. It stays on the board: the
         * picture's handlers check each request against it.
         */
        fun password(): String {
            // Joins the boxes' text from left to right. The trailing empty box adds nothing, so
            // entering 4 and then 7 gives "47".
            var returnPws = ""
            for (i in 0..passwordContainer.childCount - 1) {
                returnPws += (passwordContainer.getChildAt(i) as InputPasswordText).text.toString()
            }
            return returnPws
        }
    }

    /**
     * Asks before leaving. Confirming dismisses the dialog and finishes the activity, which leads
     * to onStop stopping the server; cancelling only dismisses.
     */
    private fun showMsgDialog() {
        val title = resources.getString(R.string.web_transfer_exist)
        val messageYesBtn = resources.getString(R.string.dialog_clear_cancel)
        val messageNoBtn = resources.getString(R.string.dialog_clear_confirm)


        val dialog = MessageDialog(this)
        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes

        // Sets the dialog to a fifth of the screen width.
        lp.width = (DisplayConfig.screenWidth * 0.2).toInt() // 宽度
        dialogWindow.attributes = lp

        (dialog!!.findViewById(R.id.dialog_msg) as TextView).text = title
        val cancel = dialog!!.findViewById(R.id.cancel) as TextView
        val confirm = dialog!!.findViewById(R.id.confirm) as TextView
        // The cancel string goes on the cancel button and the confirm string on the confirm
        // button, whatever the local names suggest.
        cancel.text = messageYesBtn
        confirm.text = messageNoBtn
        cancel.setOnClickListener(DismissClickListener(dialog))
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                finish()
            }
        })
        dialog!!.show()
    }

    /**
     * Supplies the layout whose dialog_msg, cancel and confirm views showMsgDialog fills in.
     */
    inner class MessageDialog(context: Context) : BaseDialog(context) {

        override fun getLayoutResId(): Int {
            return R.layout.dialog_msg
        }
    }

    /**
     * A nested class rather than an inner one, so it holds only the dialog it dismisses.
     */
    internal class DismissClickListener(private val dialog: WebTransferActivity.MessageDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
