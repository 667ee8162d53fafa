/*
 * Publishes, checks and edits rentals through the two-step publish form and asserts on the rows
 * the test server stores. fillForm types the plain fields and sets each coded field through its
 * picker, so the stored codes come from the picker labels. formFilledBy starts the form directly
 * for tests that skip the tab. The first step validates the form and moves on with next; the
 * second takes pictures, needs the pledge box txtCb ticked, and publishes with fabu. Afterwards
 * the tests read the rent and media tables of server.store().
 */
package com.velnono.zcsk;

import org.junit.Test;

import java.util.Map;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Publishing a rental from the tab, its rules, the draft and the duplicate check, and editing one. */
public class RentPublishTest extends RentCase {

    /** Fills the form's required fields as a user does, with pickers for the coded ones. */
    private void fillForm() {
        // The floor must stay within the building's total floors, which the building dictionary
        // test checks.
        phone.type("xiaoqu", "西溪花园").type("zujin", "3200").type("mianji", "89").type("louceng", "5").type("zonglc", "18");
        phone.tap("huxing");
        pick("2室", "1厅", "1卫");
        phone.tap("czfs");
        pick("合租");
        phone.tap("zhuangxiu");
        pick("精装修");
        phone.tap("chaoxiang");
        pick("南");
        phone.tap("tihu");
        // The two picks are stored together as LadderDoor 2,4.
        pick("2梯", "4户");
        phone.tap("leixing");
        pick("别墅");
        phone.tap("zuqi");
        pick("半年");
        phone.tap("laiyuan");
        pick("个人");
    }

    /** A new account signed in, on the publish form (started directly, behind the check) with the required fields filled. */
    private void formFilledBy(String number) {
        signedIn(account(number, "1", ""), false);
        start(com.velnono.zcsk.activity.rent.FabuHomeRentActivity.class);
        // upLocation fills the location, and the district stored with the rental comes from it.
        phone.tap("upLocation");
        fillForm();
    }

    @Test
    public void aRentalPublishedFromTheTabIsStoredWithItsPictures() throws Exception {
        Map<String, String> me = account("13900000301", "1", "");
        signedIn(me, true);
        phone.tap("租房").tap("发布租房").tap("toFabuHome").tap("upLocation");
        fillForm();
        // cbLiu selects the payment mode stored as 押一付六, and the two boxes add their facilities to
        // SupportingFacilities, each followed by a comma.
        phone.tap("cbLiu").tap("cb_dianti").tap("cb_zixingcheku").tap("next");
        assertScreen("FabuHomeUpdataRentActivity");
        addPicture("recyclerViewPic");
        phone.tap("fabu");
        // The pledge is checked before anything is sent, so the first fabu only warns.
        assertEquals("请先勾选承诺", phone.lastToast());
        phone.tap("txtCb").tap("fabu");
        assertScreen("FabuHomeSuccessActivity");
        assertEquals("发布出租房源成功", text("content"));
        Map<String, String> house = server.store().table("rent").get(0);
        // Each pair is a column and its expected value. Picker labels become codes: 合租 stores
        // RentalMode 2, 精装修 DecorationState 4, 别墅 HousingType 4, 半年 ShortTenancy 3 and 个人
        // HouseSource 1.
        String[][] stored = {{"DistrictName", "西溪花园"}, {"District", "西湖区"}, {"Rent", "3200"}, {"SeveralRooms", "2"},
                {"SeveralHalls", "1"}, {"SeveralWei", "1"}, {"RentalMode", "2"}, {"DecorationState", "4"}, {"Orientations", "南"},
                {"LadderDoor", "2,4"}, {"HousingType", "4"}, {"ShortTenancy", "3"}, {"ModeOfPayment", "押一付六"},
                {"SupportingFacilities", "电梯,自行车车库,"}, {"HouseSource", "1"}, {"HouseUserId", me.get("ID")}, {"TenementHouseType", "1"}};
        for (String[] field : stored) {
            // The column name is the failure message, so a failure names the field that differs.
            assertEquals(field[0], field[1], house.get(field[0]));
        }
        // One picture added gives one media row.
        assertEquals(1, server.store().table("media").size());
        phone.tap("back");
        start(com.velnono.zcsk.activity.rent.AllHomeRentActivity.class);
        assertEquals("押一付六", text("txtFu"));
    }

