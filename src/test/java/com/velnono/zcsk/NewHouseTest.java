package com.velnono.zcsk;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.NewHouseApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-house tab's jobs: lists and their filters, search, a project's details and its pages, sharing. */
public class NewHouseTest extends AppCase {

    /** Signs in as a paid member of a company holding the new-house right (7), on the new-house tab. */
    protected Map<String, String> member(String number) {
        Map<String, String> user = signIn(number);
        user.put("AppEndDay", "200");
        user.put("Company", "杭州安居房产");
        user.put("Jurisdiction", "7");
        phone.back().back();
        phone.launch().tap("新房");
        return user;
    }

    /** The phone lets the app call, save and locate, as a user allowing it does. */
    protected static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Waits for work the app runs on threads of its own (downloads). */
    protected void eventually(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            phone.waitIdle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int rows() {
        RecyclerView list = (RecyclerView) phone.find("recyclerView");
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts shown under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private Map<String, String> last(String table) {
        List<Map<String, String>> rows = server.store().table(table);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    @Test
    public void localDevelopmentsAreListedAndFilteredByDistrict() {
        member("13811110001");
        phone.tap("benDi");
        assertEquals("本地楼盘", text("title"));
        assertEquals(2, rows());
        assertEquals("1-2室", text("1-2室"));
        phone.tap("toQuYu").row(4);
        assertEquals("滨江区", text("xuequ"));
        assertEquals(1, rows());
        assertEquals("钱江湾公寓", text("name"));
        phone.tap("toClear");
        assertEquals(2, rows());
    }

    @Test
    public void theFiltersAskForOneLayoutOfThatPriceAndRoomsAndTheTypes() {
        member("13811110002");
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
        phone.tap("toJiaGe").row(2);
        assertEquals(1, rows());
        phone.tap("toJiaGe").row(3);
        assertNotNull(phone.find("暂无楼盘"));
    }

    @Test
    public void aSearchSuggestsProjectsRemembersItAndFiltersItsResults() {
        member("13811110003");
        phone.tap("toNewHouseSearch").type("etSearch", "西溪").tap("西溪云庐");
        assertScreen("NewHouseSearchResultActivity");
        assertEquals("西溪云庐", text("name"));
        phone.type("etSearch", "钱江").tap("toSearch");
        assertEquals("钱江湾公寓", text("name"));
        phone.tap("toQuYu").row(1);
        assertNotNull(phone.find("暂无数据"));
        phone.back();
        assertScreen("NewHouseSearchActivity");
        assertEquals("[钱江, 删除, 西溪云庐, 删除]", texts(phone.find("linearHistory")).toString());
        phone.back().tap("toNewHouseSearch");
        assertTrue(texts(phone.find("tagFlowLayout")).containsAll(Arrays.asList("钱江", "西溪云庐")));
    }
}
