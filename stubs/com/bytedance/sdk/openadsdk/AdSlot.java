/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): an ad request; the stand-in reads its code id and
 * ad count.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** Not used by the stand-in. */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /** Not used by the stand-in: its placeholders take their own size. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** Not used by the stand-in: banner and insert native ads look alike. */
        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
