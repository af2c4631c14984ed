/*
 * Maps an exception to user-facing Chinese text: parse errors and connection failures get fixed
 * messages, anything else its own message, which prints as null when absent.
 */
package app.util;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.text.ParseException;

public class ErrorMessages {
    
    public static String getErrorMessage(Throwable e) {
        StringBuilder builder = new StringBuilder();

        if (e instanceof JsonParseException || e instanceof ParseException) {
            builder.append("数据解析错误");
        } else if (e instanceof ConnectException) {
            builder.append("连接服务器失败，请检查您的网络连接");
        } else {
            builder.append(e.getMessage());
        }

        return builder.toString();
    }
}
