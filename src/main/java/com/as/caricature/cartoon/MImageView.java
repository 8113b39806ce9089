/*
 * An ImageView that keeps an aspect ratio by filling the width it is given and deriving its
 * height. The ratio comes from the background drawable when there is one, otherwise from img_width
 * and img_height. If the derived height exceeds the height limit, both sides are scaled down to
 * fit. With no ratio available, the default ImageView measuring applies.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class MImageView extends ImageView {

	float ar;
    float img_height;

    float img_width;
    int kb_height;
    int imgheight;
    int imgwidth;
    Context context;
    Bitmap image;
    ImageButton moreButton;
    ImageButton rateButton;




	public MImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context=context;
	}
	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context=context;
	}

    public MImageView(Context context) {
        super(context);
        this.context=context;
    }

    public void setAspectRatio(float aspectRatio) {
	    ar = aspectRatio;
	    requestLayout();
	  }

	  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

          // The ratio is taken from the background, not from the image set with setImageBitmap or
          // setImageDrawable.
          Drawable drawable = this.getBackground();
          int desiredWidth, desiredHeight;
            if(drawable != null) {

                // A background of 400x200 gives ar 2.0, so a width of 600 gives a height of
                // ceil(600 / 2) = 300.
                ar = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();


                desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                desiredHeight = (int)Math.ceil(desiredWidth / ar);
            }else if(this.getImg_width()!=0 && this.getImg_height()!=0) {

                ar = getImg_width() * 1.0f / getImg_height();


                desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                desiredHeight = (int)Math.ceil(desiredWidth / ar);


            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // A height size of 0 is treated as no limit. For example, a width of 600 with ar 0.5
            // wants a height of 1200; with a limit of 800, the height becomes 800 and the width
            // ceil(800 * 0.5) = 400.
            if (height != 0 && desiredHeight > height) {
                desiredHeight = height;
                desiredWidth = (int)Math.ceil(desiredHeight * ar);		//we have to scale down the image. This is possible as we know the ratio so accomodate in that.
            }
            setMeasuredDimension(desiredWidth, desiredHeight);


	  }

	
    public float getImg_width() {
        return img_width;
    }

    /**
     * Setting the image size doesn't call requestLayout, so the new ratio applies only at the next
     * measure pass.
     */
    public void setImg_width(float img_width) {
        this.img_width = img_width;
    }

    public float getImg_height() {
        return img_height;
    }

    public void setImg_height(float img_height) {
        this.img_height = img_height;
    }

    public void setViews(ImageButton rateButton, ImageButton moreButton) {
        this.rateButton=rateButton;
        this.moreButton=moreButton;
    }
}
