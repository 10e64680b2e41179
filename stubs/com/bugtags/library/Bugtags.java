/*
 * All state is static and shared by every caller. userData and logs are never cleared, so they go
 * into every later report. send queues each report and writes the queue out in order, running the
 * callback once per file.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for the Bugtags SDK, which no registry serves. It makes the SDK's
 * reports (a capture of the activity in front, an exception, a feedback text), each with the
 * user data and log lines given so far, and uploads them without the SDK's server: each report
 * is written as one text file into the folder "bugtags" of the app's files dir, then the
 * after-sending callback runs. Nothing is uploaded before start; with upload only via Wi-Fi on,
 * reports wait until a send finds the active network on Wi-Fi.
 */
public class Bugtags {

	public static final String REPORTS_DIR = "bugtags";

	private static Application app;
	private static String appKey;
	private static int invocationEvent;
	private static boolean onlyViaWiFi;
	private static BugtagsCallback afterSending;
	private static Activity front;
	private static int uploaded;
	private static final Map<String, String> userData = new LinkedHashMap<String, String>();
	private static final List<String> logs = new ArrayList<String>();
	private static final List<String> waiting = new ArrayList<String>();

	public static void start(String key, Application application, int event) {
		appKey = key;
		app = application;
		invocationEvent = event;
	}

	public static void setAfterSendingCallback(BugtagsCallback callback) {
		afterSending = callback;
	}

	/** Reports the activity in front; with none in front there is nothing to capture. */
	public static void invoke() {
		if (front != null) {
			send("capture", front.getClass().getName() + " \"" + front.getTitle() + "\"");
		}
	}

	public static void sendException(Throwable ex) {
		send("exception", Log.getStackTraceString(ex));
	}

	public static void sendFeedback(String text) {
		send("feedback", text);
	}

	public static void log(String line) {
		logs.add(line);
	}

	public static void setUserData(String key, String value) {
		userData.put(key, value);
	}

	public static void setUploadDataOnlyViaWiFi(boolean only) {
		onlyViaWiFi = only;
	}

	public static void setInvocationEvent(int event) {
		invocationEvent = event;
	}

	public static int currentInvocationEvent() {
		return invocationEvent;
	}

	public static void onResume(Activity activity) {
		front = activity;
	}

	public static void onPause(Activity activity) {
		if (front == activity) {
			front = null;
		}
	}

	private static void send(String type, String body) {
		if (app == null) {
			return;
		}
		StringBuilder report = new StringBuilder();
		report.append("appKey: ").append(appKey).append('\n');
		report.append(type).append(": ").append(body).append('\n');
		for (Map.Entry<String, String> e : userData.entrySet()) {
			report.append("userData ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		for (String line : logs) {
			report.append("log: ").append(line).append('\n');
		}
		waiting.add(report.toString());
		if (onlyViaWiFi && !onWiFi()) {
			return;
		}
		File dir = new File(app.getFilesDir(), REPORTS_DIR);
		dir.mkdirs();
		while (!waiting.isEmpty()) {
			File file = new File(dir, "report-" + System.currentTimeMillis() + "-" + (++uploaded) + ".txt");
			try (FileWriter out = new FileWriter(file)) {
				out.write(waiting.get(0));
			} catch (IOException e) {
				Log.e("Bugtags", "upload failed", e);
				// A failed write leaves this report and any later ones queued for the next send.
				return;
			}
			waiting.remove(0);
			if (afterSending != null) {
				afterSending.run();
			}
		}
	}

	private static boolean onWiFi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
