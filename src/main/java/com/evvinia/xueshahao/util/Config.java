/*
 * Holds the server endpoints as string constants. Most API addresses append a path to dase_url.
 * careerList and the assessment detail pages instead append a front-end hash route to home.
 * backPwd is a complete literal, so changing either base does not move it. Each field is a static
 * final String built only from literals, so Java treats it as a compile-time constant and copies
 * it into the classes that use it. Edits here take effect only after those classes are recompiled.
 */
package com.evvinia.xueshahao.util;

/**
 * 连接配置文件
 */
public class Config {
	/**
	 * 网站主页
	 */
	public static final String home = "http://www.portal.example";
	/**
	 * Base for API calls, kept apart from home so that page links and API calls can point at
	 * different hosts.
	 */
	public static final String dase_url = "http://www.portal.example";
	/**
	 * Ends with the query parameter name and '=', so an image id is appended directly: file_url +
	 * id gives the full image request.
	 */
	public static final String file_url = "http://www.portal.example/file/getImg?img_id=";
	/** 用户注册 **/
	public static final String register = dase_url + "/user/register";
	/** 用户登陆 **/
	public static final String login = dase_url + "/user/login";
	/** 用户登出 **/
	public static final String logout = dase_url + "/user/logout";
	/** 用户上传头像 **/
	public static final String submitIcon = dase_url + "/user/submitIcon";
	/** 修改密码 **/
	public static final String updatePwd = dase_url + "/user/updatePwd";
	/** 找回密码 **/
	public static final String backPwd = "https://www.portal.example/user/backPwd";
	/** 发送短信验证码 **/
	public static final String sendSMS = dase_url + "/other/sendSMS";
	/** 获取消息 **/
	public static final String getMsg = dase_url + "/other/getMessage";
	/** 更新用户信息 **/
	public static final String updateUser = dase_url + "/user/submitUserInfo";
	/** 全局搜索 **/
	public static final String search = dase_url + "/other/search";
	/** 获取规划列表 **/
	public static final String planner_getList = dase_url + "/planner/getList";
	/** 预约规划 **/
	public static final String planner_appoint = dase_url
			+ "/planner/appoint";
	/**
	 * Newest information list. The concatenation split across lines is still resolved at compile
	 * time.
	 */
	public static final String getAllInformation = dase_url
			+ "/information/getNewest";
	/**
	 * Newest media list, the media counterpart of getAllInformation.
	 */
	public static final String getAllMedia = dase_url + "/media/getNewest";
	/** 推荐资讯 **/
	public static final String getRecommendInformation = dase_url + "/index/indexInfo";
	/** 获取用户最新关注的职业  **/
	public static final String getLastCareer = dase_url + "/user/getLastCareer";
	/** 获取职业列表 **/
	public static final String careerList = home + "/front/#/careerList/1/00";
	/** 获取用户所有关注的职业 **/
	public static final String AllMyCaree = dase_url + "/index/getAllTargetCareer";
	/** 用户反馈 **/
	public static final String feedback = dase_url + "/other/feedback";
	/** 获取评论列表 **/
	public static final String getCommitList = dase_url + "/comment/getCommitList";
	/** 获取推荐资讯 **/
	public static final String getMoreRecommendInfo = dase_url + "/index/getMoreRecommendInfo";
	/** 获取推荐媒体 **/
	public static final String getMoreRecommendMedia = dase_url + "/index/getMoreRecommendMedia";
	/** 职业知识库中了解更多的推荐媒体 **/
	public static final String getMediaForNextPage = dase_url + "/whatToStudy/basic_infomation/getMediaForNextPage";
	/** 提交评论信息 **/
	public static final String submitComment = dase_url + "/comment/submitComment";
	/** 获取某个用户的任务进度列表 **/
	public static final String getProgress= dase_url + "/user/getProgress";
	/** 取消全部任务或取消一个任务 **/
	public static final String removeUserTask= dase_url + "/task/removeUserTask";
	/** 获取测评的全部题目 **/
	 public static final String getTopic = dase_url + "/assess/getTopic";
     /** 提交测评结果  **/
	 public static final String commitAssessResult = dase_url + "/assess/commitAssessResult";
	 /** 获取用户各测评的完成状态 **/
	 public static final String getAssessStatus = dase_url + "/assess/status";
	 /** 获取MBTI测评结果的解析页面 **/
	 public static final String getAssessMBTIdetails= home + "/front/#/assess/mbti";
	 /** 获取SDS测评结果的解析页面 **/
	 public static final String getAssessSDSdetails= home + "/front/#/assess/sds"; 

	 /** 获取收藏列表 **/
	 public static final String getCollectList= dase_url + "/userAction/getCollectList";
	  /** 获取版本信息 **/
	 public static final String checkUpdata = dase_url + "/version/releaseDetect";

}
