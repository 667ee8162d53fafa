/*
 * Covers the new-house tab as a signed-in member uses it: lists and their district, price, layout
 * and type filters, paging after a filter, search with its history, a project's details and
 * sub-pages, calls and sharing. Each test signs in through member or details, drives the phone
 * with taps, rows and pulls, and reads screens through text, rows, shown and texts. Side effects
 * are checked in the store's calls, shares and track tables. Tests that dial, save or share grant
 * permissions with allow first, and app-thread work is awaited with eventually.
 */
package com.velnono.zcsk;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.NewHouseApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-house tab's jobs: lists and their filters, search, a project's details and its pages, sharing. */
public class NewHouseTest extends NewHouseCase {

    @Test
    public void localDevelopmentsAreListedAndFilteredByDistrict() {
        member("13811110001");
        phone.tap("benDi");
        assertEquals("本地楼盘", text("title"));
        assertEquals(2, rows());
        assertEquals("1-2室", text("1-2室"));
        // row(4) picks the fifth district; the bar label and the single remaining row show the
        // filter applied, and toClear restores both rows.
        phone.tap("toQuYu").row(4);
        assertEquals("滨江区", text("xuequ"));
        assertEquals(1, rows());
        assertEquals("钱江湾公寓", text("name"));
        phone.tap("toClear");
        assertEquals(2, rows());
    }

    @Test
    public void theTabShowsEveryRecommendedProjectAndTheNewestDeals() {
        member("13811110010");
        assertEquals("西溪云庐 3室2厅 89㎡ 成交价374万", text("guanggao1"));
        // The third recommended row opens its own project, and the deal history's first entry
        // repeats the banner's text.
        phone.row(2);
        assertEquals("千岛湖湖畔别院", text("title"));
        phone.back().tap("toHistory");
        assertEquals("西溪云庐 3室2厅 89㎡ 成交价374万", text("content"));
    }

    @Test
    public void theFiltersAskForOneLayoutOfThatPriceAndRoomsAndTheTypes() {
        member("13811110002");
        // The price bounds are typed in 万, and the bar echoes them as a range.
        phone.tap("benDi").tap("toJiaGe").type("minPrice", "150").type("maxPrice", "200").tap("确定");
        assertEquals("150-200万", text("jiage"));
        assertEquals("钱江湾公寓", text("name"));
        assertEquals(1, rows());
        phone.tap("toClear").tap("toHuXing").tap("cbFour").tap("确定");
        assertEquals("四居", text("huxing"));
        assertEquals("西溪云庐", text("name"));
        // Its four-room layout costs 601万: none of 0-400万 with four rooms.
        phone.tap("toJiaGe").type("maxPrice", "400").tap("确定");
        assertNotNull(phone.find("暂无楼盘"));
        phone.tap("toClear").tap("toMore").tap("cbThree").tap("确定");
        assertEquals("写字楼", text("txtMore"));
        assertEquals(1, rows());
        assertEquals("钱江湾公寓", text("name"));
        phone.back().tap("lvJu");
        assertEquals("旅居", text("title"));
        assertEquals("千岛湖湖畔别院", text("name"));
        // On the 旅居 list the price filter is a row list rather than typed bounds: the third row
        // keeps the one project, the fourth leaves none.
        phone.tap("toJiaGe").row(2);
        assertEquals(1, rows());
        phone.tap("toJiaGe").row(3);
        assertNotNull(phone.find("暂无楼盘"));
    }

    @Test
    public void aFilterStartsThePagingAgain() {
        // The store's project list gets eleven copies of the first project under ids 10 to 20,
        // making thirteen projects in all, twelve of them in 西湖区.
        List<Map<String, String>> projects = NewHouseApi.projects(server.store());
        for (int i = 0; i < 11; i++) {
            Map<String, String> copy = new LinkedHashMap<>(projects.get(0));
            copy.put("Id", String.valueOf(10 + i));
            projects.add(copy);
        }
        member("13811110010");
        phone.tap("benDi").pull(false);
        assertEquals(13, rows());
        phone.tap("toQuYu").row(1);
        // After the filter only a first page of ten shows, so the filter restarted paging; the
        // next pull completes the district's twelve.
        assertEquals(10, rows());
        phone.pull(false);
        assertEquals("the 12 of 西湖区", 12, rows());
        // Searching 西溪 matches the same twelve, and filtering the results then pulling must not
        // stack pages past them.
        phone.back().tap("toNewHouseSearch").type("etSearch", "西溪").tap("tvSearch").pull(false);
        assertEquals(12, rows());
        phone.tap("toQuYu").row(1).pull(false);
        assertEquals(12, rows());
    }

    @Test
    public void aSearchSuggestsProjectsRemembersItAndFiltersItsResults() {
        member("13811110003");
        phone.tap("toNewHouseSearch").type("etSearch", "西溪").tap("西溪云庐");
        assertScreen("NewHouseSearchResultActivity");
        assertEquals("西溪云庐", text("name"));
        phone.type("etSearch", "钱江").tap("toSearch");
        assertEquals("钱江湾公寓", text("name"));
        // row(1) is 西湖区, and 钱江湾公寓 lies in 滨江区, so the filtered results show the empty label.
        phone.tap("toQuYu").row(1);
        assertNotNull(phone.find("暂无数据"));
        phone.back();
        assertScreen("NewHouseSearchActivity");
        // Both the tapped suggestion and the typed search are remembered, newest first, each
        // followed by its own delete label.
        assertEquals("[钱江, 删除, 西溪云庐, 删除]", texts(phone.find("linearHistory")).toString());
        phone.back().tap("toNewHouseSearch");
        assertTrue(texts(phone.find("tagFlowLayout")).containsAll(Arrays.asList("钱江", "西溪云庐")));
    }

