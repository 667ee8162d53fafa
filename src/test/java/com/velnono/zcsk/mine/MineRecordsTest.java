/*
 * Robolectric tests of the Mine tab's record screens. Each test seeds the server's store with
 * rows, through row or MyInfosApi, then signs in with openMine and taps through the screens by id
 * name or text. It then checks the texts read off views, the store's tables or the files the app
 * writes. The chart tests share chartData, which seeds two staff of company 1 and switches to the
 * boss before the chart menu opens; chartButton, chooseStaff, bars and label then drive and read
 * the charts. Share pictures and guide downloads are written on the app's own threads, so those
 * tests poll with waitUntil before they assert.
 */
package com.velnono.zcsk.mine;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.MessageActivity;
import com.velnono.zcsk.util.PathUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.MyInfosApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My track, credit score, messages, evaluations, the charts and the about screens. */
public class MineRecordsTest extends MineCase {

    @Test
    public void myTrackListsMyHouseActionsNewestFirstAndOpensTheHouse() {
        Map<String, String> user = server.store().addUser("13800000401", "secret1");
        row("track", "UserId", user.get("ID"), "CreateTime", "2026-12-01T09:00:00", "Describe", "拨打电话 编号ES0001", "HouseType", "1", "FyId", "1");
        row("track", "UserId", user.get("ID"), "CreateTime", "2026-12-02T09:00:00", "Describe", "分享 编号ZF0002", "HouseType", "2", "FyId", "2");
        // This row belongs to user 999, so it must not appear: the list holds only the signed-in
        // user's track.
        row("track", "UserId", "999", "CreateTime", "2026-12-03T09:00:00", "Describe", "别人的轨迹", "HouseType", "1", "FyId", "3");
        openMine("13800000401");
        phone.tap("toGuiJi");
        // The list is newest first, so the 12-02 share comes before the 12-01 call.
        assertEquals(Arrays.asList("分享 编号ZF0002", "拨打电话 编号ES0001"), texts("content"));
        phone.tap("分享 编号ZF0002");
        // The row has HouseType 2, so it opens the rental details, and its FyId 2 arrives as the
        // "id" extra.
        assertScreen("RentHouseDetailsActivity");
        assertEquals("2", phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void myCreditScoreAgreesWithItsEntries() {
        Map<String, String> user = server.store().addUser("13800000402", "secret1");
        MyInfosApi.credit(server.store(), user, "发布虚假房源", -5);
        MyInfosApi.credit(server.store(), user, "成交奖励", 2);
        openMine("13800000402");
        phone.tap("toCore");
        // The score starts from the initial 100 entry, so 100 - 5 + 2 = 97.
        assertEquals("97", text("xinYongCore"));
        assertEquals(Arrays.asList("成交奖励", "发布虚假房源", "初始信用分"), texts("content"));
        // The entries are listed newest first, so the initial +100 comes last, after -5 and +2.
        assertEquals(Arrays.asList("+2", "-5", "+100"), texts("core"));
    }

    @Test
    public void myMessagesAndTheSystemsInTwoTabs() {
        Map<String, String> user = server.store().addUser("13800000403", "secret1");
        MyInfosApi.tell(server.store(), user, "加入公司", "您已加入杭州安居房产");
        // This message goes to company 1's boss and must not reach this user's list.
        MyInfosApi.tell(server.store(), boss("1"), "别人的消息", "不给你看");
        openMine("13800000403");
        phone.tap("toMessage");
        assertEquals("您已加入杭州安居房产", text("content"));
        assertNull(phone.find("别人的消息"));
        assertEquals(View.VISIBLE, MessageActivity.weiduBg.getVisibility());
        phone.tap("系统消息");
        assertEquals("系统升级通知", text("系统升级通知"));
        assertEquals(View.GONE, MessageActivity.weiduBg.getVisibility());
    }

    @Test
    public void evaluationsIWroteAndOfMyHouses() {
        Map<String, String> user = server.store().addUser("13800000404", "secret1");
        // Comment 1 was written by the user about someone else's house 5, so it belongs under the
        // user's own evaluations; comment 2 was written by user 999 about the user's house 6, so
        // it shows under "评价我的".
        row("comments", "Id", "1", "HouseType", "1", "HouseId", "5", "HouseNo", "ES0005", "HouseUserId", "999",
                "CreatUserId", user.get("ID"), "CreatUserName", "小李", "HeadIcon", "", "CreatUserTime", "2026-12-01 10:00",
                "Contents", "房子不错", "Phone", "13800000404");
        row("comments", "Id", "2", "HouseType", "2", "HouseId", "6", "HouseNo", "ZF0006", "HouseUserId", user.get("ID"),
                "CreatUserId", "999", "CreatUserName", "张三", "HeadIcon", "", "CreatUserTime", "2026-12-02 10:00",
                "Contents", "价格偏高", "Phone", "13800000499");
        openMine("13800000404");
        phone.tap("toPing").tap("lookPing");
        assertScreen("LookPingActivity");
        assertEquals("房子不错", text("txtContent"));
        assertEquals("ES0005", text("houseNum"));
        // Deleting the user's own comment leaves only comment 2, hence a table size of 1.
        phone.back().tap("delete").tap("btnRight");
        assertEquals("删除评价成功", phone.lastToast());
        assertEquals(1, server.store().table("comments").size());
        phone.tap("评价我的");
        // The row joins the writer's name and phone with three spaces.
        assertEquals("张三   13800000499", text("name"));
        phone.tap("name");
        assertEquals("13800000499", text("txtContent"));
        // Confirming the call dialog records a call row for the signed-in user against house 6.
        phone.tap("btnRight");
        Map<String, String> call = server.store().table("calls").get(0);
        assertEquals(user.get("ID"), call.get("UserId"));
        assertEquals("6", call.get("HouseId"));
        phone.tap("lookHouse");
        assertScreen("RentHouseDetailsActivity");
        assertEquals("6", phone.current().getIntent().getStringExtra("id"));
    }

    /** Company 1's boss with two staff: one published two listings today, the other made two calls. */
    private void chartData() {
        // Both staff get an empty rights string; only the boss opens the charts.
        Map<String, String> publisher = member(server.store().addUser("13800000405", "secret1"), "1", "");
        Map<String, String> caller = member(server.store().addUser("13800000406", "secret1"), "1", "");
        String now = standin.server.Store.now();
        // The publisher gets one secondhand and one rent row created now, which makes two listings
        // within today's range.
        row("secondhand", "Id", "1", "HouseUserId", publisher.get("ID"), "Deleted", "0", "CreateTime", now);
        row("rent", "Id", "1", "HouseUserId", publisher.get("ID"), "Deleted", "0", "CreateTime", now);
        // The caller's listing is dated 2025-01-01, so it counts only once the start date is moved
        // back to that day.
        row("secondhand", "Id", "2", "HouseUserId", caller.get("ID"), "Deleted", "0", "CreateTime", "2025-01-01T09:00:00");
        row("calls", "UserId", caller.get("ID"), "HouseType", "1", "HouseId", "1", "CreateTime", now);
        row("calls", "UserId", caller.get("ID"), "HouseType", "1", "HouseId", "2", "CreateTime", now);
        // A fresh account signs in first because switchTo starts from the Mine tab and signs out
        // before entering the boss's credentials.
        openMine("13800000407");
        switchTo(BOSS_PHONE, BOSS_PASSWORD);
        phone.tap("toChart");
    }

    /** Taps the chart menu's button of that text whose tag (the mark) is given. */
    private void chartButton(String label, String mark) {
        // Several views may carry the same label, so the tag picks the menu's button, and every
        // view matching both text and tag is clicked.
        ArrayList<View> found = new ArrayList<>();
        phone.current().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (mark.equals(view.getTag())) {
                view.performClick();
            }
        }
        phone.waitIdle();
    }

    private void chooseStaff() {
        // The staff are picked by phone number, publisher first, and this order sets the order of
        // the bars.
        phone.tap("addYuan").tap("13800000405").tap("13800000406").tap("确定");
    }

    @Test
    public void barsOfListingsPublishedBetweenTheDatesAndAShare() throws Exception {
        chartData();
        chartButton("柱状图", "1");
        chooseStaff();
        // Each staff member gets a data set of one bar: the publisher has 2 listings today and the
        // caller has 0.
        assertEquals(Arrays.asList(2f, 0f), bars());
        BarChart chart = phone.current().findViewById(R.id.barChart);
        // The second data set's bar sits at x = 1.5, where the axis prints the second name.
        assertEquals("the second bar stands under the second name", 1.5f, chart.getData().getDataSets().get(1).getEntryForIndex(0).getX(), 0);
        phone.tap("addYuan").tap("13800000405").tap("cancle");
        // A choice left by cancel must not change the labels of the bars already drawn.
        assertEquals("a new choice relabels no bars", "13800000406", label(chart, 1.5f));
        chooseStaff();
        phone.tap("startTime");
        // The three wheels are year, month and day; with a 2025-01-01 start the caller's old
        // listing counts, which gives [2, 1].
        pick(2025, 1, 1);
        phone.tap("search");
        assertEquals(Arrays.asList(2f, 1f), bars());
        phone.tap("toShare");
        File folder = new File(PathUtil.getSharePath());
        // The picture is written on another thread; this waits until the folder holds exactly one
        // complete PNG.
        waitUntil(() -> folder.listFiles().length == 1 && wholePng(folder.listFiles()[0]));
        assertTrue("the chart's picture is written", wholePng(folder.listFiles()[0]));
    }

    /** Whether the file is a PNG written to its end chunk. */
    private static boolean wholePng(File file) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // A PNG ends with the IEND chunk type and then a 4-byte CRC, so the 4 bytes starting 8
        // from the end read "IEND"; the length check keeps the offset from going negative.
        return bytes.length > 12 && new String(bytes, bytes.length - 8, 4, "ISO-8859-1").equals("IEND");
    }

