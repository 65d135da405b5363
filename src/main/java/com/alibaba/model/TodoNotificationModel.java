package com.alibaba.model;

import java.util.List;

/**
 * One to-do window as the in-app notification shows it, parsed from the window's JSON payload:
 * the alert title, the to-do's title, the page it opens and the values of its form components.
 */
public class TodoNotificationModel {

    private String alertTitle;
    private String title;
    private String mobileUrl;
    private List<ComponentValuesDTO> componentValues;

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public List<ComponentValuesDTO> getComponentValues() {
        return componentValues;
    }

    public void setComponentValues(List<ComponentValuesDTO> componentValues) {
        this.componentValues = componentValues;
    }
}
