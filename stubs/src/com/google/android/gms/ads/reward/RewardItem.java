/*
 * Stand-in for the Google Mobile Ads SDK (see AdListener): the reward that never comes.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
