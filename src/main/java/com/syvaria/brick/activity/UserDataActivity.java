/*
 * Shows the signed-in user's profile and lets them replace the avatar. Each onResume posts the
 * stored token to the profile endpoint and fills the level, phone, nickname and avatar views from
 * the "data" object of the reply. Tapping the avatar row opens a dialog whose two choices start
 * either the gallery picker or the camera. Either result is turned into a file path and passed to
 * CropImageActivity under request code 700. When cropping returns a "path" extra, editAvatar
 * uploads that file with the token and shows the server's message.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.UserDataBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.ModifyAvatarDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 
 * 描述:个人资料
 * 
 */
public class UserDataActivity extends BaseActivity {
	/**
	 * Reused for every tap on the nickname row; setClass replaces its target each time, so no
	 * earlier extras or target carry over.
	 */
	private Intent intent = new Intent();
	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	public final static int RESULT_CODE_FPRGET_PASSWORD = 1;

	/** 用来标识请求照相功能的activity */
	public static final int REQUEST_CODE_CAMERA = 18;
	/** 用来标识请求gallery的activity */
	public static final int REQUEST_CODE_LOCAL = 7;
	/** 跳转到手势密码界面 */
	public final static int REQUEST_CODE_GESTRUE = 1;
	private TextView tv_phonenum;
	private TextView tv_level;
	private LinearLayout ll_username;
	private TextView tv_nickname;

	private LinearLayout ll_userphoto;
	private ImageView img_photo;
	/** 从照相机回来的文件 */
	private File cameraFile;
	/** 从相机回来的图片的文件名 */
	private String localTempImageFileName = "";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_iv_left:
				finish();
				break;
			case R.id.ll_userphoto:

				// The anonymous subclass sends the dialog's two choices to this activity's pickers
				// before the dialog's own handling in super runs.
				ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(this, R.style.Translucent_NoTitle) {

					@Override
					public void doGoToImg() {
						selectPicFromLocal(); // 选取图片
						super.doGoToImg();
					}

					@Override
					public void doGoToPhone() {
						selectPicFromCamera(); // 点击照相图标
						super.doGoToPhone();
					}

				};
				modifyAvatarDialog.show();
				break;

			case R.id.ll_username:
				intent.setClass(UserDataActivity.this, ChangeNickNameActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_userdata);
		BrickApplication.getInstance().addActivity(this);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 200x200 image takes
		// 80,000 bytes rather than 160,000; EXACTLY scales the decoded bitmap to the target size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_level = (TextView) findViewById(R.id.tv_level);
		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		ll_userphoto = (LinearLayout) findViewById(R.id.ll_userphoto);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		img_photo = (ImageView) findViewById(R.id.img_photo);
	}

	@Override
	protected void setListener() {
		// Needs findViewById to have run first, otherwise these fields are still null and
		// setOnClickListener throws.
		topbar_iv_left.setOnClickListener(this);
		ll_username.setOnClickListener(this);
		ll_userphoto.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("个人资料");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume, not once in processLogic, shows the new nickname after the
		// user comes back from ChangeNickNameActivity.
		getUserData();
	}

	private void getUserData() {
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", PreferenceUtil.getString("token"));
			// The whole request travels as one form field named "json" that holds the token
			// object.
			params.put("json", jsonObject);

			String userUrl = "https://api.example/index.php/home/wap/userdata.html";
			RestClient.post(userUrl, params, UserDataActivity.this, new ResponseListener(UserDataActivity.this) {

				@Override
				public void success(int statusCode, Header[] headers, JSONObject result) {
					// Re-parses with fastjson so the "data" object can be bound directly into
					// UserDataBean; the code relies on the reply carrying that object.
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result.toString());
					UserDataBean userDataBean = jsonObject.getObject("data", UserDataBean.class);
					tv_level.setText(userDataBean.getLevel());
					tv_phonenum.setText(userDataBean.getUsername());
					tv_nickname.setText(userDataBean.getNickname());
					imageLoader.displayImage(userDataBean.getImgurl(), img_photo);
				}

			});
		} catch (Exception e) {
			// Only covers building the request; the success callback runs later, outside this try.
			e.printStackTrace();
		}
	}

	/**
	 * select pic from sdcard
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19, GET_CONTENT with an image type is used; from 19 on, ACTION_PICK on the
		// external images table returns a MediaStore URI that sendPicByUri can query for its DATA
		// column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	public void selectPicFromCamera() {
		// The camera writes into Constants.IMAGE_PATH, so without external storage there is
		// nowhere to save the shot.
		if (!Mobile.isExitsSdcard()) {
			ToastUtils.show(context, "无sd卡!");
			return;
		}
		localTempImageFileName = "";
		// A millisecond timestamp keeps each shot's name distinct; for example, a time of
		// 1234567890123 ms gives 1234567890123.png.
		localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
		File filePath = new File(Constants.IMAGE_PATH);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// Kept in a field so onActivityResult can find the file the camera wrote; EXTRA_OUTPUT
		// makes the camera save the full image there.
		cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
	}

	/**
	 * Turns a picked image URI into a filesystem path. A content URI is queried for its DATA
	 * column; when the resolver returns no cursor, the URI's own path is tried as a file. Either
	 * way, a missing image shows a centred toast and stops.
	 */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		String pictureNotFound = "找不到该图片";
		if (cursor != null) {
			// An empty cursor and a stored literal "null" string both count as not found.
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
	 * 700 is the crop request code matched in onActivityResult, which reads the cropped file's
	 * path back from the same "path" extra.
	 */
	private void sendPicture(String imagePath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("path", imagePath);
		startActivityForResult(intent, 700);
	}

	private void editAvatar(String imagePath) {
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", PreferenceUtil.getString("token"));

			// Unlike getUserData, the JSON goes as a string here, and the File adds a multipart
			// file part named "avatar".
			params.put("json", jsonObject.toString());
			params.put("avatar", new File(imagePath));
			String url = "https://api.example/index.php/home/wap/change_headimg.html";
			RestClient.post(url, params, context, new ResponseListener(UserDataActivity.this, true) {

				@Override
				public void success(int statusCode, Header[] headers, JSONObject data) {
					try {
						// Shows the server's msg whatever the outcome; a reply missing "code" or
						// "msg" throws JSONException, which is only logged.
						String code = data.getString("code");
						String msg = data.getString("msg");
						ToastUtils.show(context, msg);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {

				// Rebuilds the path from the saved name when the field is null; the image goes on
				// to cropping only if that path exists.
				if (cameraFile == null) {
					cameraFile = new File(Constants.IMAGE_PATH, localTempImageFileName);
				}
				if (cameraFile.exists()) {
					sendPicture(cameraFile.getAbsolutePath());
				}
			}

			else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}

			}

			else if (requestCode == 700 && resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				String path = data.getStringExtra("path");
				editAvatar(path);
				return;
			}

		}

	}

}
