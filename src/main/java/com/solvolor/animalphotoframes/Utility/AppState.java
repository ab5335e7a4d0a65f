/*
 * Holds static fields that the screens use to hand values to one another instead of intent extras,
 * so the values last as long as the process and each screen must set its value before starting the
 * screen that reads it. The frames grid writes frameIndex, the album writes savedImagePath, and
 * SelectionActivity clears or writes selectedBitmap and appends to historyPaths. Besides the
 * state, it has a connectivity check and a media-scan broadcast.
 */
package com.solvolor.animalphotoframes.Utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.model.AppItem;

import java.util.ArrayList;

// State shared by the screens, and small helpers.
public class AppState {
    public static ArrayList<String> installedPackages = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    public static ArrayList<AppItem> updateApps = new ArrayList<>();

    public static int selectedPosition;
    /**
     * Twenty background drawables.
     */
    public static int[] frameImages = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
            R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
            R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14, R.drawable.bg15,
            R.drawable.bg16, R.drawable.bg17, R.drawable.bg18, R.drawable.bg19, R.drawable.bg20};

    /**
     * Position of the tapped cell in frameUris, written by FramesActivity just before the gallery
     * pick.
     */
    public static int frameIndex;
    /**
     * Twenty-two frame drawables; the frames grid shows one cell per entry, in this order.
     */
    public static int[] frameUris = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21, R.drawable.frame22};

    /**
     * Absolute path of the saved picture chosen in the album; the album writes it just before
     * opening the share screen.
     */
    public static String savedImagePath;
    /**
     * Gets one entry for each crop that SelectionActivity saves.
     */
    public static ArrayList<String> historyPaths = new ArrayList<>();

    public static Bitmap pickedBitmap;
    /**
     * Null after SelectionActivity is left with back or ends without a picked bitmap.
     */
    public static Bitmap selectedBitmap;

    /**
     * Defaults until TextActivity's done writes the user's choices.
     */
    public static int textColor = Color.RED;
    public static Typeface textTypeface = Typeface.DEFAULT;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads are allowed exactly when a connected network exists.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    public static void refreshGallery(Context context, Uri uri) {
        // Asks the media scanner to index the file, so gallery apps list a newly saved picture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
