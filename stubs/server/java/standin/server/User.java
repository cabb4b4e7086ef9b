// Stand-in for the app's workflow server, written for running the app here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of users.json. The entry is kept whole, so later handlers can read more of it
 * (department, positions...) without changing this class.
 */
public final class User {

    private final JsonObject json;

    public User(JsonObject json) {
        this.json = json;
    }

    public int id() {
        return (int) Json.number(json, "id", 0);
    }

    public String userName() {
        return Json.string(json, "username");
    }

    public String password() {
        return Json.string(json, "password");
    }

    public String displayName() {
        return Json.string(json, "displayName");
    }

    public String email() {
        return Json.string(json, "eMail");
    }

    public String language() {
        return Json.string(json, "language");
    }

    /** Users without an "active" key can sign in. */
    public boolean isActive() {
        return Json.bool(json, "active", true);
    }

    public List<String> accessTokens() {
        List<String> tokens = new ArrayList<>();
        for (JsonElement token : Json.array(json, "accessTokens")) {
            tokens.add(token.getAsString());
        }
        return Collections.unmodifiableList(tokens);
    }

    public boolean checkPassword(String candidate) {
        return candidate != null && candidate.equals(password());
    }

    /** A copy of the whole entry without the password. */
    public JsonObject json() {
        JsonObject copy = json.deepCopy();
        copy.remove("password");
        return copy;
    }
}
