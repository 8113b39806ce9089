/*
 * Combines two ARGB bitmaps pixel by pixel with fixed blend formulas and returns a new ARGB_8888
 * bitmap the size of bit1. Each effect reads both bitmaps into int arrays, splits every pixel into
 * 0..255 alpha, red, green and blue, blends matching channels, clamps them with round and packs
 * them back. The saturation effect goes through rgbToHSL, hslToRGB and hue2rgb, which share a
 * custom layout: luminance, max-minus-min spread, hue in sector units.
 */
package com.as.caricature.cartoon.util;

import android.graphics.Bitmap;

public class BlendMode {

    public static Bitmap blendDodgeEffect(Bitmap bit1, Bitmap bit2) {
        // Every effect indexes pixels2 with bit1's pixel count, so bit2 must hold at least as many
        // pixels, and index i lines up with the same row and column only when the widths match.
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;
            int dob,dog,dor,doa;
            // The divisor 256-A2 is never zero because channels top out at 255. Example: R1=100,
            // R2=200 gives 25500/56=455, which round clamps to 255.
            doa= round(A1*255/(256-A2));
            dor= round(R1*255/(256-R2));
            dog= round(G1*255/(256-G2));
            dob= round(B1*255/(256-B2));
            // The packed alpha is the one read from bit2's pixel.
            pixel3[i]=(((A2<<24)&0xff000000)| ((dor<< 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap overlayEffect(Bitmap bit1, Bitmap bit2){
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;

            int doa,dog,dor,dob;

            //Alpha Channel
            if(A1>127){
                // Overlay picks its formula by the bit1 channel. Example: R1=200, R2=100 gives
                // 100*(55/127.5)+400-255=188.1, cast to 188; R1=64, R2=100 takes the lower branch
                // and gives 100*(64/127.5)=50.
                doa = round((int) (A2*((255-A1)/127.5f) + A1*2 - 255f));
            }
            else{
                doa = round((int) (A2*(A1/127.5f)));
            }

            //Red Channel
            if(R1>127){
                dor = round((int) (R2*((255-R1)/127.5f) + R1*2 - 255f));
            }
            else{
                dor = round((int) (R2*(R1/127.5f)));
            }

            //Green Channel
            if(G1>127){
                dog = round((int) (G2*((255-G1)/127.5f) + G1*2 - 255f));
            }
            else{
                dog = round((int) (G2*(G1/127.5f)));
            }
            //Blue Channel
            if(B1>127){
                dob = round((int) (B2*((255-B1)/127.5f) + B1*2 - 255f));
            }
            else{
                dob = round((int) (B2*(B1/127.5f)));
            }

            // Masks keep each channel in its own byte; the values are already 0..255 after round.
            pixel3[i]=(((doa<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap multiplyEffect(Bitmap bit1, Bitmap bit2){
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());

        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;
            int doa,dor,dog,dob;
            // Integer product scaled back to 0..255. Example: 200*128/255=100.
            doa= round((A1*A2/255));
            dor= round((R1*R2/255));
            dog= round((G1*G2/255));
            dob= round((B1*B2/255));
            // Results are written back into pixels1, which then serves as the source array for the
            // new bitmap.
            pixels1[i]=(((doa<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixels1, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap divideEffect(Bitmap bit1, Bitmap bit2) {
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;
            int dob,dog,dor,doa;
            // A zero divisor is replaced by 1 to avoid an ArithmeticException. Example: R1=100,
            // R2=0 gives 25500, which round clamps to 255.
            if(A2==0)
                A2=1;
            doa= round(A1*255/A2);
            if(R2==0)
                R2=1;
            dor= round(R1*255/R2);
            if(G2==0)
                G2=1;
            dog= round(G1*255/G2);
            if(B2==0)
                B2=1;
            dob= round(B1*255/B2);
            pixel3[i]=(((doa<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap subtractEffect(Bitmap bit1, Bitmap bit2) {
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;
            int dob,dog,dor,doa;
            // Alpha comes from bit1 unchanged. Negative differences clamp to 0: R1=50, R2=80 gives
            // -30, so 0.
            doa= round(A1);
            dor= round(R1-R2);
            dog= round(G1-G2);
            dob= round(B1-B2);
            pixel3[i]=(((doa<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap mergingEffect(Bitmap bit1, Bitmap bit2) {
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;
            int dob,dog,dor,doa;
            int temp;
            // Adding 128 and then the shifted term approximates x*y/255 with rounding, without a
            // division. Example: 255*255 gives 65153, then 254, then 65407>>8=255; 128*128 gives
            // 64, as does 16384/255.
            temp = R1*R2 + 128;
            dor = round(((temp>> 8) + temp) >> 8);
            temp = G1*G2 + 128;
            dog = round(((temp >>8) + temp ) >> 8);
            temp = B1*B2 + 128;
            dob = round(((temp >>8) + temp ) >> 8);
            // The alpha is copied from bit1; only the colour channels are blended.
            pixel3[i]=(((A1<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    public static Bitmap softLightBlendingIE(Bitmap bit1, Bitmap bit2) {
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];
        for(int i=0;i<bit1.getHeight()*bit1.getWidth();i++){
            int pixel1=pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;

            int dog,dob,screa,scrr,scrg,scrb, dor,doa;
            int multB,multA,multR,multG;
            // Mix of multiply and screen weighted by the base: (255-a)*mult + a*255*screen over
            // 65025 (255 squared), where mult is the raw a*b product. Base 255 yields the screen
            // value, base 0 yields 0.
            screa=round(255-(255-A1)*(255-A2)/255);
            multA=A1*A2;
            // Example: A1=A2=128 gives screa=255-16129/255=192, multA=16384, then
            // (127*16384+128*255*192)/65025=8347648/65025=128. The largest numerator, 255*255*255,
            // still fits in an int.
            doa=round(((255-A1)*multA+A1*255*screa)/65025);
            scrr=round(255-(255-R1)*(255-R2)/255);
            multR=R1*R2;
            dor=round(((255-R1)*multR+R1*255*scrr)/65025);
            scrg=round(255-(255-G1)*(255-G2)/255);
            multG=G1*G2;
            dog=round(((255-G1)*multG+G1*255*scrg)/65025);
            scrb=round(255-(255-B1)*(255-B2)/255);
            multB=B1*B2;
            dob=round(((255-B1)*multB+B1*255*scrb)/65025);
            pixel3[i]=(((doa<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    //clamps a channel value to the 0..255 range
    static int round(int a){
        if (a>255)
            a=255;
        else if (a<0)
            a=0;
        return a;
    }

    public static Bitmap saturationEffect(Bitmap bit1, Bitmap bit2){
        int[] pixels1 = new int[bit1.getHeight()*bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0,
                bit1.getWidth(), bit1.getHeight());
        int[] pixels2 = new int[bit2.getHeight()*bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0,
                bit2.getWidth(), bit2.getHeight());
        int[] pixel3 = new int[bit1.getWidth()*bit1.getHeight()];

        for(int i = 0; i< bit1.getHeight()*bit1.getWidth(); i++){
            int pixel1 = pixels1[i];   //returns color as ARGB
            int A1=(pixel1>>24)&0xff;
            int R1=(pixel1>>16)&0xff;
            int G1=(pixel1>>8)&0xff;
            int B1=pixel1&0xff;
            int pixel2=pixels2[i];   //returns color as ARGB
            int A2=(pixel2>>24)&0xff;
            int R2=(pixel2>>16)&0xff;
            int G2=(pixel2>>8)&0xff;
            int B2=pixel2&0xff;

            int dor,dog,dob,doa;

            // Both results use the custom layout: index 0 is luminance on 0..255, index 1 the
            // max-minus-min spread on 0..255, and index 2 hue in sectors 0..6.
            float[] hsl1=rgbToHSL(R1,G1,B1);
            float[] hsl2=rgbToHSL(R2,G2,B2);

            // Hue and luminance of bit1 with the saturation of bit2, each scaled to 0..1 (hue from
            // sector units, the others from 0..255).
            float[] rgbf=hslToRGB(hsl1[2]/6,hsl2[1]/255,hsl1[0]/255);

            dor= round((int)(rgbf[0]*255));
            dog= round((int)(rgbf[1]*255));
            dob= round((int)(rgbf[2]*255));
            pixel3[i]=(((A1<<24)&0xff000000)| ((dor << 16) &0xff0000) | ((dog << 8) &0xff00) | (dob & 0xff));
        }
        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(), Bitmap.Config.ARGB_8888);
        return bit3;
    }

    //function to convert RGB to HSL
    public static float[] rgbToHSL(float r, float g, float b){
        // Luminance uses fixed weights that sum to 1, so grey (v,v,v) gives luminance v.
        float kR = 0.3f, kG = 0.59f, kB = 0.11f;      //factors

        float minc = Math.min(r,Math.min(g,b));
        float maxc = Math.max(r,Math.max(g,b));
        float[] hslfinal;
        float del=maxc-minc;

        float lum = r*kR + g*kG + b*kB;

        float hue;

        // With no spread the colour is grey, so hue has no meaning and is stored as 0.
        if(del != 0){

            if(r >= g && r >= b){
                // Hue in sector units near 0 for red, 2 for green, 4 for blue. Ties for the
                // maximum go to the first branch that holds: (255, 255, 0) gives 1.
                hue = (g - b)/del;
            }
            else if(g >= r && g >= b){
                hue = 2 + (b - r)/del;
            }
            else{
                // Hue can come out negative. Example: (255,0,100) gives -100/255=-0.39 sectors,
                // which hue2rgb later wraps by adding 1.
                hue = 4 + (r - g)/del;
            }

            hslfinal = new float[]{lum, del, hue};
        }

        else{
            hslfinal = new float[]{lum, del, 0};
        }

        return hslfinal;
    }

    /**
     * Expects h, s and y on 0..1 and returns channels on 0..1. Zero saturation returns grey at
     * level y.
     */
    public static float[] hslToRGB(float h, float s, float y){
        float r,g,b;
        if(s==0.0){
            r = g = b = y;
        }
        else{
            float temp2=0,temp1,tr,tg,tb;
            // Example: h=0, s=1, y=0.3 gives temp2=0.6 and temp1=0. The red offset 1/3 falls in
            // the flat band and gives 0.6, and green at t=0 gives 0. Scaled by 255 that is red
            // 153, green 0.
            if (y<0.5)
                temp2 = y*(1+s);
            else
                temp2 = (y+s)-(y*s);
            temp1 = 2*y - temp2;
            // The red and blue hues sit a third of a turn either side of green.
            tr = h + (1/3f);
            tg = h;
            tb = h - (1/3f);

            r = hue2rgb(temp1,temp2,tr);
            g = hue2rgb(temp1,temp2,tg);
            b = hue2rgb(temp1,temp2,tb);
        }

        float[] rgb = {r, g, b};
        return rgb;
    }

    static float hue2rgb(float p, float q, float t){
        float tempf;
        // Wraps t into 0..1 by at most one turn, which covers inputs from -1 to 2. It then returns
        // a rise, a flat top at q, a fall, or the floor p.
        if (t<0.0)
            t = t+1;
        if (t >1)
            t = t-1;
        if(t<1/6f)
            tempf = p + ((q-p)*6*t);
        else if(t<0.5f)
            tempf = q;
        else if(t<2/3f)
            tempf = p + (q - p)*(2/3f-t)*6;
        else
            tempf = p;

        return tempf;
    }
}
