// Stand-in for uCrop's UCrop builder: starts UCropActivity for result REQUEST_CROP.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "source", EXTRA_OUTPUT = "output", EXTRA_ERROR = "error";
    static final String EXTRA_TOOLBAR_COLOR = "toolbarColor", EXTRA_STATUS_BAR_COLOR = "statusBarColor",
            EXTRA_WIDGET_COLOR = "widgetColor";

    private final Intent intent = new Intent();

    public static class Options {
        /**
         * Unset colours default to black bars and white widgets here; the library takes its
         * defaults from its own resources.
         */
        int toolbarColor = 0xff000000, statusBarColor = 0xff000000, widgetColor = 0xffffffff;

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setActiveWidgetColor(int color) {
            widgetColor = color;
        }
    }

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
        return crop;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor)
                .putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor)
                .putExtra(EXTRA_WIDGET_COLOR, options.widgetColor);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    // The error of a failed crop (result code RESULT_ERROR).
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
