/*
 * Hooks the host app's lifecycle so that activity resume and pause events reach Bugtags.onResume
 * and Bugtags.onPause. The application-create and activity-finish callbacks do nothing.
 */
package com.quanoren.bugtags;

import android.app.Activity;
import android.content.Context;

import com.bugtags.library.Bugtags;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

/**
 * 程序生命周期监听类
 *
 */
public class EasDelegate extends ApplicationDelegate {
	@Override
	public void onApplicationCreate(Context context, AppInfo appInfo){}
	@Override
	public void onActivityResume(Activity activity, AppInfo appInfo) {
		Bugtags.onResume(activity);
	}
	@Override
	public void onActivityPause(Activity activity, AppInfo appInfo) {
		Bugtags.onPause(activity);
	}
	@Override
	public void onActivityFinish(Activity activity, AppInfo appInfo) {}
}
