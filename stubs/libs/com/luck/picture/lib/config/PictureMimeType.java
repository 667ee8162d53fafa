/* Stand-in for PictureSelector 2.x's PictureMimeType: the image and video choice given to
 * openGallery/openCamera, and the mapping of a MIME type string to 1 (image), 2 (video) or
 * 3 (audio) that the callers switch on. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * 2 for a "video/..." type, 3 for "audio/...", and 1 for anything else, including a media that
     * has no known type (a LocalMedia built from a server URL).
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
