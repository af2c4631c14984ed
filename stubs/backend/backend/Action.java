package backend;

import com.google.gson.JsonObject;

/**
 * Backend stand-in: one backend action. It reads the call (operation, JSON parameters, data)
 * and returns the reply object {"Code","Message","Data"}, built with {@link Call#ok}/{@link Call#fail}.
 */
public interface Action {

    JsonObject handle(Call call) throws Exception;
}
