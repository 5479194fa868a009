/*
 * Shows one order's receiver and goods details and collects up to three delivery photos before
 * uploading them for that order. processLogic reads the order id, seeds the photo list and fetches
 * the details into bean. Each photo comes from the gallery or camera, passes through
 * CropImageActivity, and its cropped path is put at the front of the list. The confirm button
 * opens AuthCodeActivity with the receiver's phone. A later result with code 400 uploads the
 * photos with the bill id, and the activity finishes with result code 800.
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

public class PhotoSendActivity extends BaseActivity {

	private TextView order_name, order_phone, order_number, order_location,
			detail_type, detail_weigth, detail_size;
	private Button detail_button;
	private NoScrollGridView gridview;
	/**
	 * Backing list of the photo grid. Cropped image paths come first, followed by the "local"
	 * entry that processLogic adds and the adapter shows as the add tile. New paths go in at index
	 * 0 so that entry stays last, and both the count checks and the upload loop rely on it being
	 * last.
	 */
	private List<String> result = new ArrayList<String>();
	private Context context;
	private PhotoAdapter adapter;
	private String id;
	private OrderDetailBean bean;
	/**
	 * File the camera app writes to. It is null after the activity is recreated, so
	 * onActivityResult rebuilds it from localTempImageFileName.
	 */
	private File cameraFile;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 7;
	/**
	 * Timestamped name of the pending camera shot, kept in saved state so the capture result can
	 * still be located after recreation.
	 */
	private static String localTempImageFileName = "";
	private int from;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_photo_send);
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
	protected void setListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only a tap on the last tile, the add entry, opens the picker; taps on existing
				// photos do nothing.
				if(position == result.size()-1) {
					// The size counts the add entry, so 4 means three photos are already present;
					// at 3 or fewer one more may be added.
					if(result.size() > 3) {
						ToastUtils.show(context, "最多上传3张!");
					} else {
						ModifyAvatarDialog modifyDialog = new ModifyAvatarDialog(PhotoSendActivity.this,R.style.bottomdialog) {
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

		order_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用intent启动拨打电话
				String number = order_phone.getText().toString();
				// ACTION_CALL places the call without showing the dialer first, which requires the
				// CALL_PHONE permission.
				if (!TextUtils.isEmpty(number)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + number));
					startActivity(intent);
				}
			}
		});

		detail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A size of 1 means only the add entry is present, so no photo has been chosen
				// yet.
				if(result.size() <= 1) {
					ToastUtils.show(context, "请上传送达照片");
				} else {
					// bean stays null until getdata's request succeeds, so a tap before then does
					// nothing.
					if(bean != null) {
						Intent intent = new Intent(PhotoSendActivity.this,AuthCodeActivity.class);
						intent.putExtra("phone", bean.getReceivephone());
						// Nothing is uploaded here; the upload starts only when a result comes
						// back with code 400, handled in onActivityResult.
						startActivityForResult(intent, 200);
					}
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		loadTopBar("拍照送达");
		// The add entry is seeded before the adapter is built so the grid starts with a single
		// tile.
		result.add("local");
		adapter = new PhotoAdapter(context, result);
		gridview.setAdapter(adapter);
		id = getIntent().getStringExtra("id");
		from = getIntent().getIntExtra("from", 0);
		getdata();
	}

	@Override
	public void onClick(View v) {

	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker is used, and from 19 on the media store picker;
		// sendPicByUri turns either returned uri into a file path.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
		localTempImageFileName = String.valueOf(new Date().getTime())
				+ ".png";
		File f = new File(Constants.PIC_SCREENSHOT);
		if (!f.exists())
			f.mkdirs();
		cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
		// The parent directory is created so the camera app can write the output file.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other non-OK result code is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				// Rebuilds the file after recreation from the name restored in
				// onRestoreInstanceState.
				if (cameraFile == null) {
					cameraFile = new File(Constants.IMAGE_PATH,localTempImageFileName);					
				}
				if (cameraFile.exists()) {
					sendPicture(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if(requestCode == 700) {
				if (resultCode == RESULT_OK) {
					if(data != null) {
						result.add(0,data.getStringExtra("path"));
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else if(resultCode == 400) {
			postData();
		}
	}

	private void sendPicByUri(Uri selectedImage) {
		// For media store uris the DATA column holds the image's absolute file path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
		String pictureNotFound = "找不到该图片";
		if (cursor != null) {
			// Only the first row is read; a missing row or the literal string "null" counts as not
			// found.
			String picturePath = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			if (picturePath == null|| picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, pictureNotFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			// With no cursor the uri's path is tried directly as a file path, as for file uris.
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
	 * Every chosen image, from the camera or the gallery, passes through the crop screen before it
	 * reaches the list.
	 */
	private void sendPicture(String filePath) {
		Intent intent = new Intent(context,CropImageActivity.class);
		intent.putExtra("path", filePath);
		startActivityForResult(intent, 700);
	}

	private void getdata() {
		JSONObject object = null;
		try {
			// The request body is the base JSON from StringUtil plus the bill id, sent as a single
			// "json" form field.
			object = StringUtil.getRequestJson();
			object.put("billid", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", object.toString());
		RestClient.post("https://api.example/index.php/home/wap/getbilldetail.html", params, context, new ResponseListener(context,true,netErrorView) {
			@Override
			public void success(int statusCode, Header[] headers,
					org.json.JSONObject result) {
				try {
					String data = result.getString("data");
					// The "data" string is parsed into OrderDetailBean and kept, because the
					// confirm button later needs its receiver phone.
					bean = com.alibaba.fastjson.JSONObject.parseObject(data, OrderDetailBean.class);
					detail_type.setText(bean.getGoodstype());
					detail_weigth.setText(bean.getGoodsweight() + "KG");
					// For x 30, y 20, z 10 this shows "30cm长   20cm宽   10cm高".
					detail_size.setText(bean.getGoodssize_x() + "cm长   "
							+ bean.getGoodssize_y() + "cm宽   "
							+ bean.getGoodssize_z() + "cm高");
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
	
	private void postData() {
		JSONObject object = null;
		try {
			object = StringUtil.getRequestJson();
			object.put("billid", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("json", object.toString());
		// The loop stops before the last entry to skip the add tile. With two photos the fields
		// are receiveimg_1 and receiveimg_2, taken from list positions 0 and 1. A missing file is
		// logged and its field left out.
		for (int i = 0; i < result.size() -1; i++) {
			try {
				params.put("receiveimg_" + (i + 1), new File(result.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		RestClient.post("https://api.example/index.php/home/wap/receivegoods.html", params, context, new ResponseListener(this) {
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				ToastUtils.show(context, "上传成功");
				// Result code 800 tells the caller that the delivery photos were accepted.
				setResult(800);
				finish();
			}
		});
	}

	/**
	 * 当前屏幕被回收时
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
		// The list, add entry included, is stored as a JSON string and parsed back as strings on
		// restore.
		outState.putString("list", JSON.toJSONString(result));
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * 当屏幕恢复时
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list is cleared before addAll so the entry seeded in processLogic is not duplicated.
		result.clear();
		result.addAll(JSON.parseArray(savedInstanceState.getString("list"),String.class));
		localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
	}
}
