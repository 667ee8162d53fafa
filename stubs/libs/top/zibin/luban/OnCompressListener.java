/* Stand-in for Luban's OnCompressListener: the callbacks Luban.launch() delivers on the main
 * looper (onStart once, then onSuccess or onError for each loaded path). */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
