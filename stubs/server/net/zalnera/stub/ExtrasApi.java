// Part of the stand-in for the app's server (stubs/server): wallpapers, video clips, referral points and text ads.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.ads.TextAd;
import net.zalnera.pro.model.moboi.MoboiInformation;
import net.zalnera.pro.model.video.Clip;
import net.zalnera.pro.model.wallpaper.WallpaperCategory;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * GET  api/v3/wallpapers/Categories        -> List&lt;WallpaperCategory&gt;
 * GET  api/v3/wallpapers/Cat/{cat}/{page}  -> List&lt;WallpaperThumb&gt; of the category, header TotalPage
 * GET  api/v3/wallpapers/details/{id}      -> WallpaperThumb; 404 when unknown
 * GET  api/v3/viralVideos/p/{page}         -> List&lt;Clip&gt;, header TotalPage
 * GET  api/v3/User/PointDetails            -> MoboiInformation of the caller (signed in)
 * POST api/v3/User/updateBankInfo          MoboiInformation -> true once the caller's bank name and number are kept (signed in)
 * GET  api/ads/TextAd                      -> a JSON string holding every text ad (the app parses it and picks one)
 * </pre>
 * {@value #PAGE_SIZE} wallpapers or clips a page, in data.json's order ("wallpaperCategories",
 * "wallpapers" with CatId, "clips"). A user's points are data.json "referrals" (by UserName; a user
 * without one has 0 of each) with the ReferralCode of the user's record; bank details that a user
 * sends are kept in memory.
 */
final class ExtrasApi {
    static final int PAGE_SIZE = 10;
    /** The figures of a referral record; "0" for a user without one. */
    static final String[] FIGURES = {"CurrentPoint", "TotalPoint", "TotalReferred", "TotalPaidReferred", "TotalEarned",
            "TotalWithdrawPoint", "TotalWithdrawAmount"};

    private final StubData data;
    private final Accounts accounts;
    /** Bank name and number that each user sent, by user name. */
    private final Map<String, String[]> banks = new ConcurrentHashMap<>();

    ExtrasApi(StubData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    void register(Router router) {
        router.get("api/v3/wallpapers/Categories", ex -> Shapes.shapeAll(Shapes.objects(data.root, "wallpaperCategories"), WallpaperCategory.class));
        router.get("api/v3/wallpapers/Cat/{cat}/{page}", ex -> paged(ex, wallpapers(ex.param("cat")), WallpaperThumb.class));
        router.get("api/v3/wallpapers/details/{id}", ex -> wallpaper(ex.param("id")));
        router.get("api/v3/viralVideos/p/{page}", ex -> paged(ex, Shapes.objects(data.root, "clips"), Clip.class));
        router.get("api/v3/User/PointDetails", ex -> points(accounts.requireCaller(ex)));
        router.post("api/v3/User/updateBankInfo", this::setBank);
        router.get("api/ads/TextAd", ex -> Shapes.GSON.toJson(Shapes.shapeAll(Shapes.objects(data.root, "textAds"), TextAd.class)));
    }

    private List<JsonObject> wallpapers(String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Shapes.objects(data.root, "wallpapers")) {
            if (category.equals(Shapes.str(w, "CatId"))) {
                out.add(w);
            }
        }
        return out;
    }

    private JsonObject wallpaper(String id) {
        for (JsonObject w : Shapes.objects(data.root, "wallpapers")) {
            if (id.equals(Shapes.str(w, "Id"))) {
                return Shapes.shape(w, WallpaperThumb.class);
            }
        }
        throw HttpError.notFound("No wallpaper " + id + ".");
    }

    private static JsonArray paged(Exchange ex, List<JsonObject> all, Class<?> model) {
        ex.responseHeader("TotalPage", String.valueOf(Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        return Shapes.shapeAll(CatalogApi.page(all, ex.intParam("page"), PAGE_SIZE), model);
    }

    private JsonObject points(Accounts.User user) {
        JsonObject out = new JsonObject();
        for (String figure : FIGURES) {
            out.addProperty(figure, "0");
        }
        for (JsonObject r : Shapes.objects(data.root, "referrals")) {
            if (user.userName.equals(Shapes.str(r, "UserName"))) {
                r.entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
            }
        }
        out.addProperty("ReferralCode", Shapes.str(user.record, "ReferralCode", ""));
        String[] bank = banks.get(user.userName);
        if (bank != null) {
            out.addProperty("BankAccountName", bank[0]);
            out.addProperty("BankAccountNumber", bank[1]);
        }
        return Shapes.shape(out, MoboiInformation.class);
    }

    /** Keeps the name and number (the app checks their form); false when either is empty. */
    private Object setBank(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        String name = Shapes.str(body, "BankAccountName", "").trim();
        String number = Shapes.str(body, "BankAccountNumber", "").trim();
        if (name.isEmpty() || number.isEmpty()) {
            return false;
        }
        banks.put(user.userName, new String[]{name, number});
        return true;
    }
}
