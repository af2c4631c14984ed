/*
 * Shows a red packet as a dialog fragment that, when its picture is tapped, keeps flipping its
 * container in 3D while a background task asks the activity endpoint to open the packet for the id
 * and user taken from the arguments. The task result goes through a handler with a three second
 * delay, which makes the dialog cancelable again, hides the opening view and either shows the
 * opened view or dismisses. The flip is a chain: applyRotation turns the container to 90 degrees,
 * SwapViews swaps the pictures and turns on to 180, then calls applyRotation again.
 */
package com.elvelin.framework.widget;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.anim.Rotate3dAnimation;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.base.AppDialogFragment;

import org.json.JSONObject;

public class RedpacketDialog extends AppDialogFragment {

    private ViewGroup mContainer;
    private TextView mRedamount;
    private String redId;
    /**
     * Amount text from the arguments; it is only displayed after a successful open and is never
     * sent in the request.
     */
    private String redAmound;
    /**
     * Replaced by the "UserEntity" argument whenever arguments exist; if that key is absent the
     * field becomes null, building the request then throws inside the task's catch, and the dialog
     * simply dismisses.
     */
    private UserEntity userEntity = new UserEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            redId = args.getString("cid");
            redAmound = args.getString("redamount");
            userEntity = (UserEntity) args.getSerializable("UserEntity");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_redpacket, null);
        this.mRedamount = (TextView) view.findViewById(R.id.redamount);
        this.mContainer = (ViewGroup) view.findViewById(R.id.container);
        // Keeps the container's drawing cache after each animation, so it is not dropped between
        // the back-to-back flips.
        this.mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        view.findViewById(R.id.picture1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks back-press and outside-touch dismissal until the handler receives the
                // result and restores it.
                setCancelable(false);
                // Position 0 starts the forward flip chain, which keeps repeating until an
                // exception ends it.
                applyRotation(0, 0, 90);
                new UpdateTask().execute();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        // A transparent window background leaves only the layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return alertDialog;
    }

    public class UpdateTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... args) {
            String json = null;
            try {
                // Fields of the request sent to the activity endpoint; user_type is always "0" and
                // the task's own arguments are ignored.
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "open_red");
                jo.put("rid", redId);
                jo.put("user_id", userEntity.getSeller_id());
                jo.put("user_type", "0");
                json = jo.toString();
                json = SoapClient.getInstance().request2(json, ApiConstants.ACTIVITY_ENDPOINT, ApiConstants.API_ROOT);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null userEntity, becomes a null result, which the
                // handler treats as a plain dismiss.
                json = null;
            }
            return json;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread; the result is not acted on here but handed to getData for
            // delayed delivery.
            getData(result);
        }
    }

    private void getData(String result) {

        Message message = new Message();
        message.what = 0;
        message.obj = result;
        // The 3000 ms delay keeps the flipping animation on screen for at least three seconds
        // after the response arrives; what = 0 is never checked by the handler.
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * The no-argument Handler is tied to the looper of the thread that builds this dialog object,
     * so handleMessage runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;

            // Cancel is restored first so the dialog can be closed on every path, even when
            // parsing throws.
            RedpacketDialog.this.setCancelable(true);
            try {

                // The opening view is hidden before the outcome is decided, so an error or
                // malformed JSON leaves neither state view showing.
                getDialog().findViewById(R.id.redpacket_openning).setVisibility(View.INVISIBLE);

                if (result != null) {
                    JSONObject jo = new JSONObject(result);
                    // A response without "Code" or "Message" throws a JSONException, caught below,
                    // which leaves the dialog open and cancelable.
                    String code = jo.getString("Code");
                    String message = jo.getString("Message");
                    // Only code "0000" counts as opened; it shows the amount passed in the
                    // arguments and sends the "com.selberix.rms.ACTION_RedDialog" broadcast.
                    if (code.equals("0000")) {
                        getDialog().findViewById(R.id.redpacket_opened).setVisibility(View.VISIBLE);
                        getDialog().findViewById(R.id.redpacket_opened).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                            }
                        });
                        mRedamount.setText("￥"+redAmound);
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_RedDialog"));
                    } else {
                        dismiss();
                        // For any other code the server's Message text is shown as a toast after
                        // the dialog is dismissed.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void applyRotation(int position, float start, float end) {
        // 计算中心点
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // 构建3D旋转动画对象
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, true);

        // 设置动画持续时间
        rotation.setDuration(500);
        // Holds the container at 90 degrees, edge-on, until SwapViews starts the next half, so the
        // picture change is not seen.
        rotation.setFillAfter(true);
        // Accelerating here and decelerating in SwapViews make one 1000 ms turn from 0 to 180
        // degrees.
        rotation.setInterpolator(new AccelerateInterpolator());


        // 设置动画的监听器，所以我们可以在动画结束时动态的切换
        rotation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Posting defers the swap until this callback returns, instead of starting a new
                // animation from inside it.
                mContainer.post(new SwapViews(position));
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        mContainer.startAnimation(rotation);
    }

    public final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            try {
                float centerX = mContainer.getWidth() / 2.0f;
                float centerY = mContainer.getHeight() / 2.0f;
                Rotate3dAnimation rotation;
                // A position of 0 or above turns to picture2 via 90 to 180; -1 turns back to
                // picture1 via 90 to 0.
                if (mPosition > -1) {

                    getDialog().findViewById(R.id.picture1).setVisibility(View.GONE);
                    getDialog().findViewById(R.id.picture2).setVisibility(View.VISIBLE);
                    getDialog().findViewById(R.id.picture2).requestFocus();

                    rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 0.0f, false);
                } else {
                    getDialog().findViewById(R.id.picture2).setVisibility(View.GONE);
                    getDialog().findViewById(R.id.picture1).setVisibility(View.VISIBLE);
                    getDialog().findViewById(R.id.picture1).requestFocus();
                    rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false);
                }

                rotation.setDuration(500);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());

                rotation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarts the first half with the same position, so a forward chain
                        // repeats 0 to 90, swap, 90 to 180 indefinitely; the -1 chain continues
                        // from 180 to 90.
                        if (mPosition > -1) {
                            applyRotation(0, 0, 90);
                        } else {
                            applyRotation(-1, 180, 90);
                        }

                    }
                });

                mContainer.startAnimation(rotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
