/*
 * instance() is null until onCreate runs.
 */
package com.uzmap.pkg.uzapp;

import android.app.Application;

/**
 * Stand-in for the uzmap hybrid host's application class, named in AndroidManifest.xml.
 */
public class UZApplication extends Application {

	private static UZApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The running application. */
	public static UZApplication instance() {
		return instance;
	}
}
