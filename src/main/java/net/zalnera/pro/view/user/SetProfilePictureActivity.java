/*
 * Lets the user pick an image, crop it to a square and upload it as the profile picture, then
 * closes with a result for the caller. onCreate builds the Retrofit service and, on a fresh start,
 * opens a system picker under request code 1. onActivityResult sends the picked Uri to startCrop,
 * which launches uCrop, and sends uCrop's result to uploadCroppedImage. The upload posts the
 * cropped JPEG as a multipart request and finishes with RESULT_OK when the server answers with a
 * success code, while a missing pick or crop output finishes with RESULT_CANCELED. initApiService
 * must set apiService before any upload runs.
 */
package net.zalnera.pro.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.util.RestProgress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.yalantis.ucrop.UCrop;

public class SetProfilePictureActivity extends AppCompatActivity {

    private RestApiController apiClient;
    private IApiService apiService;

    /**
     * Sets JPEG output at quality 90 on the given cropper and returns it for chaining. On any
     * exception it returns null instead.
     */
    private UCrop compressImage(UCrop cropper) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(90);
            return cropper.withOptions(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reached on a crop error. It reads the error from the result Intent without using it, then
     * reports RESULT_CANCELED to the caller and closes.
     */
    private void handleCropError(Intent result) {
        try {
            UCrop.getError(result);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the cropped image from uCrop's output Uri, re-encodes it as JPEG at quality 100 and
     * sends it as one multipart part. RestProgress gets the start step before the call, then the
     * response or failure step afterwards.
     */
    private void uploadCroppedImage(Intent result) {
        try {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    MultipartBody.Part part = MultipartBody.Part.createFormData("pic", "pic.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), byte_arr));
                    // The Retrofit method takes a list of parts, so the single image part is
                    // wrapped in a one-element list.
                    List<MultipartBody.Part> list = new ArrayList<>();
                    list.add(part);
                    RestProgress.handle(RestProgress.Step.start, this);
                    apiService.UploadProfileImage(list)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        RestProgress.handle(RestProgress.Step.response, SetProfilePictureActivity.this);
                                        // Only a successful HTTP status closes the screen with
                                        // RESULT_OK. Any other status leaves it open once the
                                        // progress step has ended.
                                        if (response.isSuccessful()) {
                                            Intent intent = new Intent();
                                            SetProfilePictureActivity.this.setResult(RESULT_OK, intent);
                                            SetProfilePictureActivity.this.finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        RestProgress.handle(RestProgress.Step.failure, SetProfilePictureActivity.this);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    RestProgress.handle(RestProgress.Step.failure, SetProfilePictureActivity.this);
                                }
                            });
                }
            } else {
                // A null output Uri means uCrop produced no file, so the caller gets
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApiService() {
        try {
            apiClient = new RestApiController(this);
            apiService = apiClient.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks any app that can return openable image content. The chooser's result comes back to
     * onActivityResult under request code 1.
     */
    private void openGallery() {
        try {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(i, "انتخاب عکس پروفایل"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCrop(Uri cropUri) {
        try {
            // The crop is written to a fixed pic.jpg in the cache dir, so each crop overwrites the
            // previous one. The result is square and at most 512 by 512 pixels.
            UCrop ucrop = UCrop.of(cropUri, Uri.fromFile(new File(getCacheDir(), "pic.jpg")))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(512, 512);
            // start reports back through onActivityResult under uCrop's own request code, which is
            // the 69 checked there.
            compressImage(ucrop).start(SetProfilePictureActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Both request codes are checked in turn. A picked image (code 1) starts the crop, and
            // a finished crop (code 69) starts the upload.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    if (data.getData() != null) {
                        startCrop(data.getData());
                    } else {
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                    }
                }
                if (requestCode == 69) {
                    uploadCroppedImage(data);
                }
            } else {
                // Any result other than RESULT_OK, such as the user backing out of the picker or
                // the cropper, closes the screen.
                finish();
            }

            // A crop error also goes through the branch above and finishes there. handleCropError
            // then sets RESULT_CANCELED as the result.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile_picture);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setTitle("در حال ارسال عکس");
        try {
            initApiService();
            // savedInstanceState is non-null after the activity is recreated, for example on
            // rotation. In that case the picker is not opened again while the earlier request's
            // result is still due.
            if (savedInstanceState == null) {
                openGallery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
