/*
 * Shows five flippable red envelopes, one each for amounts 5, 10, 20, 50 and 100, and opens
 * RedEnvelopeCodeActivity with the chosen amount. Each envelope is a FrameLayout with two
 * ImageView faces, and the FrameLayout's tag records whether it is flipped. A click flips the
 * tapped envelope and turns back any other flipped one. When a forward flip's in-animation ends,
 * EnvelopeAnimationListener opens the code screen. A later click on an envelope that is already
 * flipped opens the code screen directly. onCreate must load the animator sets before any click
 * arrives, because the click handlers use them without a null check.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.nineoldandroids.animation.Animator;
import com.selberix.rms.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class RedEnvelopeActivity extends SuperActivity {
    /**
     * Each envelope has its own out/in pair because setTarget retargets every child of a set. If
     * the envelopes shared one pair, flipping one envelope back in resetRotation would pull the
     * animation off the envelope that is flipping forward. The out set animates the face being
     * hidden and the in set animates the face being shown.
     */
    private AnimatorSet mRightOutAnimatorSet5;
    private AnimatorSet mLeftInAnimatorSet5;

    private AnimatorSet mRightOutAnimatorSet10;
    private AnimatorSet mLeftInAnimatorSet10;

    private AnimatorSet mRightOutAnimatorSet20;
    private AnimatorSet mLeftInAnimatorSet20;

    private AnimatorSet mRightOutAnimatorSet50;
    private AnimatorSet mLeftInAnimatorSet50;

    private AnimatorSet mRightOutAnimatorSet100;
    private AnimatorSet mLeftInAnimatorSet100;

    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;

    /**
     * Each container's tag holds its flipped state as a Boolean, and null (never clicked) counts
     * as not flipped. The click handlers, resetRotation and EnvelopeAnimationListener all read
     * this tag.
     */
    @BindView(R.id.red_envelope_5)
    public FrameLayout red_envelope_5;

    @BindView(R.id.red_envelope_10)
    public FrameLayout red_envelope_10;

    @BindView(R.id.red_envelope_20)
    public FrameLayout red_envelope_20;

    @BindView(R.id.red_envelope_50)
    public FrameLayout red_envelope_50;

    @BindView(R.id.red_envelope_100)
    public FrameLayout red_envelope_100;

    /**
     * The font view is the face that rotates out on a forward flip, and the back view is the face
     * that rotates in.
     */
    @BindView(R.id.red_envelope_5_font)
    public ImageView red_envelope_5_font;
    @BindView(R.id.red_envelope_5_back)
    public ImageView red_envelope_5_back;

    @BindView(R.id.red_envelope_10_font)
    public ImageView red_envelope_10_font;
    @BindView(R.id.red_envelope_10_back)
    public ImageView red_envelope_10_back;

    @BindView(R.id.red_envelope_20_font)
    public ImageView red_envelope_20_font;
    @BindView(R.id.red_envelope_20_back)
    public ImageView red_envelope_20_back;

    @BindView(R.id.red_envelope_50_font)
    public ImageView red_envelope_50_font;
    @BindView(R.id.red_envelope_50_back)
    public ImageView red_envelope_50_back;

    @BindView(R.id.red_envelope_100_font)
    public ImageView red_envelope_100_font;
    @BindView(R.id.red_envelope_100_back)
    public ImageView red_envelope_100_back;

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.red_envelope_5)
    public void red_envelope_5() {
        // A second click on a flipped envelope opens the code screen at once. If the flip-in is
        // still running, the click is ignored because the end listener will open the screen, so
        // the activity is not started twice.
        if (red_envelope_5.getTag() != null && (Boolean) red_envelope_5.getTag()) {
            if (!mLeftInAnimatorSet5.isRunning()) openCode(5);
            return;
        }
        // The other flipped envelopes are turned back first. This envelope is not affected,
        // because its tag cannot be true at this point or the method would already have returned.
        resetRotation();
        // The tag is set before the animation starts, so the end listener finds true and opens the
        // code screen when the flip finishes.
        red_envelope_5.setTag(true);
        rotation5(red_envelope_5_font, red_envelope_5_back);
    }

    /**
     * This handler and the handlers for 20, 50 and 100 follow the same flow as red_envelope_5,
     * using their own views, animator pair and amount.
     */
    @OnClick(R.id.red_envelope_10)
    public void red_envelope_10() {
        if (red_envelope_10.getTag() != null && (Boolean) red_envelope_10.getTag()) {
            if (!mLeftInAnimatorSet10.isRunning()) openCode(10);
            return;
        }
        resetRotation();
        red_envelope_10.setTag(true);
        rotation10(red_envelope_10_font, red_envelope_10_back);
    }

    @OnClick(R.id.red_envelope_20)
    public void red_envelope_20() {
        if (red_envelope_20.getTag() != null && (Boolean) red_envelope_20.getTag()) {
            if (!mLeftInAnimatorSet20.isRunning()) openCode(20);
            return;
        }
        resetRotation();
        red_envelope_20.setTag(true);
        rotation20(red_envelope_20_font, red_envelope_20_back);
    }

    @OnClick(R.id.red_envelope_50)
    public void red_envelope_50() {
        if (red_envelope_50.getTag() != null && (Boolean) red_envelope_50.getTag()) {
            if (!mLeftInAnimatorSet50.isRunning()) openCode(50);
            return;
        }
        resetRotation();
        red_envelope_50.setTag(true);
        rotation50(red_envelope_50_font, red_envelope_50_back);
    }

    @OnClick(R.id.red_envelope_100)
    public void red_envelope_100() {
        if (red_envelope_100.getTag() != null && (Boolean) red_envelope_100.getTag()) {
            if (!mLeftInAnimatorSet100.isRunning()) openCode(100);
            return;
        }
        resetRotation();
        red_envelope_100.setTag(true);
        rotation100(red_envelope_100_font, red_envelope_100_back);
    }

    private void openCode(final int value) {
        // The amount is passed as the int extra "value", which RedEnvelopeCodeActivity reads to
        // build its request.
        startActivity(new Intent(this, RedEnvelopeCodeActivity.class).putExtra("value", value));
    }

    // Turns every envelope that is currently flipped back over.
    private void resetRotation() {
        if (red_envelope_5.getTag() != null && (Boolean) red_envelope_5.getTag()) {
            // The tag is cleared before the reverse flip starts. When this envelope's in-animation
            // ends, the listener finds false and does not open the code screen. The arguments are
            // swapped so that back rotates out and font rotates in.
            red_envelope_5.setTag(false);
            rotation5(red_envelope_5_back, red_envelope_5_font);
        }

        if (red_envelope_10.getTag() != null && (Boolean) red_envelope_10.getTag()) {
            red_envelope_10.setTag(false);
            rotation10(red_envelope_10_back, red_envelope_10_font);
        }

        if (red_envelope_20.getTag() != null && (Boolean) red_envelope_20.getTag()) {
            red_envelope_20.setTag(false);
            rotation20(red_envelope_20_back, red_envelope_20_font);
        }

        if (red_envelope_50.getTag() != null && (Boolean) red_envelope_50.getTag()) {
            red_envelope_50.setTag(false);
            rotation50(red_envelope_50_back, red_envelope_50_font);
        }

        if (red_envelope_100.getTag() != null && (Boolean) red_envelope_100.getTag()) {
            red_envelope_100.setTag(false);
            rotation100(red_envelope_100_back, red_envelope_100_font);
        }

    }

    /**
     * Targets are reassigned on every call, so one pair serves both directions: out is the face
     * currently showing and in is the face to reveal. Both sets start together, so one face turns
     * away while the other turns in.
     */
    private void rotation5(View out, View in) {
        mRightOutAnimatorSet5.setTarget(out);
        mLeftInAnimatorSet5.setTarget(in);
        mRightOutAnimatorSet5.start();
        mLeftInAnimatorSet5.start();
    }

    private void rotation10(View out, View in) {
        mRightOutAnimatorSet10.setTarget(out);
        mLeftInAnimatorSet10.setTarget(in);
        mRightOutAnimatorSet10.start();
        mLeftInAnimatorSet10.start();
    }

    private void rotation20(View out, View in) {
        mRightOutAnimatorSet20.setTarget(out);
        mLeftInAnimatorSet20.setTarget(in);
        mRightOutAnimatorSet20.start();
        mLeftInAnimatorSet20.start();
    }

    private void rotation50(View out, View in) {
        mRightOutAnimatorSet50.setTarget(out);
        mLeftInAnimatorSet50.setTarget(in);
        mRightOutAnimatorSet50.start();
        mLeftInAnimatorSet50.start();
    }

    private void rotation100(View out, View in) {
        mRightOutAnimatorSet100.setTarget(out);
        mLeftInAnimatorSet100.setTarget(in);
        mRightOutAnimatorSet100.start();
        mLeftInAnimatorSet100.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_red_envelope);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The cast requires the toolbar's layout params to be AppBarLayout.LayoutParams, otherwise
        // it throws ClassCastException. The same params object is set back unchanged.
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM set, the action bar shows just the custom view and hides
        // its title and home elements.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mcontext = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mcontext.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mcontext, layout);
        // Binding runs after the custom bar view is attached, so a bound view inside it is already
        // in the hierarchy when looked up. Binding must also come before the setText call below
        // and before the listeners, because both use bound fields.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.cashier_v2_red_envelope_title);

        // Each loadAnimator call inflates a new instance, which is what gives every envelope an
        // independent pair of sets from the same two resources.
        mRightOutAnimatorSet5 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_out);
        mLeftInAnimatorSet5 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_in);

        mRightOutAnimatorSet10 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_out);
        mLeftInAnimatorSet10 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_in);

        mRightOutAnimatorSet20 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_out);
        mLeftInAnimatorSet20 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_in);

        mRightOutAnimatorSet50 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_out);
        mLeftInAnimatorSet50 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_in);

        mRightOutAnimatorSet100 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_out);
        mLeftInAnimatorSet100 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.anim_red_envelope_in);

        // Only the in sets get a listener. It fires at the end of both forward and reverse flips,
        // and the envelope's tag decides whether the code screen opens.
        mLeftInAnimatorSet5.addListener(new EnvelopeAnimationListener(red_envelope_5, 5));
        mLeftInAnimatorSet10.addListener(new EnvelopeAnimationListener(red_envelope_10, 10));
        mLeftInAnimatorSet20.addListener(new EnvelopeAnimationListener(red_envelope_20, 20));
        mLeftInAnimatorSet50.addListener(new EnvelopeAnimationListener(red_envelope_50, 50));
        mLeftInAnimatorSet100.addListener(new EnvelopeAnimationListener(red_envelope_100, 100));
    }

    /**
     * It is an inner (non-static) class so it can call the enclosing activity's openCode. It
     * stores the container whose tag it checks and the amount it passes on.
     */
    public class EnvelopeAnimationListener extends AnimatorListenerAdapter {
        public View envelopeView;
        public int amount;

        public EnvelopeAnimationListener(View envelopeView, int amount) {
            this.envelopeView = envelopeView;
            this.amount = amount;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Example: clicking the 20 envelope sets its tag to true, and when the flip ends
            // openCode(20) runs. If 50 is clicked during that flip, resetRotation first sets the
            // 20 envelope's tag to false. Any end callback for the 20 envelope then finds false
            // and opens nothing.
            if (envelopeView.getTag() != null && (Boolean) envelopeView.getTag()) {
                openCode(amount);
            }
        }
    }
}
