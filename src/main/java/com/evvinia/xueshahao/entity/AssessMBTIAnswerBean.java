/*
 * Holds one answer option as description, angle, score and a chosen flag, in plain mutable fields
 * with accessors and no logic.
 */
package com.evvinia.xueshahao.entity;

public class AssessMBTIAnswerBean {
    String description="";
    String angle="";
    int score=0;
    /**
     * Boxed Boolean starting at false; the setter stores a null as given.
     */
    Boolean ischoose=false;

    public Boolean getIschoose() {
        return ischoose;
    }

    public void setIschoose(Boolean ischoose) {
        this.ischoose = ischoose;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
