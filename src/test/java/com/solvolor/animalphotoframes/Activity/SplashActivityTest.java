/*
 * Robolectric tests of the launcher splash. Online, it hands over to MainActivity only after about
 * ten real seconds; offline, it does so after two seconds of main-looper time. A splash that is
 * left early starts nothing later. launch() starts it with a launcher intent, and
 * assertOpensMain() checks that it is finishing with MainActivity as the next started activity.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {
    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void assertOpensMain(SplashActivity splash) {
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNetworkGivesUpOnTheAdAfterAboutTenSeconds() throws Exception {
        long start = System.currentTimeMillis();
        final SplashActivity splash = launch();
        waitFor(() -> splash.isFinishing(), 20);
        // Measured on the real clock, so the handover must not come before about 9.5 seconds.
        assertTrue(System.currentTimeMillis() - start > 9500);
        assertOpensMain(splash);
    }

    @Test
    public void withoutNetworkOpensMainAfterTwoSeconds() {
        noNetwork();
        SplashActivity splash = launch();
        // Looper time is advanced by hand: the splash is still open at 1900 ms and gone 100 ms
        // later, which puts the switch at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain(splash);
    }

    @Test
    public void leavingTheSplashOpensNothingLater() throws Exception {
        // The online case runs first, because noNetwork() is not undone for the rest of this test.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                noNetwork();
            }
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            splash.get().onBackPressed();
            splash.pause().stop().destroy();
            // Waiting in real time past the longest delay for each mode, then idling the looper 3
            // s more, lets any leftover timer fire before the test checks that nothing was
            // started.
            final long end = System.currentTimeMillis() + (online ? 11000 : 100);
            waitFor(() -> System.currentTimeMillis() > end, 15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        }
    }
}
