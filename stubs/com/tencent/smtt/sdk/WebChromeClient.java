// Stands in for com.tencent.smtt.sdk.WebChromeClient (Tencent X5 / TBS SDK, not served by any registry).
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

/** Hears progress, titles and file-chooser requests of a WebView. */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Return true when the callback will be answered; false lets openFileChooser answer it. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** The default answers with no file. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    /** What a page asks of a file chooser. */
    public static class FileChooserParams {
        public static final int MODE_OPEN = 0;
        public static final int MODE_OPEN_MULTIPLE = 1;

        private final android.webkit.WebChromeClient.FileChooserParams mParams;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            mParams = params;
        }

        public int getMode() {
            return mParams.getMode() == android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE ? MODE_OPEN_MULTIPLE : MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return mParams.getAcceptTypes();
        }

        public boolean isCaptureEnabled() {
            return mParams.isCaptureEnabled();
        }

        public Intent createIntent() {
            return mParams.createIntent();
        }
    }
}
