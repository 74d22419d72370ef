package lib.ad.sdk.core;

/** STAND-IN for the ad SDK's slot request (lib.ad.sdk.core, not served here): who asks, and the ad sizes. */
public class AdSlotConfig {
    private String userId;
    private float expressWidthDp;
    private float expressHeightDp;
    private int imageWidth;
    private int imageHeight;

    public static class AdSlotBuilder {
        private final AdSlotConfig config = new AdSlotConfig();

        public AdSlotBuilder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public AdSlotBuilder setExpressViewSize(float widthDp, float heightDp) {
            config.expressWidthDp = widthDp;
            config.expressHeightDp = heightDp;
            return this;
        }

        public AdSlotBuilder setImageSize(int width, int height) {
            config.imageWidth = width;
            config.imageHeight = height;
            return this;
        }

        public AdSlotConfig build() {
            return config;
        }
    }
}
