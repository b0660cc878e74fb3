/*
 * Stand-in for uCrop's crop screen (com.github.yalantis:ucrop, not served); see UCrop. It has no
 * UI: it crops the centre of the source picture to the asked aspect ratio, scales it down to fit
 * the maximum size, writes it to the destination in the asked format and finishes with RESULT_OK
 * and the destination, or with UCrop.RESULT_ERROR and the error. Declare it in the manifest
 * (a translucent theme with no title suits it, since it shows nothing).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent();
                int code;
                try {
                    Uri output = crop(request);
                    // Only the destination goes back, while uCrop's own screen also puts the
                    // crop's aspect ratio, width, height and offsets in the result.
                    result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                    code = RESULT_OK;
                } catch (Throwable t) {
                    // A plain exception with the message, so the extra always parcels.
                    result.putExtra(UCrop.EXTRA_ERROR, new Exception(t.toString()));
                    // getError therefore always yields a plain Exception whose message is the
                    // caught throwable's toString, while uCrop passes the thrown Throwable itself.
                    code = UCrop.RESULT_ERROR;
                }
                final int resultCode = code;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(resultCode, result);
                        finish();
                    }
                });
            }
        }).start();
    }

    private Uri crop(Intent request) throws IOException {
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (source == null || destination == null) throw new IOException("source or destination missing");
        float aspectX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float aspectY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        String formatName = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);

        // Reads the size first, so a large picture is decoded subsampled, never below what the
        // maximum result size needs.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not a picture: " + source);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (decode.inSampleSize * 2) >= maxWidth && bounds.outHeight / (decode.inSampleSize * 2) >= maxHeight)
                decode.inSampleSize *= 2;
        }
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in, null, decode);
        }
        if (picture == null) throw new IOException("cannot decode " + source);

        // The largest centred rectangle of the asked aspect ratio.
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) cropWidth = Math.round(height * aspectX / aspectY);
            else cropHeight = Math.round(width * aspectY / aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)), Math.max(1, Math.round(cropHeight * scale)), true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(destination)) {
            if (out == null || !cropped.compress(format, quality, out)) throw new IOException("cannot write " + destination);
        }
        return destination;
    }
}
