/*
 * Pairs a progress string with a created_time value, starting as an empty string and 0.
 */
package com.evvinia.xueshahao.entity;

public class MyProgressBean {
    String progress="";
    /**
     * Boxed Long, so the setter accepts null.
     */
    Long created_time=0l;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(Long created_time) {
        this.created_time = created_time;
    }
}
