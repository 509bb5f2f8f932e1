package com.evvinia.xueshahao.util;

/**
 * Broadcast action strings. Sender and receiver must use the identical string, so both should read
 * it from here.
 */
public class MessageRecieveManager {
	public static final String custom = "com.evvinia.xueshahao.custom";
	public static final String ACTION_LOGIN = "com.evvinia.xueshahao.ACTION_LOGIN";
	public static final String ACTION_LOGOUT = "com.evvinia.xueshahao.ACTION_LOGOUT";
	public static final String ACTION_TEST_MODIFI = "com.evvinia.xueshahao.ACTION_TEST_MODIFI";
	public static final String ACTION_MY_MSG = "com.evvinia.xueshahao.ACTION_MY_MSG";
	public static final String ACTION_FreshHome = "com.evvinia.xueshahao.ACTION_FreshHome";
	/** Held by this app alone (signature level): the receivers of the actions above take them only from it. */
	public static final String PERMISSION = "com.evvinia.xueshahao.permission.MESSAGE";
	
	/**
	 * These two lack the package prefix that the actions above use.
	 */
	public static final String UPDATE_SUCCESS_ACTION = "UpdateVersionService.UPDATE_SUCCESS_ACTION";
	public static final String UPDATE_FAIL_ACTION = "UpdateVersionService.UPDATE_FAIL_ACTION";
}
