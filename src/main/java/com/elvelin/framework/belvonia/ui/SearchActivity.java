/*
 * Runs a search screen that collects a keyword and opens the goods list for it. A background task
 * asks the goods service for hot keywords for the user's seller id, and parseSearchHotData turns
 * each one into a tappable chip. A second task loads saved history into the list adapter. The
 * Enter key, the search button, a chip and a history row all end in turnToSearchResult. It saves
 * the keyword off the main thread and starts GoodsListActivity with the keyword and the
 * search_type read from the launching intent. recordAdapter's list is the shared state that the
 * loader, the clear action and the item clicks all rewrite.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.widget.FlowLayout;
import com.selberix.rms.R;

import app.db.RecordDao;
import app.util.AppUtil;
import app.util.DrawableUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the intent extras. A value of 1 selects the square hint and any other value the
     * default hint; it is forwarded unchanged to the results screen.
     */
    private int search_type = 0;

    /**
     * Hot keywords, rebuilt by parseSearchHotData each time a response arrives; addHotSearch makes
     * one chip per entry.
     */
    private List<String> mDatas;
    private EditText mEdit;
    private TextView mSearch;
    private ImageView mBack;
    private ListView mList;

    private UserEntity userEntity;
    private String seller_type;
    private RecordAdapter recordAdapter;
    private String producturl;


    /**
     * Sizes are converted from dp so chips look the same on every density. One pressed drawable is
     * shared by all chips, while each chip gets its own normal drawable inside its state selector.
     */
    private void addHotSearch() {
        FlowLayout flowLayout = new FlowLayout(this);
        int padding = AppUtil.dpToPx(this, 13);
        flowLayout.setPadding(padding, padding, padding, padding);
        flowLayout.setHorizontalSpacing(padding);
        flowLayout.setVerticalSpacing(padding);

        int tpadding = AppUtil.dpToPx(this, 4);
        int lrPadding = AppUtil.dpToPx(this, 7);
        int radius = AppUtil.dpToPx(this, 5);
        GradientDrawable pressedDrawable = DrawableUtils.createRoundedDrawable(0xffcecece, 0xffcecece, radius);
        Random r = new Random();
        for (int i = 0; i < mDatas.size(); i++) {
            TextView textView = new TextView(this);
            GradientDrawable normalDrawable = DrawableUtils.createRoundedDrawable(0xffffffff, 0xffcecece, radius);
            Drawable selector = DrawableUtils.createStateDrawable(normalDrawable, pressedDrawable);
            textView.setBackgroundDrawable(selector);
            // Captured as final per iteration, so each chip's click searches for its own text
            // rather than the last one.
            final String keyword = mDatas.get(i);
            textView.setText(keyword);
            textView.setTextColor(getResources().getColor(R.color.text_default));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(lrPadding, tpadding, lrPadding, tpadding);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnToSearchResult(keyword);
                }
            });
            flowLayout.addView(textView);
        }
        // Keeps a reference to the most recently built chip layout before it is attached under
        // flow_layout.
        mLayout = flowLayout;
        ((LinearLayout) findViewById(R.id.flow_layout)).addView(flowLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        // Order matters: initData sets the hint on mEdit and the adapter on mList, so views must
        // be looked up first. addListener comes last because its callbacks use recordAdapter,
        // which initData creates.
        initView();
        initData();
        addListener();
    }


    private void initView() {
        this.mSearch = (TextView) findViewById(R.id.iv_search);
        this.mEdit = (EditText) findViewById(R.id.ed_search_edit);
        this.mBack = (ImageView) findViewById(R.id.option_icon_back);
        this.mList = (ListView) findViewById(R.id.record_list_view);
    }

    private void initData() {
        Intent intent = getIntent();
        // Requires the launching intent to carry extras. The user entity is needed later because
        // HotKeywordTask reads the seller id from it.
        this.userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        this.producturl =  intent.getExtras().getString("producturl");
        search_type = intent.getExtras().getInt("search_type");
        if (search_type == 1)
            mEdit.setHint(R.string.search_hint_square);
        else
            mEdit.setHint(R.string.search_hint);
        // The progress bar stays up until parseSearchHotData hides it when the hot-keyword task
        // posts its result.
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        new HotKeywordTask().execute();

        // Passes an empty keyword, which the task stores and hands to the adapter along with the
        // loaded records.
        new RecordLoadTask().execute("");

        // Creating the adapter after starting the tasks still works: onPostExecute is posted to
        // the main thread, so it cannot run before onCreate returns.
        recordAdapter = new RecordAdapter(this);
        mList.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();
    }

    private void addListener() {
        mSearch.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        mEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on ACTION_UP so one key press gives one search. Returning false leaves
                // the event unconsumed for default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String keyword = mEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        turnToSearchResult(keyword);
                    } else {
                        showToast("亲...收索关键字不能为空!");
                    }
                }
                return false;
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only redraws the current rows on each edit; it does not reload records from the
                // database.
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Same trimming and empty check as the Enter-key path, so "  " shows the toast
                // instead of searching.
                String keyword = mEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    turnToSearchResult(keyword);
                } else {
                    showToast("亲...收索关键字不能为空!");
                }
                break;
            case R.id.option_icon_back:
                finish();
                break;
        }
    }

    private FlowLayout mLayout;
    /**
     * doInBackground builds a JSON request with the action name and seller id and sends it through
     * SoapClient, returning the raw response. It returns null when offline or when any step
     * throws. onPostExecute then parses on the main thread, and parse failures are only printed.
     */
    public class HotKeywordTask extends AsyncTask<Object, Object, String>{
        @Override
        public void onPostExecute(String result) {
            try {
                parseSearchHotData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(Object... objects) {
            String mSeriaStr = null;
            String responseJson = null;
            try {
                boolean netType1 = AppUtil.isWifiConnected();
                boolean netType2 = AppUtil.isNetworkConnected();
                // When both connectivity checks are false, no request is sent and responseJson
                // stays null.
                if(!netType1 && !netType2){
                    showToast("亲，没网络哦");
                }else{
                    JSONObject soap = new JSONObject();
                    soap.put("goodAction","get_key_words");
                    soap.put("seller_id",userEntity.getSeller_id());
                    mSeriaStr = soap.toString();
                    responseJson = SoapClient.getInstance().request2(mSeriaStr, ApiConstants.GOODS_ACTION, ApiConstants.GOODS_SERVICE_URL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJson;
        }
    }

    public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
        public String keyword;

        @Override
        public List<RecordEntity> doInBackground(String... keywords) {
            // Stored in a field so onPostExecute can give the adapter the same keyword the query
            // used.
            this.keyword = keywords[0];
            return RecordDao.getInstance().findRecords("record_belvonia", keyword);
        }
        @Override
        public void onPostExecute(List<RecordEntity> list) {
            recordAdapter.setKeyword(keyword);
            // The adapter's list is replaced, not appended to, so repeated loads never duplicate
            // rows.
            recordAdapter.getList().clear();
            if (list != null && list.size() > 0) {
                recordAdapter.getList().addAll(list);
            }
            recordAdapter.notifyDataSetChanged();
            // With zero records the whole list is hidden, so no clear row is shown either.
            if (recordAdapter.getList().size() == 0) {
                mList.setVisibility(View.GONE);
            } else {
                mList.setVisibility(View.VISIBLE);
            }
        }
    }

    public class RecordClearTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... strings) {
            // Removes every saved record for this table name; nothing is returned or shown
            // afterwards.
            RecordDao.getInstance().deleteRecords("record_belvonia");
            return null;
        }
    }

    private void saveRecord(final String keyword) {
        // Fire-and-forget write on a plain thread; the on-screen history is not reloaded when it
        // finishes.
        new Thread() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_belvonia", keyword);
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表最后一项为"清空历史记录"
        if (position == recordAdapter.getList().size()) {
            // With 3 records, rows 0–2 are records and position 3 is the extra row. The in-memory
            // list is emptied first so the screen clears at once, and then the database delete
            // runs in the background.
            recordAdapter.getList().clear();
            recordAdapter.notifyDataSetChanged();
            new RecordClearTask().execute();
        } else {
            RecordEntity entity = (RecordEntity) recordAdapter.getList().get(position);
            String keyword = entity.record;
            // A record with empty text is ignored rather than searched.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            mEdit.setText(keyword);
            // Puts the cursor after the inserted text.
            mEdit.setSelection(keyword.length());
            turnToSearchResult(keyword);
        }
    }

    public void parseSearchHotData(String jsonStr){
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        // The capacity of 3 is only an initial size; the list grows for every element. On a JSON
        // error, entries read before it are kept and still become chips.
        mDatas =  new ArrayList<String>(3);
        try {
            JSONArray array = new JSONArray(jsonStr);
            for(int i=0;i<array.length();i++){
                JSONObject obj1 = array.getJSONObject(i);
                String itemValue = obj1.getString("name2");
                mDatas.add(itemValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addHotSearch();
    }

    public void turnToSearchResult(String keyword) {
        // saveRecord runs asynchronously, so this refresh does not yet include the new keyword.
        // The search screen stays on the back stack behind the results.
        saveRecord(keyword);
        recordAdapter.notifyDataSetChanged();
        startActivity(new Intent(SearchActivity.this, GoodsListActivity.class)
                .putExtra("name", keyword)
                .putExtra("search_type", search_type) );
    }

}
