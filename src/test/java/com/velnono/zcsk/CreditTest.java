package com.velnono.zcsk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The credit tab: its news. */
public class CreditTest extends AppCase {

    /** Signs in, closes the expiry reminder and opens the credit tab. */
    private void openCreditTab(String number) {
        signIn(number);
        phone.tap("submit").tap("信贷");
    }

    private View inRow(int position, int id) {
        RecyclerView list = (RecyclerView) phone.find("recyclerView");
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int rows() {
        return ((RecyclerView) phone.find("recyclerView")).getAdapter().getItemCount();
    }

    @Test
    public void theCreditTabListsTheNewsNewestFirstAndOpensOne() {
        openCreditTab("13800000101");
        assertEquals(3, rows());
        assertEquals("公积金贷款额度提高", text("title"));
        assertEquals("缴存职工家庭的公积金贷款最高额度提高。", text("content"));
        assertEquals("公积金", text("ci01"));
        assertEquals("政策", text("ci02"));
        assertEquals("2026-11-20", text("time"));
        phone.row(2);
        assertScreen("CreditDetailsActivity");
        String content = phone.current().getIntent().getStringExtra("content");
        assertTrue(content.startsWith("<h3>二手房垫资赎楼须知</h3>"));
    }

    @Test
    public void aRefreshedNewsItemWithOneLabelShowsOneChip() {
        openCreditTab("13800000102");
        Map<String, String> news = new LinkedHashMap<>(server.store().table("news").get(0));
        news.put("Title", "商业贷款审批提速");
        news.put("Lable", "审批");
        news.put("CreaterTime", Store.now());
        server.store().table("news").add(news);
        phone.pull(true);
        assertEquals(4, rows());
        assertEquals("商业贷款审批提速", text("title"));
        assertEquals(View.VISIBLE, inRow(0, R.id.view01).getVisibility());
        assertEquals(View.GONE, inRow(0, R.id.view02).getVisibility());
    }
}
