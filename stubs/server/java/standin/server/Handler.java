// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

/**
 * Answers one route. An exception thrown here becomes an HTTP 500 envelope.
 */
@FunctionalInterface
public interface Handler {
    Response handle(Request request) throws Exception;
}
