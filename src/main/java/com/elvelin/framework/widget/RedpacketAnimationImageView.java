/*
 * Image view that plays the red packet loading frame animation as its background from the moment
 * it is built.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selberix.rms.R;

/**
 * 红包加载动画控件
 */
public class RedpacketAnimationImageView extends ImageView {

    private AnimationDrawable drawable;

    public RedpacketAnimationImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public RedpacketAnimationImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public RedpacketAnimationImageView(Context context){
        super(context);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init(){
        // Every constructor runs this, so the animation starts on creation; the cast throws if the
        // resource is not a frame animation.
        drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.redpacket_light_loading);
        setBackgroundDrawable(drawable);
        drawable.start();
    }
}
