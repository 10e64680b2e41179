/*
 * Only passes the context on to WebView.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the uzmap hybrid host's web view, which the host builds on its activity and
 * hands to each page module it loads.
 */
public class UZWebView extends WebView {

	public UZWebView(Context context) {
		super(context);
	}
}
