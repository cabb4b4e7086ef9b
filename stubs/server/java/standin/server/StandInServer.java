// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server that answers the app's REST calls the way its workflow server does, from
 * the JSON files of a data folder. It listens on 127.0.0.1 only. Any main path works: routes match
 * the end of the path, so "api/web/Login/Login" reaches the Login/Login handler.
 *
 * <p>In a test: {@code StandInServer server = new StandInServer(0).start();} then point the app at
 * {@link #getBaseUrl()} with main path "api/web", and {@link #stop()} at the end.
 *
 * <p>Alone: {@code java -cp <classes>:<gson.jar> standin.server.StandInServer [port] [dataFolder]};
 * the port may also come from -Dstandin.port (default 8089), the folder from -Dstandin.data
 * (default stubs/server/data).
 */
public final class StandInServer implements AutoCloseable {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA_FOLDER = "stubs/server/data";
    /** The page the app opens for OAuth sign-in: "{server}/#/OAuth". */
    public static final String OAUTH_PAGE_PATH = "/#/OAuth";
    /** The page the sign-in ends on; the app takes the code from after "OAuthResult/". */
    public static final String OAUTH_RESULT_PATH = "/OAuthResult/";

    private final int requestedPort;
    private final DataStore data;
    private final TokenStore tokens;
    private final Router router;
    private final PasswordHandlers passwordHandlers;
    private final AnnouncementStore announcements;
    private final DocumentStore documents;
    private final DelegationHandlers delegations;
    private final FileHandlers files = new FileHandlers();
    private final WorkflowStore workflow;
    private final boolean defaultMobileOAuth2Enabled;
    private volatile boolean mobileOAuth2Enabled;
    private HttpServer httpServer;
    private ExecutorService executor;

    /** Port 0 picks a free port; read it back with getPort() after start(). */
    public StandInServer(int port, Path dataFolder) {
        this.requestedPort = port;
        this.data = new DataStore(dataFolder);
        JsonObject settings = data.server();
        this.tokens = new TokenStore(
                Json.number(settings, "tokenLifetimeMinutes", 60) * 60_000L,
                Json.number(settings, "refreshWindowMinutes", 10_080) * 60_000L,
                Json.number(settings, "authCodeLifetimeSeconds", 300) * 1_000L);
        JsonObject formProperties = Json.object(Json.object(settings, "getLoginParameters"), "loginFormProperties");
        this.defaultMobileOAuth2Enabled = Json.bool(formProperties, "mobileOAuth2Enabled", false);
        this.mobileOAuth2Enabled = defaultMobileOAuth2Enabled;
        this.router = new Router(data, tokens);
        this.passwordHandlers = new PasswordHandlers(data);

        new LoginHandlers(this).register(router);
        passwordHandlers.register(router);
        new WebPages(data, tokens).register(router);
        new MenuHandlers(data).register(router);
        this.announcements = new AnnouncementStore(data);
        AnnouncementHandlers announcementHandlers = new AnnouncementHandlers(data, announcements);
        announcementHandlers.register(router);
        this.documents = new DocumentStore(data);
        new DocumentHandlers(data, documents).register(router);
        new UserHandlers(data).register(router);
        this.delegations = new DelegationHandlers(data);
        delegations.register(router);
        this.workflow = new WorkflowStore(data);
        new WorkflowHandlers(workflow).register(router);
        new MessageHandlers(data, workflow, announcementHandlers).register(router);
        new FormHandlers(data, workflow).register(router);
        new WebFormHandlers(data, workflow).register(router);
        files.register(router);
    }

    /** Uses the data folder stubs/server/data below the working directory. */
    public StandInServer(int port) {
        this(port, Paths.get(DEFAULT_DATA_FOLDER));
    }

    public synchronized StandInServer start() throws IOException {
        if (httpServer != null) {
            return this;
        }
        AtomicInteger threadNumber = new AtomicInteger();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-server-" + threadNumber.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        httpServer.createContext("/", router);
        httpServer.setExecutor(executor);
        httpServer.start();
        return this;
    }

    public synchronized void stop() {
        if (httpServer == null) {
            return;
        }
        httpServer.stop(0);
        executor.shutdownNow();
        httpServer = null;
        executor = null;
    }

    @Override
    public void close() {
        stop();
    }

    /** The bound port; with port 0 given, the one the system picked. */
    public synchronized int getPort() {
        if (httpServer == null) {
            throw new IllegalStateException("The server is not started");
        }
        return httpServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:{port}/", the server address to give the app. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The files uploaded through the document manager's file services. */
    public FileHandlers getFiles() {
        return files;
    }

    public DataStore getDataStore() {
        return data;
    }

    public TokenStore getTokenStore() {
        return tokens;
    }

    /** The announcements, which handler groups of other areas share. */
    public AnnouncementStore getAnnouncementStore() {
        return announcements;
    }

    /** The repositories, folders and files, which handler groups of other areas share. */
    public DocumentStore getDocumentStore() {
        return documents;
    }

    /** The delegations and access tokens the server keeps (Delegation/*, Login/Delegate). */
    public DelegationHandlers getDelegations() {
        return delegations;
    }

    /** The processes and messages, as users' actions have left them. */
    public WorkflowStore getWorkflowStore() {
        return workflow;
    }

    /** Later handler groups register themselves here. */
    public Router getRouter() {
        return router;
    }

    public boolean isMobileOAuth2Enabled() {
        return mobileOAuth2Enabled;
    }

    /** Switches loginFormProperties.mobileOAuth2Enabled of GetLoginParameters. */
    public void setMobileOAuth2Enabled(boolean enabled) {
        this.mobileOAuth2Enabled = enabled;
    }

    /** A one-time code for the user, as the OAuth sign-in page would give after a good password. */
    public String issueAuthCode(String userName) {
        User user = data.findUser(userName);
        if (user == null) {
            throw new IllegalArgumentException("No user " + userName);
        }
        return tokens.issueAuthCode(user);
    }

    /** The page address the sign-in ends on for the code; the app reads the code from it. */
    public String getOAuthResultUrl(String code) {
        return "http://127.0.0.1:" + getPort() + OAUTH_RESULT_PATH + code;
    }

    /** The e-mail addresses Password/SendResetPasswordMail was asked to write to, oldest first. */
    public List<String> getResetPasswordMails() {
        return passwordHandlers.resetMails();
    }

    /** Lets toUserName (null: anyone signed in) use secretKey with Login/Delegate to act as fromUserName. */
    public void registerDelegateSecret(String secretKey, String fromUserName, String toUserName) {
        tokens.registerDelegateSecret(secretKey, fromUserName, toUserName);
    }

    /** Makes a session token expired, so the next call with it gets 401 and the app refreshes. */
    public boolean expireToken(String token) {
        return tokens.expire(token);
    }

    /** Forgets tokens, codes and recorded mails, and puts the OAuth switch back to server.json's value. */
    public void reset() {
        tokens.clear();
        passwordHandlers.clear();
        mobileOAuth2Enabled = defaultMobileOAuth2Enabled;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        Path dataFolder = Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.data", DEFAULT_DATA_FOLDER));
        StandInServer server = new StandInServer(port, dataFolder);
        server.getRouter().setLog(System.out);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in workflow server on " + server.getBaseUrl() + " (data: "
                + server.getDataStore().folder() + ")");
        Thread.currentThread().join();
    }
}
