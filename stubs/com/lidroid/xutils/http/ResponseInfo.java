// Replacement for xUtils 2 ResponseInfo: carries the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;
}
