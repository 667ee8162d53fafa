/* Stand-in for the Luban image compressor: with(context).load(...).ignoreBy(kb)
 * .setCompressListener(...).launch() compresses each loaded image on a background thread
 * (named "Luban"; sampled decode with BitmapFactory, JPEG re-encode into the cache folder) and reports each
 * result on the main looper. A path that isn't a local file, or a file not above ignoreBy KB,
 * comes back unchanged. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    /**
     * Longest side, in pixels, a compressed image is sampled down to (by halving).
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 75;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            paths.add(file.getPath());
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /**
         * Files of at most this many KB are returned as they are.
         */
        public Builder ignoreBy(int kb) {
            this.ignoreBy = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses the loaded paths in order on one background thread; onStart, then one
         * onSuccess (or onError) per path, are posted to the main looper.
         */
        public void launch() {
            final List<String> list = new ArrayList<>(paths);
            final OnCompressListener callback = listener;
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                    for (String path : list) {
                        try {
                            final File file = compress(new File(path));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(file);
                                }
                            });
                        } catch (final IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "Luban").start();
        }

        private File compress(File source) throws IOException {
            if (!source.isFile() || source.length() <= ignoreBy * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longest / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("not a decodable image: " + source);
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File target = File.createTempFile("luban_", ".jpg", dir);
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
            return target;
        }
    }
}
