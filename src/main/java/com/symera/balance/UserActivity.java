/*
 * Shows and edits the signed-in user's profile. On create it fetches the user record with the
 * stored token, keeps it in the user field and fills the views from it. Each row click opens one
 * of three things: an editor screen that returns a result, a bottom wheel or date picker, or an
 * input dialog. Picked values go to toFillUserInfo or toFillSerialNo, which post JSON and update
 * the view only after the server answers code 8001. A new avatar is picked from the gallery or
 * camera, uploaded, and its returned path is saved as the logo. Requests are tagged with this
 * activity so onDestroy can cancel the pending ones.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.constant.UserCst;
import com.symera.balance.entity.User;
import com.symera.balance.imageloader.EImageLoader;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.permit.ImagePermission;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.DateUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.view.CustomDatePicker;
import com.symera.balance.view.ToastView;
import com.symera.balance.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * 个人信息查询与修改
 */
public class UserActivity extends BaseActivity {

	private static final String TAG = "UserActivity";

	/*系统请求码*/
	private final int SYS_INTENT_REQUEST = 1001;
	private final int CAMERA_INTENT_REQUEST = 1002;
	/**
	 * The 200x codes launch the username, telephone and email editor screens. The paired 300x
	 * values are the result codes those screens must return, because onActivityResult matches on
	 * them instead of RESULT_OK before reading the extras.
	 */
	private final int USERNAME_INTENT_REQUEST = 2001;
	private final int USERNAME_INTENT_RESULT = 3001;
	private final int TELEPHONE_INTENT_REQUEST = 2002;
	private final int TELEPHONE_INTENT_RESULT = 3002;
	private final int EMAIL_INTENT_REQUEST = 2003;
	private final int EMAIL_INTENT_RESULT = 3003;

	/*友盟*/
	private UMShareAPI umShareAPI;

	/*参数*/
	private User user = new User();
	/**
	 * Alias for the activity, used inside anonymous listeners and HTTP callbacks where "this"
	 * would refer to the inner class.
	 */
	private Activity self = this;

	/*控件*/
	@BindView(R.id.revoke)
	TextView revokeButton;

	@BindView(R.id.logout)
	TextView logout;

	@BindView(R.id.backImg)
	ImageView backImg;

	@BindView(R.id.countryTv)
	TextView countryTv;

	@BindView(R.id.accountTv)
	TextView accountTv;

	@BindView(R.id.headImg)
	RoundedImageView headImg;

	@BindView(R.id.nameLy)
	LinearLayout nameLy;

	@BindView(R.id.nameTv)
	TextView nameTv;

	@BindView(R.id.telephoneLy)
	LinearLayout telephoneLy;

	@BindView(R.id.telephoneTv)
	TextView telephoneTv;

	@BindView(R.id.emailLy)
	LinearLayout emailLy;

	@BindView(R.id.emailTv)
	TextView emailTv;

	@BindView(R.id.modifyPasswordLy)
	LinearLayout modifyPasswordLy;

	@BindView(R.id.modifyPasswordTv)
	TextView modifyPasswordTv;

	@BindView(R.id.genderLy)
	LinearLayout genderLy;

	@BindView(R.id.genderTv)
	TextView genderTv;

	@BindView(R.id.ageLy)
	LinearLayout ageLy;

	@BindView(R.id.ageTv)
	TextView ageTv;

	@BindView(R.id.serialNumberLy)
	LinearLayout serialNumberLy;

	@BindView(R.id.serialNumberTv)
	TextView serialNumberTv;

	@BindView(R.id.storeLy)
	LinearLayout storeLy;

	@BindView(R.id.storeTv)
	TextView storeTv;

	/**
	 * Parent of both the store row and the serial number row, so onCreate can show or hide them
	 * together by language.
	 */
	@BindView(R.id.storeAndSerialNumberLy)
	LinearLayout storeAndSerialNumberLy;

	/**
	 * Shared loader used both by showUser and after a logo update to draw the avatar into headImg.
	 */
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// Registers with SystemApplication so the Exit call after logout also finishes this
		// screen. onDestroy removes it again.
		SystemApplication.getInstance().AddActivity(self);

		//ButterKnife
		ButterKnife.bind(this);

		//图片加载器
		mImageLoader = ImageLoader.getInstance();

