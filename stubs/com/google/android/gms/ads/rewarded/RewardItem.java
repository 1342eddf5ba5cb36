/* Stand-in for Google Mobile Ads: RewardItem, what the user earned. */
package com.google.android.gms.ads.rewarded;

/**
 * Empty here, unlike the real interface, which has getAmount and getType.
 */
public interface RewardItem {
}
