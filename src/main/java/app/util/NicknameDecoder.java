package app.util;

/**
 * Turns the \\uXXXX escapes that QQ/WeChat nicknames may carry back into characters; any other
 * text is left as it is.
 */
public final class NicknameDecoder {

    private NicknameDecoder() {
    }

    public static String decode(String nickname) {
        if (nickname == null || nickname.indexOf("\\u") < 0) return nickname;
        StringBuilder sb = new StringBuilder(nickname.length());
        int i = 0;
        while (i < nickname.length()) {
            char c = nickname.charAt(i);
            if (c == '\\' && i + 6 <= nickname.length() && nickname.charAt(i + 1) == 'u') {
                String hex = nickname.substring(i + 2, i + 6);
                try {
                    sb.append((char) Integer.parseInt(hex, 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: keep the text as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
