package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.model.AppItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Launches the splash as the launcher does, with the
 * storage permissions granted and the feeds served on loopback, lets it hand over to the main
 * screen, prints the more-apps list shown there and writes target/main-screen.png.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        startFeeds();
        grantStorage();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> splash.isFinishing(), 20);
        final MainActivity main = next(splash, MainActivity.class);
        final View loading = main.findViewById(R.id.progress_loading);
        // AppState.moreApps is printed only after the loading view is gone.
        waitFor(() -> loading.getVisibility() == View.GONE, 20);
        System.out.println("More apps from developer:");
        for (AppItem app : AppState.moreApps) {
            System.out.println("  " + app.getName() + "  " + app.getUrl());
        }
        // Three seconds of wall clock let the icons load before the first draw.
        final long iconsLoaded = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > iconsLoaded, 5);
        View root = main.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws on a zero width or height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Glide cross-fades from the placeholder from the first draw on: draw again once it is over.
        final long faded = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > faded, 5);
        root.draw(new Canvas(shot));
        // FileOutputStream fails if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            // PNG is lossless, so the quality argument is ignored for it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
