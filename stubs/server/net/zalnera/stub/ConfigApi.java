// Part of the stand-in for the app's server (stubs/server): the config protocol the splash screen runs.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.AppConfig;
import net.zalnera.pro.util.Angry;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET api/v3/configHashCode and GET api/v3/encrypted-config (IApiService.getConfigHashNew and
 * getConfigInTheMoos), as SplashSuperActivity.fetchHashCode and fetchConfig read them.
 *
 * The config's plain values come from data.json "config" (values that are JSON arrays or objects
 * are sent as their JSON text, which is how the app parses them). Every String field of the app's
 * AppConfig class is sent, each encrypted with the app's own Angry under the key fetchConfig
 * decrypts with; a field the data does not name is sent as an empty string, so that no decrypt
 * in fetchConfig meets a null.
 */
final class ConfigApi {
    private final Map<String, String> plain;
    private final String hash;
    private final String date;

    ConfigApi(StubData data) {
        this.plain = plainConfig(data.config);
        this.hash = sha256(Shapes.GSON.toJson(plain));
        this.date = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    void register(Router router) {
        // [hash, date]: fetchHashCode reads get(0) as the hash and parses get(1).substring(0, 4) as a year.
        router.get("api/v3/configHashCode", ex -> {
            JsonArray out = new JsonArray();
            out.add(hash);
            out.add(date);
            return out;
        });
        router.get("api/v3/encrypted-config", ex -> encryptedConfig());
    }

    /** The key fetchConfig derives: chars 9..16 of Angry.candy(18, 21), the last one upper-cased. */
    static String configKey() {
        String randomString = Angry.candy(18, 21);
        String key = randomString.substring(9, 17);
        String lastChar = key.substring(key.length() - 1).toUpperCase();
        return key.substring(0, key.length() - 1) + lastChar;
    }

    /** The plain value of one AppConfig field, as served (for tests and the README's examples). */
    String plainValue(String field) {
        return plain.get(field);
    }

    JsonObject encryptedConfig() throws Exception {
        String key = configKey();
        Angry angry = new Angry();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : plain.entrySet()) {
            out.addProperty(e.getKey(), angry.encrypt(e.getValue(), key));
        }
        return out;
    }

    private static Map<String, String> plainConfig(JsonObject config) {
        List<String> fields = Shapes.stringFieldNames(AppConfig.class);
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : fields) {
            JsonElement value = config.get(field);
            String text;
            if (value == null || value.isJsonNull()) {
                text = "";
            } else if (value.isJsonPrimitive()) {
                text = value.getAsString();
            } else {
                text = Shapes.GSON.toJson(value);
            }
            out.put(field, text);
        }
        for (String name : config.keySet()) {
            if (!fields.contains(name)) {
                System.err.println("[stub-server] data.json config." + name + " is not a field of AppConfig; it is not sent");
            }
        }
        return out;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
