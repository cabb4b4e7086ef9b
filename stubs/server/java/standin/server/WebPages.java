// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The few plain web pages: the OAuth sign-in page the app opens at "{server}/#/OAuth", the
 * "OAuthResult/{code}" page it takes the code from, and files from the data folder's "files".
 */
public final class WebPages implements HandlerGroup {

    private static final String LOGIN_PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>\n"
            + "<h1>Sign in</h1>\n"
            + "<form method=\"post\" action=\"/OAuth/Authorize\">\n"
            + "<p><label>User name <input name=\"username\" autocomplete=\"username\"></label></p>\n"
            + "<p><label>Password <input name=\"password\" type=\"password\"></label></p>\n"
            + "<p><button type=\"submit\">Sign in</button></p>\n"
            + "</form>\n"
            + "</body></html>\n";

    private static final String RESULT_PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><title>Signed in</title></head><body>\n"
            + "<p>Signed in. Returning to the app.</p>\n"
            + "</body></html>\n";

    private final DataStore data;
    private final TokenStore tokens;

    public WebPages(DataStore data, TokenStore tokens) {
        this.data = data;
        this.tokens = tokens;
    }

    @Override
    public void register(Router router) {
        router.publicRoute("GET", "", request -> Response.html(200, LOGIN_PAGE));
        router.publicRoute("GET", "OAuth", request -> Response.html(200, LOGIN_PAGE));
        router.publicRoute("POST", "OAuth/Authorize", this::authorize);
        router.publicRoute("GET", "OAuthResult/*", request -> Response.html(200, RESULT_PAGE));
        router.publicRoute("GET", "files/*", this::file);
    }

    /** Form: username, password. Goes on to "/OAuthResult/{code}", or back to "/#/OAuth/Failed". */
    private Response authorize(Request request) {
        Map<String, String> form = request.form();
        User user = data.findUser(form.get("username"));
        if (user == null || !user.isActive() || !user.checkPassword(form.get("password"))) {
            return Response.redirect("/#/OAuth/Failed");
        }
        return Response.redirect(StandInServer.OAUTH_RESULT_PATH + tokens.issueAuthCode(user));
    }

    private Response file(Request request) throws Exception {
        Path file = data.servedFile(request.wildcard(0));
        if (file == null) {
            return Response.error(404, ErrorCode.EXCEPTION, data.message(request.language(), "notFound"));
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return Response.bytes(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }
}
