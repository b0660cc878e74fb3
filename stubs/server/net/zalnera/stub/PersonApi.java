// Part of the stand-in for the app's server (stubs/server): a person's page, photos and bookmark.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.person.PersonImagesModel;
import net.zalnera.pro.model.person.PersonModel;

import java.util.List;

/**
 * The calls of PersonActivity and PersonImagesActivity:
 * <pre>
 * GET  api/v3/persons/details/{id}  -> PersonModel: the films and series naming the person in CastIds,
 *      DirectorIds or WriterIds, each Name "title---role"; IsLiked for the caller
 * GET  api/v3/persons/images/{id}   -> List&lt;PersonImagesModel&gt; from data.json "personImages"
 * POST api/v3/persons/Like/{id}     (signed in) toggles the "like" mark of kind "Person" -> Boolean: the new state
 * </pre>
 */
final class PersonApi {
    static final String KIND = "Person";
    private static final String[][] ROLES = {{"CastIds", "بازیگر"}, {"DirectorIds", "کارگردان"}, {"WriterIds", "نویسنده"}};

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;

    PersonApi(StubData data, Accounts accounts, Marks marks) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
    }

    void register(Router router) {
        router.get("api/v3/persons/details/{id}", ex -> details(person(ex), accounts.caller(ex)));
        router.get("api/v3/persons/images/{id}", ex -> images(person(ex)));
        router.post("api/v3/persons/Like/{id}", ex -> {
            Accounts.User user = accounts.requireCaller(ex);
            String id = Shapes.str(person(ex), "Id");
            boolean on = !marks.has(user, "like", KIND, id);
            marks.set(user, "like", KIND, id, on);
            return on;
        });
    }

    private JsonObject person(Exchange ex) {
        JsonObject person = data.person(ex.param("id"));
        if (person == null) {
            throw HttpError.notFound("No person " + ex.param("id") + ".");
        }
        return person;
    }

    JsonObject details(JsonObject person, Accounts.User caller) {
        String id = Shapes.str(person, "Id");
        JsonObject d = person.deepCopy();
        d.addProperty("BirthDay", Shapes.str(person, "Birthday"));
        d.addProperty("IsLiked", marks.has(caller, "like", KIND, id));
        d.add("Movies", works(data.movies, "MovieId", id));
        d.add("TvShows", works(data.series, "TvShowId", id));
        return Shapes.shape(d, PersonModel.class);
    }

    /** The records naming the person, as LatestMovie with the id in MovieId and Name "title---role". */
    private static JsonArray works(List<JsonObject> records, String idField, String personId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            for (String[] role : ROLES) {
                if (Shapes.strings(r, role[0]).contains(personId)) {
                    JsonObject item = r.deepCopy();
                    item.addProperty("MovieId", Shapes.str(r, idField));
                    item.addProperty("Name", Shapes.str(r, "Name") + "---" + role[1]);
                    out.add(Shapes.shape(item, LatestMovie.class));
                    break;
                }
            }
        }
        return out;
    }

    JsonArray images(JsonObject person) {
        JsonArray out = new JsonArray();
        JsonObject all = data.root.has("personImages") ? data.root.getAsJsonObject("personImages") : new JsonObject();
        for (String path : Shapes.strings(all, Shapes.str(person, "Id"))) {
            JsonObject image = new JsonObject();
            image.addProperty("FilePath", path);
            out.add(Shapes.shape(image, PersonImagesModel.class));
        }
        return out;
    }
}
