package com.velnono.zcsk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.HouseServer;
import standin.server.Store;

import static org.junit.Assert.assertNotNull;

/** The phone and server of AppCase, with the steps the house screens share. */
public abstract class HouseCase extends AppCase {

    /** The user allowed the app storage, the camera, calls, the phone state and the location when it first asked. */
    protected void allowAll() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts a screen of the app with string extras given as key, value, ... */
    protected void start(String activity, String... extras) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velnono.zcsk.activity." + activity);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        phone.start(intent);
    }

    /** Opens the picker of the field and turns its wheels to the labels (or numbers), then confirms. */
    protected void choose(String field, String... labels) {
        phone.tap(field);
        Dialog dialog = phone.dialog();
        assertNotNull("no picker", dialog);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < labels.length; i++) {
            NumberPicker wheel = wheels.get(i);
            String[] shown = wheel.getDisplayedValues();
            wheel.setValue(shown == null ? Integer.parseInt(labels[i]) : java.util.Arrays.asList(shown).indexOf(labels[i]));
        }
        phone.tap("确定");
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Taps the view named inside the container of the current screen (e.g. one grid's add cell). */
    protected void tapIn(int container, String idName) {
        View parent = phone.current().findViewById(container);
        int id = parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        View view = find(parent, id);
        assertNotNull("no " + idName, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        phone.waitIdle();
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file on the phone with the content of a seed file of the server (e.g. a picture). */
    protected File file(String seed, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        InputStream in = HouseServer.class.getResourceAsStream("data/files/" + seed);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file;
    }

    /** Posts to an endpoint of the server as the user (key, value, ...), returning the reply's text. */
    protected String post(Map<String, String> user, String path, String... form) throws Exception {
        String session = "test-session-" + user.get("ID");
        server.store().signIn(session, user);
        StringBuilder body = new StringBuilder("DiySessionId=" + session);
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        InputStream in = connection.getInputStream();
        String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return reply;
    }

    /** Publishes a house through the endpoint as the user; the fields given override a plain flat. */
    protected Map<String, String> publish(Map<String, String> user, String... fields) throws Exception {
        String[] plain = {"DistrictName", "浙江大学西溪校区", "HouseDistrict", "西湖区", "Total", "300", "Acreage", "100",
                "InStorey", "5", "AllStorey", "18", "HouseRooms", "3", "HouseSaloon", "2", "HouseToilet", "1",
                "Decorate", "4", "NDAge", "2008", "Orientations", "南北通透", "ElevatorHouseholds", "2,4", "HouseType", "1",
                "IsSchoolDistrict", "0", "BelongSchoolDistrict", "0,0", "ProveAge", "5", "Installation", "电梯,",
                "Iskey", "0", "IsMortgage", "0", "IsEnjoy", "1", "Lat", "30.2751", "Long", "120.1462"};
        String[] form = new String[plain.length + fields.length];
        System.arraycopy(plain, 0, form, 0, plain.length);
        System.arraycopy(fields, 0, form, plain.length, fields.length);
        String reply = post(user, "SecondHandHouse/PublishHousing", form);
        String id = reply.replaceAll(".*\"ID\":\"?(\\d+).*", "$1");
        return Store.find(server.store().table("secondhand"), "Id", id);
    }

    /** A media item of the house (kind img, hx or video) whose file is a seed file of the server. */
    protected Map<String, String> picture(Map<String, String> house, String kind, String seed) {
        Map<String, String> item = new java.util.LinkedHashMap<>();
        item.put("Id", server.store().nextId("media"));
        item.put("HouseType", "1");
        item.put("HouseId", house.get("Id"));
        item.put("Kind", kind);
        item.put("Url", server.store().fileUrl(seed));
        server.store().table("media").add(item);
        return item;
    }

    /** A user that signs in later, of a company when a company is named. */
    protected Map<String, String> user(String phoneNumber, String company, String companyId) {
        Map<String, String> user = server.store().addUser(phoneNumber, "secret1");
        user.put("RealName", "经纪人" + phoneNumber.substring(phoneNumber.length() - 2));
        user.put("Company", company);
        user.put("CompanyId", companyId);
        return user;
    }
}
