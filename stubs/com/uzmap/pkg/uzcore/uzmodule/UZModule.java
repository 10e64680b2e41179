/*
 * Only keeps the web view's context.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the uzmap hybrid host's page module base class: a module is built on the web
 * view of the page that calls it, and mContext is that web view's context.
 */
public class UZModule {

	protected Context mContext;

	public UZModule(UZWebView webView) {
		mContext = webView.getContext();
	}
}
