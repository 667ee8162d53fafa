package com.velnono.zcsk.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.velnono.zcsk.AppCase;

import org.junit.After;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Mine tab's jobs: signing in as the companies' bosses and their staff, pickers and pictures. */
public abstract class MineCase extends AppCase {

    /** The boss account of data/companies.json's company 1 (杭州安居房产). */
    protected static final String BOSS_PHONE = "13900000001";
    protected static final String BOSS_PASSWORD = "anju888";

    @After
    public void resetPosition() {
        System.clearProperty("zcsk.location");
    }

    /** Signs in (making the account) and opens the Mine tab. */
    protected Map<String, String> openMine(String number) {
        Map<String, String> user = signIn(number);
        phone.tap("submit").tap("我的");
        return user;
    }

    /** Signs out from the Mine tab and signs in with the account, back on the Mine tab. */
    protected void switchTo(String number, String password) {
        phone.tap("toLoginOut").tap("btnRight");
        phone.type("editPhone", number).type("editPassword", password).tap("btnLogin");
        assertScreen("MainActivity");
        if (phone.dialog() != null) {
            phone.tap("submit");
        }
        phone.tap("我的");
    }

    /** Makes the user a member of the company by test code, as its boss's acceptance does. */
    protected Map<String, String> member(Map<String, String> user, String companyId, String rights) {
        Map<String, String> boss = boss(companyId);
        user.put("Company", boss.get("Company"));
        user.put("CompanyId", companyId);
        user.put("Positions", "员工");
        user.put("Auditing", "2");
        user.put("Jurisdiction", rights);
        return user;
    }

    protected Map<String, String> boss(String companyId) {
        for (Map<String, String> user : server.store().users()) {
            if (companyId.equals(user.get("CompanyId")) && "老板".equals(user.get("Positions"))) {
                return user;
            }
        }
        throw new IllegalArgumentException("no company " + companyId);
    }

    /** Puts a row into a table of the store, from key, value pairs. */
    protected Map<String, String> row(String table, String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        server.store().table(table).add(row);
        return row;
    }

    /** Turns the wheels of the open picker to these values and confirms. */
    protected void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(phone.dialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        phone.tap("picker_submit");
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The texts of the screen's visible views with that id name, in order (e.g. one a list row). */
    protected List<String> texts(String idName) {
        List<String> found = new ArrayList<>();
        texts(phone.current().getWindow().getDecorView(), phone.current().getResources()
                .getIdentifier(idName, "id", phone.current().getPackageName()), found);
        return found;
    }

    private static void texts(View view, int id, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Lets the app work until the condition holds (work on threads of its own the phone doesn't wait for), within 5 s. */
    protected void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            phone.waitIdle();
        }
    }
}
