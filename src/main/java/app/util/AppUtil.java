package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import app.webutil.WebViewSetup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers used all over the app: network state, screen metrics, keyboard, formatting,
 * validation, hashing, bitmaps and QR codes, and saving the login (PrefsManager).
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * Every helper without a Context parameter goes through this, so they all need the application
     * object to be created first.
     */
    private static Context ctx() {
        return MaisidiApplication.getInstance();
    }

    // ---- network ----

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no active network, so every network check below then
        // reports false or 0.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        // Same answer as isNetworkConnected: an active network that is connected.
        return isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting counts as none. A connected type other
        // than wifi or mobile, such as Ethernet, gives 3.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String getLocalIp() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first non-loopback IPv4 address wins; IPv6 addresses are skipped. A null
            // enumeration throws inside Collections.list and ends in the fallback, like any other
            // exception.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("AppUtil", "getLocalIp: " + e);
        }
        return "0.0.0.0";
    }

    // ---- device ----

    public static String getAndroidId() {
        String id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null, so callers can concatenate or compare the result directly.
        return id == null ? "" : id;
    }

    /** Device identifiers the app may not read (IMEI) are sent blank. */
    public static String getBlankValue() {
        return "";
    }

    /** Values the app may not read (MAC address) are sent blank. */
    public static String getBlankText() {
        return "";
    }

    public static String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty name comes back when there is no telephony service or no operator.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The SIM serial needs a privileged permission: sent blank. */
    public static String getSimSerialNumber2() {
        return "";
    }

    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the process whose name equals the package name is checked, which is the app's main
        // process. If it is not listed, the result is false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = ctx().getPackageName();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(pkg)) {
                // Only the exact foreground importance counts, so a merely visible app or one with
                // a foreground service gives false.
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---- screen ----

    private static DisplayMetrics metrics() {
        return ctx().getResources().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getStatusBarHeight() {
        int id = ctx().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
        return id > 0 ? ctx().getResources().getDimensionPixelSize(id) : 0;
    }

    /** Screen width relative to a 720 px wide design. */
    public static float getDisplayScale() {
        // A 1080 px wide screen gives 1080 / 720 = 1.5. A 720 px screen gives 1.0.
        return metrics().widthPixels / 720.0f;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx().getSystemService(Context.WINDOW_SERVICE);
        // The window manager's default display is asked first. Without that service, the resource
        // metrics are used.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = metrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- keyboard, clipboard, web ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no focused view, the decor view's token is used, so the window's keyboard is
            // still hidden.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // The view is focused first, because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip replaces the current primary clip; "text" is only its label.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void loadWebPage(WebView webView, String url) {
        // The web view is configured before loadUrl, so the first page already loads with those
        // settings.
        WebViewSetup.setup(webView);
        webView.loadUrl(url);
    }

    // ---- text ----

    public static boolean isNotEmpty(String s) {
        // Whitespace-only text counts as empty, as does null.
        return s != null && s.trim().length() > 0;
    }

    public static String generateUuid() {
        // Dashes are stripped from the random UUID, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newImageName() {
        // Seventeen digits of local time down to the millisecond, then .jpg. The fixed locale
        // keeps the digits the same whatever the device language.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static String md5(String s) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as ff. The
        // result is always 32 lower-case hex characters.
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The number rounded half-up to the given decimals; the text itself when it is no number. */
    public static String formatDecimal(String value, int scale) {
        if (value == null || value.trim().isEmpty()) {
            // Null or blank input gives zero at the requested scale, e.g. "0.00" for scale 2.
            return new BigDecimal(0).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        }
        try {
            // The string constructor keeps the exact decimal, so "1.005" at scale 2 gives "1.01".
            // toPlainString avoids exponent notation, so "1E3" gives "1000.00".
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Group 1 holds the milliseconds, which may be negative. Group 2, the optional offset such as
     * +0800, is matched but not applied to the time.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private static String formatJson(String json, String pattern) {
        if (json == null) {
            return "";
        }
        Matcher m = JSON_DATE.matcher(json);
        // find() searches anywhere in the text. When a date is found, only that date is returned
        // and the text around it is dropped.
        if (!m.find()) {
            return json;
        }
        // The date is formatted in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(m.group(1))));
    }

    /** An ASP.NET JSON date ("/Date(ms)/") as yyyy-MM-dd HH:mm:ss; other text as it is. */
    public static String formatJsonDateTime(String json) {
        return formatJson(json, "yyyy-MM-dd HH:mm:ss");
    }

    /** An ASP.NET JSON date ("/Date(ms)/") as yyyy-MM-dd; other text as it is. */
    public static String formatJsonDate(String json) {
        return formatJson(json, "yyyy-MM-dd");
    }

    public static String formatDate(long millis) {
        // Like the JSON variants, this uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String decodePercentString(String s) {
        if (s == null) {
            return "";
        }
        try {
            // A plus sign becomes a space. A malformed escape such as "%zz" throws, and the input
            // is then returned unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Percent-encodes every character outside Latin-1 (emoji and CJK in nick names). */
    public static String encodeNonLatin(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop steps by code point, so an emoji stored as a surrogate pair is encoded as one
        // character instead of two broken halves.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            // Characters up to 0xff, such as 'é' (0xe9), are kept raw. A CJK character becomes
            // three percent-escaped UTF-8 bytes.
            if (cp > 0xff) {
                try {
                    sb.append(URLEncoder.encode(ch, "UTF-8"));
                } catch (Exception e) {
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static boolean hasNoSpaces(String s) {
        // Only the plain space is checked, so tabs and other whitespace pass. Null gives false.
        return s != null && !s.contains(" ");
    }

    public static boolean containsSpecialChars(String s) {
        // The class covers ASCII punctuation except '-', '_' and '"', plus the listed full-width
        // marks. One match anywhere in the text is enough.
        return s != null && Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]").matcher(s).find();
    }

    public static boolean isDigits(String s) {
        // Java's \d matches only ASCII 0-9 here, and the empty string fails the +, so "" gives
        // false.
        return s != null && s.matches("\\d+");
    }

    public static boolean isLetters(String s) {
        return s != null && s.matches("[a-zA-Z]+");
    }

    /** True when the text holds a special symbol (emoji, ＄, ^, +, ...): names and addresses may not. */
    public static boolean isNoWordChars(String s) {
        // \p{S} covers math, currency, modifier and other symbols. Letters, digits and ordinary
        // punctuation such as ',' do not match.
        return s != null && Pattern.compile("\\p{S}").matcher(s).find();
    }

    public static String extractDigits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** A phone number without spaces, dashes and a +86/86 country prefix. */
    public static String cleanPhoneNumber(String s) {
        String digits = extractDigits(s);
        // Mainland numbers have 11 digits, so only a longer string loses a leading 86. "+86 100
        // 0000 0000" becomes 8610000000000 and then 10000000000, while an 11-digit number starting
        // with 86 is kept.
        if (digits.length() > 11 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** Bank card numbers: 12 to 19 digits passing the Luhn check. */
    public static boolean isValidCardNumber(String s) {
        if (s == null || !s.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Luhn check from the rightmost digit: every second digit is doubled and reduced by 9 when
        // over 9, so 8 becomes 16 and then 7. The card is valid when the total is a multiple of
        // 10.
        for (int i = s.length() - 1; i >= 0; i--) {
            int d = s.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /** Groups a bank card number in blocks of four while it is typed. */
    public static void formatBankCardInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires afterTextChanged again. The flag makes that nested call
                // return at once instead of recursing.
                if (editing) {
                    return;
                }
                editing = true;
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                // A space goes before each group after the first, so "12345678" becomes "1234
                // 5678". Spaces typed by the user are removed first and regrouped.
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                // The text is replaced only when the grouping changed, which avoids an extra edit
                // when the text is already formatted.
                if (!sb.toString().equals(s.toString())) {
                    s.replace(0, s.length(), sb.toString());
                }
                editing = false;
            }
        });
    }

    // ---- login ----

    /**
     * Saves a login: userid, account name (phone, WeChat unionid or QQ openid), user type
     * (0 phone, 2 WeChat, 3 QQ), credential (md5 password or openid), seller id, seller type,
     * QQ openid and the is_pass flag. The seller id also goes to the int "seller_id".
     */
    public static void saveUserInfo(String userid, String account, String usertype, String pwd,
                                    String sellerId, String sellerType, String qqOpenid, String isPass) {
        PrefsManager prefs = PrefsManager.getInstance();
        // All values and the removal of the UserEntityStore.KEY entry go into one editor, so they
        // are applied together. apply() writes to disk asynchronously.
        prefs.getPrefs().edit()
                .putString("userid", userid)
                .putString("euserName", account)
                .putString("usertype", usertype)
                .putString("epwd", pwd)
                .putString("euserId", sellerId)
                .putString("dt_seller_type", sellerType)
                .putString("qq_openid", qqOpenid)
                .putString("is_pass", isPass)
                .remove(UserEntityStore.KEY)
                .apply();
        try {
            // A null or non-numeric seller id throws inside the try and is only logged. The string
            // values above are saved anyway, and the int keeps its previous value.
            prefs.putInt2("seller_id", Integer.parseInt(sellerId.trim()));
        } catch (Exception e) {
            AppLog.error("AppUtil", "seller id is no number: " + sellerId);
        }
    }

    // ---- files and bitmaps ----

    public static String fileToBase64(String path) {
        if (path == null) {
            return "";
        }
        // try-with-resources closes the file on every path. A missing or unreadable file is logged
        // and gives "".
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line, with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.error("AppUtil", "fileToBase64: " + e);
            return "";
        }
    }

    /** A picture file scaled to at most 1280 px and encoded as base64 JPEG. */
    public static String encodeImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The first decode reads only the size. The sample size doubles until the longer side
        // fits: 4000 px gives 2000 at 2 and 1000 at 4, so 4 is used. An unreadable file reports a
        // size of -1, which leaves the sample at 1.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and this decode returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // A file that can't be decoded gives "" rather than null.
        return bitmap == null ? "" : bitmapToBase64(bitmap);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Saves a bitmap as JPEG into the pictures collection; true when written. */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newImageName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // The resolver creates the gallery entry first; a null Uri means it could not be
            // created.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 here. A null stream, a failed compress or any exception, such as a
                // missing permission, gives false.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            AppLog.error("AppUtil", "saveBitmapToGallery: " + e);
            return false;
        }
    }

    public static Bitmap getViewBitmap(View view) {
        // Before layout, getWidth and getHeight are 0, so the measured size is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int h = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        // Bitmap.createBitmap rejects a 0 width or height, hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The whole content of a (scrolling) view, measured at its own height. */
    public static Bitmap captureViewLong(View view) {
        int w = view.getWidth();
        // Measuring with an unspecified height lets the view report its full content height rather
        // than its on-screen height.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = Math.max(view.getMeasuredHeight(), view.getHeight());
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // For a container such as a scroll view, the children's heights are added up, so a
            // child taller than the view is captured in full.
            int sum = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                sum += group.getChildAt(i).getHeight();
            }
            h = Math.max(h, sum);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The top part of a view, the given height in pixels. */
    public static Bitmap captureViewWithHeight(View view, int height) {
        // The whole view is drawn, but the canvas is only height pixels tall, so only the top part
        // ends up in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** A view drawn scaled to the given width. */
    public static Bitmap getScaledViewBitmap(View view, int width) {
        Bitmap full = getViewBitmap(view);
        // The height keeps the aspect ratio with integer math: a 1000 x 400 view at width 500
        // gives 400 * 500 / 1000 = 200.
        int h = Math.max(1, full.getHeight() * width / Math.max(1, full.getWidth()));
        return Bitmap.createScaledBitmap(full, Math.max(width, 1), h, true);
    }

    public static Bitmap captureScreen(Activity activity) {
        return getViewBitmap(activity.getWindow().getDecorView());
    }

    /** The screen without the status bar. */
    public static Bitmap takeScreenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap full = getViewBitmap(decor);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is where the status bar ends. It is clamped so at least one
        // pixel row remains.
        int top = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
        return Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
    }

    /** Two bitmaps one below the other, the second scaled to the first's width. */
    public static Bitmap concatBitmaps(Context context, Bitmap top, Bitmap bottom) {
        if (top == null) {
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        int w = top.getWidth();
        // The bottom height scales with the width: top 720 px wide, bottom 360 x 100 gives 100 *
        // 720 / 360 = 200.
        int h2 = bottom.getHeight() * w / Math.max(1, bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(w, top.getHeight() + h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        // The bottom bitmap is scaled to the top's width and drawn right below it, at y equal to
        // the top's height.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bottom, w, Math.max(h2, 1), true), 0, top.getHeight(), null);
        return result;
    }

    public static Bitmap mergeBitmaps(Context context, Bitmap top, Bitmap bottom) {
        // Gives the same result as concatBitmaps.
        return concatBitmaps(context, top, bottom);
    }

    // ---- QR and bar codes ----

    private static Bitmap matrixToBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order matches setPixels with stride w; set modules become black, the
                // rest white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static Bitmap qr(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded. A margin of 1 keeps a one-module white border
        // instead of the wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return matrixToBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints));
    }

    /** A QR code of the text with the logo in its middle (a fifth of its width). */
    public static Bitmap createQrWithLogo(Bitmap logo, String text) throws WriterException {
        Bitmap code = qr(text, 500);
        if (logo == null) {
            return code;
        }
        // With the 500 px code, the logo is 100 px square and drawn at (200, 200), onto the code
        // bitmap itself.
        int logoSize = code.getWidth() / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
        Canvas canvas = new Canvas(code);
        canvas.drawBitmap(scaled, (code.getWidth() - logoSize) / 2f, (code.getHeight() - logoSize) / 2f, null);
        return code;
    }

    /** Shows the QR code of the text; no text (an address not fetched yet) leaves the view as it is. */
    public static void showQrCode(String text, ImageView imageView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // An encoding failure is only logged and leaves the view's current image.
            imageView.setImageBitmap(qr(text, 500));
        } catch (WriterException e) {
            AppLog.error("AppUtil", "showQrCode: " + e);
        }
    }

    public static void showQrCodeWithLogo(Bitmap logo, String text, ImageView imageView) throws WriterException {
        imageView.setImageBitmap(createQrWithLogo(logo, text));
    }

    public static Bitmap createCode128Bitmap(String text) {
        try {
            // 800 x 200 px with no hints. Text the format can't encode gives null, so callers must
            // check.
            return matrixToBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 800, 200));
        } catch (Exception e) {
            AppLog.error("AppUtil", "createCode128Bitmap: " + e);
            return null;
        }
    }

    // ---- crop ----

    /** Starts the square crop screen for a picture; the result comes to onActivityResult. */
    public static void cropImage(Activity activity, Uri source) {
        // A random name in the cache directory gives each crop its own output file.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped_" + generateUuid() + ".jpg"));
        Crop.of(source, destination).asSquare().start(activity);
    }

    public static void startCrop(Activity activity, Uri source) {
        // Same as cropImage.
        cropImage(activity, source);
    }
}
