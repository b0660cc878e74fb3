/*
 * Wraps a lazily created Coil ImageLoader behind a process-wide singleton. It offers two ways to
 * load a URL: straight into an ImageView with optional placeholder, error image, crossfade, circle
 * or rounded crop and scale type, or as a Bitmap handed to a callback. Callers get the object
 * through getInstance and pass a Context on every call. The loader is taken once, from the first
 * caller's application context, and reused afterward. Both paths enqueue their request, so results
 * arrive asynchronously after the method returns.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.transform.CircleCropTransformation;
import coil.transform.RoundedCornersTransformation;

public class GlideMi {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GlideMi instance;
    /**
     * Filled on first use by getImageLoader and then kept for the life of the singleton.
     */
    private ImageLoader imageLoader = null;
    private GlideMi() {
    }
    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    // Coil.imageLoader returns Coil's shared loader. The application context is
                    // used so the cached loader does not hold the Activity or View context of the
                    // first caller.
                    imageLoader = Coil.imageLoader(context.getApplicationContext());
                }
            }
        }
        return imageLoader;
    }

    public static GlideMi getInstance() {
        if (instance == null) {
            synchronized (GlideMi.class) {
                if (instance == null) {
                    instance = new GlideMi();
                }
            }
        }
        return instance;
    }

    public enum ScaleType {
        CENTER_CROP,
        FIT_CENTER,
        NONE
    }

    /**
     * Shorthand for the full overload with no rounding or circle crop and CENTER_CROP scaling.
     */
    public void load(Context context, String imageUrl, ImageView imageView, @DrawableRes int placeholder, @DrawableRes int error, @Nullable ImageRequest.Listener listener, boolean crossfade) {
        load(context, imageUrl, imageView, placeholder, error, listener, crossfade, false, false, ScaleType.CENTER_CROP);
    }

    /**
     * Results go to the callback rather than to a view. Both failure paths hand back a fallback
     * bitmap rather than null.
     */
    public void loadBitmap(Context context, String imageUrl, @DrawableRes int error, BitmapCallback callback) {

        // Hardware bitmaps are disabled so the bitmap given to the callback can be read and drawn
        // into software canvases.
        ImageRequest request = new ImageRequest.Builder(context)
                .data(imageUrl)
                .allowHardware(false)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onStart(@NonNull ImageRequest request) {
                        // Forwards to the interface's default bodies, which Java reaches through
                        // DefaultImpls.
                        ImageRequest.Listener.DefaultImpls.onStart(this, request);
                    }

                    @Override
                    public void onCancel(@NonNull ImageRequest request) {
                        ImageRequest.Listener.DefaultImpls.onCancel(this, request);
                    }

                    @Override
                    public void onSuccess(@NonNull ImageRequest request, @NonNull SuccessResult result) {
                        Drawable drawable = result.getDrawable();
                        // A success that yields a drawable other than a BitmapDrawable is reported
                        // through onBitmapFailed, not onBitmapLoaded.
                        if (drawable instanceof BitmapDrawable) {
                            callback.onBitmapLoaded(((BitmapDrawable) drawable).getBitmap());
                        } else {
                            Bitmap bitmap;
                            // error 0 means no resource was given, so a 1x1 ALPHA_8 bitmap is sent
                            // instead of a decoded image.
                            if (error != 0)
                                bitmap = BitmapFactory.decodeResource(context.getResources(), error);
                            else
                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

                            callback.onBitmapFailed(bitmap);
                        }
                    }

                    @Override
                    public void onError(@NonNull ImageRequest request, @NonNull ErrorResult result) {
                        // Same fallback as the non-bitmap success case: the decoded error
                        // resource, or a 1x1 bitmap when error is 0.
                        Bitmap bitmap;
                        if (error != 0)
                            bitmap = BitmapFactory.decodeResource(context.getResources(), error);
                        else
                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

                        callback.onBitmapFailed(bitmap);
                    }
                })
                .build();

        getImageLoader(context).enqueue(request);
    }

    public void load(Context context, String imageUrl, ImageView imageView, @DrawableRes int placeholder, @DrawableRes int error, @Nullable ImageRequest.Listener listener, boolean crossfade, boolean isRounded, boolean isCircle, @NonNull ScaleType scaleType) {
        // NONE leaves the ImageView's current scale type unchanged.
        if (scaleType == ScaleType.CENTER_CROP) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ImageRequest.Builder request = new ImageRequest.Builder(context)
                .data(imageUrl)
                .target(imageView);

        // A resource id of 0 means no placeholder, and the error image below follows the same
        // rule.
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        // The fade from placeholder to loaded image lasts 300 ms.
        if (crossfade) {
            request.crossfade(true);
            request.crossfade(300);
        } else {
            request.crossfade(false);
        }
        // isCircle wins when both flags are set; rounding uses a fixed radius of 64 pixels on
        // every corner.
        if (isCircle) {
            request.transformations(new CircleCropTransformation());
        } else if (isRounded) {
            request.transformations(new RoundedCornersTransformation(64));
        }
        // A null listener leaves the request without callbacks.
        if (listener != null) {
            request.listener(listener);
        }
        ImageRequest r = request.build();
        // The request is enqueued, so this method returns before the image is set on the view.
        getImageLoader(context).enqueue(r);
    }

    /**
     * onBitmapFailed receives either the decoded error resource or, when error is 0, a 1x1 bitmap.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
        void onBitmapFailed(Bitmap bitmap);
    }
}
