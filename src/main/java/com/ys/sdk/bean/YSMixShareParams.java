package com.ys.sdk.bean;

/**
 * What to share: a text and an optional image file path.
 */
public class YSMixShareParams {
    private String content;
    private String imgPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
