/*
 * Stores the code id and sizes, but nothing here reads them back.
 */
package com.bytedance.sdk.openadsdk;

/** STAND-IN for Pangle's ad slot (com.bytedance.sdk.openadsdk, not served here): the code id and ad sizes. */
public class AdSlot {
    private String codeId;
    private float expressWidthDp;
    private float expressHeightDp;
    private int imageWidth;
    private int imageHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