    private static String label(BarChart chart, float x) throws Exception {
        // The x axis keeps its formatter in a private field of AxisBase; reflection reads it and
        // formats x as the chart's axis does.
        java.lang.reflect.Field formatter = com.github.mikephil.charting.components.AxisBase.class.getDeclaredField("mAxisValueFormatter");
        formatter.setAccessible(true);
        return ((com.github.mikephil.charting.formatter.IAxisValueFormatter) formatter.get(chart.getXAxis())).getFormattedValue(x, chart.getXAxis());
    }

    private List<Float> bars() {
        List<Float> heights = new ArrayList<>();
        for (IBarDataSet set : ((BarChart) phone.current().findViewById(R.id.barChart)).getData().getDataSets()) {
            // Each set holds a single bar, so its first entry's height is the value.
            heights.add(set.getEntryForIndex(0).getY());
        }
        return heights;
    }

    @Test
    public void aLineOfCallsMade() {
        chartData();
        chartButton("折线图", "2");
        assertScreen("LineChartActivity");
        chooseStaff();
        ILineDataSet line = ((LineChart) phone.current().findViewById(R.id.lineChart)).getData().getDataSets().get(0);
        assertEquals(0f, line.getEntryForIndex(0).getY(), 0);
        // Only the caller made calls, both today, so the second entry is 2 and the first is 0.
        assertEquals(2f, line.getEntryForIndex(1).getY(), 0);
    }

