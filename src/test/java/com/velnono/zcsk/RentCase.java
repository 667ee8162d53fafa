package com.velnono.zcsk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Store;

/** Rentals (on a tall screen, so that a list shows all its rows): accounts, rentals published through the server's endpoint, and the screens' pickers. */
@Config(qualifiers = "h4000dp")
public abstract class RentCase extends AppCase {

    /** The fields of a rental as the publish screen sends them; a test overrides some. */
    private static final String[][] RENTAL = {{"DistrictName", "西溪花园"}, {"District", "西湖区"}, {"Long", "120.1462"},
            {"Lat", "30.2751"}, {"HousingAddress", "天目山路148号"}, {"Rent", "3000"}, {"Acreage", "89"}, {"PlaceStorey", "5"},
            {"AllStorey", "18"}, {"SeveralRooms", "2"}, {"SeveralHalls", "1"}, {"SeveralWei", "1"}, {"RentalMode", "1"},
            {"DecorationState", "4"}, {"Orientations", "南"}, {"LadderDoor", "2,4"}, {"HousingType", "1"}, {"ShortTenancy", "4"},
            {"ModeOfPayment", "2"}, {"SupportingFacilities", "电梯,燃气,"}, {"IsEnter", "1"}, {"CompletionAge", "2010"},
            {"TenementCause", ""}, {"HouseSource", "1"}, {"Remarks", ""}, {"IsEnjoy", "1"}, {"OwnerName", ""}, {"OwnerPhone", ""},
            {"BuildingNumber", ""}, {"UnitNumber", ""}, {"RoomNumber", ""}, {"LowPrice", ""}};

    /** An account of the company: test code sets its company, position and auditing state. */
    protected Map<String, String> account(String number, String companyId, String positions) {
        Map<String, String> user = server.store().addUser(number, "secret1");
        user.put("RealName", "经纪人" + number.substring(number.length() - 2));
        user.put("CompanyId", companyId);
        user.put("Company", companyId.isEmpty() ? "" : "安居房产" + companyId);
        user.put("Positions", positions);
        user.put("Auditing", companyId.isEmpty() ? "0" : "2");
        return user;
    }

    /** Signs the account in on the phone, paid (test code) or not, past the reminder dialog. */
    protected Map<String, String> signedIn(Map<String, String> user, boolean paid) {
        if (paid) {
            user.put("AppEndDay", "200");
        }
        signIn(user.get("Phone"));
        if (phone.dialog() != null) {
            phone.tap("submit");
        }
        return user;
    }

    /** Opens a screen of the app directly, with string extras given as key, value pairs. */
    protected void start(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        phone.start(intent);
    }

    /** Posts to the server as the user (a session of its own); the reply as JSON. */
    protected JsonObject post(Map<String, String> user, String path, String... fields) throws Exception {
        String session = "test-session-" + user.get("ID");
        server.store().signIn(session, user);
        StringBuilder body = new StringBuilder("DiySessionId=" + session);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Publishes a rental as the user through TenementHouse/LetHouses; its stored row. */
    protected Map<String, String> rental(Map<String, String> owner, String... overrides) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String[] field : RENTAL) {
            fields.put(field[0], field[1]);
        }
        for (int i = 0; i < overrides.length; i += 2) {
            fields.put(overrides[i], overrides[i + 1]);
        }
        String[] flat = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            flat[i++] = field.getKey();
            flat[i++] = field.getValue();
        }
        JsonObject reply = post(owner, "TenementHouse/LetHouses", flat);
        return Store.find(server.store().table("rent"), "Id", reply.get("ID").getAsString());
    }

    /** Picks the options (by label) in the open picker dialog and confirms. */
    protected void pick(String... labels) {
        ViewGroup columns = (ViewGroup) phone.dialog().findViewById(R.id.picker_columns);
        for (int i = 0; i < labels.length; i++) {
            NumberPicker picker = (NumberPicker) columns.getChildAt(i);
            picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(labels[i]));
        }
        phone.tap("picker_submit");
    }

    /** The community names of the rows the visible list (by id name) shows; none when it is hidden. */
    protected List<String> names(String listId) {
        List<String> names = new ArrayList<>();
        ViewGroup group = (ViewGroup) phone.find(listId);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    protected List<String> names() {
        return names("recyclerView");
    }

    /** Taps the add cell of the media grid (by id name) and answers the gallery with a picture file. */
    protected void addPicture(String grid) throws Exception {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) phone.find(grid);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        java.io.File picture = java.io.File.createTempFile("picture", ".png");
        try (InputStream in = Store.class.getResourceAsStream("data/files/project1.png")) {
            java.nio.file.Files.copy(in, picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        android.app.Activity screen = phone.current();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(screen).receiveResult(request.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        phone.waitIdle();
    }

    /** Lets the phone work until the condition holds (work on plain threads, e.g. a download, is not waited for by itself). */
    protected void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            phone.waitIdle();
        }
    }
}
