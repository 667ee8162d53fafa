/*
 * Drives the credit tab on the phone against the test server and checks both what the screens show
 * and the rows the server stores. Each test signs in with its own number and taps through from
 * there. pick copies one of the server's seed pictures into the app cache and returns it as the
 * camera or gallery result, keeping its bytes so a test can compare them with what fetch downloads
 * from the stored URL. rows and inRow read the current screen's recyclerView.
 */
package com.velnono.zcsk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnono.zcsk.util.DataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.HouseServer;
import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The credit tab: its news, loan matching, loan recommendations and cushion capital. */
public class CreditTest extends AppCase {

    /**
     * Rows of the photo source chooser: the camera is row 0 and the gallery row 1.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 1;
    /**
     * Counts the picks in this test so each one writes a new file and the seed picture cycles:
     * pick 1 gives picked1.png from credit_news2.png, pick 2 uses credit_news3.png, and pick 3
     * uses credit_news1.png.
     */
    private int pictures;

    /** Signs in, closes the expiry reminder and opens the credit tab. */
    private void openCreditTab(String number) {
        signIn(number);
        phone.tap("submit").tap("信贷");
    }

    /** Taps the photo slot and answers the camera (拍照) or the gallery with a picture; returns its bytes. */
    private byte[] pick(String slot, int source) throws Exception {
        phone.tap(slot).row(source);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + ++pictures + ".png");
        InputStream in = HouseServer.class.getResourceAsStream("data/files/credit_news" + (pictures % 3 + 1) + ".png");
        Files.copy(in, picture.toPath());
        phone.pick(picture);
        // Reading back the written file gives the exact bytes the app will upload.
        return Files.readAllBytes(picture.toPath());
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private View inRow(int position, int id) {
        RecyclerView list = (RecyclerView) phone.find("recyclerView");
        // Only rows that are laid out have a view holder; for any other position this lookup gets
        // null and fails.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int rows() {
        return ((RecyclerView) phone.find("recyclerView")).getAdapter().getItemCount();
    }

    @Test
    public void theCreditTabListsTheNewsNewestFirstAndOpensOne() {
        openCreditTab("13800000101");
        // text returns the first match on screen, which is the top row, so these checks pin the
        // newest item to the top.
        assertEquals(3, rows());
        assertEquals("公积金贷款额度提高", text("title"));
        assertEquals("缴存职工家庭的公积金贷款最高额度提高。", text("content"));
        assertEquals("公积金", text("ci01"));
        assertEquals("政策", text("ci02"));
        assertEquals("2026-11-20", text("time"));
        // Row 2 is the oldest of the three, and its content is the HTML passed to the details
        // screen.
        phone.row(2);
        assertScreen("CreditDetailsActivity");
        String content = phone.current().getIntent().getStringExtra("content");
        assertTrue(content.startsWith("<h3>二手房垫资赎楼须知</h3>"));
    }

    @Test
    public void aRefreshedNewsItemWithOneLabelShowsOneChip() {
        openCreditTab("13800000102");
        // Copying a stored row gives the new item every field; it then gets a new title, a single
        // label and the current time, so it sorts first.
        Map<String, String> news = new LinkedHashMap<>(server.store().table("creditNews").get(0));
        news.put("Title", "商业贷款审批提速");
        news.put("Lable", "审批");
        news.put("CreaterTime", Store.now());
        server.store().table("creditNews").add(news);
        // The pull re-fetches the list, which is how the fourth item appears.
        phone.pull(true);
        assertEquals(4, rows());
        assertEquals("商业贷款审批提速", text("title"));
        // With one label, only the first chip is shown and the second is gone.
        assertEquals(View.VISIBLE, inRow(0, R.id.view01).getVisibility());
        assertEquals(View.GONE, inRow(0, R.id.view02).getVisibility());
    }

    @Test
    public void aLoanMatchingApplicationGoesOutWithBothPhotos() throws Exception {
        openCreditTab("13800000103");
        phone.tap("贷款匹配");
        phone.type("yuanyin", "购房首付").type("money", "50").type("name", "张三")
                .type("phone", "13812345678").type("danwei", "杭州安居房产");
        phone.tap("dkNianXian");
        assertEquals("选择贷款年限", text("picker_title"));
        // Confirming without turning the wheel takes the first entry, "1个月".
        phone.tap("picker_submit");
        assertEquals("1个月", text("txtNianXian"));
        byte[] card = pick("cardImg", CAMERA);
        byte[] permit = pick("fangChanImg", GALLERY);
        phone.tap("submit");
        assertNotNull(phone.find("您的贷款匹配申请已提交，我们会尽快与您联系"));
        List<Map<String, String>> loans = server.store().table("loans");
        assertEquals(1, loans.size());
        Map<String, String> loan = loans.get(0);
        // The fields are joined into one string so a mismatch shows all of them at once.
        assertEquals("购房首付|50|1个月|张三|13812345678|杭州安居房产", loan.get("Reason") + "|" + loan.get("Amount") + "|"
                + loan.get("Years") + "|" + loan.get("Name") + "|" + loan.get("Phone") + "|" + loan.get("WorkUnit"));
        // The stored URLs must serve exactly the bytes that were picked, in the right slot.
        assertArrayEquals(card, fetch(loan.get("IDCard")));
        assertArrayEquals(permit, fetch(loan.get("Permit")));
        phone.tap("继续匹配");
        assertScreen("DaiKuanPiPeiActivity");
        // All four fields joined give "" only if 继续匹配 opened an empty form.
        assertEquals("", text("yuanyin") + text("money") + text("txtNianXian") + text("name"));
    }