		//Android系统版本不低于4.4，设置沉浸式状态栏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		//初始化分享
		umShareAPI = UMShareAPI.get(self);

		//如果当前语言是中文，则需要显示销售门店与序列号
		if(AppUtil.isChinese(self)) {
			// Store and serial number rows appear only when AppUtil reports Chinese. Otherwise the
			// whole block is GONE and takes no space.
			storeAndSerialNumberLy.setVisibility(View.VISIBLE);
		} else {
			storeAndSerialNumberLy.setVisibility(View.GONE);
		}

		//通过type判断登录类型，如果是第三方登录则设置密码
		String type = PrefUtil.getString(self, "loginType", "");
		//账号登录，可直接修改密码
		if("1".equals(type)) {
			// A stored loginType of "1" means an account login. Any other value, including the
			// empty default when nothing is saved, gets the "set password" label instead.
			modifyPasswordTv.setText(getResources().getString(R.string.modify_password));
		}
		//第三方登录
		else {
			modifyPasswordTv.setText(getResources().getString(R.string.setting_password));
		}

		//查询用户信息
		toGetUser();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on first creation, so the check repeats each time the
		// screen comes back to the front. The answer arrives in onRequestPermissionsResult.
		ImagePermission.checkPermission(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The result here is only logged. Picking or taking a photo does not wait on it.
		if(ImagePermission.isPermissionGranted(this)) {
			Log.i("PERMISSION", "请求权限成功");
		}
	}