    @Test
    public void aProjectShowsItsDetailsGalleryAndLatestDynamicAndCallsItsManager() {
        member("13811110004");
        allow();
        phone.tap("benDi").row(0);
        assertScreen("NewHouseDetailsActivity");
        assertEquals("西溪云庐", text("title"));
        assertEquals("1", text("dianNum"));
        assertEquals("42000", text("danjia"));
        assertEquals("2024-05-18", text("time"));
        assertEquals("查看全部3个户型", text("txtHuXing"));
        assertEquals("3室2厅1卫 89㎡", text("shiOne"));
        assertEquals("加推2号楼", text("titleDongTai"));
        assertEquals("查看全部2条动态", text("totalDongTai"));
        assertTrue(texts(phone.find("tuiJian")).containsAll(Arrays.asList("西溪云庐", "钱江湾公寓")));
        // img02 opens the gallery at the second of three pictures; saving finishes on an app
        // thread, so the toast is polled for.
        phone.tap("img02");
        assertEquals("2/3", text("photo_index"));
        phone.tap("photo_save");
        eventually(() -> "保存成功".equals(phone.lastToast()));
        phone.back().tap("toPhone").tap("拨打");
        // The call is stored only after the dial dialog is confirmed, with the project's id.
        Map<String, String> call = last("calls");
        assertEquals("3", call.get("HouseType"));
        assertEquals("1", call.get("HouseId"));
        phone.tap("address");
        assertScreen("NewHouseAddressActivity");
        assertEquals("30.2893", phone.current().getIntent().getStringExtra("lat"));
    }

    @Test
    public void aProjectsInformationFillsItsThreeSections() {
        details("13811110005", "1");
        phone.tap("toLouPanInfo");
        assertScreen("LouPanInfoActivity");
        assertEquals("杭州西溪置业有限公司", text("kfs"));
        assertEquals("2026-12-30", text("jfsj"));
        assertEquals("4.5元/㎡/月", text("wyf"));
        assertEquals("地铁5号线五常站", text("jtpt"));
    }

    @Test
    public void aLayoutShowsItsDetailsBesideTheProjectsOtherLayouts() {
        details("13811110006", "1");
        phone.tap("toMoreHuXing");
        assertScreen("MoreHuXingActivity");
        assertEquals(3, rows());
        // row(1) opens the second of three layouts; the other-layouts strip lists the remaining
        // two, and tapping one reloads the page with that layout.
        phone.row(1);
        assertScreen("HuXingDetailsActivity");
        assertEquals("496", text("price"));
        assertEquals("万起【在售】", text("status"));
        assertEquals("精装", text("zhuangXiu"));
        assertEquals("南", text("chaoXiang"));
        assertEquals("77%", text("deFang"));
        assertEquals("[3室2厅1卫, 4室2厅2卫]", shown(phone.find("otherHuXing"), "shi").toString());
        phone.tap("4室2厅2卫");
        assertEquals("601", text("price"));
    }

    @Test
    public void aProjectsDynamicsShowNewestFirstWithTheirImagesAndCallTheirManager() {
        details("13811110007", "1");
        allow();
        phone.tap("toDongTai");
        assertScreen("LouPanDongTaiActivity");
        assertEquals("[加推2号楼, 5月18日首开]", shown(phone.find("recyclerView"), "textViewNickName").toString());
        RecyclerView list = (RecyclerView) phone.find("recyclerView");
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(2, ((ViewGroup) second.findViewById(R.id.ninePlaceGridView)).getChildCount());
        assertEquals("[首批房源280套, 89-143㎡三四房]", texts(second.findViewById(R.id.neirong)).toString());
        assertEquals("王经理  项目经理", ((TextView) second.findViewById(R.id.phone)).getText().toString());
        // The call button sits inside the row, so it is clicked on the view itself, and the phone
        // is idled before the dialog is tapped.
        second.findViewById(R.id.toPhone).performClick();
        phone.waitIdle().tap("拨打");
        assertEquals("1", last("calls").get("HouseId"));
    }

    @Test
    public void theGuidesShowOneTabEach() {
        details("13811110008", "1");
        phone.tap("toZhiDao");
        assertScreen("DaoKeActivity");
        assertEquals("带看指导", text("text"));
        WebView page = (WebView) phone.find("webView");
        // The guide arrives as HTML data, so its text is read from the WebView shadow's last
        // loadDataWithBaseURL call; the second tab reloads it.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("带看前一天报备"));
        phone.tap("结佣指导");
        assertEquals("结佣指导", text("text"));
        assertTrue(shadowOf((WebView) phone.find("webView")).getLastLoadDataWithBaseURL().data.contains("佣金1.5%"));
    }

    @Test
    public void aProjectIsSharedAsAPosterAndAsALink() {
        details("13811110009", "1");
        allow();
        phone.tap("toWxZhuan");
        assertScreen("ChooseShareActivity");
        phone.tap("submit");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the poster choice already copies the project's summary to the clipboard,
        // before any platform is chosen.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("楼盘名称：西溪云庐\n均价：42000元/m²"));
        phone.tap("shareWx");
        // The share row appears only once app-thread work ends, so exactly one row is awaited; the
        // track table logs the share as well.
        eventually(() -> server.store().table("shares").size() == 1);
        assertEquals("微信", last("shares").get("Platform"));
        assertEquals("3", last("shares").get("HouseType"));
        assertEquals("分享 西溪云庐", last("track").get("Describe"));
        // lianjie switches to sharing a link, and shareWxC sends it to the other platform, stored
        // as the newest row.
        phone.tap("toWxZhuan").tap("lianjie").tap("submit").tap("shareWxC");
        assertEquals("朋友圈", last("shares").get("Platform"));
        assertEquals("1", last("shares").get("HouseId"));
    }
}
