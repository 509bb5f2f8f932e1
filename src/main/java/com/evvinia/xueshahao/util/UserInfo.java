/*
 * Keeps the signed-in user's profile, session cookie parts and test statuses in memory, mirrored
 * in the private SharedPreferences file "user_info". The constructor loads stored values and then
 * works out isComplete. Json2DBUser merges a server reply into the fields in memory only, and
 * update() persists them and rebuilds Cookie, so update() must follow to keep the changes. Logout
 * clears and persists everything. LogoutUpload sends the logout request and then runs
 * LogoutUpdata, which resets the push alias and broadcasts the logout action. getUserInfo hands
 * out one shared instance.
 */
package com.evvinia.xueshahao.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.evvinia.xueshahao.entity.UserIdentityInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

import org.json.JSONObject;

/***
 * 用户信息
 * 
 * */
public class UserInfo {

	/**
	 * These keys name both the SharedPreferences entries and the JSON fields read in Json2DBUser,
	 * so renaming one changes both formats.
	 */
	public static final String MOBILE = "mobile";
	public static final String NICKNAME = "nickname";
	public static final String GENDER = "gender";
	public static final String IDENTITY = "identity";
	public static final String BIRTH = "birth";
	public static final String ICON_ID = "icon_id";
	public static final String USERID = "id";
	public static final String ISCOMPLETE ="isComplete";

	/**
	 * The initial values act as fallbacks in initUserInfo when a key is missing from storage.
	 */
	public String mobile = "";
	public String nickname = "无名氏";
	public String gender = "";
	public int identity = 0;
	public String birth = "";
	public Boolean isComplete = false;
	
	public String icon_id = "";
	public String userId = "55c851fc89c9e36e7ba23d43";

	public String identity_info = "";
	public String test_result = "";
	
	public Boolean isLogin = false;

	/**
	 * Cookie is never stored; it is rebuilt from its parts, e.g. rememberMe "rememberMe=k" and sid
	 * "s1" give "rememberMe=k;s1", or just "rememberMe=k" when sid is empty.
	 */
	public String Cookie = "";
	public String rememberMe = "";
	public String sid = "";
	Context ctx;
	public int sds_status = -1;
	public int mbti_status = -1;

	private SharedPreferences userSp;
	private static UserInfo userInfo = null;

	public UserInfo(Context context) {
		ctx = context;
		userSp = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		initUserInfo();
		InfoComplete();
	}

	private void initUserInfo() {
		mobile = userSp.getString(MOBILE, mobile);
		nickname = userSp.getString(NICKNAME, nickname);
		gender = userSp.getString(GENDER, gender);
		try{
			// identity is stored as a string by update(); a value that does not parse falls back
			// to 0, which InfoComplete counts as incomplete.
			String identityoOld = userSp.getString(IDENTITY, "0");
			identity = Integer.parseInt(identityoOld);
		}catch(Exception e){
			identity = 0;
		}
		birth = userSp.getString(BIRTH, birth);
		icon_id = userSp.getString(ICON_ID, icon_id);
		userId = userSp.getString(USERID, userId);

		// The remember-me cookie is kept under the key "Set-Cookie".
		rememberMe = userSp.getString("Set-Cookie", rememberMe);
		sid = userSp.getString("sid", sid);
		if(Common.empty(sid)){
			Cookie = rememberMe;
		}else{
			Cookie = rememberMe + ";" + sid;
		}
		
		isLogin = userSp.getBoolean("isLogin", isLogin);

		sds_status = userSp.getInt("sds_status", sds_status);
		mbti_status = userSp.getInt("mbti_status", mbti_status);

		identity_info = userSp.getString("identity_info", "");
		test_result = userSp.getString("test_result", test_result);
	}

	public void update() {
		SharedPreferences.Editor userEdit = userSp.edit();
		userEdit.putString(MOBILE, mobile);
		userEdit.putString(NICKNAME, nickname);
		userEdit.putString(GENDER, gender);
		userEdit.putString(IDENTITY, ""+identity);
		userEdit.putString(BIRTH, birth);
		userEdit.putString(ICON_ID, icon_id);
		userEdit.putString(USERID, userId);

		userEdit.putInt("mbti_status", mbti_status);
		userEdit.putInt("sds_status", sds_status);

		userEdit.putString("Set-Cookie", rememberMe);
		userEdit.putString("sid", sid);
		userEdit.putBoolean("isLogin", isLogin);
		

		userEdit.putString("identity_info", identity_info);
		userEdit.putString("test_result", test_result);

		// Same rule as in initUserInfo, so the in-memory header matches the parts just written.
		if(Common.empty(sid)){
			Cookie = rememberMe;
		}else{
			Cookie = rememberMe + ";" + sid;
		}
		userEdit.commit();	
	}
	
