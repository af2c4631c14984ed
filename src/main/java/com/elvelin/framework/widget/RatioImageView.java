/*
 * Image view whose measured height is its width times a ratio; the width is either a fixed value
 * from XML or setWidth, or whatever the normal measure pass produced.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selberix.rms.R;

/**
 * Description: 宽高比例控件.
 */
public class RatioImageView extends ImageView {

    public float ratio = 1f;    /* 宽高比例默认为1 */
    /**
     * NULL (-1) marks that no width was given, so onMeasure falls back to the measured width.
     */
    public float width = NULL;    /* 控件宽度, 默认自动获取 */
    public static final int NULL = -1;

    /**
     * This constructor skips init, so ratio stays 1 and width stays NULL.
     */
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化数据
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Index 0 of the styleable array is the ratio and index 1 the width; missing attributes
        // leave 1 and NULL.
        ratio = typedArray.getFloat(0, 1f);
        width = typedArray.getDimension(1, NULL);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /* 如果没设置宽度, 自动获取测量宽度 (each pass takes the width just measured) */
        float w = width == NULL ? getMeasuredWidth() : width;
        // Example: a width of 300 and a ratio of 0.5 give 300 x 150; both casts truncate toward
        // zero.
        setMeasuredDimension((int) w, (int) (w * ratio));
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWidth(float width) {
        this.width = width;
    }

}
