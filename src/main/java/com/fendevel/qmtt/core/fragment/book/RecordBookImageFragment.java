/*
 * Shows a book's page image by loading the URL from the "intent_book" argument into a full-width,
 * transparent WebView built in code.
 */
package com.fendevel.qmtt.core.fragment.book;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.book.Book;

public class RecordBookImageFragment extends BaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Book book = getArguments().getParcelable("intent_book");
        return createContentView(book);
    }

    private WebView createContentView(Book book) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setBackgroundColor(Color.TRANSPARENT);// 背景色
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The WebView draws through a software layer rather than a hardware one.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of passing it to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(book.getPageImgUrl());
        return webView;
    }
}
