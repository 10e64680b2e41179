/*
 * Receives callbacks from the WeChat SDK and hands them on to the rest of the app. onCreate builds
 * the IWXAPI object and, like onNewIntent, passes the current intent to handleIntent, which calls
 * back into onReq or onResp on this activity. Requests coming from WeChat reopen EntranceActivity.
 * When they carry mini-program parameters, those parameters are also reported to the shared
 * UzWx.miniToApp callback. Responses to earlier calls become a broadcast limited to this package,
 * and the activity then finishes.
 */
package com.m494964963.zyj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Created in onCreate and reused by onNewIntent, which the platform only calls on an instance
     * that has already been created.
     */
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Tim", "=========onCreate============");
		String myAppId = Util.getAppId(getApplicationContext());
        // The app id comes from the application context through the uzWx Util. The third argument
        // is the SDK's signature-check flag, passed as false.
        api = WXAPIFactory.createWXAPI(this, myAppId, false);
        // The SDK reads the launching intent and reports it back through onReq or onResp of this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Tim", "=========onNewIntent============");
        // Replacing the stored intent matters because goToGetMsg copies extras from getIntent().
        // Without this it would forward the intent that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("Tim", "=========onReq============");
        try {
            if (req != null) {
                // A get-message request forwards the raw intent extras. Every other request is cast as a
                // ShowMessageFromWX carrying a WXAppExtendObject. Any exception from these steps
                // is caught below, and the activity finishes.
                if (req.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                    goToGetMsg();
                } else {
                  Log.e("Tim", "=========req is not null ============");
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    if(showReq != null) {
                      Log.e("Tim", "=========showReq is not null ============");
                      WXMediaMessage wxMsg = showReq.message;
                      WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                      String extInfo = obj.extInfo;
                      JSONObject result = new JSONObject();
                      // The result holds a single key, so an extInfo of "id=5" becomes
                      // {"app_params":"id=5"}.
                      result.put("app_params", extInfo);
                      if (UzWx.miniToApp != null) {
                      	 UzWx.miniToApp.success(result, false);
                      }
                      // The same JSON, as a string, reaches EntranceActivity as the "wx_arguments"
                      // extra.
                      startMyActivity(result); // 把 EntranceActivity 顶到前台
                      finish();
                    }
                }
            }
        } catch (Exception e) {
            // On any failure nothing is forwarded or broadcast; the activity just closes.
            finish();
        }
    }

    // 直接拉起 EntranceActivity，并带上微信传来的 intent 数据
    private void goToGetMsg() {
        Intent intent = new Intent(this, EntranceActivity.class);
        // Copies every extra of the intent WeChat delivered, so EntranceActivity sees the request
        // data unchanged.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    // 以 NEW_TASK | SINGLE_TOP 拉起 EntranceActivity，并传入微信参数
    private void startMyActivity(JSONObject result) {
        Intent intent = new Intent(this, EntranceActivity.class);
        // SINGLE_TOP means an EntranceActivity already on top of its task gets the intent in
        // onNewIntent instead of a new instance. NEW_TASK lets the launch start a task if needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wx_arguments", result.toString());
        startActivity(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Tim", "=========onResp============");
        Intent intent = new Intent();
        // Every response carries errCode, type and msg. The branches below add fields only for
        // auth, mini-program launch and subscribe-message responses.
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast relies on getType() matching the response subclass; the same holds for the
            // two casts below.
            String code = ((SendAuth.Resp) resp).code;
            intent.putExtra("code", code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg; // 对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            intent.putExtra("extMsg", extraData);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
          SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
          intent.putExtra("templateId", subscribeMsgResp.templateID);
          intent.putExtra("action", subscribeMsgResp.action);
          intent.putExtra("openId", subscribeMsgResp.openId);
          intent.putExtra("reserved", subscribeMsgResp.reserved);
          intent.putExtra("scene", subscribeMsgResp.scene);
        }
        // The action is built from the package name, so package "com.m494964963.zyj" gives
        // "com.m494964963.zyj.weixinshare". setPackage limits delivery to receivers inside this
        // app.
        intent.setAction(getPackageName() + ".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The broadcast has already gone out whatever the code, so this switch only picks a log
        // message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        this.finish();
    }
}
