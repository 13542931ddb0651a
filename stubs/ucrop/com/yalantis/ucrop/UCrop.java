/*
 * Stand-in for the uCrop library class com.yalantis.ucrop.UCrop, which can't be had here. Builds
 * the intent for the stand-in UCropActivity (source, destination, aspect ratio, max result size,
 * options) and reads its result back.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop.";

    static final String EXTRA_INPUT_URI = EXTRA_PREFIX + "Source";
    static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + "Output";
    static final String EXTRA_ERROR = EXTRA_PREFIX + "Error";
    static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + "AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + "AspectRatioY";
    static final String EXTRA_MAX_RESULT_WIDTH = EXTRA_PREFIX + "MaxResultWidth";
    static final String EXTRA_MAX_RESULT_HEIGHT = EXTRA_PREFIX + "MaxResultHeight";

    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropOptionsBundle.putInt(EXTRA_MAX_RESULT_WIDTH, width);
        cropOptionsBundle.putInt(EXTRA_MAX_RESULT_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.optionBundle);
        return this;
    }

    // The result comes to the activity's onActivityResult with REQUEST_CROP.
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(cropOptionsBundle);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * The look of the crop screen. The stand-in crop screen has no layout, so these are only
     * carried along in the intent.
     */
    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public void setToolbarTitle(String text) {
            optionBundle.putString(EXTRA_PREFIX + "ToolbarTitle", text);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "ToolbarWidgetColor", color);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "StatusBarColor", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "ActiveControlsWidgetColor", color);
        }

        public void setCropFrameColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "CropFrameColor", color);
        }

        public void setDimmedLayerColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "DimmedLayerColor", color);
        }

        public void setRootViewBackgroundColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "RootViewBackgroundColor", color);
        }

        public void setCropGridColor(int color) {
            optionBundle.putInt(EXTRA_PREFIX + "CropGridColor", color);
        }
    }
}
