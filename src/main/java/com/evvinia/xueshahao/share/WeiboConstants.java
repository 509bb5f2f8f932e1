/*
 * Constants for the Sina Weibo SDK, read by WeiboShare, which passes APP_KEY to
 * WeiboShareSDK.createWeiboAPI; SCOPE is one comma-separated string of permission names with no
 * spaces.
 */
package com.evvinia.xueshahao.share;

public interface WeiboConstants {
	 
    /** 
     * 新浪微博开放平台申请应用时分配的App Key
     * 
    **/
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY"; 
      
    /** 
    * 微博授权时，需要指定一个URL为回调页，用户在完成授权后，将跳转至该地址
    */ 
    public static final String REDIRECT_URL = "http://www.sina.com";
     
    /**  
    * 新浪微博开放平台中，开发者可自行勾选微博授权时可使用的接口，并通过该字段传入
    */
    public static final String SCOPE = 
            "email,"
            +"direct_messages_read,"
            +"direct_messages_write,"
            +"friendships_groups_read,"
            +"friendships_groups_write,"
            +"statuses_to_me_read,"
            +"follow_app_official_microblog,"
            +"invitation_write";
}
