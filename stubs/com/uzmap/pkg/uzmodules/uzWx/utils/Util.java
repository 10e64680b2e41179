/*
 * Reads wx_appid from the manifest meta-data; an unknown package gives null.
 */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the uzmap host's WeChat module helper: the WeChat app id the app is configured
 * with, the meta-data "wx_appid" of AndroidManifest.xml; null when none is set.
 */
public class Util {

	public static String getAppId(Context context) {
		try {
			android.os.Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString("wx_appid");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
