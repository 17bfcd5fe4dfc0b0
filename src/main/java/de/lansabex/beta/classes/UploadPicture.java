/*
 * Pairs a bitmap with a Communication object in two public fields.
 */
package de.lansabex.beta.classes;

import android.graphics.Bitmap;

public class UploadPicture {
    public Bitmap bitmap;
    public Communication com;

    public UploadPicture(Bitmap bit, Communication com) {
        this.bitmap = bit;
        this.com = com;
    }
}