	/**
	 * 沉浸式状态栏
	 * @param on
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		// The method checks the version again itself, so a call below API 19 leaves the window
		// flags untouched.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 调用相机进行拍照
	 */
	private void cameraPhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// No output Uri is passed, so the camera app hands back only a small bitmap in the
			// "data" extra, which cameraData then reads and writes to a file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			// The request is launched only when external storage is mounted, because cameraData
			// writes the image under the external storage root.
			startActivityForResult(intent, CAMERA_INTENT_REQUEST);
		} else {
			ToastView.ShowText(getApplicationContext(), getResources().getString(R.string.check_sdcard));
		}
	}

	/**
	 * 从系统相册中直接选择照片
	 */
	private void systemPhoto() {
		// The pick result comes back to onActivityResult under SYS_INTENT_REQUEST and is handled
		// by systemData.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}

	/**
	 * 数据返回时，需要重新调用修改接口
	 * 相册
	 */
	private void systemData(Intent data) {
		//获取文件路径
		Uri uri = data.getData();
		//获取查询全路径
		String[] proj = {MediaStore.Images.Media.DATA};
		// Asks the content resolver for the DATA column to turn the content Uri into a file path.
		// A null cursor sends control to the plain Uri path fallback below.
		Cursor actualMediaCursor = this.getContentResolver().query(uri, proj, null, null, null);
		if(actualMediaCursor != null) {
			if (actualMediaCursor.moveToFirst()) {
				int actual_image_column_index = actualMediaCursor.getColumnIndex(proj[0]);//文件实际路径
				// A negative column index means the provider has no DATA column. The path stays
				// null and nothing is uploaded.
				String img_path = actual_image_column_index < 0 ? null : actualMediaCursor.getString(actual_image_column_index);
				if (img_path != null) {
					File file = new File(img_path);
					toUploadHead(file);
				}
			}
			// The cursor is closed whether or not a row or a path was found.
			actualMediaCursor.close();
		}
		else {
			if (uri != null) {
				// Fallback used only when the resolver gave no cursor. Only paths ending in .jpg,
				// .png or .gif are uploaded, so for example ".../photo.jpeg" is silently skipped.
				String path = uri.getPath();
				// 如果是标准Uri
				if (path != null ) {
					//判断路径格式
					if(path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif")) {
						File file = new File(path);
						toUploadHead(file);
					}
				}
			}
		}
	}

	/**
	 * 数据返回时，需要重新调用修改接口
	 * 拍照
	 * @param data
	 */
	private void cameraData(Intent data) {
		//指定图片名称
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The name uses the yyyyMMddHHmmssSSS pattern plus ".jpg". Two shots taken in different
		// milliseconds therefore get different files in the same folder.
		Long timeStamp = System.currentTimeMillis();
		String imageFileName = formatter.format(timeStamp)+".jpg";

		//通过intent获取Bitmap
		Bundle bundle = data.getExtras();
		// The thumbnail bitmap the camera put in the "data" extra, since no output file was
		// requested.
		Bitmap bitmap = (Bitmap)(bundle.get("data"));

		//定义路径
		String path = Environment.getExternalStorageDirectory().getPath();
		File path1 = new File(path + "/myImage/");
		// Creates the myImage folder under the external storage root on first use. The mkdirs
		// result is not checked.
		if(!path1.exists() && !path1.isDirectory()) {
			path1.mkdirs();
		}
		// From here on, path holds the full target file path, and the same value is uploaded at
		// the end.
		path = path1.getPath() + "/" + imageFileName;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(path);
			// JPEG at quality 100, so the file keeps the thumbnail at the least possible
			// compression loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			//文件未能创建时不再上传
			if (fos == null) {
				// If the stream never opened, returning inside finally ends the whole method, so
				// no upload is attempted for a file that was not created.
				return;
			}
			try {
				fos.flush();
				fos.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		// The pixels are already written to the file, so the bitmap memory is released before the
		// upload starts.
		if(bitmap != null)
			bitmap.recycle();

		// Uploads the file just written. Success continues in toUploadHead and then toFillUserInfo
		// with FILL_USER_LOGO.
		toUploadHead(new File(path));
	}

	/**
	 * 弹出底部框
	 */
	@SuppressLint("InflateParams")
	public void showPhotoDialog() {
		LayoutInflater inflater = LayoutInflater.from(self);
		View textEntryView = inflater.inflate(R.layout.dialog_photo, null);
		// Bottom sheet offering album, camera or cancel. Each button dismisses the dialog before
		// acting, so it is gone when the picker or camera returns.
		final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
		Button cancelBtn = (Button)textEntryView.findViewById(R.id.cancelBtn);
		Button albumBtn = (Button)textEntryView.findViewById(R.id.albumBtn);
		Button takePhotoBtn = (Button)textEntryView.findViewById(R.id.takePhotoBtn);

		dialog.setTitle("");
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				systemPhoto();
			}
		});

		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cameraPhoto();
			}
		});

		// This block places the dialog at the bottom of the screen, full screen width, with a
		// vertical offset of -20 px and the AnimBottom animation. The gender, city and store
		// dialogs repeat the same placement.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -20;
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 弹出性别框
	 */
	@SuppressLint("InflateParams")
	public void showGenderWheelDialog() {
		/*UI*/
		List<String> gender = Arrays.asList(new String[]{
				getResources().getString(R.string.male),
				getResources().getString(R.string.female)});
		final WheelView wv;

		LayoutInflater inflater = LayoutInflater.from(self);
		View textEntryView = inflater.inflate(R.layout.wheelview_normal, null);
		final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);

		Button confirmBtn = (Button)textEntryView.findViewById(R.id.confirmBtn);

		wv = (WheelView)textEntryView.findViewById(R.id.identifyWheel);
		wv.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
		wv.setSkin(WheelView.Skin.None); // 无皮肤
		// The order male then female matters, because the wheel's position index becomes the
		// submitted userSex value.
		wv.setWheelData(gender);  // 数据集合

		//设置模式
		WheelView.WheelViewStyle style;
		style = new WheelView.WheelViewStyle();
		style.selectedTextColor = Color.parseColor("#333333");
		style.textColor = Color.parseColor("#999999");
		style.selectedTextSize = 20;
		style.textSize = 14;
		style.holoBorderColor = Color.parseColor("#E2E2E2");

		wv.setStyle(style);

		dialog.setTitle("");
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the position as "0" or "1". toFillUserInfo compares the value with
				// UserCst.SEX_MALE and SEX_FEMALE, so genderTv changes only if one of those
				// constants equals the sent string.
				toFillUserInfo(UserCst.FILL_USER_SEX, String.valueOf(wv.getCurrentPosition()));
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -20;
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 弹出年龄框
	 */
	public void showAgeDialog() {
		// Today's date and time in the "yyyy-MM-dd HH:mm" form that the picker range strings also
		// use. The range runs from "1900-01-01 00:00" up to now.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String currentTime = sdf.format(new Date());

		CustomDatePicker mDatePicker;
		mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// The picked date is turned into a stamp by DateUtil.utcToStamp and sent as
				// userAge. The value stored is therefore a birth date stamp, and the age shown is
				// computed from it later.
				toFillUserInfo(UserCst.FILL_USER_AGE, String.valueOf(DateUtil.utcToStamp(time)));
			}
		}, "1900-01-01 00:00", currentTime);

		//true---显示时和分
		//false---隐藏时和分
		mDatePicker.showSpecificTime(false);
		// Hours and minutes are hidden, so only the date fields can be chosen.
		mDatePicker.setIsLoop(false); // 不允许循环滚动

		// The picker opens on today's date, the part of currentTime before the space, for example
		// "yyyy-MM-dd".
		mDatePicker.show(currentTime.split(" ")[0]);
	}

	/**
	 * 弹出城市框
	 */
	public void showCityDialog() {
		LayoutInflater inflater = LayoutInflater.from(self);
		View textEntryView = inflater.inflate(R.layout.wheelview_city, null);
		final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);

		Button nextBtn = (Button)textEntryView.findViewById(R.id.nextBtn);

		// 滚轮
		final WheelView mViewProvince = (WheelView)textEntryView.findViewById(R.id.id_province);
		mViewProvince.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
		mViewProvince.setSkin(WheelView.Skin.None); // 无皮肤
		// mProvinceDatas and the city and store maps must already be filled by initProvinceDatas.
		// That is why this dialog is opened only from the success branch of toQueryStoreInfo.
		mViewProvince.setWheelData(mProvinceDatas); // 数据集合

		//设置模式
		WheelView.WheelViewStyle style;
		style = new WheelView.WheelViewStyle();
		style.selectedTextColor = Color.parseColor("#333333");
		style.textColor = Color.parseColor("#999999");
		style.selectedTextSize = 18;
		style.textSize = 14;
		
		mViewProvince.setStyle(style);

		final WheelView mViewCity = (WheelView)textEntryView.findViewById(R.id.id_city);
		mViewCity.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
		mViewCity.setSkin(WheelView.Skin.None); // 无皮肤
		// The first city list comes from the province at the wheel's current selection, looked up
		// by province name in mCitisDatasMap.
		mViewCity.setWheelData(mCitisDatasMap.get(mProvinceDatas.get(mViewProvince.getSelection())));

		mViewCity.setStyle(style);

		// Joining the wheels makes a province change reload the city wheel from mCitisDatasMap, so
		// the two selections stay consistent.
		mViewProvince.join(mViewCity);
		mViewProvince.joinDatas(mCitisDatasMap);

		dialog.setTitle("");
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the chosen province and city names. The store dialog opens before
				// this one is dismissed.
				showStoreWheelDialog((String)mViewProvince.getSelectionItem(), (String)mViewCity.getSelectionItem());
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -20;
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 弹出门店框
	 */
	@SuppressLint("InflateParams")
	public void showStoreWheelDialog(final String province, final String city) {
		LayoutInflater inflater = LayoutInflater.from(self);
		View textEntryView = inflater.inflate(R.layout.wheelview_store, null);
		final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);

		Button confirmBtn = (Button)textEntryView.findViewById(R.id.confirmBtn);

		final WheelView wv = (WheelView)textEntryView.findViewById(R.id.storeWheel);
		wv.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
		wv.setSkin(WheelView.Skin.None); // 无皮肤
		// Stores are looked up by city name alone. The province name is used only in the submitted
		// text.
		wv.setWheelData(mStoreNameDatasMap.get(city));  // 数据集合

		//设置模式
		WheelView.WheelViewStyle style;
		style = new WheelView.WheelViewStyle();
		style.selectedTextColor = Color.parseColor("#333333");
		style.textColor = Color.parseColor("#999999");
		style.selectedTextSize = 20;
		style.textSize = 14;
		style.holoBorderColor = Color.parseColor("#E2E2E2");

		wv.setStyle(style);

		dialog.setTitle("");
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits one space-separated string "province city store". For names P, C and S
				// the stored purchaseStore becomes "P C S".
				toFillUserInfo(UserCst.FILL_USER_STORE, province + " " + city + " " + wv.getSelectionItem());
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -20;
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 序列号
	 */
	@SuppressLint("InflateParams")
	public void showSerialNoDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.dialog_input, null);

		final EditText inputEt = (EditText)view.findViewById(R.id.inputEt);
		TextView contentTv = (TextView)view.findViewById(R.id.contentTv);
		TextView cancelTv = (TextView)view.findViewById(R.id.cancelTv);
		TextView confirmTv = (TextView)view.findViewById(R.id.confirmTv);

		contentTv.setText(getResources().getString(R.string.vehicle_serial_number));
		confirmTv.setText(getResources().getString(R.string.submit));
		cancelTv.setText(getResources().getString(R.string.cancel));

		// Pre-fills the field with the carNo from the last loaded user record, when it is
		// non-empty.
		if(user.getCarNo() != null && !"".equals(user.getCarNo())) {
			inputEt.setText(user.getCarNo());
		}

		final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputStr = inputEt.getText().toString().trim();

				// An empty entry, after trimming, keeps the dialog open with a prompt.
				if("".equals(inputStr)) {
					ToastView.ShowText(self, getResources().getString(R.string.please_input_serial_number));
					return;
				}

				// The serial must be at least 13 characters after trimming. A 12-character entry
				// is rejected and the dialog stays open.
				if(inputStr.length() <= 12) {
					ToastView.ShowText(self, getResources().getString(R.string.serial_number_unuseable));
					return;
				}

				// The dialog is dismissed right after the request is sent. Success or failure is
				// reported later by toast from the callback.
				toFillSerialNo(inputEt.getText().toString().trim());

				dialog.dismiss();
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 退出
	 */
	@SuppressLint("InflateParams")
	public void showLogoutDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.dialog_normal, null);

		TextView contentTv = (TextView)view.findViewById(R.id.contentTv);
		TextView cancelTv = (TextView)view.findViewById(R.id.cancelTv);
		TextView confirmTv = (TextView)view.findViewById(R.id.confirmTv);

		contentTv.setText(getResources().getString(R.string.confirm_to_logout));
		confirmTv.setText(getResources().getString(R.string.confirm));
		cancelTv.setText(getResources().getString(R.string.cancel));

		contentTv.setGravity(Gravity.CENTER);

		final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the logout request and closes the dialog at once. The navigation to login
				// happens only in the success callback.
				toLogOut();

				dialog.dismiss();
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode,data);
		// Gallery and camera results need RESULT_OK and non-null data. Each then goes to its own
		// handler, which ends in an upload.
		if (requestCode == SYS_INTENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			systemData(data);
		} else if(requestCode == CAMERA_INTENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			cameraData(data);
		} else if(requestCode == USERNAME_INTENT_REQUEST && resultCode == USERNAME_INTENT_RESULT) {
			// The edited name updates both nameTv and accountTv, since showUser fills both from
			// userName.
			String username = data.getExtras().getString("username");
			user.setUserName(username);
			nameTv.setText(username);
			accountTv.setText(username);
		} else if(requestCode == TELEPHONE_INTENT_REQUEST && resultCode == TELEPHONE_INTENT_RESULT) {
			String telephone = data.getExtras().getString("telephone");
			// Only the local record and the view change here. The editor screen itself is what
			// made the server change.
			user.setUserTel(telephone);
			telephoneTv.setText(telephone);
		} else if(requestCode == EMAIL_INTENT_REQUEST && resultCode == EMAIL_INTENT_RESULT) {
			String email = data.getExtras().getString("email");
			user.setUserEmail(email);
			emailTv.setText(email);
		}
	}

	@OnClick({R.id.revoke, R.id.logout, R.id.backImg, R.id.nameLy, R.id.telephoneLy, R.id.emailLy,
			  R.id.modifyPasswordLy, R.id.genderLy, R.id.ageLy, R.id.serialNumberLy,
			  R.id.headImg, R.id.storeLy})
	public void onViewClicked(View view) {
		// ButterKnife routes clicks from all the ids listed above to this single method, so each
		// id needs its own case.
		switch (view.getId()) {
			case R.id.backImg:
				finish();
				break;
			/*退出登录*/
			case R.id.logout:
				showLogoutDialog();
				break;
			/*修改用户名*/
			case R.id.nameLy:
				startActivityForResult(new Intent(self, ChangeUsernameActivity.class), USERNAME_INTENT_REQUEST);
				break;
			/*修改电话号码*/
			case R.id.telephoneLy:
				startActivityForResult(new Intent(self, PhoneActivity.class), TELEPHONE_INTENT_REQUEST);
				break;
			/*修改邮箱*/
			case R.id.emailLy:
				startActivityForResult(new Intent(self, EmailActivity.class), EMAIL_INTENT_REQUEST);
				break;
			/*跳转修改密码界面*/
			case R.id.modifyPasswordLy:
				// Started without a request code, because no result from the password screen is
				// read.
				startActivity(new Intent(self, ChangePasswordActivity.class));
				break;
			/*性别输入*/
			case R.id.genderLy:
				showGenderWheelDialog();
				break;
			/*年龄输入*/
			case R.id.ageLy:
				showAgeDialog();
				break;
			/*序列号输入*/
			case R.id.serialNumberLy:
				showSerialNoDialog();
				break;
			/*选择图片*/
			case R.id.headImg:
				showPhotoDialog();
				break;
			/*选择门店*/
			case R.id.storeLy:
				// The store row first loads the store data from the server. The city and store
				// dialogs open only if that query succeeds.
				toQueryStoreInfo();
				break;
			/*注销账号*/
			case R.id.revoke:
				showUnsubscribeDialog();
				break;
		}
	}

	/**
	 * 注销账号
	 */
	@SuppressLint("InflateParams")
	private void showUnsubscribeDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.dialog_normal, null);

		TextView contentTv = (TextView)view.findViewById(R.id.contentTv);
		TextView cancelTv = (TextView)view.findViewById(R.id.cancelTv);
		TextView confirmTv = (TextView)view.findViewById(R.id.confirmTv);

		contentTv.setText(getResources().getString(R.string.confirm_account_cancellation));
		confirmTv.setText(getResources().getString(R.string.confirm));
		cancelTv.setText(getResources().getString(R.string.cancel));

		contentTv.setGravity(Gravity.CENTER);

		final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming opens the cancellation screen, and the work of cancelling the account
				// is left to that screen.
				startActivity(new Intent(self, AccountCancellationActivity.class));
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 退出登录
	 */
	private void toLogOut() {
		//内部参数
		JSONObject param = new JSONObject();
		try {
			// The JSON body carries language, app id and the saved token. An empty token is sent
			// when none is stored.
			param.put("language", AppUtil.getLanguage(self));
			param.put("appId", "YOUR_APP_ID");
			param.put("token", PrefUtil.getString(self, "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://app.vendor.example/app/logout";
		Log.e(TAG, url);
		OkHttpUtils
				.postString()
				.url(url)
				.tag(self)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(param.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						// A non-zero id gives the response error toast, and id 0 gives the timeout
						// toast. Every request in this class uses the same rule.
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							// Runs only on code 8001. It revokes third-party authorizations,
							// clears the token, and calls Exit before starting LoginActivity, so
							// the login screen is not among the activities Exit finishes.
							deleteAuth();
							PrefUtil.putString(self, "token", "");
							SystemApplication.getInstance().Exit();
							Intent intent = new Intent(self, LoginActivity.class);
							startActivity(intent);
						}
						//失败
						else {
							// On any other code, the server's message is shown and the user stays
							// signed in.
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	private void toGetUser() {
		//内部参数
		JSONObject param = new JSONObject();
		try {
			param.put("language", AppUtil.getLanguage(self));
			param.put("token", PrefUtil.getString(self, "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://app.vendor.example/app/me";
		Log.e(TAG, url);
		OkHttpUtils
				.get()
				.url(url)
				.tag(self)
				.addParams("language", AppUtil.getLanguage(self))
				.addParams("token", PrefUtil.getString(self, "token", ""))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							// Replaces the whole user object. Later dialogs, such as the serial
							// pre-fill, read from this new record.
							user = JsonUtil.userResult(response);

							showUser();
						}
						//失败
						else {
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 上传图片
	 */
	private void toUploadHead(File file) {
		// The loading dialog stays up until one of the two callbacks dismisses it.
		DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));

		String url = "https://app.vendor.example/app/file/upload";
		Log.e(TAG, url);
		OkHttpUtils
				.post()
				.addFile("file", file.getName(), file)
				.url(url)
				.tag(self)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						DialogUtil.dismissLoadingDialog();
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }

						Log.e("toUploadHead", e.getMessage());
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						DialogUtil.dismissLoadingDialog();
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							// The server returns a relative image path. It is saved as the logo
							// through toFillUserInfo and later put after the host to form the
							// display URL.
							String imgUrl = JsonUtil.urlResult(response);

							toFillUserInfo(UserCst.FILL_USER_LOGO, imgUrl);
						}
						//失败
						else {
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 填入序列号
	 */
	private void toFillSerialNo(final String serialNo) {
		//内部参数
		JSONObject param = new JSONObject();
		try {
			param.put("language", AppUtil.getLanguage(self));
			param.put("token", PrefUtil.getString(self, "token", ""));
			param.put("carNo", serialNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://app.vendor.example/app/motifyUserCar";
		Log.e(TAG, url);
		OkHttpUtils
				.postString()
				.url(url)
				.tag(self)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(param.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							serialNumberTv.setText(serialNo);
							ToastView.ShowText(self, getResources().getString(R.string.submit_success));
						}
						//失败
						else {
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 修改用户信息
	 */
	private void toFillUserInfo(final int type, final String userInfo) {
		//内部参数
		JSONObject param = new JSONObject();
		try {
			param.put("language", AppUtil.getLanguage(self));
			// Besides language and token, the body carries only the one field that type selects.
			// An unknown type sends just those two keys.
			param.put("token", PrefUtil.getString(self, "token", ""));
			//性别
			if(type == UserCst.FILL_USER_SEX) { param.put("userSex", userInfo); }
			//出生日期
			if(type == UserCst.FILL_USER_AGE) { param.put("userAge", userInfo); }
			//门店
			if(type == UserCst.FILL_USER_STORE) { param.put("purchaseStore", userInfo); }
			//头像
			if(type == UserCst.FILL_USER_LOGO) { param.put("logo", userInfo); }
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://app.vendor.example/app/motifyUserInfo";
		Log.e(TAG, url);
		OkHttpUtils
				.postString()
				.url(url)
				.tag(self)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(param.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							// Local state and views change only after the server confirms with
							// 8001, so a failed update leaves the old values shown.
							if(type == UserCst.FILL_USER_SEX) {
								user.setUserSex(userInfo);
								if(UserCst.SEX_MALE.equals(userInfo)) { genderTv.setText(getResources().getString(R.string.male)); }
								else if(UserCst.SEX_FEMALE.equals(userInfo)) { genderTv.setText(getResources().getString(R.string.female)); }
							}
							if(type == UserCst.FILL_USER_AGE) {
								user.setUserAge(userInfo);
								// userInfo holds the birth date stamp. DateUtil.getAge turns it
								// into the number of years that is displayed.
								int age = DateUtil.getAge(Long.parseLong(userInfo));
								ageTv.setText(String.valueOf(age));
							}
							if(type == UserCst.FILL_USER_STORE) {
								user.setPurchaseStore(userInfo);
								storeTv.setText(userInfo);
							}
							if(type == UserCst.FILL_USER_LOGO) {
								user.setLogo(userInfo);

								// The relative logo path is put after the host to form the URL.
								// The path is also saved in preferences under "logo" for use
								// elsewhere.
								String url = "http://app.vendor.example/" + userInfo;
								PrefUtil.putString(self, "logo", user.getLogo());
								Log.e(TAG, url);

								mImageLoader.displayImage(url, headImg, new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
							}
						}
						//失败
						else {
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 查询门店信息
	 */
	private void toQueryStoreInfo() {
		// Language and token are built into the URL string by concatenation, not added through
		// addParams.
		String url = "https://app.vendor.example/app/queryStoreInfo" + "?language=" +
				AppUtil.getLanguage(self) + "&token=" + PrefUtil.getString(self, "token", "");
		// Only the base address is logged, without the query string that holds the token.
		Log.e(TAG, "https://app.vendor.example/app/queryStoreInfo");
		OkHttpUtils
				.get()
				.url(url)
				.tag(self)
				.addHeader("Content-Type", "application/json;charset=UTF-8")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						if(id != 0) { ToastView.ShowText(self, getResources().getString(R.string.response_error)); }
						else { ToastView.ShowText(self, getResources().getString(R.string.connect_timeout)); }
					}

					@Override
					public void onResponse(String response,int id) {
						Log.e(TAG, response);
						//解码
						int code = JsonUtil.codeResult(response);
						//成功
						if(code == 8001) {
							//实例化
							initProvinceDatas(response);

							// The city dialog opens only after initProvinceDatas has filled the
							// lists it reads.
							showCityDialog();
						}
						//失败
						else {
							String msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, msg);
						}
					}
				});
	}

	/**
	 * 显示用户信息
	 */
	private void showUser() {
		countryTv.setText(user.getCountry());

		accountTv.setText(user.getUserName());
		nameTv.setText(user.getUserName());

		// A null or empty logo falls back to the img_tx drawable, which is also the placeholder
		// while the image loads.
		if(user.getLogo() != null && !"".equals(user.getLogo())) {
			String url = "http://app.vendor.example/" + user.getLogo();
			mImageLoader.displayImage(url, headImg, new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
		} else {
			headImg.setImageDrawable(getResources().getDrawable(R.drawable.img_tx));
		}

		//手机未绑定
		if(user.getUserTel() == null || "".equals(user.getUserTel())) {
			// Missing telephone and email are shown as "unbound", while the other missing fields
			// below show "unfill".
			telephoneTv.setText(getResources().getString(R.string.unbound));
		} else {
			telephoneTv.setText(user.getUserTel());
		}

		//邮箱未绑定
		if(user.getUserEmail() == null || "".equals(user.getUserEmail())) {
			emailTv.setText(getResources().getString(R.string.unbound));
		} else {
			emailTv.setText(user.getUserEmail());
		}

		//性别
		if(user.getUserSex() == null || "".equals(user.getUserSex())) {
			genderTv.setText(getResources().getString(R.string.unfill));
		} else {
			// A sex value equal to neither constant leaves genderTv with its earlier text.
			if(UserCst.SEX_MALE.equals(user.getUserSex())) { genderTv.setText(getResources().getString(R.string.male)); }
			else if(UserCst.SEX_FEMALE.equals(user.getUserSex())) { genderTv.setText(getResources().getString(R.string.female)); }
		}

		//年龄
		if(user.getUserAge() == null || "".equals(user.getUserAge())) {
			ageTv.setText(getResources().getString(R.string.unfill));
		} else {
			// userAge must be a numeric stamp string, because it is parsed with Long.parseLong
			// before the age is computed.
			int age = DateUtil.getAge(Long.parseLong(user.getUserAge()));
			ageTv.setText(String.valueOf(age));
		}

		//序列号
		if(user.getCarNo() == null || "".equals(user.getCarNo())) {
			serialNumberTv.setText(getResources().getString(R.string.unfill));
		} else {
			serialNumberTv.setText(user.getCarNo());
		}

		//门店
		if(user.getPurchaseStore() == null || "".equals(user.getPurchaseStore())) {
			storeTv.setText(getResources().getString(R.string.unfill));
		} else {
			storeTv.setText(user.getPurchaseStore());
		}
	}

	/**
	 * 取消第三方登录
	 */
	private void deleteAuth() {
		// Each of the four platforms is revoked only if it is currently authorized. Results go to
		// umAuthListener, which ignores them, so logout goes on regardless.
		if(umShareAPI.isAuthorize(self, SHARE_MEDIA.WEIXIN)) {
			umShareAPI.deleteOauth(self, SHARE_MEDIA.WEIXIN, umAuthListener);
		}
		if(umShareAPI.isAuthorize(self, SHARE_MEDIA.FACEBOOK)) {
			umShareAPI.deleteOauth(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
		}
		if(umShareAPI.isAuthorize(self, SHARE_MEDIA.QQ)) {
			umShareAPI.deleteOauth(self, SHARE_MEDIA.QQ, umAuthListener);
		}
		if(umShareAPI.isAuthorize(self, SHARE_MEDIA.SINA)) {
			umShareAPI.deleteOauth(self, SHARE_MEDIA.SINA, umAuthListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from SystemApplication and cancels every request tagged with this activity,
		// so no callback touches views after the screen is destroyed.
		SystemApplication.getInstance().RemoveActivity(self);
		//取消当前请求--所有以this标记的请求
		OkHttpUtils.getInstance().cancelTag(self);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == ImagePermission.REQUEST_CODE) {
			// On the first denied permission it shows one toast and stops. The caller is not told
			// anything else.
			for (int i = 0; i<grantResults.length; i++) {
				int grantResult = grantResults[i];
				if (grantResult!=PackageManager.PERMISSION_GRANTED) {
					ToastView.ShowText(self, "授权失败！");
					return;
				}
			}
		}
	}

	/**
	 * 友盟第三方登录监听类
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// Every callback is empty. It exists only because deleteOauth in deleteAuth needs a
		// listener.
		@Override
		public void onStart(SHARE_MEDIA share_media) {}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {}
	};

}
