package com.elvelin.framework.myself.commission.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.entity.CommissionEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONObject;

/**
 * 佣金结算Activity
 */
public class MySelfCommissionActivity extends SuperActivity implements View.OnClickListener, ITable {
    /**
     * 用户实体
     */
    public UserEntity userEntity;

    /**
     * 总收益
     */
    public TextView total_incomeTv;

    /**
     * 固定收益
     */
    public TextView p_invitationTv;

    /**
     * 动态收益
     */
    public TextView p_salesTv;

    /**
     * 明细图标
     */
    public ImageView income_detail_img;


    /**
     * 已设门店
     */
    public ProgressBar shops_count_ProgressBar;
    public TextView shops_count_f;
    public TextView shops_count_count;

    /**
     * 合伙成员
     */
    public ProgressBar sales_ProgressBar;
    public TextView shops_partner_f;
    public TextView shops_partner_count;

    /**
     * 固定收益
     */
    public TextView fixed_fixed_income_formulaTv;
    public TextView fixed_fixed_income_incomeTv;
    public TextView fixed_sales_income_formulaTv;
    public TextView fixed_sales_income_incomeTv;

    /**
     * 明细
     */
    public RelativeLayout total_income_detail_ll;

    public RadioGroup rg_myself_commission;

    /**
     * 佣金实体
     */
    public CommissionEntity commissionEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_mycut);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(view, p);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title_txt = (TextView) findViewById(R.id.actionbar_title);
        title_txt.setText(R.string.dt_tc);

        initView();
        addListener();
        getData();
    }

    private void addListener() {
        total_income_detail_ll.setOnClickListener(this);

        rg_myself_commission.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_myself_commission_month:

                        //当月
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.VISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.INVISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rbtn_myself_commission_week:

                        //本周
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.INVISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.VISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rbtn_myself_commission_year:

                        //本年
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableFragment).setVisibility(View.INVISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionCurrentWeeksTableFragment).setVisibility(View.INVISIBLE);
                        MySelfCommissionActivity.this.findViewById(R.id.MySelfCommissionTableCurrentYearFragment).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        rg_myself_commission.check(R.id.rbtn_myself_commission_month);
    }

    private void getData() {
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        showProgressDialog(R.string.loading);
        new CommissionFetchTask().execute();
    }

    private void initView() {
        total_incomeTv = (TextView) findViewById(R.id.myself_mycut_total_income);
        p_invitationTv = (TextView) findViewById(R.id.myself_mycut_fixed_income);
        p_salesTv = (TextView) findViewById(R.id.myself_mycut_dynamic_income);
        income_detail_img = (ImageView) findViewById(R.id.myself_mycut_total_income_detail_img);

        shops_count_ProgressBar = (ProgressBar) findViewById(R.id.myself_mycut_shops_count_ProgressBar);
        shops_count_f = (TextView) findViewById(R.id.myself_mycut_shops_count_f);
        shops_count_count = (TextView) findViewById(R.id.myself_mycut_shops_count_count);
        sales_ProgressBar = (ProgressBar) findViewById(R.id.myself_mycut_sales_ProgressBar);
        shops_partner_f = (TextView) findViewById(R.id.myself_mycut_shops_partner_f);
        shops_partner_count = (TextView) findViewById(R.id.myself_mycut_shops_partner_count);

        fixed_fixed_income_formulaTv = (TextView) findViewById(R.id.myself_mycut_fixed_fixed_income_formula);
        fixed_fixed_income_incomeTv = (TextView) findViewById(R.id.myself_mycut_fixed_fixed_income_income);
        fixed_sales_income_formulaTv = (TextView) findViewById(R.id.myself_mycut_fixed_sales_income_formula);
        fixed_sales_income_incomeTv = (TextView) findViewById(R.id.myself_mycut_fixed_sales_income_income);

        total_income_detail_ll = (RelativeLayout) findViewById(R.id.myself_mycut_total_income_detail_ll);
        rg_myself_commission = (RadioGroup) findViewById(R.id.rg_myself_commission);
    }

    public class CommissionFetchTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... arg0) {
            String res = null;
            try {
                if (AppUtil.isWifiConnected() || AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_shops_commission");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String json = jsonObject.toString();
                    res = SoapClient.getInstance().request2(json, ApiConstants.SELLER_ENDPOINT, ApiConstants.SELLER_SERVICE);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                GetMySelfCommissionData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析数据
     */
    private void GetMySelfCommissionData(String res) {
        hideProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("")) {
                JSONObject data = jsonObject.getJSONObject("Data");
                commissionEntity = new CommissionEntity();
                commissionEntity.setF_invitation(data.getString("f_invitation"));
                commissionEntity.setF_sales(data.getString("f_sales"));
                commissionEntity.setP_sales(data.getDouble("p_sales"));
                commissionEntity.setFixed_income(data.getDouble("fixed_income"));
                commissionEntity.setP_invitation(data.getDouble("p_invitation"));
                commissionEntity.setSales(data.getDouble("sales"));
                commissionEntity.setShops_count(data.getInt("shops_count"));
                commissionEntity.setSale_text(data.getString("sale_text"));
                commissionEntity.setInv_text(data.getString("inv_text"));
                commissionEntity.setMax_invitation(data.getInt("max_invitation"));
                commissionEntity.setMax_sales(data.getDouble("max_sales"));

                //发送广播
                sendBroadcast(new Intent("com.selberix.rms.ACTION_COMMISSION_REFRESH").setPackage(getPackageName()).putExtra("entity", commissionEntity));

                setData(commissionEntity);
            } else if (jsonObject.has("Message") && !jsonObject.getString("Message").equals("")) {
                String message = jsonObject.getString("Message");
                showToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData(CommissionEntity commissionEntity) {

        double fixed_income = commissionEntity.getFixed_income();
        this.total_incomeTv.setText(ClipboardUtil.formatPrice(fixed_income));

        this.p_invitationTv.setText(ClipboardUtil.formatPrice(commissionEntity.getP_invitation()));
        this.p_salesTv.setText(ClipboardUtil.formatPrice(commissionEntity.getP_sales()));

        shops_count_ProgressBar.setMax(commissionEntity.getMax_invitation());
        shops_count_ProgressBar.setProgress(commissionEntity.getShops_count());

        sales_ProgressBar.setMax((int) commissionEntity.getMax_sales());
        sales_ProgressBar.setProgress((int) commissionEntity.getSales());

        shops_count_f.setText(commissionEntity.getInv_text());

        shops_count_count.setText(commissionEntity.getShops_count() + "");

        shops_partner_f.setText(commissionEntity.getSale_text());
        shops_partner_count.setText(ClipboardUtil.formatPrice(commissionEntity.getSales()));

        double p_invitation_income = commissionEntity.getP_invitation();
        String f_invitation = commissionEntity.getF_invitation();
        this.fixed_fixed_income_formulaTv.setText(f_invitation);
        this.fixed_fixed_income_incomeTv.setText(ClipboardUtil.formatPrice(p_invitation_income));

        double p_sales_income = commissionEntity.getP_sales();
        String f_sales = commissionEntity.getF_sales();
        this.fixed_sales_income_formulaTv.setText(f_sales);
        this.fixed_sales_income_incomeTv.setText(ClipboardUtil.formatPrice(p_sales_income));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.myself_mycut_total_income_detail_ll:
                // 跳转到佣金明细
                Intent intent = new Intent(this, MySelfCommissionDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;

            default:
                break;

        }

    }

    @Override
    public CommissionEntity getCommissionData() {
        return this.commissionEntity;
    }
}
