// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Password/* services. No mail leaves the machine: a reset request for a known address is
 * recorded, and tests read the recorded addresses.
 */
public final class PasswordHandlers implements HandlerGroup {

    private final DataStore data;
    private final List<String> resetMails = new CopyOnWriteArrayList<>();

    public PasswordHandlers(DataStore data) {
        this.data = data;
    }

    @Override
    public void register(Router router) {
        router.publicRoute("POST", "Password/SendResetPasswordMail", this::sendResetPasswordMail);
    }

    /** The addresses a reset mail was sent to, oldest first, as users.json spells them. */
    public List<String> resetMails() {
        return new ArrayList<>(resetMails);
    }

    public void clear() {
        resetMails.clear();
    }

    /** Body: {"emailAddress"}. Result: true once the mail is recorded. */
    private Response sendResetPasswordMail(Request request) {
        String email = request.field("emailAddress");
        User user = data.findUserByEmail(email);
        String language = data.resolveLanguage(request.language(), user == null ? null : user.language());
        if (Json.isBlank(email)) {
            return Response.fail(ErrorCode.VALIDATION, data.message(language, "emailRequired"));
        }
        if (user == null) {
            return Response.fail(ErrorCode.BUSINESS, data.message(language, "unknownEmail"));
        }
        resetMails.add(user.email());
        return Response.ok(true);
    }
}
