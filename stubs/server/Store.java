// Stand-in for the app's back-end: the in-memory store behind StandInServer, loaded from seed.json
// beside it. Lists are the seed's JSON arrays; accounts are the "users" list (password kept as md5,
// as the app sends it); tokens and SMS codes live only as long as the server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps one parsed seed object that every method reads and changes in place, and nothing writes it
 * back, so added accounts last only as long as the process. The constructor turns each seeded
 * plain password into lowercase hex MD5, which samePassword compares case-insensitively; an empty
 * stored password never matches. Tokens resolve to accounts through find on "users". SMS codes are
 * six digits, printed to standard output, and removed once useCode matches them.
 */
public class Store {

    private final JsonObject data;
    /** token -> account */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** phone -> last SMS code sent */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    Store() {
        data = JsonParser.parseReader(new InputStreamReader(openSeed(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", md5(u.get("password").getAsString()));
        }
    }

    /** seed.json from the class path (beside this class), else from the file the property
     *  "hgybzt.seed" names, else stubs/server/seed.json under the working directory. */
    private static InputStream openSeed() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null)
            return in;
        try {
            return new FileInputStream(new File(System.getProperty("hgybzt.seed", "stubs/server/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    /** The named list of the seed (created empty when missing). */
    JsonArray list(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    /** The first item of a list whose field equals the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value))
                return item;
        }
        return null;
    }

    // ---- accounts ----

    JsonObject account(String account) {
        return account == null ? null : find("users", "account", account);
    }

    /** A new account from the seed's "newUser" template; password is the md5 the app sends (may be empty). */
    JsonObject addAccount(String account, String passwordMd5, int areaId) {
        JsonObject u = object("newUser").deepCopy();
        int max = 1000;
        for (JsonElement e : list("users"))
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("userId").getAsString()));
        u.addProperty("account", account);
        u.addProperty("password", passwordMd5 == null ? "" : passwordMd5);
        u.addProperty("userId", String.valueOf(max + 1));
        u.addProperty("displayname", account);
        u.addProperty("areaId", areaId);
        list("users").add(u);
        return u;
    }

    static boolean samePassword(JsonObject user, String md5) {
        String stored = user.get("password").getAsString();
        return !stored.isEmpty() && stored.equalsIgnoreCase(md5);
    }

    // ---- tokens ----

    String issueToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** The account a token was issued to, or null when the token is unknown. */
    JsonObject userOf(String token) {
        return token == null ? null : account(tokens.get(token));
    }

    // ---- SMS codes ----

    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Checks the code sent to the phone; a matching code is used up. */
    boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone)))
            return false;
        codes.remove(phone);
        return true;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
