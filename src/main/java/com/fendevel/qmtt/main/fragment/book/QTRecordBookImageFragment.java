/*
 * Builds a WebView in code that loads the page-image URL of the QTBook passed under "intent_book".
 * The view has a transparent background and software rendering. Any link it follows loads inside
 * the same view.
 */
package com.fendevel.qmtt.main.fragment.book;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

public class QTRecordBookImageFragment extends QTBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold a parcelable QTBook under "intent_book", or the lookup fails.
        QTBook book = getArguments().getParcelable("intent_book");

        return createContentView(book);
    }

    private WebView createContentView(QTBook book) {
        final WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置透明背景
        webView.setBackgroundColor(0);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Forces this view to draw with the software renderer instead of hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the new URL in this same WebView instead of handing it to another app.
                // Returning true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(book.getPageImgUrl());

        return webView;
    }
}
