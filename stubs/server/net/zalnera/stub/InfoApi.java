// Part of the stand-in for the app's server (stubs/server): help pages, feedback, requests and the purchase page.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The website's pages that the app opens in its WebViews (WebSite = ${BASE}site/) and the two
 * calls that carry what users write to the team.
 * <pre>
 * GET  site/app_assets/help/{topic}.html -> HelpActivity's page of a HelpModel topic in lower case (data.json "helpPages"); 404 for others
 * GET  site/buy?user=ID                  -> the purchase page (UserStatus.PurchaseLink + UserId); its pay link leaves the app
 * GET  site/payment/stand-in?user=ID     -> the payment site's stand-in: takes no payment, links back to the app (/buy/ return link)
 * POST api/v3/FeedBack/Submit            FeedbackModel -> JSON string; kept (hook "feedback")
 * POST api/v3/UserRequest                RequestModel  -> JSON string; kept (hook "requests")
 * </pre>
 * The about page and the change log are files: files/site/app_assets/about.html, changelog.html.
 * Billing is not rebuilt: nothing here grants a subscription (only the test hook "grant" does).
 * The pay link's address holds data.json's PaymentOutsideKey ("stand-in"), so BuyActivity opens
 * it outside the app, as it does the real payment site.
 */
final class InfoApi {
    /** Where the payment site sends the user back: BuyActivity's intent filter in the app's manifest. */
    static final String RETURN_LINK = "https://www.exampleapp.example/buy/return";

    private final StubData data;
    private final Accounts accounts;
    private final JsonArray feedback = new JsonArray();
    private final JsonArray requests = new JsonArray();

    InfoApi(StubData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    void register(Router router, BiConsumer<String, Function<List<String>, Object>> hooks) {
        router.get("site/app_assets/help/{page}", this::help);
        router.get("site/buy", this::purchasePage);
        router.get("site/payment/stand-in", this::paymentPage);
        router.post("api/v3/FeedBack/Submit", ex -> keep(ex, feedback, "پیام شما دریافت شد"));
        router.post("api/v3/UserRequest", ex -> keep(ex, requests, "درخواست شما ثبت شد"));
        hooks.accept("feedback", a -> copy(feedback));
        hooks.accept("requests", a -> copy(requests));
    }

    private Object help(Exchange ex) {
        String page = ex.param("page").toLowerCase(Locale.ROOT);
        JsonElement pages = data.root.get("helpPages");
        JsonObject topic = null;
        if (page.endsWith(".html") && pages != null && pages.isJsonObject()) {
            JsonElement e = pages.getAsJsonObject().get(page.substring(0, page.length() - ".html".length()));
            topic = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
        if (topic == null) {
            throw HttpError.notFound("No help page " + page + ".");
        }
        return html(Shapes.str(topic, "Title", ""), "<p>" + escape(Shapes.str(topic, "Text", "")) + "</p>");
    }

    private Object purchasePage(Exchange ex) {
        String user = ex.queryParam("user") == null ? "" : ex.queryParam("user");
        return html("اشتراک طلایی",
                "<p>با اشتراک طلایی همه فیلم ها و سریال ها را بدون محدودیت ببینید.</p>"
                        + "<p><a href=\"payment/stand-in?user=" + escape(user) + "\">پرداخت</a></p>");
    }

    private Object paymentPage(Exchange ex) {
        return html("درگاه پرداخت",
                "<p>این درگاه جایگزین است و پرداختی انجام نمی دهد؛ اشتراک شما تغییری نکرد.</p>"
                        + "<p><a href=\"" + RETURN_LINK + "\">بازگشت به برنامه</a></p>");
    }

    /** Keeps a message (with the signed-in sender's name, if any) and answers a JSON string; 400 without Message. */
    private Object keep(Exchange ex, JsonArray into, String answer) {
        JsonObject message = ex.jsonBody();
        if (Shapes.str(message, "Message", "").trim().isEmpty()) {
            throw HttpError.badRequest("The message is empty.");
        }
        Accounts.User sender = accounts.caller(ex);
        message.addProperty("UserName", sender == null ? "" : sender.userName);
        synchronized (into) {
            into.add(message);
        }
        return answer;
    }

    private static JsonArray copy(JsonArray messages) {
        synchronized (messages) {
            return messages.deepCopy();
        }
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html dir=\"rtl\" lang=\"fa\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
