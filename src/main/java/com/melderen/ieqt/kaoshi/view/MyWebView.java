/*
 * Adds only the XML-inflation constructor to WebView, with no behaviour of its own.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's WebView in layouts. */
public class MyWebView extends WebView {
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
