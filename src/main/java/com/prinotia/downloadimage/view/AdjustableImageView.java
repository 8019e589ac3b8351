package com.prinotia.downloadimage.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose height follows its width by the ratio given to setRatio, so a cell keeps
 * the image's shape before the image has loaded.
 */
public class AdjustableImageView extends AppCompatImageView {
    private int ratioWidth;
    private int ratioHeight;

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) ((long) width * ratioHeight / ratioWidth));
    }
}
