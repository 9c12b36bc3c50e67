/*
 * Shows one fixed web page in a WebView, chosen by the integer "tag" extra. The top bar shows the
 * "title" extra and its left button closes the screen. process calls setData, which turns on
 * JavaScript, zoom without on-screen controls and wide-viewport layout, then loads the URL mapped
 * to tags 1 to 5.
 */
package com.oblania.anada;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvinia.app.BaseActivity;
import com.oblania.constant.Constant;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class WebViewContentActivity extends BaseActivity {
    private TopBar topBar;
    private WebView webView;

    //传入去往webview的tag
    private int tag;
    private String title;

    @Override
    protected int initLayout() {
        return R.layout.contact_us;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.contact_us_tbr);
        webView = (WebView) findViewById(R.id.webview);
        // Set to -1 when the extra is missing, which falls to the default case, so no page is
        // loaded.
        tag = getIntent().getIntExtra("tag", -1);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void setEvent() {
        if(!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }

        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void process() {
        setData();
    }

    private void setData(){
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性,能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //不显示内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        //大视图模式
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        // Together with the wide viewport, this zooms the page out so its full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        // Any tag outside 1 to 5 leaves the WebView empty.
        switch (tag){
            case 1:
                webView.loadUrl(Constant.Url.CONTACT_US);
                break;
            case 2: //关于app
                webView.loadUrl(Constant.Url.ABOUT);
                break;
            case 3: //用户投稿协议
                webView.loadUrl(Constant.Url.SUBMISSION);
                break;
            case 4: //平台规则
                webView.loadUrl(Constant.Url.RULE);
                break;
            case 5:
                webView.loadUrl(Constant.Url.DEAL_CAMERAMAN_RULE);
                break;
            default:
                break;
        }
    }
}
