/*
 * Downloads an APK into a fixed file name on a background thread, shows progress on a
 * NumberProgressBar, and opens the system package installer when the stream ends. start picks the
 * directory, deletes any earlier file and downloads from byte zero. After a failure, the continue
 * button reruns the same routine from the current file length using an HTTP Range request. The
 * worker thread never touches views: it posts integer codes through sendMsg to the Handler, which
 * updates the bar, shows errors or installs. The listener is told of success once the install
 * intent has been started.
 */
package com.landelia.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.landelia.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import net.frakbot.jumpingbeans.JumpingBeans;

public class UpdateView extends FrameLayout {
    private NumberProgressBar number_bar;
    private TextView download_tv;
    private Button continue_download_btn;
    private File updateFile = null;// 更新文件
    /**
     * Byte offset where the next request starts. Zero means a fresh download; only the continue
     * button sets it, from the partial file's length.
     */
    private long localFileLenght = 0;//本地的字节
    /**
     * Total size in bytes, taken only from the first response, so a resumed response whose
     * Content-Length covers just the remaining bytes does not replace it.
     */
    private int fileAllSize = 0;
    /**
     * Bytes on disk so far, including any resumed offset; the progress percentage divides this by
     * fileAllSize.
     */
    private int downloadedBytes = 0;//增长的字节
    /**
     * Set by setCancel; the read loop checks it after each chunk, and when it is set the loop ends
     * without the completion code, so no install happens.
     */
    private boolean bCancel;
    private String AppName = "com_ruantiankong.apk";
    private String download_url;
    private UpdateViewListener listener;
    private JumpingBeans jumpingBeans;

    public UpdateView(@NonNull Context context) {
        this(context, null);
    }

    public UpdateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private Context context;

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_view_layout, this);
        number_bar = view.findViewById(R.id.number_bar);
        download_tv = view.findViewById(R.id.download_tv);
        continue_download_btn = view.findViewById(R.id.continue_download_btn);
        continue_download_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume: the partial file's length becomes the Range start, so the server sends
                // only the missing tail and the write continues at that offset.
                downloadedBytes = 0;
                localFileLenght = updateFile.length();
                continue_download_btn.setVisibility(INVISIBLE);
                new Thread() {//开启下载线程
                    @Override
                    public void run() {
                        try {
                            downloadFileByBreakpoints(download_url);
                        } catch (Exception e) {
                            sendMsg(-1);
                            e.printStackTrace();
                        } // 下载操作
                    }
                }.start();
            }
        });
    }

    public void start(String download_url) {
        this.download_url = download_url;
        // Uses the public Downloads folder when external storage is mounted, otherwise the app's
        // private files directory.
        File file = "mounted".equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) :
                context.getFilesDir();
        updateFile = new File(file.getPath(), AppName);//创建下载目录文件
        // Removing the old file stops a fresh run from keeping stale bytes beyond the new write
        // position.
        if (updateFile.exists()) {//下载的文件已存在
            updateFile.delete();//删除之前的下载文件
        }
        new Thread() {//开启下载线程
            @Override
            public void run() {
                try {
                    downloadFileByBreakpoints(UpdateView.this.download_url);
                } catch (Exception e) {
                    sendMsg(-1);
                    e.printStackTrace();
                } // 下载操作
            }
        }.start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the view, which
     * makes the view updates here legal. Codes: -1 failure, 0 start, 1 progress, 2 done.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                        continue_download_btn.setVisibility(VISIBLE);
                        break;
                    case 0:
                        number_bar.setMax(100);
                        break;
                    case 1:
                        // Long arithmetic keeps the product from overflowing int. For example,
                        // 30,000,000 bytes times 100 exceeds Integer.MAX_VALUE, while 15,000,000 *
                        // 100L / 30,000,000 gives 50.
                        number_bar.setProgress((int) (downloadedBytes * 100L / fileAllSize));// 更新百分比进度条
                        break;
                    case 2:
                        number_bar.setProgress(100);// 下载完毕
                        install(updateFile);// 安装文件
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 下载最新的版本apk，从本地已有的字节处断点续传
     *
     * @throws Exception 异常
     */
    public void downloadFileByBreakpoints(final String urlstr) throws Exception {
        try {
            // Posted to the UI thread because this method runs on the worker thread and
            // JumpingBeans changes the TextView.
            post(new Runnable() {
                @Override
                public void run() {
                    jumpingBeans = JumpingBeans.with(download_tv).
                            appendJumpingDots().
                            build();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        URL myURL = new URL(urlstr);
        URLConnection conn = myURL.openConnection();
        conn.setRequestProperty("Range", "bytes=" + localFileLenght + "-");
        conn.setConnectTimeout(15000);
        conn.connect();
        InputStream is = conn.getInputStream();
        if (is == null) {
            throw new RuntimeException("stream is null");
        }

        final int fileSize = conn.getContentLength();// 根据响应获取文件大小
        // A missing or zero length aborts the download; the caller turns the exception into code
        // -1, which shows the continue button.
        if (fileSize <= 0) throw new RuntimeException("unable to know file size");

        if (localFileLenght == 0) fileAllSize = fileSize;//获取更新文件大小

        // Starting the counter at the offset means a resume at 400 of 1000 bytes shows 40% before
        // any new data arrives.
        downloadedBytes = (int) localFileLenght;

        RandomAccessFile randomAccessFile = new RandomAccessFile(updateFile, "rw");

        // Writing at the offset appends the requested range after the bytes already on disk
        // instead of overwriting them.
        randomAccessFile.seek(localFileLenght);

        byte[] buf = new byte[1024];

        sendMsg(0);
        for (int numread; (numread = is.read(buf)) != -1 && !bCancel; ) {
            randomAccessFile.write(buf, 0, numread);//文件写入
            downloadedBytes += numread;
            sendMsg(1);
        }
        if (!bCancel) {
            sendMsg(2);
        }
        // Reached only when the loop ends normally; an exception above skips these closes and goes
        // straight to the caller's catch.
        try {
            randomAccessFile.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /*安装下载包*/
    private void install(File filePath) {
        if (null != filePath && !filePath.exists()) {//文件不存在
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(context, "com.ruantiankong.softsky" + ".fileprovider", filePath);//在AndroidManifest中的android:authorities值
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
        // Runs only after the installer activity is started; the missing-file branch returns
        // first.
        if(listener!=null) listener.success();
    }

    public void setCancel() {
        bCancel = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            if(jumpingBeans!=null)  jumpingBeans.stopJumping();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Drops queued progress or install messages, so nothing updates the bar or opens the
        // installer after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }


    public void setUpdateViewListener(UpdateViewListener listener) {
        this.listener = listener;
    }

    public interface UpdateViewListener {
        void success();
    }
}
