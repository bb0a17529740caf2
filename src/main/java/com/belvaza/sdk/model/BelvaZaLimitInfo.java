/*
 * Holds a response made of a string error code and a LimitInfo payload. The payload holds five int
 * timing values, two tip texts and a status string. Neither class is Parcelable, and neither
 * checks its values, so zero, negative or null values are stored as given.
 */
package com.belvaza.sdk.model;

public class BelvaZaLimitInfo {

    /**
     * The error code is kept as a String, so it must be compared with equals rather than ==.
     */
    private String errorCode;

    /**
     * Stays null until setData is called, and getData returns it without substituting a default,
     * so callers must handle a missing payload.
     */
    private LimitInfo data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public LimitInfo getData() {
        return data;
    }

    public void setData(LimitInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a LimitInfo can only be created through an enclosing
     * BelvaZaLimitInfo instance.
     */
    public class LimitInfo {
        /**
         * Until a setter runs, the five int fields default to 0 and the three String fields to
         * null.
         */
        private int firstTipIntervalSec;
        private String firstTipContent;
        private int tipShowSec;
        private int recoveryIntervalSec;
        /**
         * The status is a free-form String; this class neither interprets it nor restricts it to
         * particular values.
         */
        private String status;
        private int secondTipIntervalSec;
        private int offlineIntervalSec;
        private String secondTipContent;

        /**
         * The first and second tip fields are independent pairs: setting one interval or text
         * never changes the other.
         */
        public int getFirstTipIntervalSec() {
            return firstTipIntervalSec;
        }

        public void setFirstTipIntervalSec(int firstTipIntervalSec) {
            this.firstTipIntervalSec = firstTipIntervalSec;
        }

        public String getFirstTipContent() {
            return firstTipContent;
        }

        public void setFirstTipContent(String firstTipContent) {
            this.firstTipContent = firstTipContent;
        }

        public int getTipShowSec() {
            return tipShowSec;
        }

        public void setTipShowSec(int tipShowSec) {
            this.tipShowSec = tipShowSec;
        }

        public int getRecoveryIntervalSec() {
            return recoveryIntervalSec;
        }

        public void setRecoveryIntervalSec(int recoveryIntervalSec) {
            this.recoveryIntervalSec = recoveryIntervalSec;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSecondTipIntervalSec() {
            return secondTipIntervalSec;
        }

        public void setSecondTipIntervalSec(int secondTipIntervalSec) {
            this.secondTipIntervalSec = secondTipIntervalSec;
        }

        public int getOfflineIntervalSec() {
            return offlineIntervalSec;
        }

        public void setOfflineIntervalSec(int offlineIntervalSec) {
            this.offlineIntervalSec = offlineIntervalSec;
        }

        public String getSecondTipContent() {
            return secondTipContent;
        }

        public void setSecondTipContent(String secondTipContent) {
            this.secondTipContent = secondTipContent;
        }
    }
}
