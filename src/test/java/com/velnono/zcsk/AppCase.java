package com.velnono.zcsk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velnono.zcsk.util.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.phone.Phone;
import standin.server.HouseServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A phone running the app against a server stand-in of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected HouseServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        // A new app process: the app keeps its preferences and welcome pictures in static fields.
        java.lang.reflect.Field preferences = DataUtil.class.getDeclaredField("mShare");
        preferences.setAccessible(true);
        preferences.set(null, null);
        com.velnono.zcsk.activity.SplashActivity.draList.clear();
        server = HouseServer.start(0);
        phone = new Phone(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the app past the welcome pages and signs in with the phone number (making the account). */
    protected Map<String, String> signIn(String number) {
        DataUtil.putValue(RuntimeEnvironment.getApplication(), "First", false);
        phone.launch().type("editPhone", number).type("editPassword", "secret1").tap("btnLogin");
        assertScreen("MainActivity");
        return Store.find(server.store().users(), "Phone", number);
    }

    protected void assertScreen(String activity) {
        Activity current = phone.current();
        assertNotNull("no screen", current);
        assertEquals(activity, current.getClass().getSimpleName());
    }

    protected String text(String idOrText) {
        View view = phone.find(idOrText);
        assertNotNull("no view " + idOrText, view);
        return ((TextView) view).getText().toString();
    }
}
