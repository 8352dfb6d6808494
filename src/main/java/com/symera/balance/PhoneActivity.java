/*
 * Lets the user bind a phone number: they enter an 11-digit number, request a verification code,
 * then submit the code and number together with the saved token. onCreate binds the views,
 * registers the activity with SystemApplication, styles the status bar and limits the length of
 * the phone field. onViewClicked routes taps to the two request methods or to finish. A successful
 * code request starts a one-second Timer that posts to mHandler, which counts getBtn down on the
 * main thread before re-enabling it. A successful bind returns the number through setResult and
 * closes; onDestroy stops the timer and cancels requests tagged with this activity.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.BtnClickUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定电话界面
 */

public class PhoneActivity extends AppCompatActivity {
	private static final String TAG = PhoneActivity.class.getSimpleName();
	private static final int NUM_TELEPHONE = 11; // 电话号码位数
	private static final int NUM_VERIFICATION_CODE = 6; // 验证码位数
	private final int TELEPHONE_INTENT_REQUEST = 2002;
	/**
	 * Result code passed to setResult on a successful bind, with the number stored under the key
	 * "telephone".
	 */
	private final int TELEPHONE_INTENT_RESULT = 3002;
	/**
	 * Used for toasts, request tags and SystemApplication registration; inside the anonymous
	 * callbacks it still refers to this activity.
	 */
	private Activity self = this;

	@BindView(R.id.backImg)
	ImageView backImg;// 返回键
	@BindView(R.id.phoneEt)
	EditText phoneEt;
	@BindView(R.id.verifycodeEt)
	EditText verifycodeEt;
	@BindView(R.id.getBtn)
	Button getBtn;
	@BindView(R.id.submitBtn)
	Button submitBtn;//保存

