package com.velnono.zcsk.mine;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab's summary and my profile: years, phone, speciality, introduction, QR code, location. */
public class ProfileTest extends MineCase {

    @Test
    public void theSummaryShowsMyAccountAndIsRefreshedAfterAChange() {
        Map<String, String> user = signIn("13800000101");
        row("secondhand", "Id", "1", "HouseUserId", user.get("ID"), "Deleted", "0", "CreateTime", "2026-12-01T09:00:00");
        phone.tap("submit").tap("我的");
        assertEquals("电话:  13800000101", text("userPhone"));
        assertEquals("信用分:  100", text("userCore"));
        assertEquals("1", text("erShouNum"));
        assertEquals("0", text("zuNum"));
        row("rent", "Id", "1", "HouseUserId", user.get("ID"), "Deleted", "0", "CreateTime", "2026-12-01T09:00:00");
        phone.tap("toMineInfo").tap("toNian").type("etNian", "3").tap("ivTitleRight").back();
        assertEquals("1", text("zuNum"));
    }

    @Test
    public void iEditMyYearsPhoneSpecialityAndIntroduction() {
        Map<String, String> user = openMine("13800000102");
        phone.tap("toMineInfo").tap("toNian").type("etNian", "5").tap("ivTitleRight");
        assertEquals("保存成功", phone.lastToast());
        assertEquals("5年", text("nianxian"));
        phone.tap("toPhone").type("etPhone", "13800000199").tap("ivTitleRight");
        assertEquals("13800000199", text("infoPhone"));
        phone.tap("toShan").type("etContent", "学区房").tap("ivTitleRight");
        phone.tap("toJieShao").type("etContent", "十年经验").tap("ivTitleRight");
        assertEquals("学区房", text("shanchang"));
        assertEquals("十年经验", text("jieshao"));
        assertEquals("5年", user.get("Employment"));
        assertEquals("13800000199", user.get("Phone"));
        assertEquals("学区房", user.get("Begoodat"));
        assertEquals("十年经验", user.get("introduce"));
    }

    @Test
    public void aPhoneNeedsElevenDigitsAndMayNotBeAnotherAccounts() {
        Map<String, String> user = openMine("13800000103");
        phone.tap("toMineInfo").tap("toPhone").type("etPhone", "1380000").tap("ivTitleRight");
        assertEquals("手机号格式错误", phone.lastToast());
        phone.type("etPhone", BOSS_PHONE).tap("ivTitleRight");
        assertEquals("该手机号已被使用", phone.lastToast());
        assertScreen("WritePhoneActivity");
        assertEquals("13800000103", user.get("Phone"));
    }

    @Test
    public void myWeChatQrCodeIsUploadedAndAPictureWithoutACodeRefused() throws Exception {
        Map<String, String> user = openMine("13800000104");
        phone.tap("toMineInfo").tap("toErWM").row(0);
        phone.pick(new File(picture(false)));
        assertEquals("无效的二维码，请重新选择", phone.lastToast());
        assertEquals("", user.get("QRCode"));
        phone.tap("toErWM").row(0);
        phone.pick(new File(picture(true)));
        waitUntil(() -> !user.get("QRCode").isEmpty());
        assertTrue(user.get("QRCode").startsWith(server.url() + "files/"));
        InputStream uploaded = new URL(user.get("QRCode")).openStream();
        assertNotNull(android.graphics.BitmapFactory.decodeStream(uploaded));
    }

    /** A picture file: a QR code of a WeChat address, or a plain white square. */
    private String picture(boolean withCode) throws Exception {
        int size = 200;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (withCode) {
            BitMatrix matrix = new QRCodeWriter().encode("https://u.wechat.com/abc", BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void myLocationIsUpdatedFromTheDevicesPosition() {
        System.setProperty("zcsk.location", "30.2612,120.1531");
        Map<String, String> user = openMine("13800000105");
        phone.tap("toMineInfo");
        assertEquals("请上传", text("weizhi"));
        phone.tap("toLocation");
        assertEquals("是否更新您的位置信息？", text("txtContent"));
        phone.tap("btnRight");
        assertEquals("位置更新成功", phone.lastToast());
        assertEquals("断桥残雪", text("weizhi"));
        assertEquals("断桥残雪", user.get("CurrentLocation"));
        assertEquals("30.2612", user.get("Latitude"));
        assertEquals("120.1531", user.get("Longitude"));
        assertNull(phone.dialog());
    }
}
