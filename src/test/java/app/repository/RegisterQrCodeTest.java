/*
 * Each test calls fetchRegisterQrCode with a shop id and a seller id, then blocks in await until
 * the LiveData delivers. The rule starts the test backend before every test. Seller 1001 with shop
 * S01 gets two addresses, seller 1002 with an empty shop id gets only the app code, and seller 999
 * is refused.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.stage_apply.CodesRes;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/**
 * The registration QR codes of a seller's shop, asked for as the QR code screen does
 * (RegisterQrCodeRepository), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RegisterQrCodeTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Waits (running the main looper) until the reply has arrived. */
    private static CodesRes await(LiveData<CodesRes> data) throws Exception {
        // These are one-element arrays because the anonymous observer can only capture effectively
        // final locals, yet it must hand back a value and a flag.
        final CodesRes[] reply = new CodesRes[1];
        final boolean[] arrived = new boolean[1];
        data.observeForever(new Observer<CodesRes>() {
            @Override
            public void onChanged(CodesRes res) {
                reply[0] = res;
                arrived[0] = true;
            }
        });
        // The reply reaches the observer through the main looper, which await keeps running. A
        // reply of null still counts as arrived, because the flag, not the value, is tested.
        BackendRule.await(() -> arrived[0]);
        return reply[0];
    }

    @Test
    public void shopSellerGetsBothCodes() throws Exception {
        CodesRes res = await(RegisterQrCodeRepository.fetchRegisterQrCode("S01", 1001));
        assertNotNull(res);
        assertEquals("0000", res.Code);
        // Each expected address is the server's base address plus a path carrying the shop id and
        // seller id that were sent.
        assertEquals(backend.server.baseAddress() + "/qrcode/register.png?shopid=S01&seller_id=1001&r_type=12", res.Data.Orange_Register_QR_Code);
        assertEquals(backend.server.baseAddress() + "/qrcode/app.png?seller_id=1001", res.Data.P_QR_Code_Url);
    }

    @Test
    public void sellerWithoutShopGetsOnlyTheAppCode() throws Exception {
        CodesRes res = await(RegisterQrCodeRepository.fetchRegisterQrCode("", 1002));
        assertEquals("0000", res.Code);
        // With an empty shop id, the shop's code comes back as an empty string, not null, while
        // the app code is still filled in.
        assertEquals("", res.Data.Orange_Register_QR_Code);
        assertEquals(backend.server.baseAddress() + "/qrcode/app.png?seller_id=1002", res.Data.P_QR_Code_Url);
    }

    @Test
    public void unknownSellerIsRefused() throws Exception {
        CodesRes res = await(RegisterQrCodeRepository.fetchRegisterQrCode("S01", 999));
        assertEquals("0001", res.Code);
        // A refused seller gets code "0001" with a message and no Data at all.
        assertEquals("用户不存在", res.Message);
        assertNull(res.Data);
    }
}
