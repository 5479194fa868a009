/*
 * Collects a courier's certification details: name, city, ID number, four photos, vehicle type and
 * an emergency contact. Each photo tile sets a slot number and opens a dialog that starts a
 * gallery pick or a camera capture. Either result is passed to CropImageActivity, and the cropped
 * file path is stored in the path field that matches the slot. The form is kept as a draft in
 * BrickApplication's temp fields when the user leaves, and processLogic restores it on the next
 * visit. On submit the inputs are checked in a fixed order, then sent as a multipart POST: a
 * hand-built JSON field plus the four image files.
 */
package com.syvaria.brick.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.dialog.TransToolsDialog;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.photochose.CropImageActivity;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.IdCardCheck;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.ModifyAvatarDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SubmitCredentialsActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
	 * tell gallery, camera and crop results apart.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	private String TAG = "SubmitCredentialsActivity";
	/**
	 * Kept as a field because inside the anonymous dialog classes below `this` refers to the
	 * dialog, not the activity.
	 */
	private Context context = this;
	
	private RelativeLayout rl_area;		//城市布局
	private TextView tv_area;
	private EditText et_realname;
	private EditText et_cardid;
	private ImageView iv_head;	//上半身正面照
	private ImageView iv_idcard_one;		//手持身份证照
	private ImageView iv_idcard_two;		//身份证正面照
	private ImageView iv_idcard_three;		//身份证背面照
	
	private RelativeLayout rl_vehicle;
	private TextView et_vehicle;
	private EditText emergency_contact;
	private EditText emergency_phone;
	
	private Button btn_save;
	
	protected ImageView top_left;
	protected TextView top_title;
		
	/**
	 * Photo slot the next cropped image fills: 1 upper-body photo, 2 hand-held ID photo, 3 ID
	 * front, 4 ID back. It is set before the chooser dialog opens, and at -1 a crop result matches
	 * no slot and is dropped. Being static, it is shared by every instance in the process.
	 */
	private static int pos = -1;
	/**
	 * Name of the file the camera writes to. It is set in doGoToPhone and read again in
	 * onActivityResult, because the camera branch there does not use the returned intent.
	 */
	private static String localTempImageFileName = "";
	
	/**
	 * Cropped image paths for slots 1 to 4; an empty string means the photo has not been chosen
	 * yet. They are static, so they outlive a single activity instance, and onResume redraws the
	 * tiles from them.
	 */
	static String path1 = "";
	static String path2 = "";
	static String path3 = "";
	static String path4 = "";
	/**
	 * Vehicle code used as a key into map; it stays -1 until the user picks one, and both draft
	 * saving and submit require a value above 0.
	 */
	static int vehicle = -1;
	static String area = "";
	/**
	 * Vehicle code to display label for codes 1 to 5; map.get returns null for any other code,
	 * which would show an empty vehicle field.
	 */
	public static HashMap<Integer,String> map = new HashMap<Integer,String>();
	static{
		map.put(1, "电动车");
		map.put(2, "汽车");
		map.put(3, "自行车");
		map.put(4, "摩托车");
		map.put(5, "公交");
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_submit_credentials);
	}

	@Override
	protected void findViewById() {
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_cardid = (EditText) findViewById(R.id.et_cardid);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_idcard_one = (ImageView) findViewById(R.id.iv_idcard_one);
		iv_idcard_two = (ImageView)findViewById(R.id.iv_idcard_two);
		iv_idcard_three = (ImageView) findViewById(R.id.iv_idcard_three);
		rl_vehicle = (RelativeLayout) findViewById(R.id.rl_vehicle);
		et_vehicle = (TextView) findViewById(R.id.et_vehicle);
		emergency_contact = (EditText) findViewById(R.id.emergency_contact);
		emergency_phone = (EditText) findViewById(R.id.emergency_phone);
		btn_save = (Button) findViewById(R.id.btn_save);
		top_left = (ImageView) findViewById(R.id.topbar_iv_left);
		top_title = (TextView) findViewById(R.id.topbar_tv_title);

	}

	@Override
	protected void setListener() {
		rl_area.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_idcard_one.setOnClickListener(this);
		iv_idcard_two.setOnClickListener(this);
		iv_idcard_three.setOnClickListener(this);
		rl_vehicle.setOnClickListener(this);
		top_left.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		// Restores the draft saved in BrickApplication. A view is only overwritten when its draft
		// value is non-empty, so otherwise the layout's default text stays.
		top_title.setText("配送员认证");
		//退出时再进来，保持上次所填信息
		if(!TextUtils.isEmpty(BrickApplication.temp_area))
			tv_area.setText(BrickApplication.temp_area);
		if(!TextUtils.isEmpty(BrickApplication.temp_cardid))
			et_cardid.setText(BrickApplication.temp_cardid);
		if(!TextUtils.isEmpty(BrickApplication.temp_contact_name))
			emergency_contact.setText(BrickApplication.temp_contact_name);
		if(!TextUtils.isEmpty(BrickApplication.temp_contact_phone))
			emergency_phone.setText(BrickApplication.temp_contact_phone);
		if(!TextUtils.isEmpty(BrickApplication.temp_path1))
		{
			// decodeFile returns null when the file is gone or cannot be decoded, and setting that
			// clears the tile rather than failing.
			Bitmap bm1 = BitmapFactory.decodeFile(BrickApplication.temp_path1);
			iv_head.setImageBitmap(bm1);
		}
		if(!TextUtils.isEmpty(BrickApplication.temp_path2))
		{
			Bitmap bm2 = BitmapFactory.decodeFile(BrickApplication.temp_path2);
			iv_idcard_one.setImageBitmap(bm2);
		}
		if(!TextUtils.isEmpty(BrickApplication.temp_path3))
		{
			Bitmap bm3 = BitmapFactory.decodeFile(BrickApplication.temp_path3);
			iv_idcard_two.setImageBitmap(bm3);
		}
		if(!TextUtils.isEmpty(BrickApplication.temp_path4))
		{
			Bitmap bm4 = BitmapFactory.decodeFile(BrickApplication.temp_path4);
			iv_idcard_three.setImageBitmap(bm4);
		}
		if(!TextUtils.isEmpty(BrickApplication.temp_realname))
			et_realname.setText(BrickApplication.temp_realname);
		// Values of 0 or below, including the -1 unset code, leave the vehicle field untouched.
		if(BrickApplication.temp_vehicle>0)
		{
			et_vehicle.setText(map.get(BrickApplication.temp_vehicle));
		}

	}
	
	@Override
	public void onBackPressed() 
	{
		// Saves the current form as a draft before leaving. Only non-empty values are copied, so a
		// field the user cleared leaves the older draft value in BrickApplication as it was.
		String name1 = et_realname.getText().toString().trim();
		if(!TextUtils.isEmpty(name1))
		{
			BrickApplication.temp_realname = name1;
		}
		String area1 = tv_area.getText().toString().trim();
		if(!TextUtils.isEmpty(area1))
		{
			BrickApplication.temp_area = area1;
		}
		String card1 = et_cardid.getText().toString().trim();
		if(!TextUtils.isEmpty(card1))
		{
			BrickApplication.temp_cardid = card1;
		}
		if(!TextUtils.isEmpty(path1))
			BrickApplication.temp_path1 = path1;
		if(!TextUtils.isEmpty(path2))
			BrickApplication.temp_path2 = path2;
		if(!TextUtils.isEmpty(path3))
			BrickApplication.temp_path3 = path3;
		if(!TextUtils.isEmpty(path4))
			BrickApplication.temp_path4 = path4;
		if(vehicle>0)
			BrickApplication.temp_vehicle = vehicle;
		String contact_name1 = emergency_contact.getText().toString().trim();
		if(!TextUtils.isEmpty(contact_name1))
		{
			BrickApplication.temp_contact_name = contact_name1;
		}
		String contact_phone1 = emergency_phone.getText().toString().trim();
		if(!TextUtils.isEmpty(contact_phone1))
		{
			BrickApplication.temp_contact_phone = contact_phone1;
		}
		// Called last because it finishes the activity; the draft is already stored by then.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the photo tiles from the static paths each time the screen comes back, for
		// example after the crop screen returns.
		if(!TextUtils.isEmpty(path1))
		{
			Bitmap bm1 = BitmapFactory.decodeFile(path1);
			iv_head.setImageBitmap(bm1);
		}
		if(!TextUtils.isEmpty(path2))
		{
			Bitmap bm2 = BitmapFactory.decodeFile(path2);
			iv_idcard_one.setImageBitmap(bm2);
		}
		if(!TextUtils.isEmpty(path3))
		{
			Bitmap bm3 = BitmapFactory.decodeFile(path3);
			iv_idcard_two.setImageBitmap(bm3);
		}
		if(!TextUtils.isEmpty(path4))
		{
			Bitmap bm4 = BitmapFactory.decodeFile(path4);
			iv_idcard_three.setImageBitmap(bm4);
		}
		if(vehicle>0)
		{
			et_vehicle.setText(map.get(vehicle));
		}
		if(!TextUtils.isEmpty(area))
		{
			tv_area.setText(area);
		}
		// Applied after area, so a non-empty "city" preference wins over both the draft and area.
		if(!"".equals(PreferenceUtil.getString("city")))
		{
			tv_area.setText(PreferenceUtil.getString("city"));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.topbar_iv_left:
			{
				// Same draft saving as onBackPressed, but it ends with finish() instead of
				// super.onBackPressed().
				String name1 = et_realname.getText().toString().trim();
				if(!TextUtils.isEmpty(name1))
				{
					BrickApplication.temp_realname = name1;
				}
				String area1 = tv_area.getText().toString().trim();
				if(!TextUtils.isEmpty(area1))
				{
					BrickApplication.temp_area = area1;
				}
				String card1 = et_cardid.getText().toString().trim();
				if(!TextUtils.isEmpty(card1))
				{
					BrickApplication.temp_cardid = card1;
				}
				if(!TextUtils.isEmpty(path1))
					BrickApplication.temp_path1 = path1;
				if(!TextUtils.isEmpty(path2))
					BrickApplication.temp_path2 = path2;
				if(!TextUtils.isEmpty(path3))
					BrickApplication.temp_path3 = path3;
				if(!TextUtils.isEmpty(path4))
					BrickApplication.temp_path4 = path4;
				if(vehicle>0)
					BrickApplication.temp_vehicle = vehicle;
				String contact_name1 = emergency_contact.getText().toString().trim();
				if(!TextUtils.isEmpty(contact_name1))
				{
					BrickApplication.temp_contact_name = contact_name1;
				}
				String contact_phone1 = emergency_phone.getText().toString().trim();
				if(!TextUtils.isEmpty(contact_phone1))
				{
					BrickApplication.temp_contact_phone = contact_phone1;
				}
				finish();
				break;
			}
			case R.id.rl_area: 	//城市选择
				// No result is requested here; the chosen city is picked up because onResume
				// rereads the "city" preference.
				Intent intent = new Intent(this, CitiesActivity.class);
				intent.putExtra("aty_name", "选择城市");
				startActivity(intent);
				break;
			case R.id.iv_head:
				// The slot must be set before the dialog opens, so that the crop result reached
				// later through onActivityResult lands in slot 1.
				pos = 1;
				new ModifyAvatarDialog(context, R.style.Translucent_NoTitle) {
					public void doGoToImg() {
						super.doGoToImg();
						Intent intent;
						// Below API 19 it uses GET_CONTENT with an image MIME type; from 19 on it
						// uses ACTION_PICK on external images. Both report back under
						// FLAG_CHOOSE_IMG.
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}
	
					public void doGoToPhone() {
						super.doGoToPhone();
						// The camera is only launched when external storage is mounted; otherwise
						// the tap does nothing and shows no message.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								// The name is the current epoch milliseconds plus ".png", e.g.
								// 1500000000000.png. It is stored statically so the result handler
								// can rebuild the same File.
								localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								File filePath = new File(Constants.PIC_SCREENSHOT);
								if (!filePath.exists()) {
									// Creates any missing parent directories; the boolean result
									// is not checked.
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								// EXTRA_OUTPUT makes the camera write the full image to this file;
								// the result handler reads that file instead of the returned
								// intent.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
								ToastUtils.show(context, "未找到相机应用");
							}
	
						}
					}
				}.show();
				break;
			case R.id.iv_idcard_one:
				// Same chooser flow as the upper-body tile, but the result goes to slot 2.
				pos = 2;
				new ModifyAvatarDialog(context, R.style.Translucent_NoTitle) {
					public void doGoToImg() {
						super.doGoToImg();
						Intent intent;
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}
	
					public void doGoToPhone() {
						super.doGoToPhone();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								File filePath = new File(Constants.PIC_SCREENSHOT);
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
								ToastUtils.show(context, "未找到相机应用");
							}
	
						}
					}
				}.show();
				break;
			case R.id.iv_idcard_two:
				// Same chooser flow, with the result going to slot 3.
				pos = 3;
				new ModifyAvatarDialog(context, R.style.Translucent_NoTitle) {
					public void doGoToImg() {
						super.doGoToImg();
						Intent intent;
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}
	
					public void doGoToPhone() {
						super.doGoToPhone();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								File filePath = new File(Constants.PIC_SCREENSHOT);
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
								ToastUtils.show(context, "未找到相机应用");
							}
	
						}
					}
				}.show();
				break;
			case R.id.iv_idcard_three:
				// Same chooser flow, with the result going to slot 4.
				pos = 4;
				new ModifyAvatarDialog(context, R.style.Translucent_NoTitle) {
					public void doGoToImg() {
						super.doGoToImg();
						Intent intent;
						if (Build.VERSION.SDK_INT < 19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
					}
	
					public void doGoToPhone() {
						super.doGoToPhone();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								File filePath = new File(Constants.PIC_SCREENSHOT);
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
								ToastUtils.show(context, "未找到相机应用");
							}
	
						}
					}
				}.show();
				break;
			case R.id.rl_vehicle:
				// The dialog passes the chosen code to doVehicle. The label is looked up in map,
				// and the code is kept in the static vehicle for submit and draft saving.
				new TransToolsDialog(context, R.style.Translucent_NoTitle)
				{
					@Override
					public void doVehicle(int v) {
						super.doVehicle(v);
						et_vehicle.setText(map.get(v));
						vehicle = v;
					}
				}.show();
				break;
			case R.id.btn_save:		//提交资料
				//验证信息不能为空
				String name = et_realname.getText().toString().trim(); 
				if(TextUtils.isEmpty(name))
				{
					ToastUtils.show(context, "请输入姓名");
					break;
				}
				// This local shadows the static area field within the switch.
				String area = tv_area.getText().toString().trim(); 
				if(TextUtils.isEmpty(area))
				{
					ToastUtils.show(context, "请选择省市区");
					break;
				}
				String card = et_cardid.getText().toString().trim();
				if(TextUtils.isEmpty(card))
				{
					ToastUtils.show(context, "请输入身份证号");
					break;
				}
				// The format check is only reached once the number is known to be non-empty.
				if(!IdCardCheck.validateCard(card))
				{
					ToastUtils.show(context, "身份证号不合法");
					break;
				}
				if(TextUtils.isEmpty(path1))
				{
					ToastUtils.show(context, "请上传上半身正面照");
					break;
				}
				if(TextUtils.isEmpty(path2))
				{
					ToastUtils.show(context, "请上传手持身份证照");
					break;
				}
				if(TextUtils.isEmpty(path3))
				{
					ToastUtils.show(context, "请上传身份证正面照");
					break;
				}
				if(TextUtils.isEmpty(path4))
				{
					ToastUtils.show(context, "请上传身份证背面照");
					break;
				}
				if(vehicle <= 0)
				{
					ToastUtils.show(context, "请选择交通工具");
					break;
				}
				String contact_name = emergency_contact.getText().toString().trim();
				if(TextUtils.isEmpty(contact_name))
				{
					ToastUtils.show(context, "请输入紧急联系人姓名");
					break;
				}
				String contact_phone = emergency_phone.getText().toString().trim();
				// The empty check short-circuits, so isMobile only sees non-empty input.
				if(TextUtils.isEmpty(contact_phone) || !Mobile.isMobile(contact_phone))
				{
					ToastUtils.show(context, "请输入紧急联系人手机号");
					break;
				}
				
				RequestParams params = new RequestParams();
				// The city code comes from preferences, not from the displayed area text. An empty
				// code stops the submit even when tv_area shows a city.
				String cityid = PreferenceUtil.getString("citycode");
				if("".equals(cityid))
				{
					ToastUtils.show(context, "请选择城市");
					break;
				}
				String registration_id = JPushInterface.getRegistrationID(context);
				// Builds the payload as text, e.g.
				// {"token":"t","city":"c","truename":"n","registration_id":"r","IDcard":"i","contact":"k","contactphone":"p","vehicle":2}.
				// Name and contact go through JSONObject.quote, which escapes them and adds the
				// quotes. The other strings are placed between literal quote marks as they are,
				// and vehicle is a bare number.
				StringBuilder json = new StringBuilder().append("{");
				json.append("\"token\":\"").append(PreferenceUtil
						.getString("token")).append("\"");
				json.append(",\"city\":\"").append(cityid).append("\"");
				json.append(",\"truename\":").append(JSONObject.quote(name));
				json.append(",\"registration_id\":\"").append(registration_id).append("\"");
				json.append(",\"IDcard\":\"").append(card).append("\"");
				json.append(",\"contact\":").append(JSONObject.quote(contact_name));
				json.append(",\"contactphone\":\"").append(contact_phone).append("\"");
				json.append(",\"vehicle\":").append(vehicle).append("");
				json.append("}");
				// The JSON travels as a single form field named "json", next to the four file
				// parts added below.
				params.put("json",json.toString());
				// RequestParams.put with a File throws FileNotFoundException when that file does
				// not exist, which aborts the submit with a toast.
				try {
					params.put("person", new File(path1));
					params.put("person_card", new File(path2));
					params.put("IDcard_1", new File(path3));
					params.put("IDcard_2", new File(path4));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
					break;
				}
				String url = "https://peisong.example/index.php/home/wap/distribution_regist.html";
				// Only the success override is supplied here. On success the user is told the data
				// awaits review and the screen closes without saving a draft.
				RestClient.post(url, params, context, new ResponseListener(context, true) {
					@Override
					public void success(int statusCode, Header[] headers, JSONObject result) {
						ToastUtils.show(SubmitCredentialsActivity.this.context, "提交资料成功等待审核");
						SubmitCredentialsActivity.this.finish();
					}
				});
			default:
				break;
		}
	}
	
	/**
	 * Handles three stages. A gallery result is resolved to a file path, and a camera result uses
	 * the known temp file; both are then sent to CropImageActivity. The crop result is decoded and
	 * stored in the slot chosen by pos.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				String path = null;
				// Content URIs carry an authority, so the file path is read from the DATA column.
				// URIs without one, such as file URIs, give their path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// moveToFirst is false when the query returns no rows, and that yields a null
					// path and the "not found" toast.
					path = cursor.moveToFirst() ? cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
					// The cursor is closed before the null check, so the early return below does
					// not leak it.
					cursor.close();
					if (null == path) {
						Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					Log.i(TAG, "path=" + uri.getPath());
					path = uri.getPath();
				}
				Intent intent2 = new Intent(context,CropImageActivity.class);
				intent2.putExtra("path", path);
				startActivityForResult(intent2, FLAG_MODIFY_FINISH);
			}
		}

		else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// The path is rebuilt from the directory and static file name used when the capture
			// was launched.
			File f = new File(Constants.PIC_SCREENSHOT,
					localTempImageFileName);
			Intent intent2 = new Intent(context,
					CropImageActivity.class);
			intent2.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent2, FLAG_MODIFY_FINISH);
		} else if ((requestCode == FLAG_MODIFY_FINISH)
				&& (resultCode == RESULT_OK)) {
			if (data != null) {
				// The cropped file's path comes back as the "path" extra; pos is not reset
				// afterwards, so it stays set until another tile is tapped.
				String path = data.getStringExtra("path");
				System.out.println("----" + path);
				Bitmap bm = BitmapFactory.decodeFile(path);
				// A pos outside 1 to 4 matches no branch, so the decoded bitmap and path are
				// discarded.
				if(pos == 1)
				{
					iv_head.setImageBitmap(bm);
					path1 = path;
				}
				else if(pos == 2)
				{
					iv_idcard_one.setImageBitmap(bm);
					path2 = path;
				}
				else if(pos == 3)
				{
					iv_idcard_two.setImageBitmap(bm);
					path3 = path;
				}
				else if(pos == 4)
				{
					iv_idcard_three.setImageBitmap(bm);
					path4 = path;
				}
			}
		}
	}

}
