// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the server hands out and must recognise later, kept in memory: session tokens,
 * one-time OAuth authorization codes and delegation secret keys.
 */
public final class TokenStore {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> authCodes = new ConcurrentHashMap<>();
    private final Map<String, Grant> delegateSecrets = new ConcurrentHashMap<>();
    private volatile long tokenLifetimeMillis;
    private volatile long refreshWindowMillis;
    private volatile long authCodeLifetimeMillis;

    public TokenStore(long tokenLifetimeMillis, long refreshWindowMillis, long authCodeLifetimeMillis) {
        this.tokenLifetimeMillis = tokenLifetimeMillis;
        this.refreshWindowMillis = refreshWindowMillis;
        this.authCodeLifetimeMillis = authCodeLifetimeMillis;
    }

    /** Opens a session with a new random token. delegatedBy is null for a normal sign-in. */
    public Session issue(User user, String language, boolean rememberMe, User delegatedBy) {
        long now = System.currentTimeMillis();
        Session session = new Session(randomText(32), user, language, rememberMe, randomText(24),
                delegatedBy, now, now + tokenLifetimeMillis);
        sessions.put(session.token(), session);
        return session;
    }

    /** The session of the token, expired or not, or null when the token is unknown. */
    public Session find(String token) {
        return token == null ? null : sessions.get(token);
    }

    /**
     * Replaces a known token, even an expired one, by a new token for the same user. Returns null
     * when the token is unknown or expired longer ago than the refresh window.
     */
    public Session refresh(String token) {
        Session old = find(token);
        if (old == null || System.currentTimeMillis() > old.expiresAt() + refreshWindowMillis) {
            return null;
        }
        sessions.remove(token);
        return issue(old.user(), old.language(), old.rememberMe(), old.delegatedBy());
    }

    /** Moves the expiry of a live session a full lifetime ahead. */
    public void extend(Session session) {
        session.setExpiresAt(System.currentTimeMillis() + tokenLifetimeMillis);
    }

    /** Makes the token expired at once, so the next call with it gets 401 and must refresh. */
    public boolean expire(String token) {
        Session session = find(token);
        if (session == null) {
            return false;
        }
        session.setExpiresAt(System.currentTimeMillis() - 1);
        return true;
    }

    public void revoke(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** A new one-time code that CreateTokenFromAuthCode turns into a token for the user. */
    public String issueAuthCode(User user) {
        String code = randomText(18);
        authCodes.put(code, new Grant(user.userName(), null, System.currentTimeMillis() + authCodeLifetimeMillis));
        return code;
    }

    /** The user name of a valid code, which is used up; null for an unknown or expired code. */
    public String redeemAuthCode(String code) {
        Grant grant = code == null ? null : authCodes.remove(code);
        if (grant == null || System.currentTimeMillis() > grant.expiresAt) {
            return null;
        }
        return grant.userName;
    }

    /**
     * Lets toUserName sign in as fromUserName with the secret key (Login/Delegate). A null
     * toUserName lets any signed-in user use the key.
     */
    public void registerDelegateSecret(String secretKey, String fromUserName, String toUserName) {
        delegateSecrets.put(secretKey, new Grant(fromUserName, toUserName, Long.MAX_VALUE));
    }

    /** The user name the caller may sign in as with the key, or null. */
    public String delegateUser(String secretKey, String callerUserName) {
        Grant grant = secretKey == null ? null : delegateSecrets.get(secretKey);
        if (grant == null || (grant.forUserName != null && !grant.forUserName.equalsIgnoreCase(callerUserName))) {
            return null;
        }
        return grant.userName;
    }

    public void setTokenLifetimeMillis(long tokenLifetimeMillis) {
        this.tokenLifetimeMillis = tokenLifetimeMillis;
    }

    public int sessionCount() {
        return sessions.size();
    }

    /** Forgets every token, code and secret. */
    public void clear() {
        sessions.clear();
        authCodes.clear();
        delegateSecrets.clear();
    }

    private String randomText(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer);
    }

    private static final class Grant {
        final String userName;
        final String forUserName;
        final long expiresAt;

        Grant(String userName, String forUserName, long expiresAt) {
            this.userName = userName;
            this.forUserName = forUserName;
            this.expiresAt = expiresAt;
        }
    }
}
