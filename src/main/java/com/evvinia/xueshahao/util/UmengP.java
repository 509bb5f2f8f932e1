/*
 * Holds string constants used as analytics ids: P_ names label screens, ONC_ names label click
 * events, and each value is the id that is sent. The rating prompt passes matching literals such
 * as "Enjoy_yes" straight to MobclickAgent.onEvent, so changing a value here would stop it
 * matching those calls.
 */
package com.evvinia.xueshahao.util;

/**
 * Declared final and holds only static constants, so it keeps no state.
 */
public final class UmengP {
	public final static String P_ = "";
	public final static String ONC_ = "";
	/* 友盟统计 */
	public final static String ONC_test1             ="test";//测试
	/**
	 * The MBTI and SDS test screens come in pairs, one for the test and one for its result, and
	 * each pair shares its prefix.
	 */
	public final static String P_MBTI_assess         ="MBTI_assess";//MBTI测评页面
	public final static String P_MBTI_result         ="MBTI_result";//MBTI测评结果页面
	public final static String P_Index               ="Index";//首页
	public final static String P_Search              ="Search";//搜索
	public final static String P_My_assess           ="My_assess";//我的测评
	public final static String P_My_center           ="My_center";//个人中心
	public final static String P_Welcome             ="Welcome";//欢迎页
	public final static String P_SDS_assess          ="SDS_assess";//SDS测评页面
	public final static String P_SDS_result          ="SDS_result";//SDS测评结果页面	
	public final static String P_Message             ="Message";//消息
	public final static String P_Login               ="Login";//登录页面
	public final static String P_Name_change         ="Name_change";//更改昵称
	public final static String P_Head_cut            ="Head_cut";//裁剪头像页
	public final static String P_Set                 ="Set";//设置
	public final static String P_Personal_data       ="Personal_data";//个人资料
	public final static String P_Password_change     ="Password_change";//更改密码
	public final static String P_About               ="About";//关于
	/**
	 * The password-reset and registration flows each have mobile, captcha and data screens, and
	 * both groups are listed alphabetically.
	 */
	public final static String P_Forgot_captcha      ="Forgot_captcha";//忘记密码输入验证码
	public final static String P_Forgot_data         ="Forgot_data";//忘记密码设置新密码
	public final static String P_Forgot_mobile       ="Forgot_mobile";//忘记密码输入手机号
	public final static String P_Register_captcha    ="Register_captcha";//注册验证码
	public final static String P_Register_data      ="Register_data";//注册录入信息
	public final static String P_Register_mobile     ="Register_mobile";//注册录入手机号
	/**
	 * Its value equals ONC_Target_selection, so this screen and that click event report under one
	 * string.
	 */
	public final static String P_Target_selection    ="Target_selection";//目标岗位
	public final static String P_Job_more            ="Job_more";//更多岗位页面	
	/**
	 * Each content kind (industry, job, major, information, video) has a details screen, and most
	 * also have a more screen listing further items.
	 */
	public final static String P_Industry_details    ="Industry_details";//行业信息详情
	public final static String P_Job_details         ="Job_details";//岗位信息详情
	public final static String P_Major_details       ="Major_details";//专业详情
	public final static String P_Major_more          ="Major_more";//更多专业
	public final static String P_Information         ="Information";//资讯
	public final static String P_Information_details  ="Information_details";//资讯详情分享
	public final static String P_Information_more     ="Information_more";//更多资讯
	public final static String P_Video_details        ="Video_details";//视频详情
	public final static String P_Video_more           ="Video_more";//更多视频
	public final static String P_Message_details      ="Message_details";// 消息详情
	public final static String P_Interest             ="Interest";// 关注
	public final static String P_Square               ="Square";// 广场
	public final static String P_Feedback    		  ="Feedback";// 意见反馈
	public final static String P_Favorite  		 	  ="Favorite";// 我的收藏
	//点击事件
	public final static String ONC_Assess_my          ="Assess_my";//我的评测
	/**
	 * The MBTI click events follow the test from the header through start and finish to the
	 * related-jobs link; SDS_head to SDS_job repeat the same pattern.
	 */
	public final static String ONC_MBTI_head          ="MBTI_head";//MBTI测评页面（头）
	public final static String ONC_MBTI_start         ="MBTI_start";//MBTI测评开始测试
	public final static String ONC_MBTI_end           ="MBTI_end";//MBTI测评完成测评
    public final static String ONC_MBTI_job           ="MBTI_job";//MBTI测评结果页面（查看相关岗位）	
    public final static String ONC_SDS_head           ="SDS_head";//SDS测评页面（头）	
    public final static String ONC_SDS_start          ="SDS_start";//SDS测评开始测试	
    public final static String ONC_SDS_end            ="SDS_end";//SDS测评完成测评	
    public final static String ONC_SDS_job            ="SDS_job";//SDS测评结果页面（查看相关岗位）	
	
