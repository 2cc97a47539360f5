/*
 * Names a date layout after its pattern, with underscores standing for the separators. getPattern
 * returns the SimpleDateFormat pattern string.
 */
package com.ixvivel.mobile_hgybzt.util;

/**
 * Date layouts for TimeUtil.getDate; each constant carries its SimpleDateFormat pattern.
 */
public enum DateFormatEnum {
    yyyy_MM_dd_HH_mm("yyyy-MM-dd HH:mm");

    private final String pattern;

    DateFormatEnum(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
