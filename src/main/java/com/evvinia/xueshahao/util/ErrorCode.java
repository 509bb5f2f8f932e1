/*
 * Holds the value of the reply field "code" that marks success.
 */
package com.evvinia.xueshahao.util;

/**
 * 服务端返回的错误码
 */

public final class ErrorCode {
	public static final Integer OK = 100;//正常
}
