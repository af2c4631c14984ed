/*
 * Shows a list of ImgEntity images in a swipeable pager with a "current/total" label, starting at
 * the requested position. When the "savable" extra is true it shows a save button for the current
 * page and registers saveReceiver for ACTION_SAVE broadcasts. Both paths hand a list to
 * ImageSaver, which downloads or decodes each image off the main thread and inserts it into the
 * MediaStore gallery. The receiver is registered only in the savable case and unregistered in
 * onDestroy under the same flag.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.selberix.rms.R;

import app.home.adapter2.ImagePagerAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer. Extras: "list" (List of ImgEntity, from a URL or a local path),
 * "position" (the first image shown) and "savable" (a save button, and the long-press save,
 * both saving to the gallery).
 */
public class ImageDetailActivity extends SuperActivity {

    /**
     * Action of the save broadcast; saveReceiver reads the images from its Serializable "list"
     * extra.
     */
    public static final String ACTION_SAVE = "com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD";

    public List<ImgEntity> list;
    public ViewPager pager;
    public TextView tvIndex;
    /**
     * Read again in onDestroy so the unregister matches the earlier register.
     */
    public boolean savable;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // A missing extra becomes an empty list, so the pager, the index and the save paths need
        // no null checks.
        list = (List<ImgEntity>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);

        pager = findViewById(R.id.pager);
        tvIndex = findViewById(R.id.tv_index);
        pager.setAdapter(new ImagePagerAdapter(this, list));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Out-of-range positions are ignored and the pager stays on the first page, e.g. position
        // 5 with 3 images opens image 1; position 0 needs no call.
        if (position > 0 && position < list.size()) {
            pager.setCurrentItem(position, false);
        }
        // Needed when the pager stays on page 0, where no page change is fired to set the label.
        showIndex(pager.getCurrentItem());

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View save = findViewById(R.id.tv_save);
        savable = getIntent().getBooleanExtra("savable", false);
        if (savable) {
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards an empty list, where getCurrentItem is 0 but there is no image.
                    if (pager.getCurrentItem() < list.size()) {
                        // Wraps the single image because ImageSaver takes a list.
                        List<ImgEntity> one = new ArrayList<>();
                        one.add(list.get(pager.getCurrentItem()));
                        new ImageSaver().execute(one);
                    }
                }
            });
            // The long-press save of the pager sends ACTION_SAVE. For a savable list the images
            // are saved here; otherwise the screen that opened the viewer (VipWebActivity,
            // ZensaNexMainActivity) receives it.
            registerReceiver(saveReceiver, new IntentFilter(ACTION_SAVE), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void showIndex(int position) {
        // One image or none shows no index; e.g. position 1 of 4 shows "2/4".
        tvIndex.setText(list.size() > 1 ? (position + 1) + "/" + list.size() : "");
    }

    @Override
    public void onDestroy() {
        // Unregisters only what onCreate registered; unregistering a receiver that was never
        // registered throws.
        if (savable) {
            unregisterReceiver(saveReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ImgEntity> images = (List<ImgEntity>) intent.getSerializableExtra("list");
            // A missing or empty list starts no task, so no progress dialog is shown for nothing.
            if (images != null && !images.isEmpty()) {
                new ImageSaver().execute(images);
            }
        }
    };

    /**
     * Saves the images to the gallery; the count saved is shown when done.
     */
    public class ImageSaver extends AsyncTask<List<ImgEntity>, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; onPostExecute hides the dialog.
            showProgressDialog("正在保存…");
        }

        @SafeVarargs
        @Override
        protected final Integer doInBackground(List<ImgEntity>... params) {
            int saved = 0;
            // Only the first varargs argument is used.
            for (ImgEntity entity : params[0]) {
                Bitmap bitmap = null;
                try {
                    // A URL takes precedence over a local path; an entity with neither is skipped
                    // and not counted.
                    if (!TextUtils.isEmpty(entity.img_url)) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(entity.img_url).openConnection();
                        try {
                            // Fifteen-second limits, so a stalled server ends this image's attempt
                            // instead of holding up the task.
                            connection.setConnectTimeout(15000);
                            connection.setReadTimeout(15000);
                            InputStream in = connection.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } else if (!TextUtils.isEmpty(entity.imgPath)) {
                        bitmap = BitmapFactory.decodeFile(entity.imgPath);
                    }
                    // Counts only images that decode and that insertImage accepts, since it
                    // returns null on failure; the time-based title names each entry.
                    if (bitmap != null && MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                            "IMG_" + System.currentTimeMillis(), null) != null) {
                        saved++;
                    }
                } catch (Exception e) {
                    // A failure on one image is logged and the loop moves on to the next.
                    e.printStackTrace();
                }
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Integer saved) {
            hideProgressDialog();
            // Any saved image counts as success, e.g. 1 of 3 saved still reports the save.
            showToast(saved > 0 ? "已保存到相册" : "保存失败");
        }
    }
}
