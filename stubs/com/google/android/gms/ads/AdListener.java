// Stand-in for Google Mobile Ads' AdListener (a = loaded, b = opened, c = left app, d = closed).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
