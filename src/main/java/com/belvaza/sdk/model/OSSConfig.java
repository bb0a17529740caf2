/*
 * Holds four strings for an object storage setup: bucket, endpoint, STS server URL and key prefix,
 * with plain getters and setters.
 */
package com.belvaza.sdk.model;

public class OSSConfig {

    private String bucket;
    private String endpoint;
    private String stsServerUrl;
    private String prefix;

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getStsServerUrl() {
        return stsServerUrl;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setStsServerUrl(String stsServerUrl) {
        this.stsServerUrl = stsServerUrl;
    }
}
