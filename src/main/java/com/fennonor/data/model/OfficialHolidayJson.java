package com.fennonor.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One official holiday from the server. Only the value is read; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficialHolidayJson {

    /**
     * A Jalali date and time as text, in the form "yyyy-MM-dd HH:mm". Nothing here parses or
     * checks it.
     */
    private String value;

    public OfficialHolidayJson() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
