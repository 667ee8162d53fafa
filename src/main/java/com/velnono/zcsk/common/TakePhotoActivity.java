/*
 * Takes a photo for BaseActivity.showPicturePicker (request 0): asks the system camera to write
 * the picture into a new file of PathUtil.getCameraTempPath() and answers RESULT_OK with that
 * file's path as the "image_path" extra, which the callers of request 0 read. A cancelled camera
 * cancels.
 */
package com.velnono.zcsk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velnono.zcsk.util.PathUtil;

import java.io.File;

public class TakePhotoActivity extends Activity {

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            file = new File(savedInstanceState.getString("file_path"));
            return;
        }
        file = new File(PathUtil.getCameraTempPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_path", file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, new Intent().putExtra("image_path", file.getAbsolutePath()));
        finish();
    }
}
