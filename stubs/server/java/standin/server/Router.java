// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each request to the handler registered for its path suffix and HTTP method. A pattern
 * such as "Login/Login" matches the last segments of any path, so "api/web/Login/Login" and
 * "x/Login/Login" both reach it, and the segments before it become the request's main path.
 * "*" matches any one segment; the empty pattern matches only "/". The longest pattern wins.
 * Segments are compared without regard to case.
 */
public final class Router implements HttpHandler {

    /** Who may call a route: anyone, or only a caller with a live bearer token. */
    public enum Access { PUBLIC, USER }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final DataStore data;
    private final TokenStore tokens;
    private volatile PrintStream log;

    public Router(DataStore data, TokenStore tokens) {
        this.data = data;
        this.tokens = tokens;
    }

    public void publicRoute(String method, String pattern, Handler handler) {
        add(method, pattern, Access.PUBLIC, handler);
    }

    public void userRoute(String method, String pattern, Handler handler) {
        add(method, pattern, Access.USER, handler);
    }

    public void add(String method, String pattern, Access access, Handler handler) {
        routes.add(new Route(method.toUpperCase(), pattern, access, handler));
    }

    /** Prints one line per request to the stream; null turns it off. */
    public void setLog(PrintStream log) {
        this.log = log;
    }

    /**
     * Checks the bearer token and puts its session on the request. Returns null when the caller
     * may go on, else the 401 answer the app treats as "unauthenticated".
     */
    public Response authenticate(Request request) {
        String token = request.bearerToken();
        Session session = tokens.find(token);
        String messageKey = null;
        if (token == null) {
            messageKey = "tokenMissing";
        } else if (session == null) {
            messageKey = "tokenInvalid";
        } else if (session.isExpired(System.currentTimeMillis())) {
            messageKey = "tokenExpired";
        }
        if (messageKey != null) {
            return Response.unauthorized(data.message(request.language(), messageKey));
        }
        request.setSession(session);
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        Request request = null;
        try {
            request = readRequest(exchange);
            response = dispatch(request);
        } catch (Request.BadBodyException e) {
            response = Response.error(400, ErrorCode.VALIDATION, data.message(language(request), "badJson"));
        } catch (Exception e) {
            response = Response.serverError(e, data.message(language(request), "serverError"));
        }
        writeResponse(exchange, response);
        PrintStream out = log;
        if (out != null) {
            out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + response.status());
        }
    }

    private Response dispatch(Request request) throws Exception {
        List<String> segments = request.segments();
        Route best = null;
        for (Route route : routes) {
            if (route.matches(segments) && (best == null || route.isBetterThan(best))) {
                best = route;
            }
        }
        if (best == null) {
            return Response.error(404, ErrorCode.EXCEPTION, data.message(request.language(), "notFound"));
        }
        Route chosen = null;
        Set<String> allowed = new TreeSet<>();
        for (Route route : routes) {
            if (route.samePattern(best)) {
                allowed.add(route.method);
                if (route.method.equals(request.method())) {
                    chosen = route;
                }
            }
        }
        if (chosen == null) {
            return Response.error(405, ErrorCode.EXCEPTION, data.message(request.language(), "methodNotAllowed"))
                    .header("Allow", String.join(", ", allowed));
        }
        int split = segments.size() - chosen.segments.size();
        request.setRouteMatch(String.join("/", segments.subList(0, split)), chosen.wildcards(segments));
        if (chosen.access == Access.USER) {
            Response refused = authenticate(request);
            if (refused != null) {
                return refused;
            }
        }
        return chosen.handler.handle(request);
    }

    private Request readRequest(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<>();
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> query = Request.parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (Json.isBlank(host)) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return new Request(exchange.getRequestMethod().toUpperCase(), segments, query,
                exchange.getRequestHeaders(), body, "http://" + host);
    }

    private void writeResponse(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType());
        for (Map.Entry<String, String> header : response.headers().entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        byte[] body = response.body();
        boolean noBody = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status(), noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String language(Request request) {
        return request == null ? null : request.language();
    }

    private static final class Route {
        final String method;
        final List<String> segments;
        final Access access;
        final Handler handler;

        Route(String method, String pattern, Access access, Handler handler) {
            this.method = method;
            this.segments = new ArrayList<>();
            for (String segment : pattern.split("/")) {
                if (!segment.isEmpty()) {
                    this.segments.add(segment);
                }
            }
            this.access = access;
            this.handler = handler;
        }

        boolean matches(List<String> path) {
            if (segments.isEmpty()) {
                return path.isEmpty();
            }
            if (path.size() < segments.size()) {
                return false;
            }
            int offset = path.size() - segments.size();
            for (int i = 0; i < segments.size(); i++) {
                String expected = segments.get(i);
                if (!expected.equals("*") && !expected.equalsIgnoreCase(path.get(offset + i))) {
                    return false;
                }
            }
            return true;
        }

        /** More segments win; with as many, fewer "*" segments win. */
        boolean isBetterThan(Route other) {
            if (segments.size() != other.segments.size()) {
                return segments.size() > other.segments.size();
            }
            return wildcardCount() < other.wildcardCount();
        }

        boolean samePattern(Route other) {
            if (segments.size() != other.segments.size()) {
                return false;
            }
            for (int i = 0; i < segments.size(); i++) {
                if (!segments.get(i).equalsIgnoreCase(other.segments.get(i))) {
                    return false;
                }
            }
            return true;
        }

        List<String> wildcards(List<String> path) {
            List<String> values = new ArrayList<>();
            int offset = path.size() - segments.size();
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).equals("*")) {
                    values.add(path.get(offset + i));
                }
            }
            return values;
        }

        private int wildcardCount() {
            return (int) segments.stream().filter("*"::equals).count();
        }
    }
}
