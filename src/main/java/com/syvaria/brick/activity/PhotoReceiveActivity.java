/*
 * Collects up to three pickup photos for an order and uploads them with the order id. result holds
 * image paths with a "local" sentinel kept as the last entry, and the click handler treats that
 * last grid position as the add slot. Gallery and camera picks both go through CropImageActivity
 * (request 700), whose returned path is inserted at index 0, ahead of the sentinel. getdata fills
 * in the receiver and goods details for the id from the intent. postData uploads every entry
 * except the sentinel, then returns result code 400 and finishes. The list and the camera file
 * name are saved and restored across recreation.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.PhotoAdapter;
import com.syvaria.brick.bean.OrderDetailBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.ModifyAvatarDialog;
import com.syvaria.brick.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReceiveActivity extends BaseActivity
{
    /**
     * REQUEST_CODE_CAMERA and REQUEST_CODE_LOCAL start capture and gallery picks; 700 is the crop
     * step both of them lead to.
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 7;
    private TextView order_name, order_phone, order_number, order_location, detail_type, detail_weigth, detail_size;
    private Button detail_button;
    private NoScrollGridView gridview;
    /**
     * Photo paths followed by the "local" sentinel; the adapter is built on this same list, so
     * changes are followed by notifyDataSetChanged.
     */
    private List<String> result = new ArrayList<>();
    private PhotoAdapter adapter;
    /**
     * Set to this in loadViewLayout and used for toasts, the adapter, the crop intent and
     * requests.
     */
    private Context context;
    /**
     * Static, and also written to the saved state, so the camera result can find the file after
     * the activity is recreated.
     */
    private static  String localTempImageFileName = "";
    private int from;
    private File cameraFile;
    private String id;
    private OrderDetailBean bean;

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.activity_photo_receive);
        context = this;
    }

    @Override
    protected void findViewById() {
        order_name = (TextView) findViewById(R.id.order_name);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_number = (TextView) findViewById(R.id.oder_number);
        order_location = (TextView) findViewById(R.id.order_location);
        detail_type = (TextView) findViewById(R.id.detail_type);
        detail_weigth = (TextView) findViewById(R.id.detail_weigth);
        detail_size = (TextView) findViewById(R.id.detail_size);
        detail_button = (Button) findViewById(R.id.detail_button);
        gridview = (NoScrollGridView) findViewById(R.id.girdview);
    }

    @Override
    protected void setListener()
    {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last cell, the sentinel, does anything. With three photos the
                // list has size 4, which is greater than 3, so a toast appears instead of the
                // picker.
                if (position == result.size() - 1) {
                    if (result.size() > 3) {
                        ToastUtils.show(context, "最多上传3张!");
                    } else {
                        ModifyAvatarDialog modifyDialog = new ModifyAvatarDialog(PhotoReceiveActivity.this, R.style.bottomdialog) {
                            @Override
                            public void doGoToImg() {
                                dismiss();
                                selectPicFromLocal();
                            }

                            @Override
                            public void doGoToPhone() {
                                dismiss();
                                selectPicFromCamera();
                            }
                        };
                        modifyDialog.show();
                    }
                }
            }
        });

        detail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 1 means only the sentinel is present, so no photo has been added yet.
                if (result.size() <= 1)
                ToastUtils.show(context, "请上传接货照片");
                else
                    postData();
            }
        });
        order_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the number currently shown, which getdata fills from the order's receiver
                // phone.
                String number = order_phone.getText().toString();
                if (!TextUtils.isEmpty(number)){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic()
    {
        loadTopBar("拍照接货");
        // The sentinel must be added before the adapter is created, so the first grid cell is the
        // add slot.
        result.add("local");
        adapter = new PhotoAdapter(context, result);
        gridview.setAdapter(adapter);
        id = getIntent().getStringExtra("id");
        // Read but not used.
        from = getIntent().getIntExtra("from", 0);
        getdata();
    }

    @Override
    public void onClick(View view)
    {
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT is used; from 19 on, a pick from the external
        // media images collection.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    public void selectPicFromCamera()
    {
        // Without external storage a toast is shown and the camera is not started.
        if (!Mobile.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        localTempImageFileName = "";
        // The name is the current time in milliseconds plus ".png", for example 1234 gives
        // "1234.png".
        localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
        // The PIC_SCREENSHOT directory is created here, and the camera file's parent under
        // IMAGE_PATH is created separately just below.
        File path = new File(Constants.PIC_SCREENSHOT);
        if (!path.exists())
        {
            path.mkdirs();
        }
        cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
        cameraFile.getParentFile().mkdirs();
        // EXTRA_OUTPUT makes the camera write the full image to cameraFile, so the camera branch
        // ignores the returned intent.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // cameraFile is not saved with the state, so after recreation it is rebuilt from
                // the restored static name.
                if (cameraFile == null) {
                    cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
                }
                if (cameraFile.exists()) {
                    sendPicture(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == 700 && resultCode == RESULT_OK && data != null) {
                // Inserting at index 0 keeps the sentinel last; the newest photo appears first.
                result.add(0, data.getStringExtra("path"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void sendPicByUri(Uri selectedImage) {
        // Asks the content resolver for the DATA column to turn a content URI into a file path.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String pictureNotFound = "找不到该图片";
        if (cursor != null) {
            // An empty cursor leaves the path null.
            String picturePath = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, pictureNotFound, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        }
        else {
            // With no cursor, the URI's path is treated as a plain file path, as for file URIs.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, pictureNotFound, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(file.getAbsolutePath());
        }
    }

    /**
     * Every chosen image, from the camera or the gallery, goes through the crop screen before it
     * joins the list.
     */
    private void sendPicture(String filePath) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("path", filePath);
        startActivityForResult(intent, 700);
    }

    private void getdata ()
    {
        JSONObject obj = null;
        try {
            obj = StringUtil.getRequestJson();
            obj.put("billid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", obj.toString());
        // Fetches the same order detail as the order screen but fills only the receiver and goods
        // fields.
        RestClient.post("https://peisong.example/index.php/home/wap/getbilldetail.html", params, context, new ResponseListener(context, true, netErrorView) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("data");
                    bean = com.alibaba.fastjson.JSONObject.parseObject(data, OrderDetailBean.class);
                    detail_type.setText(bean.getGoodstype());
                    detail_weigth.setText(bean.getGoodsweight() + "KG");
                    detail_size.setText(bean.getGoodssize_x() + "cm长   " + bean.getGoodssize_y() + "cm宽   " + bean.getGoodssize_z() + "cm高");
                    order_name.setText(bean.getReceivename());
                    order_number.setText(bean.getBillnum());
                    order_location.setText(bean.getReceiveaddr());
                    order_phone.setText(bean.getReceivephone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void postData ()
    {
        JSONObject obj = null;
        try {
            obj = StringUtil.getRequestJson();
            obj.put("billid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", obj.toString());
        // The loop stops before the sentinel, and file fields are numbered from 1. Two photos give
        // pickimg_1 for the newest and pickimg_2. A file that cannot be found is left out and the
        // upload still proceeds.
        for (int i=0; i<result.size()-1; i++)
        {
            try {
                params.put("pickimg_"+(i+1), new File(result.get(i)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // This listener gets no error view, unlike getdata's, and success shows a toast, returns
        // result code 400 and finishes.
        RestClient.post("https://peisong.example/index.php/home/wap/pickgoods.html", params, context, new ResponseListener(this) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                ToastUtils.show(PhotoReceiveActivity.this.context, "上传成功");
                setResult(400);
                finish();
            }
        });
    }

    /**
     * 记录页面销毁前状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo list, sentinel included, is kept as a JSON array so chosen photos survive
        // recreation, for example when the camera app is in front; so is the camera's file name.
        outState.putString("list", JSON.toJSONString(result));
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    /*
     * 恢复页面状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list is cleared first, so the restored entries replace the current ones rather than
        // adding to them.
        result.clear();
        result.addAll(JSON.parseArray(savedInstanceState.getString("list"), String.class));
        localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
    }
}
