/*
 * A FrameLayout on each touch-down looks for the first child, in index order, whose hit rectangle
 * contains the touch point after any running view Animation's transform is undone. It then
 * performs that child's click, so a child that an animation has moved can be clicked where it is
 * drawn. Default FrameLayout touch handling still runs afterward.
 */
package com.elvelin.framework.privatemonery.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class ExtendFrameLayout extends FrameLayout{

	public ExtendFrameLayout(Context context) {
		super(context);
	}
	
	public ExtendFrameLayout(Context context, AttributeSet attrs) {  
       super(context, attrs);  
    }  
  
    public ExtendFrameLayout(Context context, AttributeSet attrs, int defStyle) {  
       super(context, attrs, defStyle);
    } 
    
    /**
     * The point is given in this layout's coordinates. Example: a child with left 10 and an
     * animation translating it by 100 on x. A touch at x 120 becomes 110 relative to the child,
     * the inverse matrix maps it to 10, and adding left back gives 20, which is tested against the
     * child's untransformed hit rectangle.
     */
    private boolean containPoint(View v, float x, float y) {  
        Transformation transformation = new Transformation();  
        Animation animation = v.getAnimation();  
        if (animation != null) {  
            // With no animation the transformation keeps its identity matrix, so the point is left
            // unchanged.
            animation.getTransformation(v.getDrawingTime(), transformation);  
        }  
        Matrix matrix = transformation.getMatrix();  
        int left = v.getLeft();  
        int top = v.getTop();  
        float[] point = new float[2];  
        point[0] = x - left;  
        point[1] = y - top;  
        Matrix invertMatrix = new Matrix();  
        // A matrix that cannot be inverted, such as a scale of 0, leaves the point untransformed.
        boolean isInvertSuccess = matrix.invert(invertMatrix);  
        if (isInvertSuccess) {  
            float[] newPoint = new float[2];  
            invertMatrix.mapPoints(newPoint, point);  
            x = newPoint[0] + left;  
            y = newPoint[1] + top;  
        }  
        Rect rect = new Rect();  
        v.getHitRect(rect);  
        return rect.contains((int) x, (int) y);  
    }
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Only down events trigger the search; move and up events go straight to the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            float x = event.getX();  
            float y = event.getY();
            
            for (int index = 0; index < getChildCount(); index++) {  
                View subView = getChildAt(index);  
                if (subView != null) {  
                    if (containPoint(subView, x, y)){  
                        subView.performClick();  
                        break;  
                    }  
                }  
            }  
        }  
        return super.onTouchEvent(event);  
    }

}
