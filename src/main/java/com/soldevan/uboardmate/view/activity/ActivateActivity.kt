/*
 * Collects a five-group activation code, passes it to ActivatePresenter, and reacts to the
 * presenter through the ActivityView callbacks. onCreate builds the presenter first, which loads
 * data, checks for updates, reads a stored code and requests the agreement URL. It then wires the
 * listeners, several of which read from mPresenter. A sign-in click disables the button, joins the
 * groups with hyphens and calls activate. The button is re-enabled on a format error or through
 * showError, and every close path goes through finish, which the presenter can block via
 * canFinish.
 */
package com.soldevan.uboardmate.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.WindowManager
import android.widget.EditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.guaner.uboardmate.R
import com.soldevan.util.ToastUtils
import com.soldevan.uboardmate.BaseActivity
import com.soldevan.uboardmate.api.bean.UpdateAppResult
import com.soldevan.uboardmate.presenter.ActivatePresenter
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.widget.UpdateAppDialog
import com.soldevan.uboardmate.view.widget.UserAgreementDialog
import kotlinx.android.synthetic.main.activity_activate.*

/**
 * 激活页面
 */
class ActivateActivity : BaseActivity(), ActivityView {
    // Set in initPresenter; any access before onCreate runs throws
    // UninitializedPropertyAccessException.
    lateinit var mPresenter: ActivatePresenter

    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate)
        // Must run before initListeners, because setupAgreement and the click handlers call into
        // mPresenter.
        initPresenter()
        initListeners()
    }

    // Both the sign-out button and showLoading end here, so the presenter decides whether the page
    // really closes.
    override fun finish() {
        if (mPresenter.canFinish())
            super.finish()
    }
    //endregion

    //region private method
    private fun initPresenter() {
        mPresenter = ActivatePresenter(this, this)
        mPresenter.initData()
        mPresenter.checkUpdate()
        mPresenter.readCodeFromTxt()
        mPresenter.getAgreementUrl()
    }

    private fun initListeners() {
        //调整窗口大小
        adjustWindowSize()

        //输入法框的转换
        setupCodeWatchers()

        //用户协议
        setupAgreement()

        // Disabling first stops a second activation while one is pending. The button stays off
        // until showError or a format error turns it back on.
        val btnSignInDis = RxViewThrottle.getInstance().throttleClicks(btn_sign_in)!!.subscribe {
            btn_sign_in.isEnabled = false

            val firstCode = et_activation_firstCode.text.toString().trim()
            val secondCode = et_activation_secondCode.text.toString().trim()
            val thirdCode = et_activation_thirdCode.text.toString().trim()
            val forthCode = et_activation_forthCode.text.toString().trim()
            val fifthCode = et_activation_fifthCode.text.toString().trim()

            // Any blank group rejects the whole code. Only emptiness is checked here, not group
            // length.
            if (TextUtils.isEmpty(firstCode) || TextUtils.isEmpty(secondCode) ||
                    TextUtils.isEmpty(thirdCode) || TextUtils.isEmpty(forthCode) ||
                    TextUtils.isEmpty(fifthCode)) {
                ToastUtils.show(R.string.Wrong_format_key)
                btn_sign_in.isEnabled = true
                mPresenter.onCodeFormatError()
            } else {
                // For example, the groups ABCD, EFGH, IJKL, MNOP and QRST become
                // "ABCD-EFGH-IJKL-MNOP-QRST".
                val code = "$firstCode-$secondCode-$thirdCode-$forthCode-$fifthCode"
                mPresenter.activate(code)
            }
        }
        addDisposable(btnSignInDis)

        // Sign-in is only usable while the agreement box is checked. Clickable is toggled along
        // with enabled.
        val cbAgreementDis = RxViewThrottle.getInstance().throttleClicks(cb_agreement)!!.subscribe {
            if (cb_agreement.isChecked) {
                btn_sign_in.isEnabled = true
                btn_sign_in.isClickable = true
            } else {
                btn_sign_in.isEnabled = false
                btn_sign_in.isClickable = false
            }
        }
        addDisposable(cbAgreementDis)

        val btnSignOutDis = RxViewThrottle.getInstance().throttleClicks(btn_sign_out)!!.subscribe {
            finish()
        }
        addDisposable(btnSignOutDis)
    }

    /**
     * 自适应窗口大小
     */
    private fun adjustWindowSize() {
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    private fun setupAgreement() {
        val text = SpannableString(resources.getString(R.string.activation_user_agreement))
        val urlStr = mPresenter.getAgreementUrl()
        // The link span covers the whole agreement text, from index 0 to its full length.
        text.setSpan(URLSpan(urlStr), 0, resources.getString(R.string.activation_user_agreement).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_agreement.text = text

        val tvAgreementDis = RxViewThrottle.getInstance().throttleClicks(tv_agreement)!!.subscribe {
            val agreementDialog = UserAgreementDialog(this, mPresenter.getAgreementUrl())
            agreementDialog.setDialogCancelable(true)
            agreementDialog.show()
        }
        addDisposable(tvAgreementDis)
    }

    /**
     * 输入法焦点转换
     */
    private fun setupCodeWatchers() {
        // Only four links exist, so filling the fifth group moves focus nowhere.
        chainFocus(et_activation_firstCode, et_activation_secondCode)
        chainFocus(et_activation_secondCode, et_activation_thirdCode)
        chainFocus(et_activation_thirdCode, et_activation_forthCode)
        chainFocus(et_activation_forthCode, et_activation_fifthCode)
    }

    // For example, typing the fourth character into the first group moves focus to the second
    // group, with the cursor placed after any text it already holds. The filter matches exactly 4
    // characters, so a fifth character does not trigger another jump.
    private fun chainFocus(src: EditText, dst: EditText) {
        // once a group holds 4 characters, move the cursor to the end of the next group
        val etOldDis = RxTextView.afterTextChangeEvents(src)
                .filter { it.editable()?.length == 4 }
                .subscribe {
                    dst.requestFocus()
                    dst.setSelection(dst.text.toString().length)
                }
        addDisposable(etOldDis)
    }
    //endregion

    //region ActivityView
    override fun showMessage(info: String) {
        ToastUtils.show(info)
    }

    // Leaves for SplashActivity, but the page only closes if canFinish allows it.
    override fun showLoading() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    // Refills the fields from the stored code each time loading ends.
    override fun hideLoading() {
        mPresenter.readCodeFromTxt()
    }

    override fun showError() {
        btn_sign_in.isEnabled = true
    }

    // Expects at least five entries, one per group; a shorter list throws
    // IndexOutOfBoundsException.
    override fun showItems(codes: List<String>) {
        et_activation_firstCode.setText(codes[0])
        et_activation_secondCode.setText(codes[1])
        et_activation_thirdCode.setText(codes[2])
        et_activation_forthCode.setText(codes[3])
        et_activation_fifthCode.setText(codes[4])
        et_activation_fifthCode.setSelection(codes[3].length)
    }

    override fun showUpdate(info: UpdateAppResult) {
        // Stores the "appUpdate" flag before the dialog is shown.
        PrefsManager.getInstance().putBoolean("appUpdate", true)
        val dialog = UpdateAppDialog(this, info)
        dialog.show()
    }
    //endregion
}
