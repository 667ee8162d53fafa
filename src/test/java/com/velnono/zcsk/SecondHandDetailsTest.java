/*
 * Opens a second-hand house's detail screen and the screens it leads to, checking what they show
 * and the rows the test server stores. Houses come from publish() and users from user(), whose
 * second and third arguments give a company name and code, empty for a personal user. signIn() and
 * a tap on submit log a user in, and details() then opens a house by id. Several tests call the
 * server directly with post() and read its JSON reply through json(), testing rules without the
 * screens. rows() filters a stored table to check what a tap wrote.
 */
package com.velnono.zcsk;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.zcsk.util.PathUtil;

import org.junit.Test;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A second-hand house's details and what they lead to: comments, log, secret fields, tax, share, photos, brokers. */
public class SecondHandDetailsTest extends HouseCase {

    /**
     * Collects the rows whose key column equals value, in table order. Rows without that column
     * are skipped because value.equals(null) is false, so value itself must not be null.
     */
    private List<Map<String, String>> rows(String table, String key, String value) {
        List<Map<String, String>> rows = new java.util.ArrayList<>();
        for (Map<String, String> row : server.store().table(table)) {
            if (value.equals(row.get(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Parses a whole reply as one JSON object; the replies read here carry success and message,
     * and message may itself be an object.
     */
    private JsonObject json(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /**
     * Passes the house's Id as the id extra of the detail screen.
     */
    private void details(Map<String, String> house) {
        start("old.HomeDetailsActivity", "id", house.get("Id"));
    }

    @Test
    public void theDetailsCountAViewAndTakeAFavouriteACopyAndARecordedCall() throws Exception {
        allowAll();
        Map<String, String> owner = user("13900000102", "杭州安居房产", "1");
        // The fittings give one tag view each, and the school district codes 0 and 2 fill the
        // xuequ line.
        Map<String, String> house = publish(owner, "Installation", "电梯,车位,", "IsSchoolDistrict", "1", "BelongSchoolDistrict", "0,2");
        picture(house, "img", "project1.png");
        Map<String, String> me = signIn("13900000101");
        phone.tap("submit");
        details(house);
        // 300.0万 at 30000元/㎡ means the default house costs 3,000,000 yuan over 100㎡.
        assertEquals("300.0万", text("money"));
        assertEquals("30000元/㎡", text("danjia"));
        assertEquals("精装", text("zhuangxiu"));
        assertEquals("学区:学军小学", text("xuequ"));
        assertNotNull("a tag of the fittings", phone.find("车位"));
        assertEquals("经纪人02", text("userName"));
        // Opening the details counts one view, both on screen and in ClickNum.
        assertEquals("1次点击", text("dianji"));
        assertEquals("1", house.get("ClickNum"));

        // The favourite button toggles: the first tap adds a favourites row for the user, and the
        // second removes it.
        phone.tap("toShouCang");
        assertEquals(1, rows("favorites", "UserId", me.get("ID")).size());
        phone.tap("toShouCang");
        assertEquals(0, rows("favorites", "UserId", me.get("ID")).size());

        phone.tap("copy");
        ClipboardManager clipboard = (ClipboardManager) phone.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // copy puts the house number with its label on the clipboard.
        assertEquals("编号:ES0001", clipboard.getText().toString());

        // The call dialog shows the owner's number, and dialing writes a calls row that links the
        // caller and the house.
        phone.tap("callPhone");
        assertEquals("13900000102", text("txtContent"));
        phone.tap("拨打");
        Map<String, String> call = server.store().table("calls").get(0);
        assertEquals(me.get("ID"), call.get("UserId"));
        assertEquals(house.get("Id"), call.get("HouseId"));
    }

    @Test
    public void aCommentWithAReasonIsWrittenShownAndDeletedByItsAuthor() throws Exception {
        Map<String, String> owner = user("13900000112", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        signIn("13900000111");
        phone.tap("submit");
        details(house);
        // The deal reason rbChengJiao needs a price before fabuPing sends.
        phone.tap("addPing").tap("rbChengJiao").tap("fabuPing");
        assertEquals("请输入成交价格", phone.lastToast());
        phone.type("etPrice", "295").type("remark", "上周已成交").tap("fabuPing");
        assertScreen("HomeDetailsActivity");
        assertEquals("上周已成交", text("pingTxt"));
        assertEquals("成交", text("txtStatus"));
        assertEquals("295", server.store().table("comments").get(0).get("Price"));
        // Only the house's owner gets the reply control, so it is absent for the comment's author.
        assertNull("only the owner replies", phone.find("txtHuiFu"));

        // The author deletes the comment after confirming, which removes both the stored row and
        // the shown text.
        phone.tap("txtDelete").tap("确定");
        assertTrue(server.store().table("comments").isEmpty());
        assertNull(phone.find("pingTxt"));
    }

    @Test
    public void theOwnerRepliesOnceDeletesTheReplyAndSeesAllComments() throws Exception {
        Map<String, String> owner = user("13900000121", "杭州安居房产", "1");
        Map<String, String> other = user("13900000122", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        post(other, "SecondHandHouse/PublicPossessorComment", "houseId", house.get("Id"), "reason", "1", "contents", "听说已经卖了");
        post(other, "SecondHandHouse/PublicPossessorComment", "houseId", house.get("Id"), "reason", "0", "contents", "价格偏高");
        signIn("13900000121");
        phone.tap("submit");
        details(house);
        // An owner can't comment on an own house, and the toast comes before anything is sent.
        phone.tap("addPing").tap("fabuPing");
        assertEquals("不能评价自己发布的房源", phone.lastToast());
        phone.back();

        // The reply goes to the comment the details show, the later one, which is why a second
        // reply to that comment through the server is refused.
        phone.tap("txtHuiFu").type("etContent", "已更新照片").tap("submit");
        assertEquals("回复评论成功", phone.lastToast());
        assertEquals("已更新照片", text("huiTxt"));
        assertEquals("a comment takes one reply", "该评论已回复", json(post(owner, "SecondHandHouse/ReplyComment",
                "zid", server.store().table("comments").get(1).get("Id"), "contents", "再次回复")).get("message").getAsString());

        // Deleting the reply removes its stored row and its text.
        phone.tap("txtDeleteHui").tap("确定");
        assertTrue(server.store().table("replies").isEmpty());
        assertNull(phone.find("huiTxt"));

        // The full list shows both comments, the later one first.
        phone.tap("pingMore");
        assertScreen("TotalPingLunActivity");
        assertEquals("价格偏高", text("pingTxt"));
        assertNotNull(phone.find("听说已经卖了"));
    }

    @Test
    public void onlyTheHousesOwnerMayReply() throws Exception {
        Map<String, String> owner = user("13900000131", "杭州安居房产", "1");
        Map<String, String> other = user("13900000132", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        post(other, "SecondHandHouse/PublicPossessorComment", "houseId", house.get("Id"), "reason", "1", "contents", "已售出");
        String comment = server.store().table("comments").get(0).get("Id");
        // Each request is refused or allowed by ownership: only the house's owner replies, and
        // comments and replies are deleted only by their authors.
        assertEquals("只有房源发布人可以回复", json(post(other, "SecondHandHouse/ReplyComment", "zid", comment, "contents", "好")).get("message").getAsString());
        assertEquals("只能删除自己的评论", json(post(owner, "SecondHandHouse/DeleteComment", "zId", comment)).get("message").getAsString());
        assertTrue(json(post(owner, "SecondHandHouse/ReplyComment", "zid", comment, "contents", "未售")).get("success").getAsBoolean());
        assertEquals("只能删除自己的回复", json(post(other, "SecondHandHouse/DelComment", "id", server.store().table("replies").get(0).get("Id"))).get("message").getAsString());
    }

    @Test
    public void theTimelineListsWhatHappenedToTheHouseNewestFirst() throws Exception {
        Map<String, String> owner = user("13900000141", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        signIn("13900000142");
        phone.tap("submit");
        details(house);
        // A recorded call adds an entry to the house's timeline.
        phone.tap("callPhone").tap("拨打");
        phone.tap("toFangYuanZhou");
        assertScreen("FangYuanZhouActivity");
        // The first entry is the newest, the call, and the publication is still listed.
        assertTrue(text("content").endsWith("拨打了电话"));
        assertNotNull(phone.find("经纪人41发布了房源"));
    }

    @Test
    public void aColleagueWithTheRightSeesTheSecretFieldsAndWhoLookedAtThem() throws Exception {
        Map<String, String> owner = user("13900000151", "杭州安居房产", "1");
        Map<String, String> house = publish(owner, "BuildingNo", "3", "UnitNo", "1", "RoomNo", "501",
                "ProprietorName", "王业主", "ProprietorPhone", "13700000000", "LowPrice", "280");
        Map<String, String> me = user("13900000152", "杭州安居房产", "1");
        // Right 1 lets a colleague of the same company read the secret fields.
        me.put("Jurisdiction", "1,2");
        signIn("13900000152");
        phone.tap("submit");
        details(house);
        phone.tap("toJiMiInfo");
        assertScreen("JiMiInfoActivity");
        // Building, unit and room are joined into one line, and LowPrice 280 shows in units of 万.
        assertEquals("3号楼 - 1单元 - 501室", text("huhao"));
        assertEquals("280.0万", text("money"));
        assertEquals("王业主-业主", text("name"));
        // Opening the secret fields again lists the earlier look, naming the viewer with the
        // number.
        phone.back().tap("toJiMiInfo");
        assertEquals("经纪人52-13900000152", text("content"));
    }

    @Test
    public void secretFieldsAreForTheRightsHoldersTheBossTheOwnerAndPersonalListings() throws Exception {
        Map<String, String> owner = user("13900000161", "杭州安居房产", "1");
        Map<String, String> house = publish(owner, "ProprietorName", "王业主");
        Map<String, String> colleague = user("13900000162", "杭州安居房产", "1");
        Map<String, String> boss = user("13900000163", "杭州安居房产", "1");
        boss.put("Positions", "老板");
        Map<String, String> stranger = user("13900000164", "西湖置业", "2");
        stranger.put("Jurisdiction", "1");
        Map<String, String> personal = publish(user("13900000165", "", ""));
        // The same request for the company house's secret fields is sent by each user.
        String[] ask = {"id", house.get("Id"), "type", "1"};
        // A colleague without the right is refused, and so is a user of another company even with
        // right 1.
        assertFalse(json(post(colleague, "SecondHandHouse/SecretInfo", ask)).get("success").getAsBoolean());
        assertFalse(json(post(stranger, "SecondHandHouse/SecretInfo", ask)).get("success").getAsBoolean());
        // The boss and the owner are allowed, and a personal listing's fields are open to a user
        // of another company.
        assertTrue(json(post(boss, "SecondHandHouse/SecretInfo", ask)).get("success").getAsBoolean());
        assertTrue(json(post(owner, "SecondHandHouse/SecretInfo", ask)).get("success").getAsBoolean());
        assertTrue(json(post(stranger, "SecondHandHouse/SecretInfo", "id", personal.get("Id"), "type", "1")).get("success").getAsBoolean());

        signIn("13900000162");
        phone.tap("submit");
        details(house);
        phone.tap("toJiMiInfo");
        // On screen the refusal is a toast, and the details stay open.
        assertEquals("您没有相关权限", phone.lastToast());
        assertScreen("HomeDetailsActivity");
    }

    @Test
    public void theTaxAndTheBanksLoansAreWorkedOutForTheHouse() throws Exception {
        Map<String, String> owner = user("13900000171", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        signIn("13900000172");
        phone.tap("submit");
        details(house);
        // One home is owned and one is bought, with the checkbox ticked; the year picker is set to
        // 1990, 5 and 1.
        phone.tap("suanShuiFei").tap("checkbox").type("taoNum", "1").type("taoNumMai", "1");
        choose("chooseYear", "1990", "5", "1");
        phone.tap("submit");
        assertScreen("ShuiFeiSuanResultActivity");
        // A deed tax of 1.5% on 3,000,000 is 45,000 yuan, the only tax in this case.
        assertEquals("1.5%", text("qiShui"));
        assertEquals("0%", text("geShui"));
        assertEquals("0%", text("newShui"));
        assertEquals("45000元", text("shuiTotal"));
        // A 25% down payment on 3,000,000 is 750,000, and adding the 45,000 tax gives 795,000.
        assertEquals("the smallest down payment, 25%", "750000元", text("shouFu"));
        assertEquals("795000元", text("totalMoney"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("建设银行", text("建设银行"));
        // The bound 40 − (year − 2008) is always twelve below 70 − (year − 1990), so the term
        // works out to min(2048 − year, 30) years, shown as a label ending in 年.
        int term = Math.min(Math.min(70 - (year - 1990), 40 - (year - 2008)), 30);
        assertNotNull("the term by the buyer's and the house's age", phone.find(term + "年"));
    }

    @Test
    public void taxRatesFollowTheHomesTheAreaAndTheCertificate() throws Exception {
        Map<String, String> me = user("13900000181", "", "");
        // zzs is 5.6 only in row three, the one row with 120㎡ and a two-year certificate; the rows
        // with four or five years give 0.
        String[][] cases = {
                // isBuyTheFirst, buySeveral, acreage, proveAge, sellServeral -> tnum, grs, zzs
                {"1", "1", "90", "5", "1", "1", "0", "0"},
                {"0", "2", "90", "4", "1", "1", "1", "0"},
                {"0", "2", "120", "2", "1", "2", "1", "5.6"},
                {"0", "3", "60", "5", "2", "3", "1", "0"}};
        for (String[] c : cases) {
            JsonObject rates = json(post(me, "SecondHandHouse/TaxExpenses", "isBuyTheFirst", c[0], "buySeveral", c[1],
                    "total", "200", "acreage", c[2], "proveAge", c[3], "sellServeral", c[4])).getAsJsonObject("message");
            // The failure message is the joined inputs, so a failure names its row; tnum, grs and
            // zzs are compared as one string.
            assertEquals(String.join(",", c), c[5] + "," + c[6] + "," + c[7],
                    rates.get("tnum").getAsString() + "," + rates.get("grs").getAsString() + "," + rates.get("zzs").getAsString());
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A house built thirty years ago is within the limit of two banks, and the first of them
        // asks a down payment of 40.
        JsonObject banks = json(post(me, "SecondHandHouse/GetBank", "isBuyTheFirst", "0", "jcTime", String.valueOf(year - 30)));
        assertEquals("a bank lends on houses younger than its limit", 2, banks.get("total").getAsInt());
        assertEquals("40", banks.getAsJsonArray("rows").get(0).getAsJsonObject().get("DownPayment").getAsString());
    }

    @Test
    public void aPosterAndALinkAreSharedAndRecorded() throws Exception {
        allowAll();
        Map<String, String> owner = user("13900000191", "杭州安居房产", "1");
        Map<String, String> house = publish(owner);
        picture(house, "img", "project1.png");
        Map<String, String> me = signIn("13900000192");
        phone.tap("submit");
        details(house);
        // Each share choice is confirmed with submit and sent to one platform, and the shares rows
        // keep the platforms in that order.
        phone.tap("toShare").tap("haibao").tap("submit").tap("shareWx");
        phone.tap("toShare").tap("lianjie").tap("submit").tap("shareQQ");
        List<Map<String, String>> shares = rows("shares", "UserId", me.get("ID"));
        assertEquals(2, shares.size());
        assertEquals("微信", shares.get(0).get("Platform"));
        assertEquals("QQ", shares.get(1).get("Platform"));
        // The poster is downloaded into the camera temp folder before sharing, so the newest file
        // there is the poster and it is not empty.
        File poster = newest(new File(PathUtil.getCameraTempPath()));
        assertNotNull("the poster was downloaded", poster);
        assertTrue(poster.length() > 0);

        // The video choice saves the house's pictures into the share folder.
        phone.tap("toShare").tap("shipin").tap("submit").tap("shareQQ");
        assertNotNull("the pictures were saved to share", newest(new File(PathUtil.getSharePath())));
    }

    @Test
    public void aLongPressOnAPictureOfTheGallerySavesIt() throws Exception {
        Map<String, String> house = publish(user("13900000241", "", ""));
        picture(house, "img", "project1.png");
        signIn("13900000242");
        phone.tap("submit");
        details(house);
        // A long press on the gallery asks to save; btnRight confirms, and the file is written as
        // .jpg.
        phone.press("vp_main").tap("btnRight");
        assertEquals("保存成功", phone.lastToast());
        assertTrue(newest(new File(PathUtil.getCameraTempPath())).getName().endsWith(".jpg"));
    }

    /**
     * Returns the most recently modified file in dir, or null when dir is empty. Because the test
     * is >=, the later file in listFiles order wins a tie.
     */
    private static File newest(File dir) {
        File newest = null;
        for (File file : dir.listFiles()) {
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    @Test
    public void anotherUserAddsPhotosToAPersonalListing() throws Exception {
        allowAll();
        Map<String, String> house = publish(user("13900000201", "", ""));
        Map<String, String> me = signIn("13900000202");
        phone.tap("submit");
        details(house);
        phone.tap("upImg");
        assertScreen("AddPhotoActivity");
        tapIn(R.id.recyclerViewPic, "grid_add");
        phone.pick(file("project1.png", "more1.png"), file("project2.png", "more2.png"));
        // Of the two picked pictures one is deleted again, so only one media row is stored.
        tapIn(R.id.recyclerViewPic, "grid_delete");
        phone.tap("toCommit");
        assertEquals("补充图片成功", phone.lastToast());
        assertEquals(1, rows("media", "HouseId", house.get("Id")).size());
        // ImgRecordId records who added the pictures.
        assertEquals(me.get("ID"), house.get("ImgRecordId"));
    }

    @Test
    public void aPhotoThatFailsToCompressIsAddedUncompressed() throws Exception {
        allowAll();
        Map<String, String> house = publish(user("13900000261", "", ""));
        signIn("13900000262");
        phone.tap("submit");
        details(house);
        phone.tap("upImg");
        tapIn(R.id.recyclerViewPic, "grid_add");
        File cache = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        File large = new File(cache, "large.png");
        // 200 × 1024 = 204,800 bytes, written as a large picture for the compressor.
        java.nio.file.Files.write(large.toPath(), new byte[200 * 1024]);
        // A plain file under the compressor's folder name keeps that folder from being made, so
        // compression fails and the picture is added uncompressed, giving two media rows.
        assertTrue("the compressor's folder can't be made", new File(cache, "luban_disk_cache").createNewFile());
        phone.pick(file("project1.png", "kept1.png"), large);
        phone.tap("toCommit");
        assertEquals("补充图片成功", phone.lastToast());
        assertEquals(2, rows("media", "HouseId", house.get("Id")).size());
    }

    @Test
    public void photosAddedToOneListingAreNotSentWithTheNext() throws Exception {
        allowAll();
        Map<String, String> owner = user("13900000251", "", "");
        Map<String, String> first = publish(owner);
        Map<String, String> second = publish(owner);
        signIn("13900000252");
        phone.tap("submit");
        details(first);
        phone.tap("upImg");
        tapIn(R.id.recyclerViewPic, "grid_add");
        phone.pick(file("project1.png", "first1.png"));
        phone.tap("toCommit");
        assertEquals("补充图片成功", phone.lastToast());
        details(second);
        phone.tap("upImg");
        // The second listing's form starts without the first one's pictures, so committing asks
        // for a picture and stores none.
        phone.tap("toCommit");
        assertEquals("请添加图片", phone.lastToast());
        assertEquals(0, rows("media", "HouseId", second.get("Id")).size());
    }

    @Test
    public void brokersInTheAreaAndByNameLeadToABrokersPageWithCalls() throws Exception {
        allowAll();
        Map<String, String> boss = user("13900000211", "杭州安居房产", "1");
        boss.put("Positions", "老板");
        Map<String, String> broker = user("13900000212", "杭州安居房产", "1");
        broker.put("Latitude", "30.27");
        broker.put("Longitude", "120.15");
        Map<String, String> far = user("13900000213", "西湖置业", "2");
        far.put("Latitude", "31.23");
        far.put("Longitude", "121.47");
        Map<String, String> house = publish(broker);
        signIn("13900000214");
        phone.tap("submit");
        // The box spans latitudes 30.2 to 30.4 and longitudes 120.0 to 120.3. The broker at 30.27,
        // 120.15 falls inside and the far user at 31.23, 121.47 outside, so the list has one row.
        start("old.JingJiActivity", "LeftLowerLong", "120.0", "LeftLowerLat", "30.2", "RightUpperLong", "120.3", "RightUpperLat", "30.4");
        assertEquals(1, listSize());
        // Loading the next page adds no row a second time.
        phone.pull(false);
        assertEquals("no page repeats", 1, listSize());
        phone.row(0);
        assertScreen("YeWuYuanInfoActivity");
        // The broker's page shows the company and the boss's name and number.
        assertEquals("公司:  杭州安居房产中介", text("company"));
        assertEquals("老板经纪人11:  13900000211", text("bossPhone"));
        phone.back();

        // A search by number finds the far user, and the row opens the page of that user id.
        start("old.JingJiSearchResultActivity", "text", "13900000213");
        assertEquals(1, listSize());
        phone.row(0);
        assertEquals(far.get("ID"), phone.current().getIntent().getStringExtra("userId"));
        phone.back().back();

        details(house);
        // Calling from the broker's head on the details still records the call against the house.
        phone.tap("imageHead").tap("toPhone").tap("拨打");
        assertEquals(house.get("Id"), server.store().table("calls").get(0).get("HouseId"));
    }

    /**
     * Counts the current screen's recyclerView items through its adapter.
     */
    private int listSize() {
        return ((android.support.v7.widget.RecyclerView) phone.current().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void aSchoolDocumentIsPreviewedAndShared() {
        allowAll();
        signIn("13900000221");
        phone.tap("submit");
        String url = server.store().fileUrl("school_area_2024.docx");
        start("old.WenJianYuLanActivity", "title", "2024年西湖区小学学区划分",
                "word", url, "Img", server.store().fileUrl("school_news1.png"));
        // The title gains the document's extension .docx from the url.
        assertEquals("2024年西湖区小学学区划分.docx", text("txtTitle"));
        phone.tap("toYulan");
        // The preview downloads into the doc folder under the url's hashCode in hex, an underscore
        // and the file name.
        File doc = new File(PathUtil.getDocPath(), Integer.toHexString(url.hashCode()) + "_school_area_2024.docx");
        assertTrue(doc.isFile());
        assertTrue(doc.length() > 0);
        phone.tap("toShare");
        // Sharing keeps the preview screen open.
        assertScreen("WenJianYuLanActivity");
    }

    @Test
    public void theAdvertisementOfTheDetailsOpensItsPage() throws Exception {
        Map<String, String> house = publish(user("13900000231", "", ""));
        signIn("13900000232");
        phone.tap("submit");
        details(house);
        // The advertisement opens a web page titled 楼盘推荐 that loads the server's promo page.
        phone.tap("imgGG");
        assertScreen("LunBoDetailsActivity");
        assertEquals("楼盘推荐", text("title"));
        WebView web = (WebView) phone.current().findViewById(R.id.webView);
        assertEquals(server.store().fileUrl("promo.html"), shadowOf(web).getLastLoadedUrl());
    }
}
