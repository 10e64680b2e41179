/*
 * Tests the two WeChat entry activities by replaying what the WeChat app sends. startFromWeChat
 * packs a request or response into a bundle, sends it through the OpenSDK's MMessageActV2, takes
 * the recorded launch intent and builds the entry activity on it. Each test then checks what the
 * entry did: one broadcast to the app's package for a response, or a launch of the host activity
 * for a request, and that the entry is finishing.
 */
package com.m494964963.zyj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10 to 12: the entry activities started the way the WeChat app starts them. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

	/** Plays the WeChat app: sends a request's or response's toBundle to the entry activity. */
	public static <T extends Activity> T startFromWeChat(Class<T> entry, Consumer<Bundle> toBundle) {
		// The request or response writes its fields into the bundle, which travels in args toward
		// the named package and entry class.
		Bundle bundle = new Bundle();
		toBundle.accept(bundle);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "com.m494964963.zyj";
		args.targetClassName = entry.getName();
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		// Under Robolectric the launch is only recorded, so the intent is taken from the recorded
		// launches and the entry activity is built and created on it by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// putExtra replaces any value already under this key, so the built activity always sees
		// this token.
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		return Robolectric.buildActivity(entry, intent).create().get();
	}

	/**
	 * Demands exactly one broadcast, with the given action and restricted to the app's package; a
	 * test that expects a second broadcast must clear the list first.
	 */
	private static Intent onlyBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(action, sent.get(0).getAction());
		assertEquals("com.m494964963.zyj", sent.get(0).getPackage());
		return sent.get(0);
	}

	/**
	 * After startFromWeChat the next recorded launch is whatever the entry activity started, and
	 * it must be the host activity.
	 */
	private static Intent raisedHost() {
		Intent raised = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), raised.getComponent().getClassName());
		return raised;
	}

	@Test
	public void authResponseIsBroadcastWithItsCode() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errStr = "ok";
		resp.code = "auth-code";
		Activity entry = startFromWeChat(WXEntryActivity.class, resp::toBundle);

		Intent sent = onlyBroadcast("com.m494964963.zyj.weixinshare");
		// Missing int extras would read as 9, so the expected 0 and 1 prove both were sent: 0 is
		// the unset errCode and 1 is the type SendAuth.Resp reports.
		assertEquals("0 1 ok auth-code", sent.getIntExtra("errCode", 9) + " " + sent.getIntExtra("type", 9) + " "
				+ sent.getStringExtra("msg") + " " + sent.getStringExtra("code"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void miniProgramAndSubscribeResponsesCarryTheirOwnExtras() {
		WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
		mini.errCode = -2;
		mini.extMsg = "from-mini";
		startFromWeChat(WXEntryActivity.class, mini::toBundle);
		Intent sent = onlyBroadcast("com.m494964963.zyj.weixinshare");
		// 19 is the type WXLaunchMiniProgram.Resp reports; code reads null because this response
		// carries none.
		assertEquals("-2 19 from-mini null", sent.getIntExtra("errCode", 0) + " " + sent.getIntExtra("type", 0) + " "
				+ sent.getStringExtra("extMsg") + " " + sent.getStringExtra("code"));
		// Cleared so that the next onlyBroadcast counts only the subscribe response's broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
		subscribe.templateID = "tpl";
		subscribe.action = "confirm";
		subscribe.openId = "open-1";
		subscribe.reserved = "r";
		subscribe.scene = 1000;
		// The served OpenSDK's handleIntent drops command 18, so the response is handed to onResp.
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(subscribe);
		sent = onlyBroadcast("com.m494964963.zyj.weixinshare");
		assertEquals("18 tpl confirm open-1 r 1000", sent.getIntExtra("type", 0) + " " + sent.getStringExtra("templateId")
				+ " " + sent.getStringExtra("action") + " " + sent.getStringExtra("openId") + " "
				+ sent.getStringExtra("reserved") + " " + sent.getIntExtra("scene", 0));
	}

	/**
	 * The (String) null picks the constructor that takes extInfo and a file path, so only extInfo
	 * is set.
	 */
	private static Activity showMessage(String extInfo) {
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(new WXAppExtendObject(extInfo, (String) null));
		return startFromWeChat(WXEntryActivity.class, req::toBundle);
	}

	@Test
	public void showMessageGoesToTheMiniToAppPageAndRaisesTheHost() throws Exception {
		List<JSONObject> answers = new ArrayList<JSONObject>();
		UzWx.miniToApp = new UZModuleContext("{}", (ret, err, delete) -> answers.add(ret));
		Activity entry = showMessage("page=2");
		// Put back before any assertion, so a failure here cannot leave the static context set for
		// later tests.
		UzWx.miniToApp = null;

		assertEquals("[{\"app_params\":\"page=2\"}]", answers.toString());
		Intent raised = raisedHost();
		// Compared for equality, so any further flag on the launch fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, raised.getFlags());
		assertEquals("{\"app_params\":\"page=2\"}", raised.getStringExtra("wx_arguments"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void showMessageWithoutMiniToAppStillRaisesTheHost() {
		showMessage("page=3");
		assertEquals("{\"app_params\":\"page=3\"}", raisedHost().getStringExtra("wx_arguments"));
	}

	@Test
	public void getMessageRequestRaisesTheHostWithTheIncomingExtras() {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.lang = "zh_CN";
		Activity entry = startFromWeChat(WXEntryActivity.class, req::toBundle);

		// Rebuilding the request from the host's extras proves the incoming bundle was passed on
		// to the host.
		assertEquals("zh_CN", new GetMessageFromWX.Req(raisedHost().getExtras()).lang);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void payResponseIsBroadcastWithItsErrCode() {
		PayResp resp = new PayResp();
		resp.errCode = -1;
		Activity entry = startFromWeChat(WXPayEntryActivity.class, resp::toBundle);

		// Pay responses use their own action, weixinpay, rather than the action the other entry
		// broadcasts.
		assertEquals(-1, onlyBroadcast("com.m494964963.zyj.weixinpay").getIntExtra("errCode", 0));
		assertTrue(entry.isFinishing());
	}
}
