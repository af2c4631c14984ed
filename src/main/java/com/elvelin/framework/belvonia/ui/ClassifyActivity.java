/*
 * Shows a selectable list of product categories with minimum price, maximum price and profit
 * fields, then broadcasts the chosen filter. The price fields and a previously sent category list
 * can arrive as extras; with a list the checked flags are restored directly, without one
 * CategoryLoadTask fetches categories through SoapClient and fills the adapter on Code "0000".
 * Confirming collects the ids of checked entries into an int array and broadcasts them with the
 * list and price texts before finishing; clearing empties the fields and unchecks every entry.
 * Tapping a row toggles its checkbox through the view holder stored in the row's tag.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.adapter.ClassifyAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.response.ClassifyResponse;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 筛选
 *
 */
public class ClassifyActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Holds the category entities; selection is kept in each entity's checked flag, which confirm
     * and clear read and write.
     */
    private ClassifyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonia_classify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_shoppingManage_classify);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        adapter = new ClassifyAdapter(this);
        mListView.setAdapter(adapter);

        // Each price field is prefilled only when its own extra is present, so absent extras leave
        // the layout text.
        if (getIntent().hasExtra("price_min")) {
            ((EditText) findViewById(R.id.price_min)).setText(getIntent().getStringExtra("price_min"));
        }
        if (getIntent().hasExtra("price_max")) {
            ((EditText) findViewById(R.id.price_max)).setText(getIntent().getStringExtra("price_max"));
        }
        if (getIntent().hasExtra("price_profit")) {
            ((EditText) findViewById(R.id.price_profit)).setText(getIntent().getStringExtra("price_profit"));
        }

        List<ClassifyResponse.ClassifyEntity> list = null;
        // This is the same list sent in the filter broadcast, so passing it back restores earlier
        // selections without a network call.
        if (getIntent().hasExtra("list")) {
            list = (List<ClassifyResponse.ClassifyEntity>) getIntent().getSerializableExtra("list");
        }

        if (list == null) {
            // Only fetched when no list was passed; the task then replaces the adapter's contents.
            new CategoryLoadTask().execute();
        } else {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.classify:
                String price_min = ((EditText) findViewById(R.id.price_min)).getText().toString();
                String price_max = ((EditText) findViewById(R.id.price_max)).getText().toString();
                String price_profit = ((EditText) findViewById(R.id.price_profit)).getText().toString();
                // Gathers ids from checked entries only.
                List<Integer> assetList = new ArrayList<Integer>();

                List<ClassifyResponse.ClassifyEntity> list = adapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    ClassifyResponse.ClassifyEntity e = list.get(i);
                    if (e.checked) {
                        assetList.add(e.id);
                    }
                }
                // Copies the boxed ids into an int array for the comid extra; for example entries
                // with ids 3, 7 and 9 where 3 and 9 are checked give {3, 9}, and none checked
                // gives an empty array.
                int[] res = new int[assetList.size()];
                for (int i = 0; i < assetList.size(); i++) {
                    res[i] = assetList.get(i);
                }

                // The whole list, checked flags included, is sent alongside the ids and the raw
                // price texts, matching the list and price extras read in onCreate.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_FILTER").putExtra("comid", res)
                        .putExtra("list", (Serializable) list)
                        .putExtra("price_min", price_min)
                        .putExtra("price_max", price_max)
                        .putExtra("price_profit", price_profit));
                finish();
                break;
            // Clearing only resets this screen; nothing is broadcast and the screen stays open.
            case R.id.clear:

                ((EditText) findViewById(R.id.price_min)).setText(null);
                ((EditText) findViewById(R.id.price_max)).setText(null);
                ((EditText) findViewById(R.id.price_profit)).setText(null);

                for (int i = 0; i < adapter.getList().size(); i++) {
                    ClassifyResponse.ClassifyEntity e = adapter.getList().get(i);
                    // Flags are reset on the entities themselves, and the following
                    // notifyDataSetChanged redraws the rows.
                    e.checked = false;
                }

                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Relies on each row's tag being its ClassifyHolder, so a tap anywhere on the row toggles
        // that row's checkbox.
        ClassifyAdapter.ClassifyHolder classifyHolder = (ClassifyAdapter.ClassifyHolder) view.getTag();
        classifyHolder.checkBox.toggle();
    }

    public class CategoryLoadTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... strings) {
            String result = null;
            try {
                // Without a connection no request is sent and the null result makes onPostExecute
                // return silently.
                boolean enabled = AppUtil.isNetworkConnected();
                if (enabled) {
                    JSONObject jo = new JSONObject();
                    jo.put("goodAction", "get_category");

                    String request = jo.toString();
                    result = SoapClient.getInstance().request2(request, ApiConstants.CATEGORY_URL, ApiConstants.CATEGORY_ACTION);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {

            // Every failure path here returns silently, whether the reply is empty, unparseable,
            // has a missing or non-"0000" Code or has empty Data, and leaves the adapter
            // untouched.
            if (TextUtils.isEmpty(s)) {
                return;
            }

            ClassifyResponse response = JsonUtils.fromJson(s, ClassifyResponse.class);
            if (response == null) {
                return;
            }

            if (!TextUtils.isEmpty(response.Code)) {
                if (response.Code.equals("0000")) {
                    List<ClassifyResponse.ClassifyEntity> data = response.Data;
                    if (data == null || data.size() == 0) {
                        return;
                    }

                    // Clearing before addAll makes the fetched categories replace the current rows
                    // instead of being appended to them.
                    adapter.getList().clear();
                    adapter.addAll(response.Data);
                    adapter.notifyDataSetChanged();

                }
            }
        }
    }
}
