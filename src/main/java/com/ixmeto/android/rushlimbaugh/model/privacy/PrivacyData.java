package com.ixmeto.android.rushlimbaugh.model.privacy;

/**
 * The first legal_warning entry: id keys the shown-once flag, subtitle and name make the message,
 * web is the link and description the button text.
 */
public class PrivacyData {

    private String id;
    private String subtitle;
    private String web;
    private String description;
    private String name;

    public PrivacyData(String id, String subtitle, String web, String description, String name) {
        this.id = id;
        this.subtitle = subtitle;
        this.web = web;
        this.description = description;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getWeb() {
        return web;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
