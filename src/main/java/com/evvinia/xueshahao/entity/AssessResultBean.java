/*
 * Read-only; with the defaults an unfilled result has status 0 and empty name and code.
 */
package com.evvinia.xueshahao.entity;

/**
 * An assessment state; status 1 means done.
 */
public class AssessResultBean {
	int status = 0;
	String result_name = "";
	String result_code = "";

	public int getStatus() {
		return status;
	}

	public String getResult_name() {
		return result_name;
	}

	public String getResult_code() {
		return result_code;
	}
}
