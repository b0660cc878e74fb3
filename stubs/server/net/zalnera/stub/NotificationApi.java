// Part of the stand-in for the app's server (stubs/server): push messages' reports, the push token and the subscription details a push asks for.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.user.User;
import net.zalnera.pro.util.Angry;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push service itself is not rebuilt: messages reach the app's FCMService from a test. This
 * part takes what the app reports back and what a push command asks for.
 * <pre>
 * POST api/v1/fcm/delivered    MessageId {MessageId} -> true   (FCMService: a message arrived)
 * POST api/v1/fcm/opened       MessageId {MessageId} -> true   (NotificationActivity: first open)
 * POST api/v3/User/updatefbt   TokenModel {Token, AppVersion} -> true (signed in; the device's push token)
 * GET  api/v2/User/SubDetails  -> User {Sp, Ext, Sch, Fea} (signed in; FCMService's UpdateSubscribe)
 * </pre>
 * Sp, Ext, Sch and Fea are the subscription's features, each a number encrypted with the app's
 * util.Angry under the user's phone number (DownloadSchedulingActivity decrypts Sch so): odd while
 * the user has an active subscription (granted by a test), even otherwise.
 * Test hook "fcm": {"delivered": [ids], "opened": [ids], "tokens": {user name: token}}.
 */
final class NotificationApi {
    private final Accounts accounts;
    private final List<Integer> delivered = new ArrayList<>();
    private final List<Integer> opened = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    NotificationApi(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Router router, StubServer server) {
        router.post("api/v1/fcm/delivered", ex -> record(delivered, ex));
        router.post("api/v1/fcm/opened", ex -> record(opened, ex));
        router.post("api/v3/User/updatefbt", this::token);
        router.get("api/v2/User/SubDetails", this::subscriptionDetails);
        server.hook("fcm", a -> reports());
    }

    private Object record(List<Integer> reports, Exchange ex) {
        JsonElement id = ex.jsonBody().get("MessageId");
        if (id == null || id.isJsonNull()) {
            throw HttpError.badRequest("MessageId is required.");
        }
        synchronized (this) {
            reports.add(id.getAsInt());
        }
        return true;
    }

    private Object token(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        String token = Shapes.str(ex.jsonBody(), "Token", "");
        if (token.isEmpty()) {
            throw HttpError.badRequest("Token is required.");
        }
        synchronized (this) {
            tokens.put(user.userName, token);
        }
        return true;
    }

    private Object subscriptionDetails(Exchange ex) throws Exception {
        Accounts.User user = accounts.requireCaller(ex);
        String phone = Shapes.str(user.record, "PhoneNumber", "");
        int parity = accounts.hasActiveSubscription(user) ? 1 : 0;
        JsonObject r = new JsonObject();
        for (String feature : new String[]{"Sp", "Ext", "Sch", "Fea"}) {
            r.addProperty(feature, new Angry().encrypt(String.valueOf(2 * random.nextInt(50000) + parity), phone));
        }
        return Shapes.shape(r, User.class);
    }

    private synchronized Object reports() {
        JsonObject r = new JsonObject();
        r.add("delivered", Shapes.GSON.toJsonTree(delivered));
        r.add("opened", Shapes.GSON.toJsonTree(opened));
        r.add("tokens", Shapes.GSON.toJsonTree(tokens));
        return r;
    }
}
