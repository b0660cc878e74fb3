// Part of the stand-in for the app's server (stubs/server): the elegy (monody) albums, at their own address.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.monody.MonodyAlbumModel;
import net.zalnera.pro.model.monody.MonodyCategoryModel;
import net.zalnera.pro.model.music.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The monody client's base address is the config's MonodyApiAddress (BASE + "monody/").
 * <pre>
 * GET monody/albums?page&amp;catId&amp;query  -> List&lt;MonodyAlbumModel&gt;: newest first, PAGE_SIZE a page;
 *                                        catId "" = every category, query "" = no search (name, category)
 * GET monody/categories               -> List&lt;MonodyCategoryModel&gt;
 * GET monody/albums/{id}/tracks       -> MonodyTrackModel: {Tracks: List&lt;Music&gt;}
 * </pre>
 * data.json "monodyCategories" (CatId, CatName) and "monodyAlbums" (AlbumId, AlbumName, CatId,
 * Picture, Tracks in the Music shape), newest first.
 */
final class MonodyApi {
    static final int PAGE_SIZE = 10;

    private final StubData data;

    MonodyApi(StubData data) {
        this.data = data;
    }

    void register(Router router) {
        router.get("monody/albums", ex -> albums(ex.queryInt("page", 1), ex.queryParam("catId"), ex.queryParam("query")));
        router.get("monody/categories", ex -> Shapes.shapeAll(Shapes.objects(data.root, "monodyCategories"), MonodyCategoryModel.class));
        router.get("monody/albums/{id}/tracks", ex -> tracks(ex.param("id")));
    }

    JsonArray albums(int page, String catId, String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject album : Shapes.objects(data.root, "monodyAlbums")) {
            JsonObject a = album.deepCopy();
            a.addProperty("CatName", categoryName(Shapes.str(album, "CatId", "")));
            boolean inCategory = catId == null || catId.isEmpty() || catId.equals(Shapes.str(album, "CatId"));
            boolean found = q.isEmpty() || (Shapes.str(a, "AlbumName", "") + " " + Shapes.str(a, "CatName", "")).toLowerCase(Locale.ROOT).contains(q);
            if (inCategory && found) {
                out.add(a);
            }
        }
        return Shapes.shapeAll(CatalogApi.page(out, page, PAGE_SIZE), MonodyAlbumModel.class);
    }

    private String categoryName(String catId) {
        for (JsonObject c : Shapes.objects(data.root, "monodyCategories")) {
            if (Shapes.str(c, "CatId", "").equals(catId)) {
                return Shapes.str(c, "CatName");
            }
        }
        return "";
    }

    JsonObject tracks(String albumId) {
        for (JsonObject album : Shapes.objects(data.root, "monodyAlbums")) {
            if (Shapes.str(album, "AlbumId", "").equals(albumId)) {
                JsonObject out = new JsonObject();
                out.add("Tracks", Shapes.shapeAll(Shapes.objects(album, "Tracks"), Music.class));
                return out;
            }
        }
        throw HttpError.notFound("No album " + albumId);
    }
}
