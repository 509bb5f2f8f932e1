/*
 * Groups a learning task's title and url with three content lists (basic, advance and other
 * degree) plus int status values for the basic and advance groups. Strings start empty and lists
 * start as fresh empty ArrayLists, so callers can read or add items with no null check until a
 * setter replaces them. Setters keep the caller's list reference and getters return the live list,
 * so changes through either side are shared.
 */
package com.evvinia.xueshahao.entity;

import java.util.ArrayList;
import java.util.List;

public class MyLearnTaskBean {
    String title="";
    int basic_degree_status=0;
    int advance_degree_status=0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An ordinary field despite sitting between accessors; defaults to an empty string.
     */
    String url="";

    public List<MyLearnTaskContentBean> getOtherDegreeList() {
        return otherDegreeList;
    }

    public void setOtherDegreeList(List<MyLearnTaskContentBean> otherDegreeList) {
        this.otherDegreeList = otherDegreeList;
    }

    List<MyLearnTaskContentBean> basicDegreeList=new ArrayList<>();
    List<MyLearnTaskContentBean> advanceDegreeList=new ArrayList<>();
    /**
     * Unlike basic and advance, this list has no matching status field.
     */
    List<MyLearnTaskContentBean> otherDegreeList=new ArrayList<>();

    public List<MyLearnTaskContentBean> getBasicDegreeList() {
        return basicDegreeList;
    }

    public void setBasicDegreeList(List<MyLearnTaskContentBean> basicDegreeList) {
        this.basicDegreeList = basicDegreeList;
    }

    public List<MyLearnTaskContentBean> getAdvanceDegreeList() {
        return advanceDegreeList;
    }

    public void setAdvanceDegreeList(List<MyLearnTaskContentBean> advanceDegreeList) {
        this.advanceDegreeList = advanceDegreeList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBasic_degree_status() {
        return basic_degree_status;
    }

    public void setBasic_degree_status(int basic_degree_status) {
        this.basic_degree_status = basic_degree_status;
    }

    public int getAdvance_degree_status() {
        return advance_degree_status;
    }

    public void setAdvance_degree_status(int advance_degree_status) {
        this.advance_degree_status = advance_degree_status;
    }
}
