/*
 * Holds a success flag and a template path as a plain bean with a getter and setter for each.
 */
package com.velnono.zcsk.activity.old.bean;

public class ShareBean {

    private boolean success;

    private String templatePath;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }
}
