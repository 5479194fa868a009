/*
 * Collects a star rating, text and photos for an evaluation tied to the "billid" extra and posts
 * them as one multipart request. The shared list result backs the photo grid: it starts with the
 * placeholder "local", and each cropped photo is inserted at index 0, so the placeholder stays
 * last. Tapping the last cell opens a dialog that starts the camera or the gallery. Either result
 * is turned into a file path and sent to CropImageActivity under request code 700, and the path it
 * returns joins the list. On a successful post the activity sets result code 900 and finishes.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.PhotoAdapter;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.PreferenceUtil;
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

/**
 * 评价
 *
 */
public class EvaluateActivity extends BaseActivity {
	/**
	 * Request codes for the two image sources; onActivityResult tells results apart by these and
	 * by 700 for the crop step.
	 */
	public static final int REQUEST_CODE_LOCAL = 7;// 本地图库
	public static final int REQUEST_CODE_CAMERA = 18;// 照相机
	/**
	 * Photo paths shown by the grid and uploaded by postData; the last entry stays the placeholder
	 * because new paths are inserted at index 0.
	 */
	private List<String> result=new ArrayList<>();
	private EditText evaluate_et_content;
	private RatingBar evaluate_rb;
	private Button fabiaopingjia_btn;
	private NoScrollGridView gridview;
	private PhotoAdapter adapter;
	private LinearLayout pics_ll;
	private Button addpics_btn;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabiaopingjia_btn:
			postData();
			break;

		default:
			break;
		}
	}

	/**
	 * Static, so the capture file name outlives this instance; onActivityResult rebuilds
	 * cameraFile from it when the field is null.
	 */
	private static String localTempImageFileName = "";
	/**
	 * File handed to the camera app as EXTRA_OUTPUT; the photo is read back from it after capture.
	 */
	private File cameraFile;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_evaluate);
	}

	@Override
	protected void findViewById() {
		evaluate_et_content=(EditText) findViewById(R.id.evaluate_et_content);
		evaluate_rb=(RatingBar) findViewById(R.id.evaluate_rb);
		fabiaopingjia_btn=(Button) findViewById(R.id.fabiaopingjia_btn);
		gridview = (NoScrollGridView) findViewById(R.id.girdview);
	}

	@Override
	protected void setListener() {
		fabiaopingjia_btn.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// the last grid cell is the "add picture" placeholder
				if (position == result.size()-1) {					
					// result also holds the placeholder, so 6 photos give a size of 7 and block a
					// seventh, while 5 photos give 6 and still allow one more.
					if(result.size()>6){
						ToastUtils.show(context, "最多上传6张!");
					}else {
						// Each dialog callback dismisses the dialog before launching the camera or
						// the gallery.
						ModifyAvatarDialog modifyDialog=new ModifyAvatarDialog(EvaluateActivity.this, R.style.Translucent_NoTitle) {
							
							@Override
							public void doGoToPhone() {
								this.dismiss();
								selectPicFromCamera();
								
							}
							
							@Override
							public void doGoToImg() {
								this.dismiss();
								selectPicFromLocal();
								
							}
						};
						modifyDialog.show();
					}
				}				
			}
		});
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic GET_CONTENT picker filtered to images is used; from 19 on, the
		// MediaStore image collection is picked from directly.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	public void selectPicFromCamera() {
		if (!Mobile.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		localTempImageFileName = "";
		// The current time in milliseconds names the capture, so successive shots get distinct
		// .png files.
		localTempImageFileName = String.valueOf((new Date().getTime()))+ ".png";
		File filePath = new File(Constants.PIC_SCREENSHOT);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
		// Makes sure the output file's directory exists before the camera app writes into it.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
				MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),REQUEST_CODE_CAMERA);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode== RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {// 发送照片
				if (cameraFile == null) {					
					cameraFile=new File(Constants.IMAGE_PATH, localTempImageFileName);
				}
				// Only a file the camera actually wrote is passed on to cropping.
				if(cameraFile.exists()){
					sendPicture(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) {// 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}else if(requestCode == 700 && resultCode == RESULT_OK && data != null) {
				result.add(0, data.getStringExtra("path"));
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void sendPicByUri(Uri selectedImage) {
		// Resolves a content Uri to a filesystem path through the DATA column.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
				null, null);
		String pictureNotFound = "找不到该图片";
		if (cursor != null) {
			// An empty cursor gives null, and the literal string "null" is treated the same way.
			String picturePath = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, pictureNotFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			// Without a cursor, the Uri's path is taken as a plain file path, as with file Uris.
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
	 * Every image source ends here: the crop screen gets the path and reports back under request
	 * code 700.
	 */
	private void sendPicture(String path) {
		Intent intent=new Intent(context, CropImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 700);
	}
	
	@Override
	protected void processLogic() {
		loadTopBar("评价");
		// Seeds the list with the placeholder entry that the grid shows as its last cell.
		result.add("local");
		adapter=new PhotoAdapter(context, result);
		gridview.setAdapter(adapter);
	}
	private void postData() {
		// Text and a non-zero rating are both required; if either is missing a toast is shown and
		// nothing is sent.
		if (TextUtils.isEmpty(evaluate_et_content.getText())) {
			ToastUtils.show(context, "请输入评价内容");
			return;
		}
		if (evaluate_rb.getRating()==0) {
			ToastUtils.show(context, "请选择评价星级");
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", PreferenceUtil.getString("token"));
		jsonObject.put("billid", getIntent().getStringExtra("billid"));
		jsonObject.put("starappraise", evaluate_rb.getRating());
		jsonObject.put("appraise", evaluate_et_content.getText());
		// The text fields travel as one JSON string in the "json" part, and the images follow as
		// separate file parts.
		params.put("json", jsonObject.toString());
		try {
			// Each path becomes part appraise_0, appraise_1 and so on, in list order; a
			// FileNotFoundException ends the loop and keeps the parts already added.
			for (int i = 0; i < result.size(); i++) {
				File file = new File(result.get(i));
				params.put("appraise_"+i, file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RestClient.post("https://api.brick.example/index.php/home/wap/appraise.html", params, context, new ResponseListener(this, true) {
			
			@Override
			public void success(int statusCode, Header[] headers, org.json.JSONObject result) {
				try {
					ToastUtils.show(context,result.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Result code 900 tells the calling screen that the evaluation was posted.
				setResult(900);
				finish();
			}
		});
	}
	
}
