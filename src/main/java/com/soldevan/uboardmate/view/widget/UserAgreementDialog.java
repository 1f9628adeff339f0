/*
 * Shows a web page inside a progress dialog whose layout holds a spinner and a WebView. onCreate
 * starts loading the stored URL and attaches a client that swaps the spinner for the page when
 * loading finishes, or hides the spinner and shows a toast on error. Links followed inside the
 * page stay in the same WebView.
 */
package com.soldevan.uboardmate.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.guaner.uboardmate.R;
import com.soldevan.util.ToastUtils;

/**
 * 用户协议
 */
public final class UserAgreementDialog extends BaseProgressDialog {

    private final String url;
    private boolean fullScreen;

    public UserAgreementDialog(Context mContext, String mUrl) {
        super(mContext);
        url = mUrl;
    }

    /**
     * Takes effect when the dialog is created: the window then fills the screen instead of
     * wrapping its content.
     */
    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window is stretched to the screen
            // in both directions.
            getWindow().setLayout(-1, -1);
        }
        ProgressBar mProgressBar = getContentView().findViewById(R.id.progressBar);
        WebView mWebView = getContentView().findViewById(R.id.dialog_agreement);
        mWebView.loadUrl(url);
        // The client holds both views so its callbacks can switch from the spinner to the page
        // without looking them up again.
        mWebView.setWebViewClient(new AgreementWebClient(mProgressBar, mWebView));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_agreement;
    }

    private final static class AgreementWebClient extends WebViewClient {

        final ProgressBar progressBar;

        final WebView webView;

        AgreementWebClient(ProgressBar mProgressBar, WebView mWebView) {
            progressBar = mProgressBar;
            webView = mWebView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // The WebView is made visible only on a finished load; onReceivedError leaves its
            // visibility untouched.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //当有新连接时，使用当前的 WebView
            assert view != null;
            view.loadUrl(url);
            // Returning true marks the URL as handled by the app, so no external browser opens and
            // navigation stays in this dialog through the explicit loadUrl.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the older int-code overload; hiding the spinner here stops it spinning on a
            // page that fails to load.
            progressBar.setVisibility(View.GONE);
            ToastUtils.show(R.string.ActivationCode_load_user_agreement);
        }

    }


}
