package com.ys.sdk.bean;

/**
 * The mix server's answer to a text check.
 */
public class YSMixCheckTextResult {

    /**
     * Whether the text may be used, and the text with blocked words masked.
     */
    public static class CheckTextResult {
        private boolean pass;
        private String text;

        public boolean isPass() {
            return pass;
        }

        public String getText() {
            return text;
        }
    }
}
