// Stand-in for uCrop's UCrop builder (named b_2 by its callers): starts CropActivity for result 69.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class b_2 {
    static final String EXTRA_SOURCE = "source", EXTRA_OUTPUT = "output", EXTRA_ERROR = "error";
    static final String EXTRA_TOOLBAR_COLOR = "toolbarColor", EXTRA_STATUS_BAR_COLOR = "statusBarColor",
            EXTRA_WIDGET_COLOR = "widgetColor";

    private final Intent intent = new Intent();

    // Options: a = toolbar colour, b = status bar colour, c = active widget colour.
    public static class a_2 {
        int toolbarColor = 0xff000000, statusBarColor = 0xff000000, widgetColor = 0xffffffff;

        public void a(int color) {
            toolbarColor = color;
        }

        public void b(int color) {
            statusBarColor = color;
        }

        public void c(int color) {
            widgetColor = color;
        }
    }

    public static b_2 a(Uri source, Uri destination) {
        b_2 crop = new b_2();
        crop.intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
        return crop;
    }

    public b_2 a(a_2 options) {
        intent.putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor)
                .putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor)
                .putExtra(EXTRA_WIDGET_COLOR, options.widgetColor);
        return this;
    }

    public void a(Activity activity) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, 69);
    }

    // The error of a failed crop (result code 96).
    public static Throwable a(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
