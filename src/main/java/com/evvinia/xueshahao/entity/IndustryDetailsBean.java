/*
 * Serializable holder pairing a type string with a list of IMDBean entries; both start as an empty
 * string and an empty list, and change only through the setters.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String type = "";
	List<IMDBean> IMDBean = new ArrayList<IMDBean>();

	public List<IMDBean> getIMDBean() {
		return IMDBean;
	}

	public void setIMDBean(List<IMDBean> iMDBean) {
		this.IMDBean = iMDBean;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
