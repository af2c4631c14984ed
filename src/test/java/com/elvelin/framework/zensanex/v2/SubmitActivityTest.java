package com.elvelin.framework.zensanex.v2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The share-to-earn application form: answering 否 to 淘客 or to the WeChat group hides what only a
 * 是 asks for (the daily income; the group size and its pictures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SubmitActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void answeringNoHidesWhatOnlyAYesAsksFor() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        assertTrue(form.findViewById(R.id.et_daily_income).isShown());
        assertTrue(form.findViewById(R.id.et_wechatgroup_count).isShown());

        ((RadioGroup) form.findViewById(R.id.rg_taoke)).getChildAt(1).performClick(); // 否
        ((RadioGroup) form.findViewById(R.id.rg_wechatgroup)).getChildAt(1).performClick(); // 否
        assertFalse(form.findViewById(R.id.et_daily_income).isShown());
        assertFalse(form.findViewById(R.id.et_wechatgroup_count).isShown());
        assertFalse(form.findViewById(R.id.gridview).isShown());
    }
}
