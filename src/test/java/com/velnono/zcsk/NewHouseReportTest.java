/*
 * Tests reporting customers to new-house projects through the app's report form, then reads the
 * results back from the screens and from the store's customerReports table. The report helper
 * opens a project by id and sends a complete form. This lets the second test file several reports,
 * edit the stored rows to move them to later stages, and reopen screens that must reflect those
 * edits.
 */
package com.velnono.zcsk;

import android.content.Intent;

import android.widget.NumberPicker;
import android.view.ViewGroup;

import com.velnono.zcsk.activity.newhouse.AddBaoBeiKeHuActivity;
import com.velnono.zcsk.activity.newhouse.NewHouseDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Reporting customers to new-house projects and the stages of the reports. */
public class NewHouseReportTest extends NewHouseCase {

    /** Fills and sends the report form from the project's details. */
    private void report(String project, String name, String number) {
        // The details screen is started fresh on each call with the project fixed by the id extra;
        // daiTime's picker is confirmed with its default value.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailsActivity.class).putExtra("id", project))
                .tap("toBaoBei").type("etName", name).type("etPhone", number)
                .tap("daiTime").tap("picker_submit").type("etContent", "三房自住").tap("submit");
    }

    @Test
    public void aCustomerIsReportedToAChosenProjectAndListed() {
        member("13822220001");
        phone.tap("baoBei");
        assertNotNull(phone.find("暂无报备客户"));
        // choose opens the project picker, and confirming it unmoved keeps its first entry, the
        // project the next assertion names.
        phone.tap("add").tap("choose");
        assertEquals("选择楼盘", text("picker_title"));
        phone.tap("picker_submit");
        assertEquals("西溪云庐", text("loupan"));
        phone.type("etName", "张三").type("etPhone", "13500000001").tap("cbNv")
                .tap("daiTime").tap("picker_submit").type("etContent", "三房自住").tap("submit");
        assertEquals("添加报备客户成功", phone.lastToast());
        assertScreen("BaoBeiKeHuActivity");
        assertEquals("张三", text("name"));
        assertEquals("西溪云庐", text("lpName"));
        assertNull("planned, not yet shown round", phone.find("yiDaiKan"));
        Map<String, String> stored = server.store().table("customerReports").get(0);
        assertEquals("2", stored.get("Sex"));
        assertEquals("1", stored.get("HousePremisesId"));
        assertEquals("三房自住", stored.get("Purpose"));
        // LookTime stays empty until a round is shown, which the second test marks by editing
        // stored rows directly.
        assertEquals("", stored.get("LookTime"));
    }

    @Test
    public void reportsShowTheirStageAndCountOnTheProjectAndAreTakenOnce() {
        signIn("13822220002");
        phone.tap("submit");
        report("1", "李四", "13500000002");
        report("1", "王五", "13500000003");
        report("1", "赵六", "13500000004");
        // The same phone number reported to the same project again is refused, and the form stays
        // open.
        report("1", "重复", "13500000004");
        assertEquals("该客户已报备过此楼盘", phone.lastToast());
        assertScreen("AddBaoBeiKeHuActivity");
        report("4", "钱七", "13500000005");
        assertEquals("该楼盘暂不接受报备", phone.lastToast());
        // The project shows the first round and signs the second.
        List<Map<String, String>> reports = server.store().table("customerReports");
        // Rows keep insertion order, so indexes 0 and 1 are the first two reports; the second also
        // gets a sign time.
        reports.get(0).put("LookTime", "2024-07-01T10:00:00");
        reports.get(1).put("LookTime", "2024-07-02T10:00:00");
        reports.get(1).put("SignTime", "2024-07-05T16:30:00");
        phone.start(new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailsActivity.class).putExtra("id", "1"));
        // The counts follow the edits: three reports, two with a look time, one with a sign time.
        assertEquals("3", text("baobeiNum"));
        assertEquals("2", text("daikanNum"));
        assertEquals("1", text("chengNum"));
        phone.start(new Intent(RuntimeEnvironment.getApplication(), com.velnono.zcsk.activity.newhouse.BaoBeiKeHuActivity.class));
        // The list runs newest first, and dkTime and qdTime show only on rows holding those times,
        // cut to minutes.
        assertEquals("[赵六, 王五, 李四]", shown(phone.find("recyclerView"), "name").toString());
        assertEquals("[2024-07-02 10:00, 2024-07-01 10:00]", shown(phone.find("recyclerView"), "dkTime").toString());
        assertEquals("[2024-07-05 16:30]", shown(phone.find("recyclerView"), "qdTime").toString());
        // An empty id opens the form with no preset project, so the picker offers every project
        // that takes reports, leaving out project 4.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), AddBaoBeiKeHuActivity.class).putExtra("id", "")).tap("choose");
        NumberPicker projects = (NumberPicker) ((ViewGroup) phone.find("picker_columns")).getChildAt(0);
        assertEquals("closed to reports left out", "[西溪云庐, 钱江湾公寓, 良渚文澜府]", java.util.Arrays.toString(projects.getDisplayedValues()));
    }
}
