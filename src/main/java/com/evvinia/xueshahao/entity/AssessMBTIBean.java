/*
 * One question's stem and its answer list, both non-null by default: an empty text and an empty
 * ArrayList that can be iterated without a null check.
 */
package com.evvinia.xueshahao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One assessment question and its answers.
 */
public class AssessMBTIBean {
	String stem = "";
	List<AssessMBTIAnswerBean> assessMBTIAnswerBean = new ArrayList<AssessMBTIAnswerBean>();

	public String getStem() {
		return stem;
	}

	public void setStem(String stem) {
		this.stem = stem;
	}

	public List<AssessMBTIAnswerBean> getAssessMBTIAnswerBean() {
		return assessMBTIAnswerBean;
	}

	public void setAssessMBTIAnswerBean(List<AssessMBTIAnswerBean> assessMBTIAnswerBean) {
		this.assessMBTIAnswerBean = assessMBTIAnswerBean;
	}
}
