/*
 * Prepares bitmaps for a rotating display and keeps its angle state. Every constructor scales the
 * background and foreground bitmaps to one square side equal to 70% of the shorter screen edge,
 * optionally capped at maxSize, and two constructors also scale a full-screen background image.
 * Callers then advance the angle with update and read calcStartDegress and calcEndDegress; speed
 * is only stored and returned.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class Rotation
{
    /**
     * Defaults: speed 50, an angle that starts at 0 and moves 5 degrees per update, and a delta of
     * 60.
     */
    private int speed=50;
    private int startDegress=0;
    private int stepDegress=5;
    private int deltaDegress=60;
    private Bitmap bitmapBackgroundImage=null;
    private Bitmap bitmapBackground=null;
    private Bitmap bitmapForeground=null;
    private int size=0;


    public Rotation(Context context, Bitmap bitmapBackground, Bitmap bitmapForeground)
    {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Takes the shorter display side so that the square fits in both orientations: 1080x1920
        // gives 1080, times 0.7 = 756 px.
        if (display.widthPixels < display.heightPixels) {
            size = display.widthPixels;
        } else {
            size = display.heightPixels;
        }
        size = (int) (size * 0.7);
        // With filter false, createScaledBitmap applies no filtering; inputs of any aspect ratio
        // are stretched to the square.
        this.bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, size, size, false);
        this.bitmapForeground = Bitmap.createScaledBitmap(bitmapForeground, size, size, false);
    }
    public Rotation(Context context, Bitmap bitmapBackground, Bitmap bitmapForeground,Bitmap bitmapBackgroundImage)
    {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        if (display.widthPixels < display.heightPixels) {
            size = display.widthPixels;
        } else {
            size = display.heightPixels;
        }
        size = (int) (size * 0.7);
        this.bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, size, size, false);
        this.bitmapForeground = Bitmap.createScaledBitmap(bitmapForeground, size, size, false);
        // Fits the image to the display width when it is landscape, otherwise to the display
        // height, keeping its aspect ratio. An 800x600 image on a 1080-wide screen gets height
        // 1080*600/800 = 810 and width 1080. Multiplying before the integer division keeps
        // precision.
        int widthPicture = bitmapBackgroundImage.getWidth();
        int heightPicture = bitmapBackgroundImage.getHeight();
        if (widthPicture > heightPicture){
            heightPicture = (display.widthPixels * heightPicture)/widthPicture;
            widthPicture = display.widthPixels;
        }else{
            widthPicture = (display.heightPixels * widthPicture)/heightPicture;
            heightPicture = display.heightPixels;
        }
        this.bitmapBackgroundImage= Bitmap.createScaledBitmap(bitmapBackgroundImage, widthPicture, heightPicture, false);
    }

    public Rotation(Context context, Bitmap bitmapBackground, Bitmap bitmapForeground, Bitmap bitmapBackgroundImage, Integer maxSize)
    {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        if (display.widthPixels < display.heightPixels) {
            size = display.widthPixels;
        } else {
            size = display.heightPixels;
        }
        size = (int) (size * 0.7);
        // maxSize caps the square side: 756 on a 1080-wide display with maxSize 600 becomes 600.
        if (size>maxSize){
            size = maxSize;
        }
        this.bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, size, size, false);
        this.bitmapForeground = Bitmap.createScaledBitmap(bitmapForeground, size, size, false);
        int widthPicture = bitmapBackgroundImage.getWidth();
        int heightPicture = bitmapBackgroundImage.getHeight();
        // A portrait 600x800 image on a 1080-wide screen gets scale 1080/600 = 1.8 and height
        // 800*1.8 = 1440, so the result is 1080 wide and 1440 tall. Square images take the else
        // branch and are fitted to the display height.
        if (widthPicture < heightPicture){
            double scale = (display.widthPixels*1.0) / (widthPicture*1.0);
            scale = (heightPicture*1.0) * scale;
            heightPicture = display.widthPixels;
            widthPicture = (int) scale;
        }else{
            double scale = (display.heightPixels*1.0) / (heightPicture*1.0);
            scale = (widthPicture*1.0) * scale;
            widthPicture = display.heightPixels;
            heightPicture = (int) scale;
        }
        // heightPicture now holds the target width, widthPicture the target height
        this.bitmapBackgroundImage= Bitmap.createScaledBitmap(bitmapBackgroundImage, heightPicture, widthPicture, false);
    }

    public Rotation(Context context, Bitmap bitmapBackground, Bitmap bitmapForeground, Integer maxSize)
    {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        if (display.widthPixels < display.heightPixels) {
            size = display.widthPixels;
        } else {
            size = display.heightPixels;
        }
        size = (int) (size * 0.7);
        if (size>maxSize){
            size = maxSize;
        }
        this.bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, size, size, false);
        this.bitmapForeground = Bitmap.createScaledBitmap(bitmapForeground, size, size, false);
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public void setStarDegress(int startDegress)
    {
        this.startDegress = startDegress;
    }

    public void setStepDegress(int stepDegress)
    {
        this.stepDegress = stepDegress;
    }

    public void setDeltaDegress(int deltaDegress)
    {
        this.deltaDegress = deltaDegress;
    }

    public int getSpeed()
    {
        return speed;
    }

    public int getStartDegress()
    {
        return startDegress;
    }

    public int getStepDegress()
    {
        return stepDegress;
    }

    public int getDeltaDegress()
    {
        return deltaDegress;
    }

    public Bitmap getBackground()
    {
        return bitmapBackground;
    }

    public Bitmap getForeground()
    {
        return bitmapForeground;
    }
    public Bitmap getBackgroundImage()
    {
        return bitmapBackgroundImage;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * Adds stepDegress and wraps with a single subtraction: 355 plus 5 gives 360, which is stored
     * as 0. Negative results are not wrapped.
     */
    public void update()
    {
        startDegress += stepDegress;

        if (startDegress >= 360)
            startDegress -= 360;
    }

    /**
     * With the defaults, startDegress 0 gives 0+60-90 = -30; the value is not normalised to the
     * range 0 to 359.
     */
    public int calcStartDegress()
    {
        return startDegress + deltaDegress - 90;
    }

    /**
     * Depends only on deltaDegress: 360-60 = 300 with the default.
     */
    public int calcEndDegress()
    {
        return 360 - deltaDegress;
    }
}
