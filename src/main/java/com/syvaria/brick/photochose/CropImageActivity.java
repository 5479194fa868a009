/*
 * Lets the user rotate a picture, named by a path passed in the intent, and save it, returning the
 * new path to the caller. onCreate loads the layout, binds the views, wires the buttons and
 * decodes the image downsampled by file size. Each rotate click replaces the held bitmap with a
 * copy turned 90 degrees, so rotations add up. Save compresses the current bitmap into a new file
 * under the image directory and sets the result to that path, or cancels when writing fails.
 */
package com.syvaria.brick.photochose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CropImageActivity extends Activity implements View.OnClickListener {
    private ImageView rotaing_iv;
    private Button rotaing_cancel,rotaing_save,rotaing_rotate_right;
    private Context context=this;
    private String path;
    /**
     * Reused for each rotation; setRotate resets it, so it holds only one step's angle.
     */
    private Matrix matrix;
    private Bitmap bitmap;
    /**
     * Size of the first decoded bitmap; nothing here updates it after rotation.
     */
    private int myWidth,myHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_rotaing);
        BrickApplication.getInstance().addActivity(this);
        BrickApplication.getInstance().addLoginActivity(this);
    }

    protected void findViewById() {
        rotaing_iv=(ImageView) findViewById(R.id.rotaing_iv);
        rotaing_cancel=(Button) findViewById(R.id.rotaing_cancel);
        rotaing_save=(Button) findViewById(R.id.rotaing_save);
        rotaing_rotate_right=(Button) findViewById(R.id.rotaing_rotate_right);
    }

    protected void setListener() {
        rotaing_cancel.setOnClickListener(this);
        rotaing_save.setOnClickListener(this);
        rotaing_rotate_right.setOnClickListener(this);
    }

    protected void processLogic() {
        File filePath=new File(Constants.PIC_SCREENSHOT);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The caller must supply the path extra, since new File throws on a null path.
        path=getIntent().getStringExtra("path");
        File file=new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Larger files decode at lower resolution, e.g. a 1.5 MB file falls in the third band and
        // gets inSampleSize 3.
        if(file.length() <= 400 * 1024){
            opts.inSampleSize = 1;
        }else if(file.length() <= 1 * 1024 * 1024){
            opts.inSampleSize = 2;
        }else if(file.length() <= 2 * 1024 * 1024){
            opts.inSampleSize = 3;
        }else if(file.length() <= 4 * 1024 * 1024){
            opts.inSampleSize = 4;
        }else{
            opts.inSampleSize = 8;
        }
        // decodeFile returns null for an undecodable or missing file.
        bitmap=BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            ToastUtils.show(this, "找不到该图片");
            finish();
            return;
        }
        myWidth=bitmap.getWidth();
        myHeight=bitmap.getHeight();
        matrix = new Matrix();
        Drawable drawable = new BitmapDrawable(bitmap);
        rotaing_iv.setImageDrawable(drawable);
    }

    private Bitmap rotaingImageView(int angle) {
        //旋转图片 动作 (the current bitmap is already rotated, so only this step's angle applies)
        matrix.setRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Drawable drawable = new BitmapDrawable(resizedBitmap);
        rotaing_iv.setImageDrawable(drawable);
        return resizedBitmap;
    }

    public String saveToLocal(Bitmap bm) {
        // The file name is the current time in milliseconds, so each save writes a new file.
        String path = Constants.IMAGE_PATH+"/"+(new Date().getTime())+".png";
        // Cuts at the last slash, keeping it, to get the parent directory to create.
        String parentPath = path.substring(0, path.lastIndexOf("/") + 1);
        File fileParent = new File(parentPath);
        if (!fileParent.exists()) {
            fileParent.mkdirs();// 创建父路径上所有文件夹
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();///输出流
            // A trial compression at quality 75 into memory, used only to measure the size in KB.
            bm.compress(Bitmap.CompressFormat.JPEG,75, baos);
            int quality = 100;
            byte[] bb = baos.toByteArray();
            int size= bb.length/1024;
            // Under 50 KB the bitmap itself is written to the file at quality 75.
            if (size < 50) {
                bm.compress(Bitmap.CompressFormat.JPEG,75,fos);
            }else {
                // Otherwise it recompresses from quality 100 down in steps of 10 while over 50 KB
                // and quality stays above 50, so at most 100, 90, 80, 70 and 60 are tried before
                // quality reaches 50 and the loop ends.
                while (baos.toByteArray().length / 1024 > 50 && quality>50) {
                    baos.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }
                ByteArrayInputStream isBm = new ByteArrayInputStream(
                        baos.toByteArray());
                Bitmap bitmap;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The final buffer size picks a downsample, e.g. 300 KB falls in the second band
                // and gives inSampleSize 2.
                int b= baos.toByteArray().length;
                if(b <= 100 * 1024){
                    opts.inSampleSize = 1;
                }else if(b <= 400 * 1024){
                    opts.inSampleSize = 2;
                }else if(b <= 800 * 1024){
                    opts.inSampleSize = 3;
                }else if(b <= 1 * 1024 * 1024){
                    opts.inSampleSize = 4;
                }else{
                    opts.inSampleSize = 8;
                }
                bitmap = BitmapFactory.decodeStream(isBm, null,opts);
                // The file receives the decoded, downsampled bitmap recompressed at 75, not the
                // buffer bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG,75,
                        fos);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotaing_cancel:
                finish();
                break;
            case R.id.rotaing_save:
                // saveToLocal returns null on an I/O error, which is sent back as a cancel.
                path=saveToLocal(bitmap);
                Intent intent=new Intent();
                intent.putExtra("path", path);
                setResult(path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.rotaing_rotate_right:
                // Keeps the rotated copy, so the next rotate and a later save start from it; each
                // click adds 90 degrees.
                bitmap=rotaingImageView(90);
                break;
            default:
                break;
        }
    }


}
