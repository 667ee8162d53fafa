/*
 * Covers the app from launch to sign-out against the test server. It checks the welcome screen on
 * first run, sign-in, and the notice and overlay that depend on the account's paid days and
 * company. It also checks the main tabs and what the server's settings, reports and version add to
 * them. Several tests change server rows or settings before signing in or launching, since the app
 * reads them at those points. signInWith marks the first run as done, so launch goes straight to
 * LoginActivity.
 */
package com.velnono.zcsk;

import android.view.View;

import org.junit.Test;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch, sign-in, the main tabs and their reminders, and sign-out. */
public class StartTest extends AppCase {

    @Test
    public void firstRunShowsWelcomeThenANewUserSignsInToTheTabs() {
        // With no First flag stored, launch shows the welcome screen.
        phone.launch();
        assertScreen("WelcomeActivity");
        phone.tap("imageBottom");
        assertScreen("LoginActivity");
        phone.type("editPhone", "13800000001").type("editPassword", "abc123").tap("btnLogin");
        assertScreen("MainActivity");
        Map<String, String> user = Store.find(server.store().users(), "Phone", "13800000001");
        // Signing in uploads a push token into the user's row.
        assertFalse("push token uploaded", user.get("Token").isEmpty());
        // An account without paid days gets this notice; submit closes it and the tabs show.
        assertEquals("请联系客服人员\n申请使用权限", text("time"));
        phone.tap("submit");
        assertNull(phone.dialog());
        assertEquals("推荐房源", text("推荐房源"));
    }

    @Test
    public void anUnpaidAccountSeesTheOverlayAndWhy() {
        signIn("13800000002");
        phone.tap("submit").tap("topBg");
        assertEquals("您没有相关权限，请联系后台缴费", text("txtContent"));
    }

    @Test
    public void aPaidMemberOfACompanyHasNoOverlay() {
        Map<String, String> user = signIn("13800000003");
        // Paid days and a company given after sign-in take effect at the next launch: no notice,
        // and the overlay is hidden.
        user.put("AppEndDay", "200");
        user.put("Company", "杭州安居房产");
        // Backs out of the app so the launch below starts it again.
        phone.back().back().back();
        phone.launch();
        assertNull(phone.dialog());
        assertEquals(View.GONE, phone.current().findViewById(R.id.topBg).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheTabsWithAReminderBetween() {
        signIn("13800000010");
        phone.tap("submit").back();
        // The first back only warns; the second, leaving current null, exits.
        assertEquals("再按一次退出程序", phone.lastToast());
        assertScreen("MainActivity");
        phone.back();
        assertNull(phone.current());
    }

    @Test
    public void theStartAnimationRunsBeforeSignIn() {
        // MAINANIM is static, so finally resets it to keep later tests from running the animation.
        com.velnono.zcsk.activity.HouseApplication.MAINANIM = true;
        try {
            // Marking the first run as done skips the welcome screen, so the animation leads to
            // sign-in.
            com.velnono.zcsk.util.DataUtil.putValue(org.robolectric.RuntimeEnvironment.getApplication(), "First", false);
            phone.launch();
            assertScreen("LoginActivity");
        } finally {
            com.velnono.zcsk.activity.HouseApplication.MAINANIM = false;
        }
    }

    @Test
    public void aWrongPasswordIsRefused() {
        server.store().addUser("13800000004", "right1");
        signInWith("13800000004", "wrong1");
        assertEquals("密码错误", phone.lastToast());
        assertScreen("LoginActivity");
    }

    private void signInWith(String number, String password) {
        com.velnono.zcsk.util.DataUtil.putValue(org.robolectric.RuntimeEnvironment.getApplication(), "First", false);
        phone.launch().type("editPhone", number).type("editPassword", password).tap("btnLogin");
    }

    @Test
    public void signingOutEndsTheSession() {
        signIn("13800000005");
        phone.tap("submit").tap("我的").tap("toLoginOut").tap("btnRight");
        assertScreen("LoginActivity");
        // The default true would pass if isLogin were never written, so false shows sign-out
        // cleared it.
        assertFalse(com.velnono.zcsk.util.DataUtil.getBoolean(phone.current(), "isLogin", true));
        phone.type("editPhone", "13800000005").type("editPassword", "secret1").tap("btnLogin");
        assertScreen("MainActivity");
    }

    @Test
    public void aNewerVersionOnTheServerIsDownloaded() {
        // Version code 2 on the server makes sign-in download the package into the AppUpdate
        // folder under the root path.
        server.store().settings().put("VersionCode", "2");
        signIn("13800000006");
        File apk = new File(com.velnono.zcsk.util.PathUtil.getRootPath() + "AppUpdate", "housing.apk");
        assertTrue(apk.isFile());
    }

    @Test
    public void aReportedHouseIsShownAndOpens() {
        Map<String, String> user = server.store().addUser("13800000007", "secret1");
        user.put("AppEndDay", "200");
        Map<String, String> report = new LinkedHashMap<>();
        report.put("UserId", user.get("ID"));
        report.put("HouseType", "1");
        report.put("HouseID", "9");
        report.put("HousingSourceNo", "ES0009");
        report.put("ReportTime", Store.now());
        server.store().table("reports").add(report);
        signIn("13800000007");
        assertTrue(text("txtContent").startsWith("您的ES0009房源被举报，请24小时内核实"));
        // The reminder's right button opens the reported house by its HouseID.
        phone.tap("btnRight");
        assertScreen("HomeDetailsActivity");
        assertEquals("9", phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void theCreditTabShowsOnlyWhenTheServerAllowsIt() {
        // CreditTab 0 hides both the tab button and its label.
        server.store().settings().put("CreditTab", "0");
        signIn("13800000008");
        assertNull(phone.find("rbCredit"));
        assertNull(phone.find("信贷"));
    }

    @Test
    public void aSignedOutSessionIsSentToSignIn() {
        signIn("13800000009");
        phone.tap("submit");
        // Ending the session on the server makes the next pull-to-refresh send the user back to
        // sign-in.
        server.store().signOut(com.velnono.zcsk.util.DataUtil.getString(phone.current(), "sessionId"));
        phone.pull(true);
        assertScreen("LoginActivity");
    }
}
