// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

/**
 * A signed-in session: the bearer token and the user it stands for. A delegated session also
 * knows the user who opened it on the other user's behalf.
 */
public final class Session {

    private final String token;
    private final User user;
    private final String language;
    private final boolean rememberMe;
    private final String encryptedData;
    private final User delegatedBy;
    private final long issuedAt;
    private volatile long expiresAt;

    Session(String token, User user, String language, boolean rememberMe, String encryptedData,
            User delegatedBy, long issuedAt, long expiresAt) {
        this.token = token;
        this.user = user;
        this.language = language;
        this.rememberMe = rememberMe;
        this.encryptedData = encryptedData;
        this.delegatedBy = delegatedBy;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }

    public String token() {
        return token;
    }

    public User user() {
        return user;
    }

    public String language() {
        return language;
    }

    public boolean rememberMe() {
        return rememberMe;
    }

    /** The value sent back in the Solrabex-Encrypted-Data header when the session was opened. */
    public String encryptedData() {
        return encryptedData;
    }

    /** The user who opened this session by delegation, or null. */
    public User delegatedBy() {
        return delegatedBy;
    }

    public long issuedAt() {
        return issuedAt;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean isExpired(long now) {
        return now >= expiresAt;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
