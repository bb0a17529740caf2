/*
 * Holds a payment query response: an error code, an error message and a QueryInfo whose single
 * boolean reports whether the payment succeeded.
 */
package com.belvaza.sdk.model;

public class BelvaZaPayQueryResult {

    private String errorCode;
    private QueryInfo data;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public QueryInfo getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(QueryInfo data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * QueryInfo is non-static, so it can only be created through an enclosing
     * BelvaZaPayQueryResult; paySucc defaults to false until it is set.
     */
    public class QueryInfo {
        private boolean paySucc;

        public boolean isPaySucc() {
            return paySucc;
        }

        public void setPaySucc(boolean paySucc) {
            this.paySucc = paySucc;
        }
    }
}