    @Test
    public void aPictureDeletedBeforePublishingIsNotUploaded() throws Exception {
        formFilledBy("13900000307");
        phone.tap("next");
        addPicture("recyclerViewPic");
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) phone.find("recyclerViewPic");
        // The delete button of the only picture removes it before publishing, so no media row is
        // stored.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_delete).performClick();
        phone.tap("txtCb").tap("fabu");
        assertScreen("FabuHomeSuccessActivity");
        assertEquals(0, server.store().table("media").size());
    }

    @Test
    public void theOwnerDetailsAreAllOrNoneAndTheBuildingDictionaryChecksThem() throws Exception {
        formFilledBy("13900000302");
        // An owner name on its own breaks the all-or-none rule for the secret fields.
        phone.type("yezhu", "王先生").tap("next");
        assertEquals("机密信息可不录；如录，必须录完整", phone.lastToast());
        phone.type("phone", "13812345678").type("louhao", "3").type("danyuanhao", "3").type("fanghao", "502").type("dijia", "3000");
        // The building checks run one at a time: the floor against 18 floors, then the ladder and
        // doors against 2 and 4, then the unit against units 1 and 2. Each dialog's btnRight
        // returns to the form to correct that one value.
        phone.type("louceng", "20").tap("next");
        assertEquals("当前楼栋的总楼层为18层请检查输入的楼层信息是否有误？", text("txtContent"));
        phone.tap("btnRight").type("louceng", "5").tap("tihu");
        pick("1梯", "2户");
        phone.tap("next");
        assertEquals("当前楼栋的梯户为2梯4户请检查输入的梯户信息是否有误？", text("txtContent"));
        phone.tap("btnRight").tap("tihu");
        pick("2梯", "4户");
        phone.tap("next");
        assertEquals("当前楼栋的单元号只有1,2单元请检查输入的单元号信息是否有误？", text("txtContent"));
        phone.tap("btnRight").type("danyuanhao", "2").tap("next");
        assertScreen("FabuHomeUpdataRentActivity");
        // With the secret fields complete, the second step shows the grid recyclerViewHu with
        // three items.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) phone.find("recyclerViewHu")).getAdapter().getItemCount());
        phone.tap("txtCb").tap("fabu");
        Map<String, String> house = server.store().table("rent").get(0);
        assertEquals("王先生", house.get("OwnerName"));
        assertEquals("502", house.get("RoomNumber"));
        // Publishing here stores two media rows, the first of kind hx.
        assertEquals(2, server.store().table("media").size());
        assertEquals("hx", server.store().table("media").get(0).get("Kind"));
    }

    @Test
    public void aDuplicateRoomIsRefusedAndOpensTheRentalAlreadyListed() throws Exception {
        // The listed rental belongs to an account with a different second argument. It carries the
        // same owner, phone, building, unit, room and low price that the form then types.
        Map<String, String> listed = rental(account("13900000304", "2", ""), "RentalMode", "2", "OwnerName", "李女士",
                "OwnerPhone", "13800000000", "BuildingNumber", "9", "UnitNumber", "1", "RoomNumber", "301", "LowPrice", "2800");
        formFilledBy("13900000303");
        phone.type("yezhu", "李女士").type("phone", "13800000000").type("louhao", "9").type("danyuanhao", "1")
                .type("fanghao", "301").type("dijia", "2800").tap("next").tap("txtCb").tap("fabu");
        // The refusal quotes the listed rental's number, and no second rent row is stored.
        assertEquals("疑似为重复房源，与编号: " + listed.get("HousingSourceNo") + "\n高度相似\n请先审核", text("text"));
        phone.tap("查看");
        assertScreen("RentHouseDetailsActivity");
        assertEquals(listed.get("Id"), phone.current().getIntent().getStringExtra("id"));
        assertEquals(1, server.store().table("rent").size());
    }

    @Test
    public void aDraftKeptWithTheSaveButtonIsOfferedAgain() throws Exception {
        formFilledBy("13900000305");
        // baocun saves the filled form as a draft, including the ticked air-conditioning box.
        phone.tap("cb_kongtiao").tap("baocun");
        assertEquals("保存成功", phone.lastToast());
        phone.back();
        start(com.velnono.zcsk.activity.rent.FabuHomeRentActivity.class);
        // Reopening the form offers the draft; btnRight accepts it and opens the info screen with
        // the saved values.
        assertEquals("是否继续上次未完成的添加", text("txtContent"));
        phone.tap("btnRight");
        assertScreen("FabuHomeInfoRentActivity");
        assertEquals("3200", text("zujin"));
        assertEquals("合租", text("czfs"));
        assertEquals("2梯4户", text("tihu"));
        assertTrue(((android.widget.CheckBox) phone.find("cb_kongtiao")).isChecked());
    }

    @Test
    public void editingARentalShowsItsFieldsAndKeepsItsDistrict() throws Exception {
        Map<String, String> me = account("13900000306", "1", "");
        // The edit form shows stored codes as labels: RentalMode 3 as 主卧, and ModeOfPayment 3 as
        // the cbLiu choice.
        Map<String, String> house = rental(me, "SupportingFacilities", "暖气,自行车车库,", "ModeOfPayment", "3", "RentalMode", "3",
                "OwnerName", "赵先生", "OwnerPhone", "13700000000", "BuildingNumber", "7", "UnitNumber", "2", "RoomNumber", "1101", "LowPrice", "2500");
        signedIn(me, true);
        phone.tap("租房").tap("公司房源").tap("编辑");
        assertScreen("WriteHouseInfoOneActivity");
        phone.tap("upLocation");
        assertEquals("编辑房源", text("title"));
        assertEquals("主卧", text("czfs"));
        assertEquals("精装修", text("zhuangxiu"));
        assertEquals("住宅", text("leixing"));
        assertEquals("一年", text("zuqi"));
        assertEquals("个人", text("laiyuan"));
        assertTrue(((android.widget.RadioButton) phone.find("cbLiu")).isChecked());
        assertTrue(((android.widget.CheckBox) phone.find("cb_zixingcheku")).isChecked());
        assertFalse(((android.widget.CheckBox) phone.find("cb_cheku")).isChecked());
        assertEquals("赵先生", text("yezhu"));
        assertEquals("2500", text("dijia"));
        // Only the rent is changed; the checks that follow show the district, facilities and room
        // number kept their stored values.
        phone.type("zujin", "3500").tap("next").tap("txtCb").tap("fabu");
        assertEquals("编辑房源成功", phone.lastToast());
        assertEquals("3500", house.get("Rent"));
        assertEquals("西湖区", house.get("District"));
        assertEquals("暖气,自行车车库,", house.get("SupportingFacilities"));
        assertEquals("1101", house.get("RoomNumber"));
    }
}
