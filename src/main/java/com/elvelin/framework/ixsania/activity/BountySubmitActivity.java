/*
 * Runs the screen where a user submits proof for a bounty task: a scanned or typed code, optional
 * customer name and phone, a message and a set of photos. initView reads the task as JSON from the
 * preference "BountySubmitDesc", stores the IDs, state codes and limits in fields, and picks the
 * progress image. Init sets up the photo grid, and picks return through onActivityResult into
 * mSelectList. Pressing submit checks the input, then UploadImagesTask watermarks and
 * Base64-encodes each photo, and SubmitTask posts everything as one JSON request. A broadcast
 * receiver registered in onCreate and released in onDestroy closes the screen and fills in codes
 * from the scanner.
 */
package com.elvelin.framework.ixsania.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.ixsania.adapter.ImgAdapter;
import com.elvelin.framework.ixsania.photo.activity.PhotoActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.FixedGridView;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.util.BitmapUtil;
import app.util.DateUtils;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.bounty.photo.BitmapSaver;
import app.bounty.photo.BitmapSampler;
import app.api.ApiConstants;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and submit buttons and as the text watcher for the
 * message box. Most of its state lives in fields filled once in initView and read later by the
 * submit path.
 */
public class BountySubmitActivity extends SuperActivity implements View.OnClickListener, TextWatcher{

    /**
     * Replaced by the stored user in initView. The seller id, name and mobile it holds go into
     * each photo watermark, and the seller id goes into the submit request.
     */
    public UserEntity userEntity = new UserEntity();
    private TextView ixsania_show;
    private TextView start_date;
    private TextView submit_date;
    private TextView shenh_date;
    private TextView submit_but;
    private TextView countdown;
    /**
     * Raw task JSON read from the "BountySubmitDesc" preference. It stays empty when nothing is
     * stored, and then every task field keeps its default.
     */
    private String Data;
    private EditText bountytxt;
    private EditText scan_input;
    private EditText consumername;   // 用户姓名
    private EditText consumerphone;  // 用户联系方式

    /**
     * Task state code from the JSON. A value of "4" makes onPostExecute send detail_id with the
     * submission, and any other value sends an empty string.
     */
    private String task_state = "";
    /**
     * Fewest photos the task accepts. It stays 0 if the JSON is missing or fails to parse before
     * this key.
     */
    private int min_img;
    /**
     * Intent extra that decides which JSON keys hold t_id and detail_id. It also sets the progress
     * image: "5" always shows the start image.
     */
    private String stateType;
    private String detail_id;
    private String t_id;
    private ImageView record_liucheng;
    private TextView txtnumshow;
    /**
     * Upper limit of photos, passed to ImgAdapter. GridAdapter also uses it to hide the add cell.
     */
    private int imageNum;

    private FixedGridView noScrollgridview;
    private ImgAdapter adapter;
    /**
     * Stays null until the first successful pick. After that it points at the list returned by
     * adapter.getList(), and the submit checks and UploadImagesTask read it.
     */
    private List<ImgEntity> mSelectList;

    /**
     * The task's "state" field. A value of "4" maps to submit type "1", and any other value maps
     * to "0".
     */
    private String staticStr;

    private String type;

    /**
     * Has to run after initView, because both views it touches are looked up there.
     */
    private void initEvent()
    {
        submit_but.setOnClickListener(this);
        bountytxt.addTextChangedListener(this);
    }