	public void Json2DBUser(JSONObject jsons){
		try{
			// If "data" is missing, getJSONObject throws and the catch skips every assignment
			// below, keeping the old values; completeness is still recalculated.
			JSONObject json = jsons.getJSONObject("data");
			mobile = json.optString(UserInfo.MOBILE, mobile);
			nickname = json.optString(UserInfo.NICKNAME, nickname);
			gender = json.optString(UserInfo.GENDER, gender);
			try{
				identity = json.optInt(UserInfo.IDENTITY,identity);
			}catch(Exception e){
				identity = 0;
			}
			birth = json.optString(UserInfo.BIRTH, birth);
			icon_id = json.optString(UserInfo.ICON_ID, icon_id);
			userId = json.optString(UserInfo.USERID, userId);
			
			sds_status  = json.optInt("sds_status",sds_status);
			mbti_status = json.optInt("mbti_status",mbti_status);

			// Unlike the other fields, identity_info resets to "" when absent rather than keeping
			// its old value.
			identity_info = json.optString("identity_info","");
			
			if (json.has("authKey")) {
				// Only rememberMe changes here; Cookie is rebuilt when update() runs.
				rememberMe = "rememberMe="+json.getString("authKey");
			}
		}catch(Exception e){
			
		}
		// This runs before the nickname fallback, so an empty nickname from the server leaves
		// isComplete false even though the default name is restored.
		InfoComplete();
		if(Common.empty(nickname)){
			nickname = "无名氏";
		}
	}


	/**
	 * Built once on the first call; later calls ignore their context argument.
	 */
	public static UserInfo getUserInfo(Context context) {
		if (userInfo == null) {
			userInfo = new UserInfo(context);
		}
		return userInfo;
	}	

	/**
	 * nickname becomes "" here rather than the default name, and update() persists the cleared
	 * state, including isLogin false.
	 */
	public void Logout(){
		mobile = "";
		nickname = "";
		gender = "";
		identity = 0;
		birth = "";
		userId = "";
		icon_id = "";
		identity_info = "";
		
		isComplete = false;
		isLogin = false;
		Cookie = "";
		rememberMe = "";
		sid = "";
		
		sds_status = -1;
		mbti_status = -1;
		update();
	}
	
	public void LogintUpload(){
		Intent intent = new Intent();
		intent.setAction("com.evvinia.xueshahao.ACTION_LOGIN");
		ctx.sendBroadcast(intent);

		// Binds the push alias to the shared instance's userId, so a login must already have set
		// it.
		JPushInterface.setAlias(ctx, userInfo.userId, new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				
			}
		});
		JPushInterface.init(ctx);
	}
	
	public void LogoutUpload(){
		RequestParams SubmitParams = new RequestParams();
		CHttpUtils cHttpUtils = new CHttpUtils(ctx) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					if(isOk){
						
					}
			}
		};
		// The request carries the cookie, but the local reset below runs at once without waiting
		// for the reply.
		cHttpUtils.isCookie(true);
		cHttpUtils.execute(HttpRequest.HttpMethod.GET,
				"http://www.server.example/user/logout", SubmitParams);

		LogoutUpdata();
	}
	
	public void LogoutUpdata(){
		Logout();

		JPushInterface.setAlias(ctx, "1000", new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				
			}
		});
		JPushInterface.init(ctx);
		Intent intent = new Intent();
		intent.setAction("com.evvinia.xueshahao.ACTION_LOGOUT");
		ctx.sendBroadcast(intent);
	}
	
	

	/**
	 * Checks stop at the first missing field. identity_info is parsed as JSON; an empty string
	 * yields null, and the getter call then throws into the catch, giving false. For example,
	 * identity 2 with a major and entrance year but edu 0 ends false.
	 */
	public void InfoComplete(){
		isComplete = true;
		if(nickname.length()==0){
			isComplete = false;
			return;
		}
		
		if(Common.empty(gender)){
			isComplete = false;
			return;
		}
		
		if(Common.empty(birth)){
			isComplete = false;
			return;
		}
		
		if(identity==0){
			isComplete = false;
			return;
		}

		try{
			Gson gson = new Gson();
			UserIdentityInfo userIdentityInfo = gson.fromJson(identity_info, UserIdentityInfo.class);
			// Identity values other than 1 to 5 need no extra fields and leave isComplete true.
			switch(identity){
				case 1:
					if(userIdentityInfo.getNCEE_year()==0){
						isComplete = false;
					}
					break;
				case 2:
					if(Common.empty(userIdentityInfo.getMajor())){
						isComplete = false;
					}else if(userIdentityInfo.getEntrance_year()==0){
						isComplete = false;
					}else if(userIdentityInfo.getEdu()==0){
						isComplete = false;
					}
					break;
				case 3:
					if(Common.empty(userIdentityInfo.getMajor())){
						isComplete = false;
					}else if(userIdentityInfo.getEntrance_year()==0){
						isComplete = false;
					}else if(userIdentityInfo.getEdu()==0){
						isComplete = false;
					}
					break;
				case 4:
					if(Common.empty(userIdentityInfo.getMajor())){
						isComplete = false;
					}else if(userIdentityInfo.getGraduation_year()==0){
						isComplete = false;
					}else if(userIdentityInfo.getEdu()==0){
						isComplete = false;
					}
					else if(userIdentityInfo.getWork_year()==0){
						isComplete = false;
					}else if(Common.empty(userIdentityInfo.getJob())){
						isComplete = false;
					}
				break;
				case 5:
					if(Common.empty(userIdentityInfo.getIdentity_name())){
						isComplete = false;
					}
				break;
			}
		}catch(Exception e){
			isComplete = false;
		}
	}
	
}
