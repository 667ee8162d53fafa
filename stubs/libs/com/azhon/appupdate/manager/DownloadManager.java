/*
 * Stand-in for azhon appupdate's DownloadManager: download() fetches the apk URL on a background
 * thread into <download path>/<apk name>, reporting start, downloading(max, progress), done(file)
 * or error(e) to the configuration's OnDownloadListener on the main looper. It does not install.
 */
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the apk settings from chained setters, and download() streams the URL to a file on a new
 * thread, posting every listener call to the main thread; unlike the library, it shows no dialog
 * and installs nothing.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration;
    private String downloadPath;
    private int apkVersionCode;
    private String apkVersionName;
    private String apkSize;
    private String apkDescription;

    /**
     * The context is ignored here, unlike in the library, which keeps it.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /**
     * Only the URL, path, name and listener are read; the library also checks the version code and
     * shows its update dialog first.
     */
    public void download() {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = apkUrl;
        final File apk = new File(downloadPath, apkName);
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.start();
                    }
                });
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final int max = connection.getContentLength();
                    apk.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        progress += count;
                        final int done = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.downloading(max, done);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done(apk);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.error(e);
                        }
                    });
                }
            }
        }.start();
    }
}
