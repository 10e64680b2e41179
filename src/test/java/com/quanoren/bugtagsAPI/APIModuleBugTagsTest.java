/*
 * Tests the page module against the working Bugtags replacement. Before each test a host activity
 * is built and resumed, the module is built on a web view of it, and init is called with showMsg
 * true; init's answers are collected apart from those of the calls under test. Reports are checked
 * by reading the files the replacement writes, through reports(), which the example also uses.
 */
package com.quanoren.bugtagsAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bugtags.library.Bugtags;
import com.quanoren.bugtags.EasDelegate;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1 to 9: the page module and its delegate as the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class APIModuleBugTagsTest {

	/**
	 * The answer that every capture, exception and feedback call gets in these tests, whether or
	 * not a report is written.
	 */
	private static final String SENT = "{\"msg\":\"发送成功\"}";
	private EntranceActivity host;
	private APIModuleBugTags module;
	/**
	 * Init's context stays registered: after init's own success it gets one more SENT for every
	 * report file written.
	 */
	private final List<JSONObject> initAnswers = new ArrayList<JSONObject>();
	private final List<JSONObject> answers = new ArrayList<JSONObject>();

	@Before
	public void initOnTheHostPage() throws Exception {
		host = Robolectric.buildActivity(EntranceActivity.class).create().resume().get();
		module = new APIModuleBugTags(new UZWebView(host));
		module.jsmethod_doSDKInit(new UZModuleContext("{\"appKey\":\"key-1\",\"showMsg\":true}",
				(ret, err, delete) -> initAnswers.add(ret)));
	}

	private UZModuleContext call(String json) throws Exception {
		return new UZModuleContext(json, (ret, err, delete) -> answers.add(ret));
	}

	/** The reports the Bugtags replacement has written, oldest first. */
	public static List<String> reports() throws Exception {
		// Sorting by path puts earlier timestamps in the file names first; if no report has made
		// the folder, listFiles gives null and the list stays empty.
		File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), Bugtags.REPORTS_DIR).listFiles();
		List<String> reports = new ArrayList<String>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				reports.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			}
		}
		return reports;
	}

	@Test
	public void initAnswersSuccessShowsTheHintThenAnswersAfterEachUpload() throws Exception {
		assertEquals("[{\"msg\":\"success\"}]", initAnswers.toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		module.jsmethod_doSDKSendFeedback(call("{\"msg\":\"hello\",\"UserData\":{\"uid\":\"7\"}}"));

		assertEquals("[" + SENT + "]", answers.toString());
		// The upload also answered init's context, through the after-sending callback.
		assertEquals("[{\"msg\":\"success\"}, " + SENT + "]", initAnswers.toString());
		String report = reports().get(0);
		// A report lists the app key, then the type line, then the user data, then the log lines,
		// one item per line.
		assertTrue(report, report.contains("appKey: key-1\nfeedback: hello\nuserData uid: 7\n"));
	}

	@Test
	public void captureReportsTheActivityTheDelegateSaysIsInFront() throws Exception {
		EasDelegate delegate = new EasDelegate();
		delegate.onActivityResume(host, new AppInfo());
		// The resume made the host the front activity, so this capture writes a report naming its
		// class.
		module.jsmethod_doSDKCapture(call("{\"UserData\":{\"screen\":\"home\"}}"));
		delegate.onActivityPause(host, new AppInfo());
		// After the pause nothing is in front: the page is still answered, but no second report
		// appears.
		module.jsmethod_doSDKCapture(call("{}"));

		assertEquals("[" + SENT + ", " + SENT + "]", answers.toString());
		List<String> reports = reports();
		assertEquals(1, reports.size());
		assertTrue(reports.get(0), reports.get(0).contains("capture: " + EntranceActivity.class.getName()));
		assertTrue(reports.get(0), reports.get(0).contains("userData screen: home"));
	}

	@Test
	public void exceptionWithoutUserDataIsSentWithNameAndDetail() throws Exception {
		module.jsmethod_doSDKSendException(call("{\"exName\":\"a.B\",\"exReason\":\"bad\"}"));

		assertEquals("[" + SENT + "]", answers.toString());
		// The module wraps the name and reason in a java.lang.Exception; the report holds its
		// stack trace, whose first line is the class and message.
		assertTrue(reports().get(0), reports().get(0).contains("exception: java.lang.Exception: ExceptionName: a.B ExceptionDetail: bad"));
	}

	@Test
	public void logLinesGoWithLaterReportsWithoutAnAnswer() throws Exception {
		module.jsmethod_doSDKLog(call("{\"msg\":\"opened cart\"}"));
		// Logging answers nothing; the line is kept and added to every later report.
		assertTrue(answers.isEmpty());

		module.jsmethod_doSDKSendFeedback(call("{\"msg\":\"slow\"}"));
		assertTrue(reports().get(0), reports().get(0).contains("log: opened cart"));
	}

	private static void onNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the active network that the Wi-Fi check reads to a connected network of the given
		// type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void onlyViaWiFiHoldsReportsUntilWiFi() throws Exception {
		onNetwork(ConnectivityManager.TYPE_MOBILE);
		module.jsmethod_doSDKSetUploadDataOnlyViaWiFi(call("{\"status\":true}"));
		module.jsmethod_doSDKSendFeedback(call("{\"msg\":\"first\"}"));
		// On mobile the report waits in the queue, so no file exists yet.
		assertEquals(0, reports().size());

		onNetwork(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi this send writes the held report and the new one, and init's context gets one
		// SENT per file.
		module.jsmethod_doSDKSendFeedback(call("{\"msg\":\"second\"}"));
		module.jsmethod_doSDKSetUploadDataOnlyViaWiFi(call("{\"status\":false}"));

		assertEquals(2, reports().size());
		assertEquals("[{\"msg\":\"success\"}, " + SENT + ", " + SENT + "]", initAnswers.toString());
	}

	@Test
	public void invocationEventKeepsShakeAndBubbleOnly() throws Exception {
		module.jsmethod_doSDKGetCurrentInvocationEvent(call("{}"));
		module.jsmethod_doSDKsetInvocationEvent(call("{\"invocationEvent\":2}"));
		module.jsmethod_doSDKGetCurrentInvocationEvent(call("{}"));
		module.jsmethod_doSDKsetInvocationEvent(call("{\"invocationEvent\":7}"));
		module.jsmethod_doSDKGetCurrentInvocationEvent(call("{}"));

		// Reading the event answers with its type, and setting it answers success; 2 is kept,
		// while 7 reads back as 0, the same as the starting event.
		assertEquals("[{\"type\":0}, {\"msg\":\"success\"}, {\"type\":2}, {\"msg\":\"success\"}, {\"type\":0}]",
				answers.toString());
	}
}
