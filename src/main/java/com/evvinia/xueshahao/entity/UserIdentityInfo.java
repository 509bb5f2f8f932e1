/*
 * Serializable holder of a user's identity details: several year values, an edu code, major, job
 * and an identity name. Fields are package-private with getter and setter pairs and no validation.
 * Ints default to 0 and strings to empty, so an unset year reads back as 0, not null.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * 用户身份
 */

public class UserIdentityInfo implements Serializable {
    /**
     * Fixed stream version id, which Java serialization checks when reading an instance back.
     */
    private static final long serialVersionUID = 1L;
    int NCEE_year=0;
    int entrance_year=0;
    /**
     * Plain int with no range or meaning enforced here.
     */
    int edu=0;
    String major="";
    int work_year=0;
    String job="";
    int graduation_year=0;
    /**
     * Starts empty, so it is never null unless a setter passes null.
     */
    String identity_name="";

    public int getNCEE_year() {
        return NCEE_year;
    }

    public void setNCEE_year(int NCEE_year) {
        this.NCEE_year = NCEE_year;
    }

    public int getEntrance_year() {
        return entrance_year;
    }

    public void setEntrance_year(int entrance_year) {
        this.entrance_year = entrance_year;
    }

    public int getEdu() {
        return edu;
    }

    public void setEdu(int edu) {
        this.edu = edu;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getWork_year() {
        return work_year;
    }

    public void setWork_year(int work_year) {
        this.work_year = work_year;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getGraduation_year() {
        return graduation_year;
    }

    public void setGraduation_year(int graduation_year) {
        this.graduation_year = graduation_year;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }
}
