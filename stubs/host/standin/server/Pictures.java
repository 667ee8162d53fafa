/*
 * Part of the server stand-in: the pictures it makes: QR codes (zxing) and a house's poster (its
 * picture above the QR code of its share link), written as PNG files into the upload folder and
 * served back by address.
 */
package standin.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Pictures {

    private static final int QR_SIZE = 200;
    private static final int POSTER_WIDTH = 400;

    /** The address of the QR code of the content, made once under the name. */
    static String qrCode(Store store, String name, String content) {
        File file = new File(store.uploadDir(), "qr_" + name + ".png");
        try {
            if (!file.isFile()) {
                ImageIO.write(qrImage(content), "png", file);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return store.fileUrl(file.getName());
    }

    private static BufferedImage qrImage(String content) throws Exception {
        Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    /** A new poster: the picture (an address this server serves, or null) scaled to the width, then the link's QR code. */
    static String poster(Store store, String pictureUrl, String link) {
        try {
            BufferedImage picture = pictureUrl == null ? null : ImageIO.read(open(store, pictureUrl));
            int top = picture == null ? 0 : POSTER_WIDTH * picture.getHeight() / picture.getWidth();
            BufferedImage poster = new BufferedImage(POSTER_WIDTH, top + QR_SIZE + 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = poster.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, poster.getWidth(), poster.getHeight());
            if (picture != null) {
                g.drawImage(picture, 0, 0, POSTER_WIDTH, top, null);
            }
            g.drawImage(qrImage(link), (POSTER_WIDTH - QR_SIZE) / 2, top + 20, null);
            g.dispose();
            File file = new File(store.uploadDir(), "poster_" + store.nextId("poster") + ".png");
            ImageIO.write(poster, "png", file);
            return store.fileUrl(file.getName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of a file this server serves at the address: an upload or a seed picture. */
    private static InputStream open(Store store, String url) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        File uploaded = new File(store.uploadDir(), name);
        return uploaded.isFile() ? new java.io.FileInputStream(uploaded) : Store.class.getResourceAsStream("data/files/" + name);
    }
}
