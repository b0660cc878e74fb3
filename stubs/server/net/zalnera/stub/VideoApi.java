// Part of the stand-in for the app's server (stubs/server): the video files that film and episode links name.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Every video address under the base that data.json names (the films' and episodes' DownloadLink
 * and PlayLink, "${BASE}videos/movie/101/720.mp4"; a clip's FileName, relative to the base; a
 * trailer's File, relative to the config's VideoUrl "${BASE}videos/")
 * answers the one real, small playable file {@code files/videos/sample.mp4} (30 s, 160x90 H.264
 * with an AAC tone: long enough for the player to keep a resume position), so that in-app
 * downloads and the player get a real file whatever link they take. Test hook {@code slow PATH MILLIS}: that
 * path answers MILLIS later (0 again for at once), so that a download is still running when a test
 * pauses it.
 */
final class VideoApi {
    private final Set<String> paths = new TreeSet<>();
    private final String baseUrl;
    private final Path sample;
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    VideoApi(StubData data, String baseUrl, Path files) {
        this.baseUrl = baseUrl;
        this.sample = files.resolve("videos/sample.mp4");
        collect(null, data.root);
    }

    void register(Router router, BiConsumer<String, Function<List<String>, Object>> hooks) {
        for (String path : paths) {
            router.get(path, ex -> {
                Thread.sleep(delays.getOrDefault(path, 0L));
                return new Raw(Files.readAllBytes(sample), "video/mp4");
            });
        }
        hooks.accept("slow", a -> {
            delays.put(a.get(0), Long.parseLong(a.get(1)));
            return true;
        });
    }

    private void collect(String key, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : ((JsonObject) e).entrySet()) {
                collect(field.getKey(), field.getValue());
            }
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> collect(key, item));
        } else if (e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith(baseUrl) && s.toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                paths.add(s.substring(baseUrl.length()));
            } else if ("FileName".equals(key) && s.endsWith(".mp4")) {
                paths.add(s);
            } else if ("File".equals(key) && s.endsWith(".mp4")) {
                paths.add("videos/" + s);
            }
        }
    }
}