    /**
     * The custom action bar view replaces the default title. The receiver is registered before
     * initView, so a scanner result can arrive once the screen exists. initView must come before
     * Init, because Init builds the adapter with imageNum.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixsania_submit);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT ,
                ActionBar.LayoutParams.MATCH_PARENT ,Gravity.CENTER);
        View titleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(titleView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        titleView.setBackgroundResource(R.drawable.shape_bg_actionbar);
        ((ImageView)findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        ((TextView)findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        // 接收广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CLOSE_SUBMIT");
        filter.addAction("com.selberix.rms.ACTION_SCANNER_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app. It must be
        // unregistered in onDestroy to match this call.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
        Init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解注广播
        unregisterReceiver(receiver);
    }

    /**
     * Handles two app broadcasts. The close action finishes this screen. The scanner action fills
     * scan_input, but only when its "from" extra names this class, so scans started by other
     * screens are ignored. An empty scan result leaves the field unchanged.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null){
                return;
            }
            if(intent.getAction().equals("com.selberix.rms.ACTION_CLOSE_SUBMIT")){
                finish();
            }else if (intent.getAction().equals("com.selberix.rms.ACTION_SCANNER_SUCCESS")) {
                String from = intent.getStringExtra("from");
                if (!TextUtils.isEmpty(from) && from.equals(BountySubmitActivity.class.getName())) {
                    String result = intent.getStringExtra("result");
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    scan_input.setText(result);
                }
            }
        }
    };

    /**
     * Each JSON key is read in order inside one try block. If a key is missing, a JSONException
     * skips all later assignments, and the fields set before it keep their values. The intent must
     * carry stateType, since equals is called on it directly.
     */
    private void initView()
    {
        userEntity = UserEntityStore.loadUserEntity();
        Intent it = getIntent();
        stateType = it.getStringExtra("stateType");

        scan_input = findViewById(R.id.scan_input);
        consumername = findViewById(R.id.consumername);
        consumerphone = findViewById(R.id.consumerphone);


        bountytxt = findViewById(R.id.bountytxt);  // 抢下留言框
        this.ixsania_show = findViewById(R.id.ixsania_show);
        this.start_date = findViewById(R.id.start_date);
        this.submit_date = findViewById(R.id.submit_date);
        this.shenh_date = findViewById(R.id.shenh_date);
        this.submit_but = findViewById(R.id.ixsania_success_but);

        this.countdown = findViewById(R.id.countdown);
        this.record_liucheng = findViewById(R.id.record_liucheng);
        this.txtnumshow = findViewById(R.id.txtnumshow);
        // 设置抢单标题
        ((TextView)findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));
        ((TextView)findViewById(R.id.actionbar_title)).setPadding(20,0,10,0);

