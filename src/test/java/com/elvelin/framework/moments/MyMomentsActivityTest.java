package com.elvelin.framework.moments;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.moments.adapter.MyMomentsListAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/** A colleague's moments (a name or avatar tapped in the moments list): only that person's, with the page's background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyMomentsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void onlyThatPersonsMomentsAreShown() throws Exception {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMomentsActivity.class).putExtra("search_userid", 1002L);
        MyMomentsActivity activity = Robolectric.buildActivity(MyMomentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        final MyMomentsListAdapter adapter = (MyMomentsListAdapter) list.getAdapter();
        await(() -> adapter.getMoments().size() > 0 && adapter.logoEntity != null);
        assertEquals(1, adapter.getMoments().size());
        assertEquals("今天门店搞活动，买一送一", adapter.getMoments().get(0).main.Content);
        assertEquals("李店员", adapter.getMoments().get(0).main.nick_name);
    }
}
