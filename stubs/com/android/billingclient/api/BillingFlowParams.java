/* Stand-in for Play Billing: BillingFlowParams, the product to buy and the plan it may replace. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    /**
     * The BillingClient in these stubs never reads these update params, so a plan change is
     * handled like any other launched flow.
     */
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.skuDetails = skuDetails;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            this.subscriptionUpdateParams = params;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, subscriptionUpdateParams);
        }
    }

    public static class SubscriptionUpdateParams {
        final String oldSkuPurchaseToken;
        final int replaceSkusProrationMode;

        private SubscriptionUpdateParams(String oldSkuPurchaseToken, int replaceSkusProrationMode) {
            this.oldSkuPurchaseToken = oldSkuPurchaseToken;
            this.replaceSkusProrationMode = replaceSkusProrationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldSkuPurchaseToken;
            private int replaceSkusProrationMode;

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                this.oldSkuPurchaseToken = purchaseToken;
                return this;
            }

            public Builder setReplaceSkusProrationMode(int prorationMode) {
                this.replaceSkusProrationMode = prorationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldSkuPurchaseToken, replaceSkusProrationMode);
            }
        }
    }

    /**
     * Only one proration mode is defined here, whereas Play Billing's ProrationMode also lists
     * deferred and other immediate modes.
     */
    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }
}
