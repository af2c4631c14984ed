package backend;

import com.google.gson.JsonElement;

/**
 * Backend stand-in: one backend action. It reads the call (operation, JSON parameters, data)
 * and returns the reply object {"Code","Message","Data"}, built with {@link Call#ok}/{@link Call#fail};
 * the few calls the app reads as a bare JSON array get that array, and those it reads as bare text
 * (a configured address) a JSON string, sent as its text.
 */
public interface Action {

    JsonElement handle(Call call) throws Exception;
}
