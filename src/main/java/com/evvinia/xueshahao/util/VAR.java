package com.evvinia.xueshahao.util;

/**
 * 常量
 * 
 */
public final class VAR {
	
	//选照片的类型
	public static final int PHOTO_OK = 0;//照片获取OK
	public static final int PHOTO_ERROR = -1;//照片获取出错

	public static final int PHOTO_HRAPH = 8;//拍照
	public static final int PHOTO_ALBUM = 9;//本地相册
	public static final int TAKE_PICTURE = 10;//摄像头拍照
	
	public static final int ADDLIKE = 1;//表能点赞加1
	public static final int REMOVELIKE = 2;//表能点赞减1
	public static final int ADDNOLIKE = 3;//表能点踩加1
	public static final int REMOVENOLIKE = 4;//表能点踩减1
	
	public final static String IMAGE_UNSPECIFIED = "image/*";
	
}
