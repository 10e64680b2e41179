/*
 * Walks the whole integration once under Robolectric and prints what happens instead of asserting.
 * It resumes the host activity through the delegate, sends each page method to the module with
 * printed JSON, prints the report files written so far, then replays two WeChat responses and one
 * WeChat request through the entry activities. The call order matters: the first capture needs the
 * host resumed through the delegate, and the second, after the pause, finds nothing in front and
 * writes no report.
 */
package com.m494964963.zyj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.m494964963.zyj.wxapi.WXEntryActivity;
import com.m494964963.zyj.wxapi.WXPayEntryActivity;
import com.m494964963.zyj.wxapi.WeChatEntryTest;
import com.quanoren.bugtags.EasDelegate;
import com.quanoren.bugtagsAPI.APIModuleBugTags;
import com.quanoren.bugtagsAPI.APIModuleBugTagsTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: plays the hosts. The uzmap host's page calls the module and the host calls the
 * delegate; then the WeChat app starts each entry activity. Run: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	/**
	 * Echoes the call, then builds a context whose page prints each answer's ret under the
	 * method's name; err is never printed, so an error answer shows as its ret only.
	 */
	private static UZModuleContext page(String method, String json) throws Exception {
		System.out.println(method + " " + json);
		return new UZModuleContext(json, (ret, err, delete) -> System.out.println("  " + method + " answers " + ret));
	}

	@Test
	public void run() throws Exception {
		EntranceActivity host = Robolectric.buildActivity(EntranceActivity.class).create().resume().get();
		new EasDelegate().onActivityResume(host, new AppInfo());
		APIModuleBugTags module = new APIModuleBugTags(new UZWebView(host));

		// showMsg true makes init show a hint dialog, whose message the next line prints.
		module.jsmethod_doSDKInit(page("doSDKInit", "{\"appKey\":\"demo-key\",\"showMsg\":true}"));
		System.out.println("  dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		module.jsmethod_doSDKLog(page("doSDKLog", "{\"msg\":\"opened the order page\"}"));
		module.jsmethod_doSDKCapture(page("doSDKCapture", "{\"UserData\":{\"user\":\"alice\"}}"));
		module.jsmethod_doSDKSendException(page("doSDKSendException", "{\"exName\":\"a.B\",\"exReason\":\"bad\"}"));
		module.jsmethod_doSDKSendFeedback(page("doSDKSendFeedback", "{\"msg\":\"the list is slow\"}"));
		module.jsmethod_doSDKSetUploadDataOnlyViaWiFi(page("doSDKSetUploadDataOnlyViaWiFi", "{\"status\":false}"));
		module.jsmethod_doSDKsetInvocationEvent(page("doSDKsetInvocationEvent", "{\"invocationEvent\":1}"));
		module.jsmethod_doSDKGetCurrentInvocationEvent(page("doSDKGetCurrentInvocationEvent", "{}"));
		new EasDelegate().onActivityPause(host, new AppInfo());
		// With the host paused nothing is in front, so this capture writes no report, though the
		// module still answers the page.
		module.jsmethod_doSDKCapture(page("doSDKCapture, host paused", "{}"));

		for (String report : APIModuleBugTagsTest.reports()) {
			// The regex drops every line that starts with a tab and "at ", so the exception report
			// prints without its stack frames.
			System.out.println("report written:\n" + report.replaceAll("(?m)^\tat .*\n", ""));
		}

		SendAuth.Resp auth = new SendAuth.Resp();
		auth.code = "auth-code-1";
		WeChatEntryTest.startFromWeChat(WXEntryActivity.class, auth::toBundle);
		PayResp pay = new PayResp();
		pay.errCode = -2;
		WeChatEntryTest.startFromWeChat(WXPayEntryActivity.class, pay::toBundle);
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("WeChat response -> broadcast " + sent.getAction() + " " + sent.getExtras());
		}
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		show.message = new WXMediaMessage(new WXAppExtendObject("path=/order/9", (String) null));
		WeChatEntryTest.startFromWeChat(WXEntryActivity.class, show::toBundle);
		// startFromWeChat already took the entry's own launch intent, so the next started activity
		// is the one the entry raised for the request.
		Intent raised = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("WeChat request -> started " + raised.getComponent().getClassName()
				+ " wx_arguments=" + raised.getStringExtra("wx_arguments"));
	}
}
