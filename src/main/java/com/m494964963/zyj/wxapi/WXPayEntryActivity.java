/*
 * Relays WeChat payment results to the rest of the app. onCreate builds the IWXAPI with the app id
 * from the uzWxPay Util and passes it the launching intent; onNewIntent does the same for later
 * intents. Requests are ignored. Each response is logged and broadcast with only its errCode, and
 * the activity then finishes.
 */
package com.m494964963.zyj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

/**
 * 微信支付回调处理Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String myAppId = Util.getAppId(getApplicationContext());
		mWxApi = WXAPIFactory.createWXAPI(this, myAppId);
        mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the newest intent delivered to this instance.
		setIntent(intent);
        mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wxPay", String.valueOf(resp.errCode));
		Log.e("wxPay", String.valueOf(resp.errStr));
		Intent intent=new Intent();
		intent.putExtra("errCode", resp.errCode);
		// For package "com.m494964963.zyj" the action is "com.m494964963.zyj.weixinpay", and only
		// receivers in this app get it.
		intent.setAction(getPackageName()+".weixinpay");
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
		this.finish();
	}
}
