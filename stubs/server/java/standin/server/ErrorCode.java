// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

/**
 * The codes of errorDetail.code. The app reads the code into its ErrorType enum, and Gson maps an
 * enum by constant name, so each code is sent as that name.
 */
public enum ErrorCode {
    EXCEPTION("Exception"),
    BUSINESS("Business"),
    VALIDATION("Validation"),
    AUTHORIZATION("Authorization"),
    INVALID_TOKEN("InvalidToken");

    private final String wireName;

    ErrorCode(String wireName) {
        this.wireName = wireName;
    }

    public String wireName() {
        return wireName;
    }
}
