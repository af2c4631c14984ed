package backend;

import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for WeChat (the app and WeChat Pay, out of reach here). A payment (PayReq) that a screen's IWXAPI
 * sends is taken when its arguments pass the open SDK's check (app id, partner, prepay id, nonce, time stamp,
 * package and sign), and answered not paid (ERR_USER_CANCEL), unless a test has set another answer with setResultForTest;
 * a paid answer (ERR_OK) is first notified, as WeChat Pay does, to the stand-in's /pay/wxnotify (the prepay
 * id paid). Answers reach the app as the open SDK sends them, at its wxapi entry (reply). A share
 * (SendMessageToWX.Req) is taken when its arguments pass the open SDK's check (a mini program needs its
 * user_name, the original id), as WeChat takes it, and kept as the last shared.
 */
public final class WeChat {

    private static Integer testResult;

    private static SendMessageToWX.Req shared;

    private WeChat() {
    }

    /** For tests only: the errCode that payments get from now on; null restores "not paid". */
    public static void setResultForTest(Integer errCode) {
        testResult = errCode;
    }

    /** The last share that WeChat took; null when none. */
    public static SendMessageToWX.Req shared() {
        return shared;
    }

    /**
     * An IWXAPI whose sendReq hands a payment or a share to WeChat, which takes it when its arguments pass the SDK's
     * check; a payment is answered at once at the app's WXPayEntryActivity.
     */
    public static IWXAPI api(final BackendServer server) {
        shared = null;
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName())
                        && (args[0] instanceof PayReq ? pay(server, (PayReq) args[0]) : args[0] instanceof SendMessageToWX.Req && share((SendMessageToWX.Req) args[0])));
    }

    private static boolean share(SendMessageToWX.Req req) {
        if (!req.checkArgs()) {
            return false;
        }
        shared = req;
        return true;
    }

    private static boolean pay(BackendServer server, PayReq req) throws Exception {
        if (!req.checkArgs()) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = testResult != null ? testResult : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseAddress() + "/pay/wxnotify").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(("prepay_id=" + req.prepayId + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
            http.getResponseCode();
            http.disconnect();
        }
        send(resp, ".wxapi.WXPayEntryActivity");
        return true;
    }

    /** WeChat's answer as the open SDK sends it to the app's wxapi {@code entry}: it starts that activity. */
    public static void send(BaseResp resp, String entry) {
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        reply.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + entry;
        args.content = "weixin://sendresp";
        args.bundle = reply;
        args.launchMode = 0;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }
}