    @Test
    public void theChartsNeedRightSix() {
        // Rights "5" lack right 6, so the chart menu shows the no-permission dialog instead.
        member(server.store().addUser("13800000408", "secret1"), "1", "5");
        openMine("13800000408");
        phone.tap("toChart");
        assertEquals("您没有相关权限，请联系老板增加权限", text("txtContent"));
    }

    @Test
    public void aboutClearsTheCacheAndShowsTheGuidesTheContactAndTheTerms() throws Exception {
        openMine("13800000409");
        // A 2048-byte file in the cache directory makes the size shown before clearing differ from
        // "0B".
        FileOutputStream cached = new FileOutputStream(new File(phone.current().getCacheDir(), "old.tmp"));
        cached.write(new byte[2048]);
        cached.close();
        phone.tap("toAbout");
        assertNotEquals("0B", text("huancun"));
        phone.tap("toHuanCun");
        assertEquals("0B", text("huancun"));
        assertEquals("清理完成", phone.lastToast());
        phone.tap("jieShao");
        assertEquals("2026-09-01", text("time"));
        phone.tap("房源发布指南");
        assertEquals("房源发布指南.docx", text("txtTitle"));
        phone.tap("toYulan");
        String url = server.url() + "files/guide1.docx";
        // The expected path is the URL's hashCode in hex, then "_" and the file name, which has to
        // match the name under which the download is saved.
        File doc = new File(PathUtil.getDocPath(), Integer.toHexString(url.hashCode()) + "_guide1.docx");
        // The server's Content-Length gives the full size to wait for.
        long size = new java.net.URL(url).openConnection().getContentLengthLong();
        waitUntil(() -> doc.length() == size);
        assertEquals("the guide is downloaded", size, doc.length());
        // Two backs leave the document preview and the guides list and return to the about screen.
        phone.back().back().tap("toContactUs");
        assertEquals("客服小王", text("name"));
        assertEquals("0571-88886666", text("phone"));
        phone.back().tap("toFuWu");
        assertEquals("服务条款", text("title"));
    }
}
