/*
 * Serves the face-detection bridge call by taking a photo with the system camera and answering
 * with the uploaded photo's URL, not with any face analysis. detectFace stores the caller's
 * responder, startCapture checks for a camera app and asks for camera and storage permissions, and
 * launchCamera creates the target file and starts the capture with request code 100. The result
 * arrives later through onActivityResult, which adds the photo to the media store and uploads it;
 * the upload callback finally answers the caller. callback, photoFile and photoUri are instance
 * state shared by these steps, so a second detectFace before the first finishes replaces them.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.facerecognition2.FaceRecognitionSelector;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import taurus.AppUtils2;
import taurus.FileService;
import taurus.JsApiError;
import taurus.PermissionRequester;
import taurus.SimpleCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;

public class TaurusInternalFacialRecognition extends FaceRecognitionSelector  {

    /**
     * Responder for the pending call, set in detectFace and read by every later step;
     * onActivityResult logs and ignores results while it is still null.
     */
    private TinyJsCallback callback = null;
    /**
     * Target file of the current capture, written by launchCamera and read when the camera
     * returns.
     */
    private File photoFile = null;
    private Uri photoUri = null;

    @Override
    @PluginAction(async = false)
    public ActionResponse detectFace(ActionRequest request){

        // Missing args are answered through fail with the request's callbackId, and
        // furtherResponse is still returned, so the reply travels only through the callback.
        if (request.args == null) {
            fail(buildErrorResult(16, "args is null"), request.callbackId);
            return ActionResponse.furtherResponse();
        }
        // Only mode 0 is handled; an absent mode reads as -1 and goes to the unsupported branch.
        int mode = request.args.optInt("mode", -1);
        if (mode == 0) {
            try {
                callback = new TinyJsResponder(this,request);
                // A failed Activity cast, or any other exception thrown while starting, is
                // reported through fail with the exception message.
                startCapture((Activity) getContext());
            } catch (Exception e) {
                fail(buildErrorResult(3, e.getMessage()), request.callbackId);
            }
        } else {
            fail(buildErrorResult(16, "mode is not supported"), request.callbackId);
        }

        return ActionResponse.furtherResponse();

    }
    private boolean startCapture(Activity context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE, so the
        // call fails before any permission is asked.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) == null) {
            callback.onError(new JsApiError("4","no devices"));
            return true;
        }
        // The camera is launched only from the granted callback; a denial ends the call with a
        // permission error.
        PermissionRequester.with(context,
                new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .onGranted(() -> launchCamera(context,takePictureIntent))
                .onDenied(() -> onPermissionDenied())
                .start();
        return true;
    }

    private void launchCamera(Activity context,Intent intent) {
        try {
            // An IOException while creating the file is reported as a permission error and no
            // camera is started.
            photoFile = createImageFile((Context) context);
        } catch (IOException e) {
            callback.onError(new JsApiError("3","no Permission"));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider
                    .getUriForFile(context, AppUtils2.getPackageName(context) + ".fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // EXTRA_OUTPUT makes the camera write the full-size image into photoFile instead of
        // returning a thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 100 must match the case in handleCameraResult.
        context.startActivityForResult(intent, 100);
    }


    private void onPermissionDenied() {
        callback.onError(new JsApiError("3","no Permission"));
    }

    private File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = System.currentTimeMillis() + "";
        // createTempFile inserts a unique part between prefix and suffix, so a name looks like
        // JPEG_<millis>_<unique>.jpg in the app's external Pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first; then it is handled here whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        handleCameraResult(requestCode, resultCode, data);
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            TaurusLogger.error(TAG, "TaurusBizUtil", "callBack is null");
            return;
        }
        // Code 100 is the capture started by launchCamera; any code other than 100 or 0 returns
        // without answering the caller.
        switch (requestCode) {
            case 100:
                // Success needs both RESULT_OK and a file; RESULT_OK with no photoFile falls to
                // the last branch.
                if (resultCode == Activity.RESULT_OK && photoFile != null) {
                    Log.e("TakePhotoServiceImpl", "Uri==photo" + Uri.fromFile(photoFile));
                    // The photo is registered in the media store before the upload begins.
                    addToGallery(TaurusManager.getApplication(), photoFile);
                    uploadPhoto(photoFile.getAbsolutePath());
                }else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onError(new JsApiError("-1","cancel"));
                }else {
                    callback.onError(new JsApiError("3","photoFile == null or resultCode != RESULT_OK"));
                }
                return;
            case 0:
                callback.onError(new JsApiError("-1","cancel"));
                return;
            default:
                return;
        }
    }

    private void addToGallery(Context context, File mCurrentPhotoFile) {
        if (mCurrentPhotoFile != null) {
            insertImageRecord(context, mCurrentPhotoFile);
        }

    }

    /**
     * Inserts a row into the external images table so the photo shows in the gallery; datetaken
     * and mime_type are added to the shared values, all with one timestamp.
     */
    private void insertImageRecord(Context context, File mCurrentPhotoFile) {
        long now = System.currentTimeMillis();
        ContentValues values = this.buildImageValues(mCurrentPhotoFile, now);
        values.put("datetaken", Long.valueOf(now));
        values.put("mime_type", "image/jpeg");
        context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private ContentValues buildImageValues(File mCurrentPhotoFile, long now) {
        ContentValues values = new ContentValues();
        values.put("title", mCurrentPhotoFile.getName());
        values.put("_display_name", mCurrentPhotoFile.getName());
        values.put("date_modified", Long.valueOf(now));
        values.put("date_added", Long.valueOf(now));
        // _data points the media row at the file's absolute path, and _size is the file's length
        // on disk at this moment.
        values.put("_data", mCurrentPhotoFile.getAbsolutePath());
        values.put("_size", mCurrentPhotoFile.length());
        return values;
    }

    /**
     * Only onSuccess is overridden; the uploaded URL is normalized and sent as url, a one-element
     * list, with smileFaceScore and photoStatus fixed at 0.
     */
    private void uploadPhoto(String result) {
        final FileService fileService = TaurusSdk.getService(FileService.class);
        fileService.uploadFile(result, new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUploadedUrl((String)result);
            }

            public void handleUploadedUrl(String urls) {
                // A null or empty upload result gives an error instead of an empty URL list.
                if (!TextUtils.isEmpty(urls)) {
                    urls = fileService.normalizeUrl(urls);
                    JSONObject json = new JSONObject();
                    ArrayList list = new ArrayList();
                    list.add(urls);
                    json.put("url", list);
                    json.put("smileFaceScore", 0);
                    json.put("photoStatus", 0);
                    callback.onSuccess(new JsonWrapper(json));
                }else {
                    callback.onError(new JsApiError("3","handle uploadMedia fail"));
                }
            }
        });
    }

}