    /**
     * Assess_ ids come in MBTI and SDS variants for each result-page action, plus the shared
     * Assess_index and Assess_major.
     */
    public final static String ONC_Assess_MBTI        ="Assess_MBTI";//测评结果（MBTI测试）	
	
    public final static String ONC_Assess_SDS         ="Assess_SDS";//测评结果（SDS测试）	
	
    public final static String ONC_Assess_index      ="Assess_index";//测评结果页面（新的测评）	
    public final static String ONC_Assess_MBTIagain  ="Assess_MBTIagain";//测评结果（【MBTI测试】再测一次）	
    public final static String ONC_Assess_SDSagain   ="Assess_SDSagain";//测评结果（【SDS测试】再测一次）	
	
    public final static String ONC_Assess_major     ="Assess_major";//测评结果（相关专业）
    public final static String ONC_Assess_jobMBTI   ="Assess_jobMBTI";//测评封闭相关岗位（【MBTI】测试）	
    public final static String ONC_Assess_jobSDS    ="Assess_jobSDS";//测评相关岗位（【SDS】测试）	
	
    /**
     * The Guide_ events cover the login, register and skip choices on the entry screens.
     */
    public final static String ONC_Guide        ="Guide";//引导页
    /**
     * Has the same value as P_Register_captcha; only the call it is passed to separates the screen
     * from the event.
     */
    public final static String ONC_Register_captcha ="Register_captcha";//注册获取验证码
    public final static String ONC_Register_ok      ="Register_ok";//注册成功
    public final static String ONC_Data_ok          ="Data_ok";//资料完善
    public final static String ONC_Data_skip        ="Data_skip";//跳过
    public final static String ONC_Register_login   ="Register_login";//注册页面返回登录
    public final static String ONC_Guide_OK         ="Guide_OK";//引导首页直接登录
    public final static String ONC_Login_ok           ="Login_ok";//登录按钮
    public final static String ONC_Login_forgot       ="Login_forgot";//忘记密码
    public final static String ONC_Login_register     ="Login_register";//登录页注册按钮
    public final static String ONC_Guide_register      ="Guide_register";//首页注册
    public final static String ONC_Guide_skip        ="Guide_skip";//跳过首页
	
	
	
	public final static String ONC_My_comment         ="My_comment";//我的评论
	public final static String ONC_Daily_reading          ="Daily_reading";//今日悦读;
	public final static String ONC_Target              ="Target";//目标专业介绍
	public final static String ONC_Target_ok              ="Target_ok";//目标专业确定
	public final static String ONC_Target_cancel              ="Target_cancel";//目标专业取消
	public final static String ONC_Target_selection       ="Target_selection";//目标岗位选择
	/**
	 * Like and unlike events exist for jobs and majors, but industries have only Industry_like.
	 */
	public final static String ONC_Job_like             ="Job_like";//岗位喜欢
	public final static String ONC_Major_unlike          ="Major_unlike";//相关专业不喜欢
	public final static String ONC_Major_media          ="Major_media";//比较页【相关媒体】
	
