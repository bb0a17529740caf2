package com.belvaza.sdk.model;

import java.util.List;

/**
 * The region list {errorCode, data:[{regionNo, nameZhCn}]}; the same JSON is cached and shipped
 * as an asset.
 */
public class RegionInfo {

    private String errorCode;
    private List<RegionDetail> data;

    public boolean isSuccess() {
        return "0".equals(errorCode);
    }

    public List<RegionDetail> getData() {
        return data;
    }

    public static class RegionDetail {
        private String regionNo;
        private String nameZhCn;

        public String getRegionNo() {
            return regionNo;
        }

        public String getNameZhCn() {
            return nameZhCn;
        }
    }
}
