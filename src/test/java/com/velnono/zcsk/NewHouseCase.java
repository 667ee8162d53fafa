package com.velnono.zcsk;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.activity.newhouse.NewHouseDetailsActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone signed in for the new-house jobs, and what their tests read off the screens. */
public abstract class NewHouseCase extends AppCase {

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

    /** Signs in and opens the project's details directly (behind the subscription check). */
    protected void details(String number, String id) {
        signIn(number);
        phone.tap("submit").start(new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailsActivity.class).putExtra("id", id).putExtra("type", "1"));
    }

    protected int rows() {
        View results = phone.find("recyclerViewHome");
        RecyclerView list = (RecyclerView) (results != null ? results : phone.find("recyclerView"));
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts shown under the view. */
    protected static List<String> texts(View view) {
        return shown(view, null);
    }

    /** The texts shown under the view, of the views with that id name (null: all), in order. */
    protected static List<String> shown(View view, String idName) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0
                && (idName == null || (view.getId() >>> 24 == 0x7f && idName.equals(view.getResources().getResourceEntryName(view.getId()))))) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i), idName));
            }
        }
        return texts;
    }

    protected Map<String, String> last(String table) {
        List<Map<String, String>> rows = server.store().table(table);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
