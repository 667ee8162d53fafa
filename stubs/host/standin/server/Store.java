/*
 * Part of the server stand-in: the data it keeps for the run. Users and their sessions, and the
 * other records as tables of text maps; the lookup data a real backend would hold is read from
 * the JSON files under data/ beside this class.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** The user record's keys (Login/GetUserInfo) and their values for a new account. */
    private static final String[][] USER_KEYS = {
            {"RealName", ""}, {"HeadIcon", ""}, {"Phone", ""}, {"OpenID", ""}, {"IdentitysNo", ""},
            {"Company", ""}, {"CompanyId", ""}, {"City", "杭州市"}, {"Positions", ""}, {"Employment", ""},
            {"Begoodat", ""}, {"introduce", ""}, {"Longitude", ""}, {"Latitude", ""}, {"CurrentLocation", ""},
            {"AppEndTime", ""}, {"AppEndDay", "0"}, {"Sex", ""}, {"NickName", ""}, {"QRCode", ""},
            {"CreditScore", "100"}, {"Jurisdiction", ""}, {"Auditing", "0"}, {"Eauthority", "0"}, {"Zenabled", "0"},
            {"newHandHouse", "0"}, {"newTenementHouse", "0"}, {"Token", ""}};

    private final HouseServer server;
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final File uploadDir;
    private final Map<String, String> settings;

    Store(HouseServer server) throws IOException {
        this.server = server;
        uploadDir = Files.createTempDirectory("house-server").toFile();
        settings = seed("app").get(0);
    }

    /** The app-wide settings of data/app.json (versions, the credit tab, the service contact). */
    public Map<String, String> settings() {
        return settings;
    }

    /** The rows of data/<name>.json, every value as text. */
    public static List<Map<String, String>> seed(String name) {
        InputStream in = Store.class.getResourceAsStream("data/" + name + ".json");
        List<Map<String, String>> rows = new ArrayList<>();
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray() : single(json)) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                row.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : new Gson().toJson(value));
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<JsonElement> single(JsonElement element) {
        List<JsonElement> list = new ArrayList<>();
        list.add(element);
        return list;
    }

    /** The table of that name, made empty on first use. */
    public List<Map<String, String>> table(String name) {
        List<Map<String, String>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first row of the table whose key holds the value, or null. */
    public static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
        for (Map<String, String> row : table) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** The next number of the series, as text. */
    public String nextId(String series) {
        Integer next = counters.get(series);
        next = next == null ? 1 : next + 1;
        counters.put(series, next);
        return String.valueOf(next);
    }

    public List<Map<String, String>> users() {
        return users;
    }

    public Map<String, String> user(String id) {
        return find(users, "ID", id);
    }

    /** A new account with its password. */
    public Map<String, String> addUser(String phone, String password) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("ID", nextId("user"));
        for (String[] key : USER_KEYS) {
            user.put(key[0], key[1]);
        }
        user.put("Phone", phone);
        user.put("CreatorTime", now());
        users.add(user);
        passwords.put(user.get("ID"), password);
        return user;
    }

    public boolean passwordMatches(Map<String, String> user, String password) {
        return password.equals(passwords.get(user.get("ID")));
    }

    /** Ties the session to the user; later calls with it are that user's. */
    public void signIn(String session, Map<String, String> user) {
        sessions.put(session, user.get("ID"));
    }

    public void signOut(String session) {
        sessions.remove(session);
    }

    Map<String, String> sessionUser(String session) {
        return user(sessions.get(session));
    }

    File uploadDir() {
        return uploadDir;
    }

    /** A fetchable address of a seed picture (data/files) or an uploaded file. */
    public String fileUrl(String name) {
        return server.url() + "files/" + name;
    }

    /** The time as the app reads it. */
    public static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    public static String now() {
        return time(new Date());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    /** The object as a map of text, for replies built from JSON. */
    static Map<String, String> flat(JsonObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return map;
    }
}
