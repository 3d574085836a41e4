/*
 * Shows a web page for the signed-in user inside a WebView and lets the page's scripts call back
 * into the activity. onCreate builds the view first, then forms the URL from the global user
 * model's id, then installs the client and script bridge and loads that URL. The last step reads
 * the URL that the second step stores, so this order must hold. Links on the starting URL's host
 * stay in the WebView, while any other link is handed to the system through an ACTION_VIEW intent.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;

public class IntegralExplainActivity extends BaseActivity {
    private RelativeLayout head;
    private WebView mWebView;
    private String webUrl;
    @Override
    protected void obtainInfo() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_explain);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        head = (RelativeLayout)findViewById(R.id.head);

        mWebView = (WebView)findViewById(R.id.yy_webview);
        mWebView.getSettings().setJavaScriptEnabled(true); // 支援 JS
        mWebView.getSettings().setLoadsImagesAutomatically(true); // 自動顯示網頁圖片
    }

    private void initData() {
        setTitle(head, "课券说明");
        // Needs YYApplication.mUserModel to be set before this activity opens; with a null model
        // this line throws.
        webUrl = "http://web.example/Intro/Integral?im_userid=" + YYApplication.mUserModel.getId();
    }

    private void initListener() {
        // 當網頁開啟時
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 可利用 shouldOverrideUrlLoading 攔截網頁
                if (Uri.parse(webUrl).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true tells the WebView that this method has handled the link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // addJavascriptInterface(Object,String)：
        // 將 Java 物件映射到 JS 物件
        // 參數：
        // 1. JS 物件
        // 2. JS 物件別名
        // 如此一來，JS 便可透過「onedu.方法()」呼叫
        // Java 物件的方法
        mWebView.addJavascriptInterface(new JsInteration(), "onedu");

        mWebView.loadUrl(webUrl);
    }

    /**
     * Only methods marked JavascriptInterface can be called by page scripts, under the name onedu.
     */
    public class JsInteration {
        @JavascriptInterface
        public void onAlert(String msg) {
            showToast(msg);
        }
        @JavascriptInterface
        public void onResult(int result) {
            Log.i("YcWebBrowser", "onResult result=" + result);
        }
        @JavascriptInterface
        public void onClose() {
            finish();
        }
        @JavascriptInterface
        public void onOpenWin(String strUrl){
            // Hands the URL to the inherited startWebActivity instead of loading it in this
            // WebView.
            startWebActivity(strUrl, "0", 1);
        }
    }

}
