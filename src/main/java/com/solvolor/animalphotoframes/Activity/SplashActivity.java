/*
 * Splash screen that, when online, loads an interstitial and polls every 500 ms until it is
 * loaded, then shows it and opens MainActivity once it is closed. If no ad has loaded after about
 * ten seconds, MainActivity opens anyway; offline, it simply waits two seconds. The Timer ticks on
 * a background thread and hands each check to the main-thread handler, which onDestroy clears.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so the reference is held beyond this activity instance; onAdClosed sets it back to
     * null.
     */
    public static InterstitialAd interstitialAd;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Incremented on the timer thread and read in the handler callback on the main thread.
     */
    int tickCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (AppState.isNetworkAvailable(SplashActivity.this)) {
            interstitialAd = new InterstitialAd(SplashActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Splash_Interstitial_id));

            loadAdRequest();

            // The timer starts before the listener is set, but each check runs through the
            // main-thread handler after onCreate returns, so the listener is already in place by
            // then.
            startTimer();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    interstitialAd = null;
                    openMainActivity();
                }
            });
        } else {
            // Offline, there is no ad to wait for, only a fixed two-second pause.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 2000);
        }
    }

    private void loadAdRequest() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimer() {
        timer = new Timer();
        createTimerTask();
        // The first tick comes at once, then one every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * The null check makes repeated calls harmless, for example after show() and again in
     * onDestroy.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
        }
    }

    public void createTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                tickCount++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the timer right after show() keeps later ticks from showing the
                        // ad again. MainActivity then opens from onAdClosed() when the ad is closed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            stopTimer();
                        } else {
                            // tickCount first exceeds 20 on the 21st tick, 10 seconds after start
                            // (ticks at 0, 0.5, … 10 s).
                            if (tickCount > 20) {
                                stopTimer();
                                openMainActivity();
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * finish removes the splash from the back stack, so Back in MainActivity does not return here.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen stops the ad polling and the pending hand-over, so neither
        // opens MainActivity from a finished screen.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
