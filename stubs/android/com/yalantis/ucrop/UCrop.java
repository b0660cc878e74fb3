/*
 * Stand-in for uCrop (com.github.yalantis:ucrop), which is not served. SetProfilePictureActivity
 * uses it to turn a picked picture into a square profile picture. Only the members the project
 * calls. start() opens UCropActivity (this package), which crops the centre of the picture to the
 * asked aspect ratio with no cropping UI, scales it down to the maximum size and writes it to the
 * destination; the result comes back to the caller under REQUEST_CROP. UCropActivity must be
 * declared in the manifest.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {

    /** Request code of the crop screen; callers match their onActivityResult on it. */
    public static final int REQUEST_CROP = 69;
    /** Result code of a crop that failed; the error is in the result intent (getError). */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_INPUT_URI = "ucrop.source";
    static final String EXTRA_OUTPUT_URI = "ucrop.destination";
    static final String EXTRA_ERROR = "ucrop.error";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.aspectX";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.aspectY";
    static final String EXTRA_MAX_SIZE_X = "ucrop.maxWidth";
    static final String EXTRA_MAX_SIZE_Y = "ucrop.maxHeight";
    static final String EXTRA_COMPRESSION_FORMAT = "ucrop.format";
    static final String EXTRA_COMPRESSION_QUALITY = "ucrop.quality";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        // Only the compression format and quality are passed on, while uCrop's Options keeps all
        // its settings in a bundle that withOptions hands over whole.
        cropIntent.putExtra(EXTRA_COMPRESSION_FORMAT, options.compressFormat.name());
        cropIntent.putExtra(EXTRA_COMPRESSION_QUALITY, options.compressQuality);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the cropped picture is written. JPEG at quality 90 unless set. */
    public static class Options {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        int compressQuality = 90;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            compressFormat = format;
        }

        public void setCompressionQuality(int quality) {
            compressQuality = quality;
        }
    }
}
