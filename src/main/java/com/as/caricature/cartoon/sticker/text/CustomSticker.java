package com.as.caricature.cartoon.sticker.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

/**
 * Sticker bitmap placed by its center (cx, cy), turned by angle in degrees and scaled evenly by
 * scalefactor around that same center.
 */
public class CustomSticker {
    float cx;
    float cy;
    private float width, height;
    private Bitmap photo;
    private Paint paint;//paint used when drawing the sticker bitmap
    private float scalefactor=1;
    private float angle;

    //constructor to assign assos. values
    public CustomSticker(Bitmap photo,float x, float y)
    {
        this.photo=photo;

        cx=x;
        cy=y;

        angle=0;

       paint=new Paint();
        paint.setAntiAlias(true);


        Log.d("CustomSticker","custom sticker is called");
    }

    //for drawing custom sticker on canvas
    public void drawPhoto(Canvas canvas)
    {
        if (photo==null)
            Log.d("CustomSticker", "photo null");
        else {

            canvas.save();//save the current canvas transformation so it can be restored after drawing
            // Both transforms pivot on (cx, cy), so the sticker's center stays fixed on screen
            // while it turns and grows.
            canvas.rotate(angle, cx, cy); //ORDER IS VERY IMP.
            canvas.scale(scalefactor, scalefactor, cx, cy);
            // Half the unscaled size is subtracted so the bitmap is centered on (cx, cy); a
            // 200x100 bitmap at (300, 300) is drawn from (200, 250).
            canvas.drawBitmap(photo, (float) (cx - photo.getWidth() * 0.5), (float) (cy - photo.getHeight() * 0.5), paint);

            canvas.restore();//revert all actions performed on canvas form last save
            Log.d("CustomSticker","draw photo is called");

        }
    }

    //method for detecting if user has touched the custom sticker
    public boolean isTouched(float x,float y)
    {

        // Touch coordinates are truncated to int before the hit test.
        return isPointInsideRectangle((int)x,(int)y);
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {

    }

    public void displacePosition(float dx,float dy)
    {
        cx=cx+dx;
        cy=cy+dy;

        Log.d("CustomSticker","displace dx "+cx+" dy "+cy);

        // A move that would push the center below zero is undone on that axis only; the other axis
        // keeps its move.
        if(cx<0) cx=cx-dx;
        if(cy<0) cy=cy-dy;


    }


    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScalefactor() {
        return scalefactor;
    }

    public void setScalefactor(float scale) {
       this.scalefactor = scale;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * dAngle is added to the current angle, not assigned; a step over 20 degrees either way leaves
     * the angle unchanged.
     */
    public void setAngle(float dAngle) {
        //ignore rotation steps larger than 20 degrees
        if(Math.abs(dAngle)>20)
        {

        }
        else {
            this.angle += dAngle;
        }
    }


    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }


    //rotates the point back by the sticker angle and checks it against the scaled bitmap bounds
    boolean isPointInsideRectangle(int x, int y)
    {

        // Rotating the touch point by -angle around the center puts it in the sticker's unrotated
        // frame, so a plain box test works; at angle 90 with center (0,0), touch (0,10) maps to
        // (10,0).
        double rotX = cx + (x- cx)*Math.cos(-angle*Math.PI/180) - (y- cy)*Math.sin(-angle*Math.PI/180);
        double rotY = cy + (x- cx)*Math.sin(-angle*Math.PI/180) + (y- cy)*Math.cos(-angle*Math.PI/180);
        // Box is the bitmap size times scalefactor, not the width and height fields; photo must be
        // set here.
        return (cx- photo.getWidth() *scalefactor/2<= rotX
                && rotX <= cx+ photo.getWidth() *scalefactor/2
                && cy- photo.getHeight() *scalefactor/2<= rotY && rotY <= cy+ photo.getHeight() *scalefactor/2);
    }

}
