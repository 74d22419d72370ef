/*
 * Extends WebView with a 4dp progress bar added as a child view. The chrome client moves the bar
 * from the page's load progress and hides it at 100. JavaScript and DOM storage are enabled and
 * caching is turned off. The view client handles certain links itself: it swallows "nativeapi"
 * links, downloads http(s) links ending in ".pdf" to a local file and opens them in an in-app
 * preview, and reports each finished page to an optional listener. A flag can block drag gestures
 * so the page stops scrolling.
 */
package com.melderen.ieqt.kaoshi.view;

import net.http.request.HttpClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.means.PreviewPdfActivity;
import com.melderen.ieqt.kaoshi.dialog.ProgressLoadingDialog;
import com.m7.imkfsdk.utils.FileUtils;

import reactive.core.base.observer.BaseObserver;

import common.util.core.screen.ScreenUtils;
import com.base.lib.common.utils.ToastUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

//WebView加载h5进度条效果,顶部
public class ProgressWebView extends WebView {
    //创建加载进度
    private ProgressView progressView;
    //创建上下文
    private final Context context;
    //webview的客户端
    private MyWebviewClient myWebviewClient;

    public ProgressWebView(Context context) {
        this(context,null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // init reads the context field, so it must run after that field is assigned.
        init();
    }

    //初始化
    private void init() {
        // The bar is full width and 4dp high, and it starts at 10 so something shows before the
        // first progress callback arrives.
        progressView = new ProgressView(context);
        //设置进度条的宽度和高度
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 4)));
        //设置进度条颜色
        progressView.setColor(context.getResources().getColor(R.color.colorPrimary));
        //设置进度10
        progressView.setProgress(10);
        //添加布局
        addView(progressView);
        //设置WebView属性
        initWebSettings();
        //接口回调
        myWebviewClient = new MyWebviewClient();
        // The view client is kept in a field so a page-finished listener can be attached after
        // construction.
        setWebChromeClient(new MyWebCromeClient());
        setWebViewClient(myWebviewClient);
    }

    //设置监听回调
    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        // Calling this again replaces the previous listener, and passing null turns notifications
        // off.
        if (myWebviewClient != null) {
            myWebviewClient.setOnPageFinishedListener(onPageFinishedListener);
        }
    }

    //接口的定义
    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    //设置属性
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // These settings are applied once, from the constructors, before any page is loaded.
        WebSettings webSettings = this.getSettings();
        //设置网页需要JavaScript支持。
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
    }

    //自定义WebChromeClient，更新进度条
    public class MyWebCromeClient extends WebChromeClient {

        private MyWebCromeClient() {}

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar is hidden rather than set to full; values below 100 show the bar again
            // (a later page) and update it.
            if (newProgress == 100) {
                progressView.setVisibility(GONE);
            } else {
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        /**
         * This override and the ones after it only call the default WebChromeClient behaviour.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, url, message, jsResult);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    //自定义WebViewClient
    public static class MyWebviewClient extends WebViewClient {
        /**
         * Only one listener is held, and while it is null finished pages are not reported.
         */
        private OnPageFinishedListener mOnPageFinishedListener;

        private MyWebviewClient() {}

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The listener runs after the default handling for every finished page load, and it is
            // not given the URL.
            super.onPageFinished(webView, url);
            if (mOnPageFinishedListener != null) {
                mOnPageFinishedListener.onPageFinished();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);

        }

        // 页面跳转的时候调用此方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is the String overload; the request-based overload below only calls super,
            // whose default implementation forwards to this method. The return value follows
            // WebView's convention: true means WebView will not load the URL itself.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL with no scheme, such as a relative path, is swallowed here and never loaded.
            if (TextUtils.isEmpty(scheme)) {
                //非法url
                return true;
            }
            if (scheme.equals("nativeapi")) {
             //自定义url接口标识，直接拦截
             return true;
            } else if (scheme.equals("http") || scheme.equals("https")) {
               //只拦截pdf文件链接
               if (url.endsWith(".pdf")) {
                 //显示pdf下载等待框
                  ProgressLoadingDialog loading = new ProgressLoadingDialog(view.getContext(), "准备中...", false);
                  // The waiting dialog stays on screen until the download either succeeds or
                  // fails.
                  loading.show();
                //按时间生成pdf文件保存路径
                String path = App.getInstance().getPdfDir() + System.currentTimeMillis() + ".pdf";
                // The download runs asynchronously and this method returns true straight away.
                // Results are delivered on the main thread, so the dialog, toast and activity
                // start all run on the UI thread.
                HttpClient.get(url)
                              .asDownload(path).observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new BaseObserver<String>() {
                                  @Override
                                  public void onError(Throwable e) {
                                   loading.dismiss();
                                   ToastUtils.show("准备出错");
                                  }

                                  @Override
                                  public void onNext(String s) {
                                      loading.dismiss();
                                      // onNext receives the saved file path, and the preview opens
                                      // only if a file exists there.
                                      if (FileUtils.isExists(s)) {
                                      //打开应用内pdf预览
                                      PreviewPdfActivity.Companion.start(view.getContext(), s);
                                      } else {
                                      ToastUtils.show("准备出错！！！");
                                       }
                                  }
                              });

                        return true;
                    }
               // Other http(s) URLs return false, so WebView loads them normally. The ".pdf" check
               // is case-sensitive, so "doc.pdf?x=1" or "DOC.PDF" is loaded as a normal page.
               return false;
            }
            // Any other scheme, such as "mailto", gets the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
            this.mOnPageFinishedListener = onPageFinishedListener;
        }

    }

    /**
     * Defaults to true, so scrolling works until someone turns it off.
     */
    private boolean scrollChange = true;

    // false: the page cannot be scrolled (a locked preview)
    public void setScrollChange(boolean scrollChange) {
        this.scrollChange = scrollChange;
    }

    public boolean isScrollChange() {
        return scrollChange;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is consumed. Down and up events still reach WebView, so taps and link
        // clicks keep working while dragging does nothing.
        if (!scrollChange && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    //设置进度
    public void updateProgress(int updateProgress) {
        // This sets the bar's value directly and does not change whether the bar is visible.
        progressView.setProgress(updateProgress);
    }
}
