/*
 * Exposes the Bugtags SDK to web pages through the jsmethod_ methods of a UZModule. doSDKInit
 * starts the SDK with the page's app key and registers an after-sending callback that reports
 * through init's own module context. Capture, exception, feedback and log calls first copy the
 * optional "UserData" object into Bugtags user data. Most calls then answer the page with a
 * {"msg": ...} object built by jsCallBackSuccess from a Hashtable.
 */
package com.quanoren.bugtagsAPI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsCallback;
import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleBugTags extends UZModule {

	public APIModuleBugTags(UZWebView webView) {
		super(webView);
	}
	
	//初始化
	public void jsmethod_doSDKInit(final UZModuleContext moduleContext) {	
		final String appKey = moduleContext.optString("appKey"); //必选 bugTags官网key
		final Boolean showMsg = moduleContext.optBoolean("showMsg");//true：启用后 会在init成功后给出一个弹窗（强提示），提醒开发者App切换到后台后重启APP完成初始化，便于开发者使用。
		
		/* 初试化Bugtags，调用事件为 0 */
		Bugtags.start(appKey, UZApplication.instance(), 0);
		
		//通知网页初试化成功
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "success");
		// Passes false so this moduleContext stays usable; the after-sending callback below
		// reports through the same context. The other methods pass true.
		jsCallBackSuccess(moduleContext, successTable, false); 
		
		//网络发送成功以后回调
		Bugtags.setAfterSendingCallback(new BugtagsCallback() {
			@Override
			public void run() {
				Hashtable<String, String> successTable = new Hashtable<String, String>();
				successTable.put("msg", "发送成功");
				jsCallBackSuccess(moduleContext, successTable, false); 
			}
		});
		
		
		if(showMsg) {//自定义一个提示框引导用户手动重启应用，完成bugTags的初始化过程
			// Built on the module's mContext. setCancelable(false) means the only way out is the
			// button, which just dismisses it.
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle("温馨提示");
			alert.setMessage("将App返回Android主界面，然后再次打开App,完成bugTags初始化");  
	        alert.setCancelable(false);
	        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                dialog.dismiss();  
	            }  
	        });	        
	        alert.show();
		} 
	}
	
	//截屏
	public void jsmethod_doSDKCapture(final UZModuleContext moduleContext){
		// User data is applied before invoke so it goes with the captured report.
		configUserDataBeforeSending(moduleContext);
		Bugtags.invoke();
		//通知网页发送成功以后
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "发送成功");
		// Success is reported as soon as invoke() returns, not after upload; upload results arrive
		// through the callback set in doSDKInit.
		jsCallBackSuccess(moduleContext, successTable, true); 
	}
	
	//发送异常报告
	public void jsmethod_doSDKSendException(final UZModuleContext moduleContext) {
		configUserDataBeforeSending(moduleContext);
		//必须
		String exName = moduleContext.optString("exName");//异常名(类名(包名.类名))
		String exReason = moduleContext.optString("exReason");//异常详细信息
		
		
		// With exName "java.lang.IllegalStateException" and exReason "bad state", the message is
		// "ExceptionName: java.lang.IllegalStateException ExceptionDetail: bad state".
		Exception ex = new Exception("ExceptionName: "+ exName + " ExceptionDetail: " + exReason);
		Bugtags.sendException(ex);
		
		//发送成功
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "发送成功");
		jsCallBackSuccess(moduleContext, successTable, true); 
	}
	
	//发送文本
	public void jsmethod_doSDKSendFeedback(final UZModuleContext moduleContext) {
		configUserDataBeforeSending(moduleContext);
		//必须
		String msg = moduleContext.optString("msg");
		
		Bugtags.sendFeedback(msg);
		
		//发送成功
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "发送成功");
		jsCallBackSuccess(moduleContext, successTable, true); 
	}

	
	//添加自定义日志
	public void jsmethod_doSDKLog(final UZModuleContext moduleContext) {
		configUserDataBeforeSending(moduleContext);
		//必须
		String msg = moduleContext.optString("msg");
		
		// Unlike the other send methods, this one gives the page no callback.
		Bugtags.log(msg);
	}
	
	
	
	//设置仅使用无线网发送
	public void jsmethod_doSDKSetUploadDataOnlyViaWiFi(final UZModuleContext moduleContext) {
		//必须   true：开启仅wifi发送   false:无线网，wifi都发
		Boolean onlyViaWiFi = moduleContext.optBoolean("status");
		Bugtags.setUploadDataOnlyViaWiFi(onlyViaWiFi);
		//通知网页成功
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "success");
		jsCallBackSuccess(moduleContext, successTable, true); 
	}
	
	
	//设置调用事件 通过设置invocationEvent
	public void jsmethod_doSDKsetInvocationEvent(final UZModuleContext moduleContext) {
		//必须 type 0:none    1:shake    2:bubble
		int setType = moduleContext.optInt("invocationEvent");
		// Only 1 and 2 pass through; any other value, for example 5 or -1, becomes 0.
		int currentType = 0;
		if(setType == 1){
			currentType = 1;
		}
		if(setType == 2){
			currentType = 2;
		}
		Bugtags.setInvocationEvent(currentType);
		//通知网页成功
		Hashtable<String, String> successTable = new Hashtable<String, String>();
		successTable.put("msg", "success");
		jsCallBackSuccess(moduleContext, successTable, true); 
	}
	
	
	//获取当前调用事件
	public void jsmethod_doSDKGetCurrentInvocationEvent(final UZModuleContext moduleContext){
		int currentType = Bugtags.currentInvocationEvent();
		JSONObject ret = new JSONObject();
		try {
			// If the put fails, the trace is printed and an empty object is still returned below.
			ret.put("type", currentType);//当前的event
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}

	//在发送数据之前插入用户相关或开发者信息
	private void configUserDataBeforeSending(final UZModuleContext moduleContext) {
		// When "UserData" is absent, nothing is set and sending goes on without user data.
		JSONObject userdata = moduleContext.optJSONObject("UserData"); 
		if(userdata != null) {
			Iterator<String> jsonKeys = userdata.keys();
			try {
				// A JSONException ends the loop. Keys already set stay set, and the rest are
				// skipped.
				while (jsonKeys.hasNext()) {
					String key = jsonKeys.next();
					String value = userdata.getString(key);
					/*向网络上传数据之前，设置开发者自定义数据。*/
					Bugtags.setUserData(key, value);
					Log.d("YY", key + " " + value);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies each table entry into a JSONObject and passes delete on to success. A null table
	 * sends no callback at all.
	 */
	private void jsCallBackSuccess(UZModuleContext moduleContext, Hashtable<String, String> successTable, boolean delete) {
		if (successTable != null) {
			try {
				JSONObject ret = new JSONObject();
				Set<String> keys = successTable.keySet();
				for(String key:keys) ret.put(key, successTable.get(key));
				moduleContext.success(ret, delete);
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Mirrors jsCallBackSuccess but reports through error with a null result and always removes
	 * the callback.
	 */
	private void jsCallBackError(UZModuleContext moduleContext, Hashtable<String, String> errorTable) {
		if (errorTable != null) {
			try {
				JSONObject error = new JSONObject();
				Set<String> keys = errorTable.keySet();
				for(String key:keys) error.put(key, errorTable.get(key));
				moduleContext.error(null, error, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
