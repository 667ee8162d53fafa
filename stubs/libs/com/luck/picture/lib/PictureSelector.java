/* Stand-in for PictureSelector 2.x's PictureSelector: create(activity).openGallery/openCamera
 * build the request that starts the system's picker; obtainMultipleResult reads the picker's
 * answer (data Uri, ClipData, or a camera thumbnail) into LocalMedia with real file paths, copying
 * content into the picker's cache folder, after the media that were preselected; the external
 * previews open an ACTION_VIEW intent. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /**
     * Application context of the last create(), used to copy what the picker returns.
     */
    private static Context appContext;
    /**
     * Request of the last forResult; its preselected media and cap shape the next result.
     */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * Opens the media at position with the system viewer, by its own type or as an image.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        view(media.getPath(), media.getPictureType() != null ? media.getPictureType() : "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        activity.startActivity(intent);
    }

    /**
     * The media preselected for the last request, followed by what the picker returned, up to
     * that request's maxSelectNum. An item that cannot be copied is left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        int max = Integer.MAX_VALUE;
        if (pending != null) {
            result.addAll(pending.selectionMedia);
            max = pending.maxSelectNum;
        }
        List<Uri> uris = new ArrayList<>();
        Bitmap thumbnail = null;
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // ACTION_IMAGE_CAPTURE without an output file answers with a thumbnail.
                thumbnail = (Bitmap) data.getExtras().get("data");
            }
        }
        try {
            if (thumbnail != null && result.size() < max) {
                result.add(save(thumbnail));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            try {
                result.add(read(uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static LocalMedia read(Uri uri) throws IOException {
        LocalMedia media = new LocalMedia();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver resolver = appContext.getContentResolver();
            String type = resolver.getType(uri);
            String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            File file = File.createTempFile("picture_", extension == null ? "" : "." + extension,
                    PictureFileUtils.getCacheDir(appContext));
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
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
            media.setPath(file.getAbsolutePath());
            media.setPictureType(type != null ? type : typeOf(file.getPath()));
        } else {
            String path = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            media.setPath(path);
            media.setPictureType(typeOf(path));
        }
        return media;
    }

    private static LocalMedia save(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("camera_", ".jpg", PictureFileUtils.getCacheDir(appContext));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setPictureType("image/jpeg");
        return media;
    }

    private static String typeOf(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
