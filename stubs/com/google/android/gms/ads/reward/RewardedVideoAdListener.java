// Stand-in for Google Mobile Ads' RewardedVideoAdListener (a = loaded, d = closed).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
