/* Stand-in for azhon appupdate's OnDownloadListener: the progress of the apk download. */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
