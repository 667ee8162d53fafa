/*
 * Lets the user preview or share a Word document whose address arrives in the "word" extra. Each
 * button first requests runtime permissions, and permissionSuccess then acts on the request code.
 * For preview, it downloads the file on a background thread into the doc folder, reusing a copy
 * that already exists. For sharing, it opens a share board that links to the same address. The
 * background thread only posts a Message; the handler, running on the main thread, opens the
 * viewer or shows an error.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//word文件预览
public class WenJianYuLanActivity extends BaseActivity {

    /**
     * Serves both as the download source and as the shared link.
     */
    String url = "";
    /**
     * Set in initView before the download thread starts, and read by that thread.
     */
    File docFile;
    /**
     * A null or empty value makes the share thumbnail fall back to the launcher icon.
     */
    String ImgUrl = "";

    @Override
    protected int setLayoutId() {
        return R.layout.wenjian_yulan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.txtTitle, getIntent().getStringExtra("title") + ".docx");
        url = getIntent().getStringExtra("word");
        ImgUrl = getIntent().getStringExtra("Img");
    }

    @OnClick({R.id.toShare, R.id.toYulan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toShare:
                // Request code 2 leads to sharing in permissionSuccess; code 1 leads to preview.
                requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"}, 2);
                break;
            case R.id.toYulan:
                requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                break;
        }
    }

    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERROR = 2;

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may start activities and show tips.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    File file = (File) msg.obj;
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //设置intent的Action属性
                    intent.setAction(Intent.ACTION_VIEW);
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    Uri uri = Uri.fromFile(file);
                    // The Word .docx MIME type steers the view intent toward apps that open that
                    // format.
                    intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    startActivity(intent);
                    break;
                case DOWNLOAD_ERROR:
                    showTip("文件加载失败");
                    break;
            }
        }
    };

    private void initView() {
        // The local name is the hash of the whole url followed by the part after its last slash.
        // For example, a url ending in "/abcdefgh.docx" gives "<hash>_abcdefgh.docx".
        String urlTail = getFileName(url);
        docFile = new File(PathUtil.getDocPath(), Integer.toHexString(url.hashCode()) + "_" + urlTail);
        new Thread() {
            @Override
            public void run() {
                File file = new File(docFile.getAbsolutePath());
                // Any existing file with that name is opened without downloading, so a copy of an
                // address downloaded before is reused.
                if (file.exists()) {
                    Message msg = Message.obtain();
                    msg.obj = file;
                    msg.what = DOWNLOAD_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    //下载文件到本地
                    File file1 = downLoad(url, docFile.getAbsolutePath());
                    Message msg = Message.obtain();
                    // A null result means the download failed.
                    if (file1 != null) {
                        msg.obj = file1;
                        msg.what = DOWNLOAD_SUCCESS;
                    } else {
                        msg.what = DOWNLOAD_ERROR;
                    }
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Returns the saved file only on HTTP 200; any other status or any exception returns null.
     * Both the connect and read timeouts are set.
     */
    public static File downLoad(String serverpath, String savedfilepath) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File tmpFile = new File(savedfilepath + ".tmp");
        try {
            // 统一资源定位符
            URL url = new URL(serverpath);
            // 连接网络
            conn = (HttpURLConnection) url.openConnection();
            // 设置超时间为5秒
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                File file = new File(savedfilepath);
                fos = new FileOutputStream(tmpFile);

                byte[] buffer = new byte[1024];
                int len = -1;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                if (tmpFile.renameTo(file)) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            tmpFile.delete();
        }
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFileName(String serverurl) {
        // With no slash present, lastIndexOf gives -1, so the whole string is returned.
        return serverurl.substring(serverurl.lastIndexOf("/") + 1);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // The "word" extra is checked here rather than in onCreate, so a missing address
                // only matters when preview is requested.
                if (!StringUtil.stringNotNull(getIntent().getStringExtra("word"))) {
                    showTip("文件加载失败");
                    return;
                }
                initView();
                break;
            case 2:
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);
                config.setTitleVisibility(false);
                UMImage image;
                if (StringUtil.stringNotNull(ImgUrl)) {
                    image = new UMImage(this, ImgUrl);
                } else {
                    image = new UMImage(this, R.mipmap.ic_launcher_round);
                }
                // Shares the document's address as a web link, not the downloaded file.
                UMWeb web = new UMWeb(url);
                web.setTitle("合作卖房");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("合作共赢创造美好未来");//描述
                //新浪、QQ、微信及朋友圈分享
                new ShareAction(WenJianYuLanActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).open(config);
                break;
        }
    }

    /**
     * 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so its callbacks for the share flow are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
