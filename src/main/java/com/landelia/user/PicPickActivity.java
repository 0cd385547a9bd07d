/*
 * Runs a one-shot image pick. onCreate opens the system content picker, and onActivityResult
 * copies the chosen image into the cache directory and returns its path in a one-item list. The
 * activity then always finishes, whether the pick succeeded, was cancelled or failed.
 */
package com.landelia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选图：打开系统图片选择，把选中的图片复制到缓存目录，
 * 以路径列表（extra "data"）交回——FunctionActivity、UserInputActivity 读的就是这个
 */
public class PicPickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on first creation; after a recreation the earlier picker request is still
        // outstanding, so launching again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The timestamp in the name keeps successive picks from overwriting each other's
            // cached copy.
            File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".png");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getPath());
                // Set only after a full copy; cancellations and copy failures leave the activity's
                // default canceled result.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
            } catch (Exception e) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
