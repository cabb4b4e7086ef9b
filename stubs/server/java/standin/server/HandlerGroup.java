// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

/**
 * A set of handlers for one area of the server (login, password, menus...), registered together.
 */
public interface HandlerGroup {
    void register(Router router);
}
