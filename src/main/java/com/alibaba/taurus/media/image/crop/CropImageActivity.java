/*
 * Screen for cropping a local image and writing the result as a JPEG to a path chosen by the
 * caller. start launches it for a result with the source path and save path as extras; onCreate
 * hands the source to the crop view, and the buttons reset, rotate, cancel or confirm. Confirming
 * crops, scales to 750 by 750, writes the file and checks that it decodes before returning
 * RESULT_OK. The result carries no data, so the caller reads the file at the save path it
 * supplied.
 */
package com.alibaba.taurus.media.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.taurus.media.image.crop.view.CropViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import taurus.FileUtils3;
import taurus.MediaResources;
import taurus.Md5Util;
import taurus.TaurusLogger;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener{
    private CropViewLayout cropView;
    private ProgressBar progressBar;
    private String imagePath;


    public static void start(Activity activity, String localPath, String orgSavePath) {
        // A missing activity or empty source path makes the call a no-op, so no result ever
        // arrives.
        if (activity == null || TextUtils.isEmpty(localPath)) {
            return;
        }
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("path", localPath);
        intent.putExtra("save_path", orgSavePath);
        // The caller matches this request code in its onActivityResult.
        activity.startActivityForResult(intent, 136);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MediaResources.LayoutIds.activity_crop_image);

        imagePath = getIntent().getStringExtra("path");
        // initViews must run first, since it assigns the cropView and progressBar used on the next
        // line.
        initViews();
        cropView.setImageSrc(imagePath, progressBar);
    }

    public void initViews() {
        cropView = (CropViewLayout) findViewById(MediaResources.ViewIds.cropViewLayout);
        progressBar = (ProgressBar) findViewById(MediaResources.ViewIds.progressBar);

        findViewById(MediaResources.ViewIds.bt_ok).setOnClickListener(this);
        findViewById(MediaResources.ViewIds.btn_cancel).setOnClickListener(this);
        findViewById(MediaResources.ViewIds.tv_resume).setOnClickListener(this);
        findViewById(MediaResources.ViewIds.tv_left_rotate).setOnClickListener(this);
        findViewById(MediaResources.ViewIds.tv_right_rotate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MediaResources.ViewIds.btn_cancel) {
            finish();
        } else if (id == MediaResources.ViewIds.tv_resume) {
            cropView.resume();
        } else if (id == MediaResources.ViewIds.tv_left_rotate) {
            // Rotation goes in quarter turns: left is -90 degrees, right is +90.
            cropView.rotate(-90);
        } else if (id == MediaResources.ViewIds.tv_right_rotate) {
            cropView.rotate(90);
        } else if (id == MediaResources.ViewIds.bt_ok) {
            saveCroppedImage();
        }
    }

    private void saveCroppedImage() {
        Bitmap resultBitmap = cropView.crop();
        try {
            // If scaling throws, the error is logged and the unscaled crop is kept.
            resultBitmap = scaleBitmap(resultBitmap, 750D, 750D);
        } catch(Exception e) {
            TaurusLogger.error("Media","CropImageActivity","压缩异常:" + e.toString());
        }
        // A null crop leaves the screen open with no result set.
        if (resultBitmap == null) {
            return;
        }
        String saveImagePath = getIntent().getStringExtra("save_path");
        // With no save path the confirm button does nothing: no file is written, no result is set
        // and the screen stays open.
        if (!TextUtils.isEmpty(saveImagePath)) {
            File file = saveBitmapToFile(resultBitmap,saveImagePath);
            if (file == null) {
                return;
            }
            try {
                // Decoding bounds only reads the header, confirming the written file is an image
                // without allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                TaurusLogger.debug("Media","CropImageActivity","图片裁剪photo width&height:" + options.outWidth + ":" + options.outHeight);
                // The early return needs both dimensions to be non-positive; exceptions from this
                // check are swallowed and the flow goes on to report success.
                if (options.outWidth <= 0 && options.outHeight <= 0) {
                    return;
                }
            } catch (Exception error) {
            }
            TaurusLogger.debug("Media","CropImageActivity","图片裁剪大小："+file.length()+" B");
            TaurusLogger.debug("Media","CropImageActivity","图片裁剪MD5："+Md5Util.getFileMd5(file));
            setResult(RESULT_OK);
            finish();
        }
    }

    // 指定Bitmap缩放长宽
    public Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {

        // Each axis is scaled independently, so the aspect ratio is not kept: a 1500 by 1000 crop
        // gets sx 0.5 and sy 0.75 and comes out 750 by 750.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        Matrix m = new Matrix();
        float sx = (float) newWidth / w;
        float sy = (float) newHeight / h;

        m.postScale(sx, sy);// 长和宽放大缩小的比例
        // Filtering is on for smoother resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, m, true);
    }

    /**
     * Returns the written file, or null when opening, compressing or closing fails.
     */
    public static File saveBitmapToFile(Bitmap bitmap,String savePath) {
        File file = null;
        FileOutputStream out = null;
        try {
            file = new File(savePath);
            out = new FileOutputStream(file);
            // JPEG at quality 90; a false result from compress is turned into an IOException so it
            // shares the failure path that nulls the file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG compress returned false");
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            TaurusLogger.error("Media","CropImageActivity","bitmapToFile异常:" + e.toString());
            file = null;
        } finally {
            // Closes the stream when an exception skipped the close inside the try.
            FileUtils3.closeQuietly(out);
        }
        return file;
    }
}
