/*
 * Declares the four callbacks only; nothing here calls them.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the uzmap hybrid host's lifecycle delegate: the host calls a module's delegate
 * as the app is created and as its activities resume, pause and finish.
 */
public abstract class ApplicationDelegate {

	public abstract void onApplicationCreate(Context context, AppInfo appInfo);

	public abstract void onActivityResume(Activity activity, AppInfo appInfo);

	public abstract void onActivityPause(Activity activity, AppInfo appInfo);

	public abstract void onActivityFinish(Activity activity, AppInfo appInfo);
}