	/**
	 * Like_major and Like_job are ids separate from Major_like and Job_like, despite the reversed
	 * wording.
	 */
	public final static String ONC_Like_major          ="Like_major";//大家喜欢专业
	public final static String ONC_Like_job            ="Like_job";//大家喜欢岗位
	public final static String ONC_Comment_store       ="Comment_store";//博主推荐点赞
	public final static String ONC_Index_search       ="Index_search";//首页搜索
	public final static String ONC_Index_industry       ="Index_industry";//行业快照
	public final static String ONC_Industry_share       ="Industry_share";//分享行业（分享到哪里）
	public final static String ONC_Job_share       ="Job_share";//分享岗位（分享到哪里）
	public final static String ONC_Major_share       ="Major_share";//分享专业（分享到哪里）
	public final static String ONC_Media_play       ="Media_play";//播放媒体
	/**
	 * Index_guide and Major_guide carry the same comment but have distinct values, one for each
	 * screen.
	 */
	public final static String ONC_Index_guide       ="Index_guide";//新手引导开启
	public final static String ONC_Major_guide       ="Major_guide";//新手引导开启
	public final static String ONC_Job_major       ="Job_major";//相关专业
	/**
	 * Job and Industry each have two guide-button events, numbered 1 and 2.
	 */
	public final static String ONC_Job_guide1       ="Job_guide1";//引导按钮
	public final static String ONC_Job_guide2       ="Job_guide2";//引导按钮
	public final static String ONC_Major_like       ="Major_like";//相关专业喜欢
	public final static String ONC_Major_job       ="Major_job";//相关岗位
	public final static String ONC_Industry_major          ="Industry_major";//相关专业
	public final static String ONC_Industry_job          ="Industry_job";//相关岗位
	public final static String ONC_Job_unlike         ="Job_unlike";//相关岗位不喜欢
	public final static String ONC_Industry_guide1       ="Industry_guide1";//引导按钮
	public final static String ONC_Industry_guide2       ="Industry_guide2";//引导按钮
	/**
	 * These six ids match the literals that InviteComment sends: Enjoy_ from the first like-or-not
	 * dialog, Comment_ from the rating dialog and Feedback_ from the feedback dialog.
	 */
	public final static String ONC_Enjoy_yes       ="Enjoy_yes";//喜欢应用
	public final static String ONC_Enjoy_no       ="Enjoy_no";//不喜欢应用
	public final static String ONC_Comment_yes       ="Comment_yes";//去评分
	public final static String ONC_Comment_no       ="Comment_no";//不给鼓励
	public final static String ONC_Feedback_yes       ="Feedback_yes";//提交意见
	public final static String ONC_Feedback_no       ="Feedback_no";//不提交意见
	/**
	 * Media_collect, Media_play, Media_share and Media_Recommend together cover the actions on a
	 * media item.
	 */
	public final static String ONC_Media_collect      ="Media_collect";//收藏媒体
	/**
	 * Comment_store and Comment_shits are the like and report actions on the same recommendations.
	 */
	public final static String ONC_Comment_shits      ="Comment_shits";//博主推荐举报
	public final static String ONC_Information_Recommend   ="Information_Recommend";//首页媒体请求网络异常点击
	public final static String ONC_Media_Recommend         ="Media_Recommend";//分享媒体后继续观看视频
	public final static String ONC_Industry_like         ="Industry_like";//行业推荐喜欢
	/**
	 * Comment_cancel is a separate id from Comment_no, which the rating dialog sends when it is
	 * declined.
	 */
	public final static String ONC_Comment_cancel        ="Comment_cancel";//舍不得不评论
	public final static String ONC_Media_share        ="Media_share";//媒体分享
	
	
	
	
	
	
	
	
	
	
}
