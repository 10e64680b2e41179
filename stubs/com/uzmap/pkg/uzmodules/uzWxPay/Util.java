/*
 * Returns whatever the WeChat module's helper returns.
 */
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

/**
 * Stand-in for the uzmap host's WeChat pay module helper: the same configured app id as the
 * WeChat module's.
 */
public class Util {

	public static String getAppId(Context context) {
		return com.uzmap.pkg.uzmodules.uzWx.utils.Util.getAppId(context);
	}
}
