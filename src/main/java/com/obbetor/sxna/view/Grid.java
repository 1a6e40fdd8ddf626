/*
 * Grid view that paints a background image repeated in horizontal bands before drawing its
 * children on top. Each band is one third of the view's height, and the bands start at the first
 * child's top, so they follow the scroll position. Pressing also drives a transition on the
 * selector drawable when the current state is a TransitionDrawable.
 */
package com.obbetor.sxna.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.GridView;

class Grid extends GridView {
    
    protected Bitmap mShelfBackground;// 要画的图片
    
    public Grid(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }
    
    public Grid(Context context) {
        // Unlike the attribute constructor, this one does not call init, so the selector drawing
        // order stays at the GridView default.
        super(context);
    }
    
    private void init(Context context) {
        setDrawSelectorOnTop(false);
    }
    
    
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        int top = 0;
        int childCount = getChildCount();
        
        if (childCount > 0) {
            top = getChildAt(0).getTop();
        }
        
        System.out.println("top ---> " + top);
        
        int width = this.getWidth();//网格宽度
        int height = this.getHeight();
        
        
        // The image height is scaled to the full view width, keeping its aspect ratio, and adjust
        // bottom-aligns it within each band. For example, a 400x100 image in an 800x900 view gives
        // newheight 200, a band of 300 and adjust 100, so each copy spans j+100 to j+300.
        int newheight = mShelfBackground.getHeight() * width / mShelfBackground
                .getWidth();
        int adjust = height / 3 - newheight;

        for (int i = 0; i < width; i += width) {
            
            for (int j = top; j < height; j += height / 3) {
                
                canvas.drawBitmap(mShelfBackground, null, new Rect(i, j
                        + adjust, width, j + height / 3), null);
            }
        }

        // Children are drawn after the bands, so the items appear above the background.
        super.onDraw(canvas);
    }
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        
        Drawable selector = getSelector();
        
        
        Drawable current = selector.getCurrent();
        
        // Only a TransitionDrawable state is animated: pressing runs it over the long-press
        // timeout, and releasing snaps it back.
        if (current instanceof TransitionDrawable) {
            if (pressed) {
                ((TransitionDrawable) current)
                        .startTransition(ViewConfiguration
                                .getLongPressTimeout());
            } else {
                ((TransitionDrawable) current).resetTransition();
            }
        }
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
    }
    
}
