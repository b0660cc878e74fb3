// Part of the stand-in for the app's server (stubs/server): the video ad server the player asks.
package net.zalnera.stub;

import com.google.gson.JsonObject;

import net.zalnera.pro.model.ads.Ads;

import java.nio.charset.StandardCharsets;

/**
 * <pre>
 * GET ads/?hasSub=&amp;uId=&amp;...  -> a VAST document: the first of data.json "videoAds" whose
 *                               Audience takes the caller (ALL; NO_SUB while hasSub is not "true";
 *                               SUB while it is), or no Ad at all
 * </pre>
 * The config's AdsServerAddress points here. The ad's own description (the app's Ads shape) goes
 * as JSON in the Advertiser element, where the player reads it; Duration and skipoffset come from
 * its Duration and SkipAfter seconds. No ad media is served: video ads are not rebuilt.
 */
final class AdsApi {
    private final StubData data;

    AdsApi(StubData data) {
        this.data = data;
    }

    void register(Router router) {
        router.get("ads", ex -> {
            boolean hasSub = "true".equals(ex.queryParam("hasSub"));
            for (JsonObject ad : Shapes.objects(data.root, "videoAds")) {
                String audience = Shapes.str(ad, "Audience", "ALL");
                if (audience.equals("ALL") || audience.equals(hasSub ? "SUB" : "NO_SUB")) {
                    return vast(ad);
                }
            }
            return new Raw("<VAST version=\"4.0\"/>".getBytes(StandardCharsets.UTF_8), "application/xml");
        });
    }

    private static Raw vast(JsonObject ad) {
        String xml = "<VAST version=\"4.0\"><Ad id=\"" + Shapes.str(ad, "Id") + "\"><InLine>"
                + "<AdSystem>Zalnera stand-in</AdSystem><AdTitle>" + escape(Shapes.str(ad, "Title")) + "</AdTitle>"
                + "<Advertiser>" + escape(Shapes.GSON.toJson(Shapes.shape(ad, Ads.class))) + "</Advertiser>"
                + "<Creatives><Creative><Linear skipoffset=\"" + time(ad.get("SkipAfter").getAsDouble()) + "\">"
                + "<Duration>" + time(ad.get("Duration").getAsDouble()) + "</Duration>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        return new Raw(xml.getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    /** VAST's HH:MM:SS.mmm. */
    private static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
