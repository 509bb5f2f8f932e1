/*
 * Sends one HTTP request through xUtils and reports its outcome through the abstract
 * RequestCallBackOk, which subclasses implement. The flag setters should be called before execute.
 * execute reads isCookie while it builds the headers, and the callbacks read isShow and isTip
 * later. execute first checks connectivity, then adds the stored login cookie and a fixed header,
 * parses the reply as JSON and compares its "code" field with ErrorCode.OK. Code 903 clears the
 * stored login and opens LoginActivity. Network loss, transport failure and unparsable replies all
 * report false with a null JSON.
 */
package com.evvinia.xueshahao.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.dialog.FlippingLoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CHttpUtils {
	Context context = null;// 上下文
	/**
	 * Created in onStart only when isShow is true. The null checks in onFailure and onSuccess
	 * therefore skip dismissal for requests that never showed a loading dialog.
	 */
	FlippingLoadingDialog LoadingDialog;
	public UserInfo userInfo;
	Boolean isGetRememberMe=false;//是否更新RemeberMe
	Boolean isGetSid=true;//是否更新Sid
	Boolean isCookie=true;//是否使用Cookie
	Boolean isTip=true;//是否提示错误消息
	Boolean isShow=false;//是否显示loading
	String loadingTip="";//loading提示消息
	
	public CHttpUtils(Context context) {
		this.context = context;
		// Login state is loaded once, when the object is built, and its Cookie value is read again
		// at each execute.
		userInfo=UserInfo.getUserInfo(context);
	}
	/**
	 * 请求回调方法重写
	 */
	public abstract void RequestCallBackOk(Boolean isSuccess,JSONObject json);
	/**
	 * 是否更新RememberMe，默认不更新
	 * @param isUpdata
	 */
	public void isUpdataRememberMe(Boolean isUpdata) {
		this.isGetRememberMe=isUpdata;
	}
	/**
	 * 是否更新SID，默认 更新
	 *@param isUpdata
	 */
	public void isUpdataSid(Boolean isUpdata) {
		this.isGetSid=isUpdata;
	}
	/**
	 * 是否使用Cookie验证，默认使用
	 * @param isCookie
	 */
	public void isCookie(Boolean isCookie) {
		this.isCookie=isCookie;
	}
	/**
	 * 是否提示错误消息，默认提示
	 * @param isTip
	 */
	public void isTip(Boolean isTip) {
		this.isTip=isTip;
	}
	/**
	 * 是否显示loading提示框
	 * @param isShow
	 * @param loadingTip
	 */
	public void setShowLoading(Boolean isShow,String loadingTip){
		this.isShow=isShow;
		this.loadingTip=loadingTip;
	}
	/**
	 * 执行http请求
	 * @param method
	 * @param url
	 * @param params
	 */
	public void execute(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params) {
		// When offline, no request is sent: the callback runs with false and null before the
		// optional tip.
		if(!NetUtils.isConnected(context)){
			RequestCallBackOk(false, null);
			if(isTip){
				Common.tip(context, "检测不到网络，请检查网络设置", Toast.LENGTH_SHORT);
			}
		}else{
			HttpUtils http = new HttpUtils();
			if(isCookie){
				params.addHeader("Cookie", userInfo.Cookie);
			}
			params.addHeader("Requested-With", "Terminal");
			http.send(method, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if(isShow){
						LoadingDialog = new FlippingLoadingDialog(context, loadingTip);
						LoadingDialog.show();
					}			
					super.onStart();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					RequestCallBackOk(false, null);
					if(LoadingDialog!=null){
						LoadingDialog.dismiss();
					}
					if(isTip){
						Common.tip(context, "网络太慢，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(LoadingDialog!=null){
						LoadingDialog.dismiss();
					}
					String result=responseInfo.result;
					try {
						JSONObject jsonObject=new JSONObject(result);
						
						int code=jsonObject.getInt("code");
						if(ErrorCode.OK==code){
							RequestCallBackOk(true, jsonObject);
						}else if(code==903){//未登录，跳转登陆页面
							userInfo.LogoutUpdata();
							Intent loginIntent = new Intent(context, LoginActivity.class);
							context.startActivity(loginIntent);
							Common.tip(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							RequestCallBackOk(false, jsonObject);
						}else{
							if(isTip){
								Common.tip(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							}
							RequestCallBackOk(false, jsonObject);
						}
					} catch (JSONException e) {
						RequestCallBackOk(false, null);
						if(isTip){
							Common.tip(context, "返回参数异常", Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
	}
}
