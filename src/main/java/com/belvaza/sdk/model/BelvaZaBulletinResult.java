/*
 * Answer of the current-notice request. isSuccess holds only for errorCode "0", and the nested
 * BelvaZaBulletin carries the status, display window, pop type, title, content and link mode.
 */
package com.belvaza.sdk.model;

/**
 * The current notice {errorCode, data}. Dates are in ms.
 */
public class BelvaZaBulletinResult {

    private String errorCode;
    private BelvaZaBulletin data;

    public boolean isSuccess() {
        // The constant-first equals means a missing errorCode gives false rather than a
        // NullPointerException.
        return "0".equals(errorCode);
    }

    public BelvaZaBulletin getData() {
        return data;
    }

    /**
     * Read-only: it has no setters, so its fields keep the values mapped from the JSON keys of the
     * same names.
     */
    public static class BelvaZaBulletin {
        private String status;
        private long startDate;
        private long endDate;
        private String popType;
        private String title;
        private String content;
        private String linkOpenMode;

        public String getStatus() {
            return status;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getPopType() {
            return popType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLinkOpenMode() {
            return linkOpenMode;
        }
    }
}
