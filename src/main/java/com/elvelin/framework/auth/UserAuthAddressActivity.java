/*
 * Lets the user confirm an address and returns it to the calling screen as latitude, longitude and
 * text extras with RESULT_OK. onCreate builds a custom action bar with a back button and a title,
 * then wires the address field and the confirm button. A text watcher keeps confirm enabled only
 * while the field has text. The confirm click also needs an AddressEntity stored as the field's
 * tag, and that tag is the only source of the returned coordinates.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.auth.entity.AddressEntity;
import com.elvelin.framework.map.MapActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

public class UserAuthAddressActivity extends MapActivity implements View.OnClickListener {
    private EditText address;
    private TextView confirm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.confirm:
                // A click does nothing unless the field's tag holds an AddressEntity, so typed
                // text alone can never produce a result.
                if (address.getTag() == null || !(address.getTag() instanceof AddressEntity)) {
                    break;
                }
                // The text is checked again here because the watcher only changes the enabled
                // state after an edit happens.
                String addr = address.getText().toString();
                if (TextUtils.isEmpty(addr)) {
                    break;
                }
                AddressEntity entity = (AddressEntity) address.getTag();
                Intent data = new Intent();
                data.putExtra("latitude", entity != null ? entity.lat : 0d);
                data.putExtra("longitude", entity != null ? entity.lng : 0d);
                data.putExtra("address", addr);
                // The caller gets all three extras together; the back button calls finish without
                // any setResult.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userauthaddress_act);
        Toolbar t = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) t.getLayoutParams();
        t.setLayoutParams(params);
        setSupportActionBar(t);
        // DISPLAY_SHOW_CUSTOM on its own replaces every other display option, so the inflated view
        // has to supply both the back button and the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customBarView, p);
        // The back button and title are looked up after setCustomView, once the inflated bar is
        // part of the window.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.userauthaddress_title);

        address = findViewById(R.id.address);
        confirm = findViewById(R.id.confirm);

        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, clearing the field disables confirm, and typing one character
                // enables it again.
                confirm.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        confirm.setOnClickListener(this);
    }
}
