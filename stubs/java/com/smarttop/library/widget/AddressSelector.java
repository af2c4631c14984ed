// Stand-in for the smarttop address selector's com.smarttop.library.widget.AddressSelector (not
// served here): lists provinces, then the cities, counties and streets of each choice, from the
// data file res/raw/smarttop_address.json, with a tab per level to go back to; it reports the
// address once the last level with entries is picked.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressSelector extends LinearLayout {

    /** Told when the selector's close button is tapped. */
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    private static final String[] CHILDREN = {"cities", "counties", "streets", null};
    private static final String UNCHOSEN = "请选择";

    private final TextView title;
    private final TextView[] tabs = new TextView[4];
    private final View indicator;
    private final ListView list;
    private final ArrayAdapter<String> adapter;
    /** The entries of each level for the choices made above it, and the choice at each level. */
    private final JSONArray[] levels = new JSONArray[4];
    private final JSONObject[] chosen = new JSONObject[4];
    private int level;
    private int selectedColor = Color.rgb(0xFF, 0x45, 0x00);
    private int unselectedColor = Color.DKGRAY;
    private OnAddressSelectedListener addressListener;
    private OnDialogCloseListener closeListener;

    public AddressSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.dialogclose();
                }
            }
        });
        bar.addView(close);
        addView(bar);

        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tabLevel);
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab);
        }
        addView(tabRow);
        indicator = new View(context);
        indicator.setBackgroundColor(selectedColor);
        addView(indicator, new LayoutParams(dp(40), dp(2)));

        list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        levels[0] = load(context);
        show(0);
    }

    void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressListener = listener;
    }

    void setOnDialogCloseListener(OnDialogCloseListener listener) {
        closeListener = listener;
    }

    void setTitle(CharSequence text) {
        title.setText(text);
    }

    void setTextSize(float sp) {
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    void setIndicatorColor(int color) {
        indicator.setBackgroundColor(color);
    }

    void setTextColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        show(level);
    }

    private void pick(int position) {
        JSONObject entry = levels[level].optJSONObject(position);
        if (entry == null) {
            return;
        }
        chosen[level] = entry;
        for (int i = level + 1; i < chosen.length; i++) {
            chosen[i] = null;
            levels[i] = null;
        }
        String childKey = CHILDREN[level];
        JSONArray children = childKey != null ? entry.optJSONArray(childKey) : null;
        if (children != null && children.length() > 0) {
            levels[level + 1] = children;
            show(level + 1);
        } else {
            show(level);
            if (addressListener != null) {
                addressListener.onAddressSelected(
                        chosen[0] == null ? null : new Province(chosen[0].optString("name"), chosen[0].optString("code")),
                        chosen[1] == null ? null : new City(chosen[1].optString("name"), chosen[1].optString("code")),
                        chosen[2] == null ? null : new County(chosen[2].optString("name"), chosen[2].optString("code")),
                        chosen[3] == null ? null : new Street(chosen[3].optString("name"), chosen[3].optString("code")));
            }
        }
    }

    /** Lists the entries of a level and shows its tab as the current one. */
    private void show(int newLevel) {
        if (levels[newLevel] == null) {
            return;
        }
        level = newLevel;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < levels[level].length(); i++) {
            JSONObject entry = levels[level].optJSONObject(i);
            names.add(entry != null ? entry.optString("name") : "");
        }
        adapter.clear();
        adapter.addAll(names);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = tabs[i];
            boolean visible = levels[i] != null;
            tab.setVisibility(visible ? VISIBLE : GONE);
            tab.setText(chosen[i] != null ? chosen[i].optString("name") : UNCHOSEN);
            tab.setTextColor(i == level ? selectedColor : unselectedColor);
        }
        final TextView current = tabs[level];
        current.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                params.width = Math.max(dp(20), current.getWidth());
                indicator.setLayoutParams(params);
                indicator.setTranslationX(current.getLeft());
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The provinces of the data file, each holding its cities, counties and streets. */
    private static JSONArray load(Context context) {
        int id = context.getResources().getIdentifier("smarttop_address", "raw", context.getPackageName());
        if (id == 0) {
            return new JSONArray();
        }
        try {
            InputStream in = context.getResources().openRawResource(id);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return new JSONArray(bytes.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }
}
