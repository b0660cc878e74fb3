// Part of the stand-in for the app's server (stubs/server): placeholder images for the paths data.json names.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Every image path that data.json names (posters, backdrops, stills, people, sliders, lists,
 * trailer covers...) answers a small plain placeholder: one solid colour, taken from the path, so
 * that films and people differ; portrait for posters, people and lists, landscape for the rest.
 * <pre>
 * GET images/&lt;path&gt;          a path relative to the config's ImageUrl ("poster/movie/101.jpg")
 * GET videos/covers/&lt;path&gt;   a "Cover" path, relative to VideoCoverUrl
 * GET images/wallpaper/&lt;name&gt; a config "Wallpaper" name (LoginRegisterActivity's background)
 * GET &lt;path&gt;                 a full address under the base ("${BASE}images/splash/splash.jpg")
 * </pre>
 */
final class ImageApi {
    private final Set<String> paths = new TreeSet<>();
    private final String baseUrl;

    ImageApi(StubData data, String baseUrl) {
        this.baseUrl = baseUrl;
        collect(null, data.root);
    }

    void register(Router router) {
        for (String path : paths) {
            router.get(path, ex -> image(path));
        }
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
            if (!s.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                return;
            }
            if (s.startsWith(baseUrl)) {
                paths.add(s.substring(baseUrl.length()));
            } else if (!s.contains("://")) {
                paths.add("images/" + s);
                if ("Cover".equals(key)) {
                    paths.add("videos/covers/" + s);
                }
                if ("Wallpaper".equals(key)) {
                    // the login screen's backgrounds: ImageUrl + "wallpaper/" + name
                    paths.add("images/wallpaper/" + s);
                }
            }
        }
    }

    private static Raw image(String path) throws IOException {
        String name = path.replaceFirst("^(images|videos/covers)/", "");
        boolean portrait = name.matches("(poster|people|lists)/.*");
        BufferedImage image = new BufferedImage(portrait ? 40 : 64, portrait ? 60 : 36, BufferedImage.TYPE_INT_RGB);
        // Mid brightness, so that white or black text over it stays readable.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.6f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        boolean png = name.toLowerCase(Locale.ROOT).endsWith(".png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, png ? "png" : "jpeg", out);
        return new Raw(out.toByteArray(), png ? "image/png" : "image/jpeg");
    }
}