    @Test
    public void loanMatchingAsksForEachFieldThenBothPhotosAndShowsARefusal() throws Exception {
        openCreditTab("13800000104");
        phone.tap("贷款匹配");
        // Each row holds the field id, the value to enter and the toast expected while that field
        // is the first empty one; filling it moves the next submit on to the next field.
        String[][] fields = {{"yuanyin", "装修", "请填写贷款原因"}, {"money", "20", "请填写贷款金额"},
                {"dkNianXian", "", "请选择贷款年限"}, {"name", "李四", "请填写贷款人姓名"},
                {"phone", "13812340000", "请填写贷款人电话"}, {"danwei", "西湖中学", "请填写工作单位"}};
        for (String[] field : fields) {
            phone.tap("submit");
            assertEquals(field[2], phone.lastToast());
            // The loan term comes from a picker, so it is chosen rather than typed.
            if (field[0].equals("dkNianXian")) {
                phone.tap("dkNianXian").tap("picker_submit");
            } else {
                phone.type(field[0], field[1]);
            }
        }
        phone.tap("submit");
        assertEquals("请上传身份证图片", phone.lastToast());
        pick("cardImg", GALLERY);
        phone.tap("submit");
        assertEquals("请上传房产证图片", phone.lastToast());
        pick("fangChanImg", GALLERY);
        // Ending the session on the server before submitting makes the server refuse the request:
        // the app shows the sign-in toast, stays on the form and stores no loan.
        server.store().signOut(DataUtil.getString(phone.current(), "sessionId"));
        phone.tap("submit");
        assertEquals("请先登录", phone.lastToast());
        assertScreen("DaiKuanPiPeiActivity");
        assertTrue(server.store().table("loans").isEmpty());
    }

    @Test
    public void aLoanRecommendationsContactIsCalled() {
        openCreditTab("13800000105");
        phone.tap("贷款推荐");
        assertEquals(3, rows());
        assertEquals("安居银行-安家贷", text("name"));
        assertEquals("3.95%", text("lilv"));
        assertEquals("李经理    13900001111", text("phone"));
        phone.tap("imgPhone");
        assertEquals("联系李经理", text("txtTitle"));
        assertEquals("13900001111", text("txtContent"));
        // The call leaves the app as an ACTION_CALL with a tel: URI for the contact's number.
        phone.tap("拨打");
        Intent call = phone.outsideRequest();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001111", call.getDataString());
    }

    @Test
    public void fiveDocumentsAreHandedToACushionCapitalProvider() throws Exception {
        openCreditTab("13800000106");
        phone.tap("垫资");
        assertEquals(2, rows());
        assertEquals("安信垫资-", text("name"));
        phone.row(1);
        assertScreen("UpDianZiInfoActivity");
        // The five slots are filled in this order, so documents[i] belongs to the stored field
        // Img(i+1).
        byte[][] documents = {pick("cardImg", CAMERA), pick("fangChanImg", GALLERY), pick("zhengxinImg", GALLERY),
                pick("liushuiImg", GALLERY), pick("hukouImg", GALLERY)};
        // Opening the gallery again and then cancelling must leave the ID card slot with the
        // picture it already had.
        phone.tap("cardImg").row(GALLERY);
        phone.answer(android.app.Activity.RESULT_CANCELED, null);
        phone.tap("upData");
        assertEquals("a cancelled pick keeps the slot's picture", "传递资料成功", phone.lastToast());
        assertScreen("DianZiActivity");
        List<Map<String, String>> handed = server.store().table("cushion_documents");
        assertEquals(1, handed.size());
        assertEquals("2", handed.get(0).get("uid"));
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(documents[i], fetch(handed.get(0).get("Img" + (i + 1))));
        }
    }

    @Test
    public void aProvidersNumberOffersACallAndTheUploadAsksForEachDocument() throws Exception {
        openCreditTab("13800000107");
        // Tapping the provider's phone opens a contact dialog; back closes it before the first
        // provider row is opened.
        phone.tap("垫资").tap("phone");
        assertEquals("联系安信垫资", text("txtTitle"));
        assertEquals("13700001111", text("txtContent"));
        phone.back().row(0);
        String[][] slots = {{"cardImg", "请上传身份证图片"}, {"fangChanImg", "请上传房产证图片"}, {"zhengxinImg", "请上传征信图片"},
                {"liushuiImg", "请上传银行流水图片"}, {"hukouImg", "请上传户口本结婚证图片"}};
        // Each upload tap names the first empty slot, and that slot is then filled. The loop ends
        // after the last pick without uploading, so no documents reach the server.
        for (String[] slot : slots) {
            phone.tap("upData");
            assertEquals(slot[1], phone.lastToast());
            pick(slot[0], GALLERY);
        }
        assertScreen("UpDianZiInfoActivity");
        assertTrue(server.store().table("cushion_documents").isEmpty());
    }
}
