/*
 * Displays a web page: init sets the header from the title extra and ready loads the url extra
 * into the injected WebView, so the launching intent must carry both extras.
 */
package com.zenvovex.call.person.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.call.person.R;

/**
 * 网页显示
 */

public class WebViewActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.bs_web_view)
    private WebView webView;

    @Override
    public void init(UIConfig config) {
        Bundle b = context.getIntent().getExtras();
        config.setLayout(R.layout.act_web_view);
        config.setHeaderText(b.getString("title"));
    }

    @Override
    public void ready(UIConfig config) {
        final Bundle b = context.getIntent().getExtras();
        webView.loadUrl(b.getString("url"));
    }
}
