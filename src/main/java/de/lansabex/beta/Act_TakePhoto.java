/*
 * Captures a photo for a product code passed in the "ean" extra and uploads it. On start the
 * camera app is launched to write into a new timestamped JPEG under the public Pictures folder.
 * When the camera returns successfully, setPic decodes a downscaled copy, rotates it by its EXIF
 * orientation and shows it. It then hands the bitmap and an "upload_pic" request to PickUploader
 * while a progress dialog is shown. onUploadComplete closes the dialog and reports success; a
 * failed or cancelled capture closes the screen.
 */
package de.lansabex.beta;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.PickUploader;
import de.lansabex.beta.classes.UploadPicture;
import de.lansabex.beta.dialog.Dialog_Ok;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Act_TakePhoto extends MyActivity implements PickUploader.UploadCompleteListener{
    /**
     * Sent as the "ean" POST variable with the upload; it becomes null if the extras lack that
     * key.
     */
    private String ean="";

    /**
     * Set before the camera starts and read again in setPic, since the camera writes the image to
     * this location rather than returning it.
     */
    private Uri fileUri;
    private ImageView imageView;
    /**
     * Subfolder of the public Pictures directory where captured images are stored.
     */
    private static final String dir = "scannel.beta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);

        final Bundle extras = getIntent().getExtras();
        if (extras!=null)
        {
            this.ean=extras.getString("ean");
        }
        else
        {
            // Without extras there is no product code to attach, so a warning is shown and the
            // screen closes before the camera is started.
            new Dialog_Ok(Act_TakePhoto.this, getString(R.string.warn),
                    getString(R.string.act_result_err_parms));
            finish();
            return;
        }

        getViews();
        takePhoto();
    }

    private void getViews(){
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        // Without a picture folder there is no file for the camera to write, so the screen closes.
        if (fileUri == null) {
            finish();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Request code 11 is the one onActivityResult checks for.
        startActivityForResult(intent, 11);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, a cancelled capture or a failed capture finishes the activity without
        // uploading.
        if (requestCode == 11 && resultCode == RESULT_OK){
            setPic();
        }
        else
            finish();
    }

    private void setPic() {
        String orientation="";

        // If the EXIF data cannot be read, orientation stays empty and no rotation is applied
        // below.
        try {
            orientation=(new ExifInterface(fileUri.getPath())).getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A sample size of 4 decodes every fourth pixel per axis: a 4000x3000 photo becomes
        // 1000x750, one sixteenth of the memory.
        bmOptions.inSampleSize = 4;

        Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), bmOptions);

        // rotate according to the EXIF orientation tag
        if("1".equals(orientation))
        {
            //position correct
        }
        // EXIF orientation 6 needs 90 degrees, 8 needs 270 and 3 needs 180; 1 and unknown values
        // leave the bitmap as decoded.
        if("6".equals(orientation))
            bitmap=rotate(bitmap, 90);
        if("8".equals(orientation))
            bitmap=rotate(bitmap, 270);
        if("3".equals(orientation))
            bitmap=rotate(bitmap, 180);



        imageView.setImageBitmap(bitmap);

        // The activity is both context and completion listener, so onUploadComplete runs when the
        // upload finishes.
        PickUploader uploader=new PickUploader(this, this);
        Communication com=new Communication("upload_pic", this);
        com.addPostVariable("ean", ean);
        uploader.execute(new UploadPicture(bitmap, com));
        // The progress dialog is opened right after the upload is started and is closed again in
        // onUploadComplete.
        launchRingDialog(getString(R.string.general_ring_pls_wait), replaceResource(R.string.act_takephoto_upload, ""));
    }

    /**
     * Rotates around the bitmap centre and returns the result. When a new bitmap is created, the
     * input is recycled, so callers must use only the returned bitmap. A zero angle or null bitmap
     * is returned unchanged.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap may return the same instance; recycling it in that case would
                // destroy the result.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                throw ex;
            }
        }

        return b;
    }

    public Uri getOutputMediaFileUri(){
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Returns null if the folder is missing and cannot be created; getOutputMediaFileUri passes
     * that null on, and takePhoto then finishes.
     */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dir);


        File mediaFile = null;
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("DBG", "Oops! Failed create "
                        + dir + " directory");
                return null;
            }
        }

        // The name has one-second resolution, so two captures in the same second would target the
        // same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    @Override
    public void onUploadComplete() {
        // pd is the progress dialog created by launchRingDialog; cancelling it also ends that
        // method's polling thread.
        pd.cancel();
        new Dialog_Ok(Act_TakePhoto.this, getString(R.string.warn), getString(R.string.act_takephoto_upload_successful));
    }

    @Override
    protected void launchRingDialog(String title, String msg) {
        // Indeterminate progress dialog; it can be cancelled with back but not by touching outside
        // it.
        pd= ProgressDialog.show(this, title, msg, true);

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });

        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        // Background thread polls every 100 ms until the dialog stops showing, then calls dismiss.
        // Interruptions and other exceptions end the wait early.
        new Thread(new Runnable()
        {
            public void run()
            {
                try{while (pd.isShowing()) {Thread.sleep(100);}} catch (Exception e) {}
                pd.dismiss();
            }
        }).start();
    }
}
