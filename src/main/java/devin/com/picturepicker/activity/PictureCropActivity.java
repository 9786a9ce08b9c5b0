/*
 * Shows the picture at picturePath in a CropImageView framed to the CropOptions focus size. On the
 * crop button it writes the framed part, scaled to outPutX by outPutY, as a JPEG in the global
 * cache folder. Callers start it with startPictureCropActivity and read the file path from the
 * cropImgPath extra of a RESULT_OK result. PicturePicker.init must have run first, since the save
 * reads its config.
 */
package devin.com.picturepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import devin.com.picturepicker.R;
import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.pick.PicturePicker;
import devin.com.picturepicker.view.CropImageView;

/**
 * 裁剪页面：拖动图片到裁剪框下，点确定后裁剪、缩放到输出大小并存到缓存目录
 */
public class PictureCropActivity extends Activity {
    private CropImageView cropImageView;
    private CropOptions options;

    public static void startPictureCropActivity(Activity activity, String picturePath, CropOptions cropOptions, int requestCode) {
        Intent intent = new Intent(activity, PictureCropActivity.class);
        intent.putExtra("picturePath", picturePath);
        intent.putExtra("cropOptions", cropOptions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_crop);
        // setFocus runs before any bitmap is set, so its fit is skipped; setImageBitmap and later
        // onSizeChanged do the actual fitting.
        options = (CropOptions) getIntent().getSerializableExtra("cropOptions");
        cropImageView = findViewById(R.id.picker_crop_image);
        cropImageView.setFocus(options.focusWidth, options.focusHeight);
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("picturePath")));
        findViewById(R.id.picker_btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /**
     * When there is no crop or the write fails, finish runs without setResult, so the caller gets
     * the default RESULT_CANCELED.
     */
    private void saveCrop() {
        Bitmap crop = cropImageView.getCropBitmap(options.outPutX, options.outPutY);
        if (crop != null) {
            // The millisecond timestamp gives each crop its own file name, so earlier crops are
            // not overwritten.
            File file = new File(PicturePicker.getInstance().getConfig().cacheFolderPath, "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("cropImgPath", file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