    private Timer t; // 定义定时器
    private TimerTask tt; // 定义定时器任务
    /**
     * Remaining countdown in milliseconds; the handler shows it in whole seconds and resets it to
     * 60000 when the countdown ends.
     */
    private long time = 60000; // 定义总的时间总量

    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			// 处理UI
			getBtn.setText(time / 1000 + "(s)");
			// Each tick shows the value before subtracting: the first shows 60(s) and leaves
			// 59000, and the tick that shows 0(s) drops it to -1000. The button therefore unlocks
			// on the 61st tick.
			time = time - 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(getResources().getString(R.string.reget));
                getBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(getResources().getColor(R.color.colorWhite));
                // Cancelling here stops further ticks, and the reset to 60000 lets the next
                // successful request start a full countdown.
                clearTimer();
                time = 60000;
            }
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		ButterKnife.bind(this);
		SystemApplication.getInstance().AddActivity(self); //add Activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置透明状态栏
			setTranslucentStatus(true);
		}
		// ROM types 1 to 3 call setLightStatusBar with true and type 4 with false; any other value
		// skips the call.
		switch (RomUtil.getLightStatausBarAvailableRomType()) {
			case 1:
				LightStatusBarUtil.setLightStatusBar(self, true);
				break;
			case 2:
				LightStatusBarUtil.setLightStatusBar(self, true);
				break;
			case 3:
				LightStatusBarUtil.setLightStatusBar(self, true);
				break;
			case 4:
				LightStatusBarUtil.setLightStatusBar(self, false);
				break;
			default:
				break;
		}
		// Must come after ButterKnife.bind, because initView uses phoneEt.
		initView();
	}

	private void initView() {
		phoneEt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = phoneEt.getSelectionStart();
				selectionEnd = phoneEt.getSelectionEnd();
				// When an edit makes the text longer than NUM_TELEPHONE characters, the range from
				// one character before the cursor to the selection end is deleted. This removes
				// the character just typed at the cursor. The text is then set again and the
				// cursor moved back to its earlier position.
				if (temp.length() > NUM_TELEPHONE) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					phoneEt.setText(s);
					phoneEt.setSelection(tempSelection);
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		// From Lollipop on, the translucent flag is cleared, the layout extends under the status
		// bar and the bar is painted white; on KitKat only the translucent flag is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// 清除透明状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorWhite));// 改变状态栏的颜色
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@OnClick({R.id.backImg, R.id.getBtn, R.id.submitBtn})
	public void onViewClicked(View view) {
		// Taps that BtnClickUtil flags as too fast are ignored; this check adds to the debouncing
		// in the binding's listeners.
		if (BtnClickUtil.IsFastClickRequest()) {return;}
		switch (view.getId()) {
			case R.id.getBtn: // 获取验证码
				toGetVerifyCode();
				break;
			case R.id.backImg: // 返回键
				finish();
				break;
			case R.id.submitBtn: // 保存
				toBoundTelephone();
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void toGetVerifyCode() {
		// The number is trimmed before each check, so surrounding spaces neither fail the format
		// test nor get sent.
		if ("".equals(phoneEt.getText().toString().trim())) {
			ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
			return;
		}
		if (!isValidPhone(phoneEt.getText().toString().trim())) {
			ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
			return;
		}
		String url = "https://app.vendor.example/app/getVerifyCode";
		Log.e(TAG, url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("registerName", phoneEt.getText().toString().trim());
			// The body is JSON holding the trimmed number, a fixed virifyType of 3 and the app
			// language, and it is posted as application/json.
			jsonObject.put("virifyType", 3);
			jsonObject.put("language", AppUtil.getLanguage(self));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, jsonObject.toString());
		// Tagging the request with this activity lets onDestroy cancel it through cancelTag.
		OkHttpUtils.postString()
				.url(url)
				.tag(self)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// An error id of 0 shows the timeout message; any other id shows the
						// general response error.
						switch (id) {
							case 0: // 响应超时
								ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
								break;
							default:
								ToastView.ShowText(self, getResources().getString(R.string.response_error));
								break;
						}
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e(TAG, response);
						int codeResult = JsonUtil.codeResult(response);
						// On success a new Timer and task are created and the button is greyed,
						// disabled and shows the starting seconds. The task then fires at once and
						// every second after. Any other code shows the message taken from the
						// response.
						if (codeResult == 8001) { // 请求成功
							initTimer();
							getBtn.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
							getBtn.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time / 1000 + "(s)");
							getBtn.setEnabled(false);
							t.schedule(tt, 0, 1000);
						} else { // 请求失败
							String error_msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, error_msg);
						}
					}
				});
	}

	/**
	 * 绑定电话
	 */
	private void toBoundTelephone() {
		// Runs the same phone checks as toGetVerifyCode, then requires a non-empty code; the
		// code's length is not checked here.
		if ("".equals(phoneEt.getText().toString().trim())) {
			ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
			return;
		}
		if (!isValidPhone(phoneEt.getText().toString().trim())) {
			ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
			return;
		}
		if ("".equals(verifycodeEt.getText().toString().trim())) {
			ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
			return;
		}
		String url = "https://app.vendor.example/app/motifyUserTel";
		Log.e(TAG, url);
		JSONObject jsonObject = new JSONObject();
		try {
			// The saved token, the trimmed code, the trimmed number and the language go in one
			// JSON body.
			jsonObject.put("token", PrefUtil.getString(self, "token", ""));
			jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
			jsonObject.put("userTel", phoneEt.getText().toString().trim());
			jsonObject.put("language", AppUtil.getLanguage(self));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.url(url)
				.tag(self)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						switch (id) {
							case 0: // 响应超时
								ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
								break;
							default:
								ToastView.ShowText(self, getResources().getString(R.string.response_error));
								break;
						}
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e(TAG, response);
						int codeResult = JsonUtil.codeResult(response);
						// On success the trimmed number is returned in a Bundle with
						// TELEPHONE_INTENT_RESULT and the screen closes. Otherwise the server's
						// message is shown and the user can retry.
						if (codeResult == 8001) { // 请求成功
							Intent telephoneIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("telephone", phoneEt.getText().toString().trim());
							telephoneIntent.putExtras(bundle);
							setResult(TELEPHONE_INTENT_RESULT, telephoneIntent);
							finish();
						} else { // 请求失败
							String error_msg = JsonUtil.messageResult(response);
							ToastView.ShowText(self, error_msg);
						}
					}
				});
	}

	// 初始化TimerTask
	private void initTimer() {
		// A fresh Timer and task are built for each countdown, because a cancelled Timer or an
		// already scheduled TimerTask cannot be scheduled again.
		t = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts a message and leaves every view
				// change to mHandler on the main thread.
				mHandler.sendEmptyMessage(1); // 发送一个改变UI的消息
			}
		};
	}

	// 清除定时器
	private void clearTimer() {
		// The null checks let this run both when a countdown ends and from onDestroy when no timer
		// was ever started.
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null) {
			t.cancel();
			t = null;
		}
	}

	/**
	 * 验证输入的电话号码是否正确
	 */
	private boolean isValidPhone(String phone) {
		// Accepts exactly 11 digits that begin with 1 and have 3 to 9 as the second digit. For
		// example, 13900000000 passes, while 12900000000 or any 10-digit number fails.
		String check = "^1[3-9][0-9]\\d{8}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phone);
		return matcher.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps mHandler from updating getBtn after the activity is gone;
		// cancelTag matches the .tag(self) set on each request.
		clearTimer();
		SystemApplication.getInstance().RemoveActivity(self); // remove Activity
		OkHttpUtils.getInstance().cancelTag(self);
	}

}