        Data = PrefsManager.getInstance().getPrefs().getString("BountySubmitDesc","");
        if(!TextUtils.isEmpty(Data)){
            try {
                JSONObject jsonObject =  new JSONObject(Data);
                task_state = jsonObject.getString("task_state");
                min_img = jsonObject.getInt("min_num_img");
                staticStr = jsonObject.getString("state");

                // With stateType "3", t_id comes from "t_id" and detail_id from "id". Otherwise
                // t_id comes from "id" and detail_id from "d_id". For example, stateType "1" with
                // {"id":"7","d_id":"12"} gives t_id 7 and detail_id 12.
                if (stateType.equals("3"))
                {
                    t_id =jsonObject.getString("t_id");
                    detail_id = jsonObject.getString("id");
                }else {
                    t_id =jsonObject.getString("id");
                    detail_id = jsonObject.getString("d_id");
                }

                // "input_visible" of "0" hides the message box and "1" shows it with "text_title"
                // as the hint. Any other value leaves the layout default.
                if(jsonObject.getString("input_visible").equals("0"))
                {
                    bountytxt.setVisibility(View.GONE);
                }else if(jsonObject.getString("input_visible").equals("1")){
                    bountytxt.setVisibility(View.VISIBLE);
                    bountytxt.setHint(jsonObject.getString("text_title"));
                }

                this.ixsania_show.setText(jsonObject.getString("remark"));
                // The image limit takes a round trip through preferences and is read back at the
                // end of this method into imageNum.
                PrefsManager.getInstance().putString2("BountySubmitimage",jsonObject.getString("img_count"));

                if (stateType.equals("5"))
                {
                    record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
                }else {
                    // State "5" marks the task as done: it shows the completed image and close
                    // date and locks the message box.
                    if (jsonObject.getString("task_state").equals("5"))
                    {
                        record_liucheng.setImageResource(R.drawable.ixsania_wancheng);
                        countdown.setText(getString(R.string.ixsania_record_successdate)+ AppUtil.formatJsonDateTime(jsonObject.getString("close_date")));

                        bountytxt.setEnabled(false);
                        bountytxt.setFocusable(false);
                    }

                    if(jsonObject.getString("task_state").equals("2")){
                        String  countNum = jsonObject.getString("last_review_time");

                        Double countNum_int = Double.parseDouble(countNum);

                        record_liucheng.setImageResource(R.drawable.ixsania_shenhezhong );
                    }

                    if (jsonObject.getString("task_state").equals("4"))
                    {
                        record_liucheng.setImageResource(R.drawable.ixsania_tijiao);
                    }

                    if (jsonObject.getString("task_state").equals("8"))
                    {
                        record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or missing preference leaves imageNum at 0. A non-numeric value would make
        // parseInt throw, and nothing here catches that.
        String imgCount = PrefsManager.getInstance().getPrefs().getString("BountySubmitimage","");
        if (!TextUtils.isEmpty(imgCount)) {
            imageNum = Integer.parseInt(imgCount);
        }
    }

    //添加图片
    public void Init() {

        // The selector is set twice with the same transparent drawable. Either call alone keeps a
        // tapped cell from drawing a highlight.
        noScrollgridview = findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //选中item的背景颜色
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // ImgAdapter gets the imageNum limit and a callback the grid calls when a cell asks for a
        // new image.
        adapter = new ImgAdapter(this, true,true,imageNum, new ImgAdapter.ImgAdapterListener() {
            @Override
            public void pickImage(int position,boolean isDelete) {
                //权限验证
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    // Below Android 13, until storage permission is granted, tapping only asks
                    // for it. The picker opens on a later tap.
                    ActivityCompat.requestPermissions(BountySubmitActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                }else{
                    // Opens the gallery for one image. The result returns through onActivityResult
                    // with request code 188.
                    PictureSelector.create(BountySubmitActivity.this)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .imageEngine(ImageEngineFactory.create())// 外部传入图片加载引擎，必传项
                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.SINGLE
                            .isPreviewImage(true)// 是否可预览图片
                            .forResult(188);
                }
            }
        });
        noScrollgridview.setAdapter(adapter);

        // A tap on any cell except the one at BitmapSampler.bitmapCache.size() opens PhotoActivity
        // with the tapped position as "ID". Taps on that one cell do nothing here.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (position != BitmapSampler.bitmapCache.size())// 如果存在图片
                {
                    Intent intent = new Intent(BountySubmitActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Grid adapter backed by BitmapSampler.bitmapCache. It shows one cell per cached bitmap plus a
     * trailing add cell, and its loading thread fills the cache from BitmapSampler.pathCache.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape()
        {
            return shape;
        }

        /**
         * -1 means no cell is selected.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // One extra cell for the add icon. For example, 2 cached bitmaps give 3 cells, and
            // position 2 is the add icon.
            return (BitmapSampler.bitmapCache.size() + 1);
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        public class ViewHolder
        {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view and its tagged holder, so each row inflates the layout only
            // once.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);

            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == BitmapSampler.bitmapCache.size())   // 加载添加图标
            {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                // With imageNum 3 and 3 bitmaps cached, position 3 is the add cell, so it is
                // hidden and no more can be added.
                if (position == imageNum)   // 达到图片上限时不显示添加图标
                {
                    holder.image.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.image.setImageBitmap(BitmapSampler.bitmapCache
                        .get(position));
            }

            return convertView;
        }

        /**
         * Runs on the main thread. Message 1 redraws the activity's adapter field after the
         * loading thread has added a bitmap.
         */
        public Handler handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void update()
        {
            loading();
        }

        /**
         * Works through pathCache from index decodeCount on a new thread, one path per loop pass.
         * Each decoded bitmap is added to bitmapCache and saved under its file name without folder
         * or extension, and the main thread is then told to redraw. The thread posts a final
         * redraw and stops once decodeCount equals pathCache.size().
         */
        public void loading()
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while (true)
                    {
                        if (BitmapSampler.decodeCount == BitmapSampler.pathCache.size())
                        {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        else
                        {
                            try
                            {
                                String path = BitmapSampler.pathCache.get(BitmapSampler.decodeCount);
                                Bitmap bitmap = BitmapSampler.decodeSampled(path);
                                BitmapSampler.bitmapCache.add(bitmap);
                                // Takes the text between the last "/" and the last ".":
                                // "/sdcard/DCIM/a.jpg" gives "a".
                                String filename = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                BitmapSaver.save(bitmap, "" + filename);

                                // decodeCount moves forward only after a successful save. If an
                                // IOException occurs, it keeps its value and the same path is
                                // tried again on the next pass.
                                BitmapSampler.decodeCount++;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Picks are appended to the adapter's list, so earlier picks are kept. A cancelled pick or an
     * empty result returns before the list is touched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Single selection mode, so each pick is added to the image list.
                if(resultCode != RESULT_OK) return;
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.size() == 0) return;
                if (result.get(0) == null) return;
                // mSelectList is set only here, so it stays null until the user has picked at
                // least one image.
                mSelectList = adapter.getList();
                for (LocalMedia media : result) {
                    ImgEntity entity = new ImgEntity();
                    entity.imgPath = LocalMediaPathUtils.getPath(media);
                    mSelectList.add(entity);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The back button asks for confirmation before finishing. The submit button checks its
        // input in order: a non-empty scan code, a network connection, then at least min_img
        // photos.
        int id = v.getId();

        if (id == R.id.actionbar_back)
        {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.ixsania_submit_back))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.ixsania_new_dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        }
        else if (id == R.id.ixsania_success_but)
        {
            if(TextUtils.isEmpty(scan_input.getText().toString().trim())){
                showToast(R.string.ixsania_submit_tip);
                return;
            }

            // With no network connection the click does nothing and shows no message.
            if (AppUtil.isNetworkConnected())
            {
                if (mSelectList != null )
                {
                    // For example, with min_img 2 and one photo picked, the toast shows the limit
                    // and nothing is uploaded.
                    if (mSelectList.size() < min_img)
                    {
                        showToast(getString(R.string.ixsania_submit_imgNum1) + min_img + getString(R.string.ixsania_submit_imgNum2));
                    }
                    else
                    {
                        // This progress dialog is hidden in UploadImagesTask.onPostExecute.
                        showProgressDialog(R.string.loading);
                        new UploadImagesTask().execute();
                    }
                }
                else
                {
                    showToast(getString(R.string.ixsania_submit_imgNum1) + min_img + getString(R.string.ixsania_submit_imgNum2));
                }
            }
        }else if(id == R.id.scan){
            // The "from" extra is what the broadcast receiver matches against this class name
            // before it accepts a scan result.
            startActivity(new Intent(this,CaptureActivity.class).putExtra("from",BountySubmitActivity.class.getName()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows how many of 500 characters are left, but only while the box has focus and is not
     * empty. Typing 120 characters shows "380/500".
     */
    @Override
    public void afterTextChanged(Editable s) {
        int len = 500 - (bountytxt.getText().toString().length());
        if(bountytxt.hasFocus()){
            if(!TextUtils.isEmpty(bountytxt.getText().toString())){
                txtnumshow.setVisibility(View.VISIBLE);
                txtnumshow.setText(len+"/500");
            }else{
                txtnumshow.setVisibility(View.GONE);
            }
        }
    }

    public String getString(String str){
        if (str==null){
            return "";
        }
        for (int i = (str.length()-1);i>0;i++){
            char c = str.charAt(i);
        }
        return null;
    }

    //为图片添加水印并编码
    public class UploadImagesTask extends AsyncTask<String, Integer, JSONArray>
    {

        private UploadImagesTask()
        {
        }

        @Override
        public JSONArray doInBackground(String... params)
        {
            JSONArray imgs = new JSONArray();

            // Reads mSelectList from the background thread, so the list should not change while
            // the task runs. Entries with an empty path are skipped.
            for (int i = 0; i < mSelectList.size(); i++)
            {
                if (!TextUtils.isEmpty(mSelectList.get(i).imgPath))
                {
                    try
                    {
                        JSONObject img = new JSONObject();
                        Bitmap bitmap = BitmapFactory.decodeFile(mSelectList.get(i).imgPath);
                        String brand = android.os.Build.BRAND;  // 品牌
                        String manufacturer = android.os.Build.MANUFACTURER; // 厂商
                        String model = android.os.Build.MODEL;   // 手机型号
                        String product = android.os.Build.PRODUCT;   // 产品名
                        String release = android.os.Build.VERSION.RELEASE;   // android 系统版本号
                        String version_name = PackageInfoUtil.getVersionName();  // APP 版本名称
                        String version_code = String.valueOf(PackageInfoUtil.getVersionCode());  // 版本号
                        UserEntity userEntity = BountySubmitActivity.this.userEntity;
                        // Watermark text made of the device details, app version, seller id, name
                        // and mobile, the stored "addrLoaction" preference and the current time,
                        // joined by single spaces.
                        String user_info = brand + " " + manufacturer + " " + model + " " + product + " " + release + " " + version_name + " " + version_code + " " + userEntity.seller_id + " " + userEntity.seller_name + " " + userEntity.mobile + " " +
                                PrefsManager.getInstance().getPrefs().getString("addrLoaction", "") + " " + DateUtils.currentDateTime() ;
                        img.put("imgstr", BitmapUtil.toBase64(BitmapUtil.addTextWatermark(getApplicationContext(), bitmap, user_info)));

                        // Each image gets a fresh UUID as its name, so two uploads of the same
                        // file never share a name.
                        img.put("imgname", AppUtil.generateUuid() + ".JPEG");
                        imgs.put(img);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return imgs;
        }

        /**
         * The first progress dialog is hidden before the confirm dialog opens, and confirming
         * opens a second one that SubmitTask.handleResponse hides.
         */
        @Override
        public void onPostExecute(final JSONArray imgs)
        {
            super.onPostExecute(imgs);
            hideProgressDialog();

            new AlertDialog.Builder(BountySubmitActivity.this)
                    .setMessage(R.string.ixsania_submit_is)
                    .setPositiveButton(getString(R.string.belvonia_sure), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            showProgressDialog(R.string.loading);

                            // Derives the submit type from the task's "state" field: "4" gives "1"
                            // and anything else gives "0".
                            if (staticStr.equals("4")){
                                type = "1";
                            }else{
                                type = "0";
                            }
                            String inputText =  scan_input.getText().toString();
                            try {
                                String nameText  =  consumername.getText().toString().trim();
                                String phoneText =  consumerphone.getText().toString().trim();

                                // The execute arguments must keep this order, because SubmitTask
                                // reads them by index 0 to 6. The scan text is URL-encoded as
                                // UTF-8, and the name and phone are only trimmed.
                                if(task_state.equals("4"))  // 任务状态为4时附带detail_id
                                {
                                    new SubmitTask().execute(t_id,detail_id,URLEncoder.encode(inputText,"utf-8"),type,imgs,nameText,phoneText);
                                }else{
                                    new SubmitTask().execute(t_id,"",URLEncoder.encode(inputText,"utf-8"),type,imgs,nameText, phoneText);
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).create().show();
        }
    }


    /**
     * Builds the submit_task JSON from the positional arguments and sends it through
     * SoapClient.request2 on a background thread. The reply is handled back on the main thread.
     */
    public class SubmitTask extends AsyncTask<Object, Object, String>
    {
        /**
         * Stays null when building the JSON throws, and handleResponse then gets null.
         */
        public String result = null;

        @Override
        public String doInBackground(Object... params)
        {
            try
            {
                JSONObject object = new JSONObject();
                object.put("RewardTaskAction", "submit_task");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("t_id", params[0]);
                object.put("detail_id", params[1]);
                object.put("content", params[2]);
                object.put("type", params[3]);
                // params[4] is the JSONArray from UploadImagesTask, so the images are nested in
                // the request as an array rather than a string.
                object.put("imglist", params[4]);
                // A null name or phone is sent as an empty string.
                object.put("consumername", params[5]==null?"":params[5]);
                object.put("consumerphone", params[6]==null?"":params[6]);

                String str = object.toString();
                result = SoapClient.getInstance().request2(str, ApiConstants.REWARD_TASK_URL, ApiConstants.BASE_URL);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Treats the reply as a success only when it parses, carries a non-empty Code and
         * isSuccess() is true. In that case it clears the saved bitmaps, tells the task detail
         * screen to refresh and closes this one. Otherwise it shows the server message or, failing
         * that, a generic request error.
         */
        public final void handleResponse(String result)
        {
            hideProgressDialog();

            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

            if (baseResponse != null && (!TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()))
            {
                showToast(baseResponse.Message);
                BitmapSaver.clear();
                // 刷新详情
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TASKDETAIL_REFRESH"));
                finish();
            }
            else
            {
                if (baseResponse != null && (!TextUtils.isEmpty(baseResponse.Message)))
                {
                    showToast(baseResponse.Message);
                }
                else
                {
                    showToast(R.string.requesterror);
                }
            }
        }

        /**
         * Any exception from parsing the reply or updating the UI is caught and printed, so a bad
         * reply does not crash the screen.
         */
        @Override
        public void onPostExecute(String result)
        {
            try
            {
                handleResponse(result);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }

}
