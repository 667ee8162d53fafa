/* Stand-in for PictureSelector 2.x's LocalMedia: one picked (or preset) media, keeping its file
 * path or URL, its MIME type string and the compressed mark the callers set. */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String pictureType;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * MIME type string such as "image/jpeg" or "video/mp4"; null when the media was built from a
     * path alone.
     */
    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
