/*
 * Game event with type, name, code, description and extra data as strings; only type and code have
 * setters.
 */
package com.belvaza.sdk.model;

/**
 * An event the game reports (type gameBegin / gameEnd, ...).
 */
public class BelvaZaEvent {

    private String type;
    private String name;
    private String code;
    private String description;
    private String extraData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * name, description and extraData have no setter, so they stay null unless they are filled by
     * field mapping.
     */
    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData() {
        return extraData;
    }
}
