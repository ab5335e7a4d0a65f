// Stand-in for Google Mobile Ads' RewardItem (never handed out, since no ad fills).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
