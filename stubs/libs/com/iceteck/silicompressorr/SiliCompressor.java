/* Stand-in for SiliCompressor: no video codec is available, so compressVideo copies the video
 * file unchanged into the destination folder and returns the copy's path. */
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Copies videoFilePath into destinationDir as VIDEO_<millis> with the source's extension.
     * Throws URISyntaxException when the path does not name a local file.
     */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        File source = new File(videoFilePath);
        if (!source.isFile()) {
            throw new URISyntaxException(videoFilePath, "not a local video file");
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File dir = new File(destinationDir);
        dir.mkdirs();
        File target = new File(dir, "VIDEO_" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ".mp4"));
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return target.getAbsolutePath();
    }
}
