/*
 * Runs a three-step phone registration screen. Step 1 checks the phone number, plus an image code
 * when the server asks for one; step 2 checks a six-digit SMS code; step 3 sets the account
 * password. mViewTag holds the current step, updateView shows the matching panel, and the back key
 * steps back or closes the screen. Every server call goes through LoginManager with a callback
 * that shows toasts and advances mViewTag on success. Step 1's success or its already-registered
 * failure opens a MessageDialog, and mDialogListener then sends either a plain SMS code or an
 * unbind request, records which one in isUnbind, and moves to step 2, while a shared two-minute
 * CountDownTimer locks the resend button.
 */
package com.solvirio.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirio.login.manager.LoginManager;
import com.solvirio.login.util.AppUtils;
import com.solvirio.login.view.MessageDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * Layout, view ids, strings, colors and most drawables are resolved by name through AppUtils; only
 * the three step images in updateView use R fields directly.
 */
public class SolvirioRegisterActivity extends Activity {
	private ImageView mStepImage, mPhoneNumberClearImg, mPasswordClearImg,
			mPasswordSwitch, mImageCode, mVerifyCodeClearImg;
	private EditText mPhoneNumberText, mImageCodeText, mVerifyCodeText,
			mPasswordText;
	private TextView mCancelText, mPageTitle, mProtocolText,
			mVerifyCodeTipText;
	private CheckBox mProtocolCheckbox;
	private Button mAfreshCodeBtn, mFirstCommitBtn, mSecondCommitBtn,
			mThirdCommitBtn, mRefreshImageCodeBtn;
	private View mImageCodeView, mPasswordView, mPhoneNumberView,
			mVerifyCodeView, mPhoneSepLine;
	/**
	 * Current step, 1 to 3, read by updateView and backForUpdateView; it changes through the back
	 * key, the dialog listener and a successful SMS-code check.
	 */
	private int mViewTag = 1;
	/**
	 * Image-code state from the server. It is null when none was issued or after a refresh fails
	 * with reply code 17 or 18, and it is replaced whenever a new picture arrives.
	 */
	private PicDataInfo mPicDataInfo;
	/**
	 * pwdIsHidden starts false and flips on each tap of the switch image; isNeedImageCode is set
	 * only by mNeedImageCodeCallback and decides whether step 1 demands an image code.
	 */
	private boolean pwdIsHidden, isNeedImageCode;
	/**
	 * Chooses what the resend button requests: an unbind when true, a plain SMS code when false.
	 */
	private boolean isUnbind = false;

	/**
	 * Dialog types passed to MessageDialog.show and matched again in mDialogListener, so the two
	 * values must stay distinct.
	 */
	private static final int DIALOG_TYPE_FOR_CONFIRM_SEND_MSG = 1;
	private static final int DIALOG_TYPE_FOR_UNBIND_PHONE_NUMBER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppUtils.getInstance().getLayoutByName(
				"ll_activity_register"));
		// initView must run before updateView so the panels exist, and the image-code query comes
		// last because its callback writes to views that initView looked up.
		initView();
		updateView();
		// 是否需要图形验证码
		LoginManager.getInstance(this).getHelper()
				.isNeedImageCode(mNeedImageCodeCallback);
	}

	@Override
	protected void onDestroy() {
		// Stops the resend countdown so its ticks no longer touch the button once the screen is
		// destroyed.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed by returning true, which skips the default finish and lets
		// backForUpdateView choose between stepping back and closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backForUpdateView();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initView() {
		mStepImage = (ImageView) findViewById(AppUtils.getInstance()
				.getIdByName("ll_register_step_img"));
		mCancelText = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_cancel_text"));
		mPageTitle = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_page_title"));
		mPhoneNumberText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_phone_number_text"));
		mImageCodeText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_image_code_text"));
		mPhoneNumberClearImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_phone_number_clear_img"));
		mImageCodeView = findViewById(AppUtils.getInstance().getIdByName("ll_image_code_layout"));
		mPhoneSepLine = findViewById(AppUtils.getInstance().getIdByName("ll_input_phone_sep_line"));
		mImageCode = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_image_code_view"));
		mRefreshImageCodeBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_refresh_image_code_btn"));
		mFirstCommitBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_input_phone_number_commit_btn"));
		mPhoneNumberView = findViewById(AppUtils.getInstance().getIdByName("ll_input_phone_number_layout"));
		mProtocolCheckbox = (CheckBox) findViewById(AppUtils.getInstance().getIdByName("ll_registered_protocol"));
		mProtocolText = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_protocol_text"));

		mVerifyCodeText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_text"));
		mVerifyCodeTipText = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_input_verify_code_tip"));
		mVerifyCodeClearImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_clear_img"));
		mAfreshCodeBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_afresh_verify_code_btn"));
		mSecondCommitBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_input_verify_code_commit_btn"));
		mVerifyCodeView = findViewById(AppUtils.getInstance().getIdByName("ll_input_verify_code_layout"));
		mPasswordText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_set_password_text"));
		mPasswordSwitch = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_password_switch_img"));
		mPasswordClearImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_set_password_clear_img"));
		mThirdCommitBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_register_btn"));
		mPasswordView = findViewById(AppUtils.getInstance().getIdByName("ll_set_password_layout"));
				
		// Step 1's button starts disabled until the phone-number watcher below sees non-blank
		// text.
		mFirstCommitBtn.setEnabled(false);
		mFirstCommitBtn.setOnClickListener(mOnClickListener);
		mProtocolText.setOnClickListener(mOnClickListener);
		mSecondCommitBtn.setOnClickListener(mOnClickListener);
		mThirdCommitBtn.setOnClickListener(mOnClickListener);
		mRefreshImageCodeBtn.setOnClickListener(mOnClickListener);
		mPasswordSwitch.setOnClickListener(mOnClickListener);
		mCancelText.setOnClickListener(mOnClickListener);
		mAfreshCodeBtn.setOnClickListener(mOnClickListener);
		mPhoneNumberClearImg.setOnClickListener(mOnClickListener);
		mVerifyCodeClearImg.setOnClickListener(mOnClickListener);
		mPasswordClearImg.setOnClickListener(mOnClickListener);

		mPageTitle.setText(getString(AppUtils.getInstance().getStringByName("ll_create_new_account")));
		mCancelText.setVisibility(View.VISIBLE);
		// Enables the step-2 button and shows the clear icon only while the trimmed code is
		// non-empty, so three spaces count as empty; this icon uses INVISIBLE and keeps its space,
		// while the other two watchers use GONE.
		mVerifyCodeText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().trim().length() > 0) {
					mSecondCommitBtn.setEnabled(true);
					mSecondCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
					mVerifyCodeClearImg.setVisibility(View.VISIBLE);
				} else {
					mSecondCommitBtn.setEnabled(false);
					mSecondCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
					mVerifyCodeClearImg.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern for the phone number and the step-1 button; the watchers only gate the
		// buttons, and full validation happens in stepFirstAction.
		mPhoneNumberText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().trim().length() > 0) {
					mFirstCommitBtn.setEnabled(true);
					mFirstCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
					mPhoneNumberClearImg.setVisibility(View.VISIBLE);
				} else {
					mFirstCommitBtn.setEnabled(false);
					mFirstCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
					mPhoneNumberClearImg.setVisibility(View.GONE);
				}
			}
		});

		// Same pattern for the password and the register button; the six-character minimum is
		// checked only on submit.
		mPasswordText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().trim().length() > 0) {
					mThirdCommitBtn.setEnabled(true);
					mThirdCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
					mPasswordClearImg.setVisibility(View.VISIBLE);
				} else {
					mThirdCommitBtn.setEnabled(false);
					mThirdCommitBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
					mPasswordClearImg.setVisibility(View.GONE);
				}
			}
		});
		String protocolStr = getString(AppUtils.getInstance().getStringByName("ll_agree_protocol_text"));
		SpannableString protocolMsp = new SpannableString(protocolStr);
		int color = getResources().getColor(AppUtils.getInstance().getColorByName("ll_tint_blue_text_color"));
		// Tints from index 2 to the end, so the first two characters keep the default color; a
		// 10-character string gets indices 2 through 9 tinted. A string shorter than two
		// characters would make start exceed end, which setSpan rejects.
		protocolMsp.setSpan(new ForegroundColorSpan(color), 2,
				protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mProtocolText.setText(protocolMsp);
	}

	private void updateView() {
		// Each case shows one panel and hides the other two; a value outside 1 to 3 changes
		// nothing.
		switch (mViewTag) {
		case 1:
			mStepImage.setImageResource(R.drawable.ll_register_first_step);
			mPhoneNumberView.setVisibility(View.VISIBLE);
			mVerifyCodeView.setVisibility(View.GONE);
			mPasswordView.setVisibility(View.GONE);
			break;
		case 2:
			mStepImage.setImageResource(R.drawable.ll_register_second_step);
			// The tip is formatted again from the phone field each time step 2 is entered, so it
			// shows the number currently typed.
			mVerifyCodeTipText.setText(String.format(
					getString(AppUtils.getInstance().getStringByName("ll_input_verify_code_tip")), mPhoneNumberText.getText().toString()
							.trim()));
			mVerifyCodeView.setVisibility(View.VISIBLE);
			mPhoneNumberView.setVisibility(View.GONE);
			mPasswordView.setVisibility(View.GONE);
			break;
		case 3:
			mStepImage.setImageResource(R.drawable.ll_register_third_step);
			mPasswordView.setVisibility(View.VISIBLE);
			mVerifyCodeView.setVisibility(View.GONE);
			mPhoneNumberView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 返回键返回界面或上一步
	 */
	private void backForUpdateView() {
		// Stepping back only switches panels; text typed in the fields of later steps stays in
		// place.
		if (mViewTag == 1) {
			finish();
		} else if (mViewTag == 2) {
			mViewTag = 1;
			updateView();
		} else if (mViewTag == 3) {
			mViewTag = 2;
			updateView();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int vid = v.getId();
			// The clicked view's id is compared with ids resolved by name on each click; the first
			// matching branch runs, and views that match none do nothing.
			if (vid == AppUtils.getInstance().getIdByName("ll_input_phone_number_commit_btn")) {
				stepFirstAction();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_input_verify_code_commit_btn")) {
				stepSecondAction();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_register_btn")) {
				stepThirdAction();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_protocol_text")) {
				// Opens the web view activity with the protocol page address passed under the
				// html_url_key extra.
				Intent intent = new Intent(SolvirioRegisterActivity.this,
						SolvirioWebViewActivity.class);
				intent.putExtra("html_url_key",
						"http://m.jd.com/help/app/register.html");
				startActivity(intent);
			} else if (vid == AppUtils.getInstance().getIdByName("ll_afresh_verify_code_btn")) {
				// The resend button repeats whichever request led into step 2, as recorded by
				// mDialogListener.
				if (isUnbind) {
					unBindPhoneNumber();
				} else {
					getMsgVerifyCode();
				}
			} else if (vid == AppUtils.getInstance().getIdByName("ll_password_switch_img")) {
				hidePassword();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_refresh_image_code_btn")) {
				refreshImageCode();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_cancel_text")) {
				finish();
			} else if (vid == AppUtils.getInstance().getIdByName("ll_phone_number_clear_img")) {
				// Clearing the text fires that field's watcher, which disables the matching button
				// and hides this icon.
				mPhoneNumberText.setText("");
			} else if (vid == AppUtils.getInstance().getIdByName("ll_verify_code_clear_img")) {
				mVerifyCodeText.setText("");
			} else if (vid == AppUtils.getInstance().getIdByName("ll_set_password_clear_img")) {
				mPasswordText.setText("");
			}
		}
	};

	/**
	 * 第一步，校验手机号
	 */
	private void stepFirstAction() {
		// Checks run in order: protocol agreement, a non-empty number, then exactly 11 digits.
		// Each failure shows a toast and stops.
		if (!mProtocolCheckbox.isChecked()) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_not_agree_protocol"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String phoneNumber = mPhoneNumberText.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_phone_number_not_available"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(phoneNumber);
		// '12345678901' passes. '1234567890' fails on length, and '1234567890a' fails the pattern,
		// because matches() must cover the whole string.
		if (phoneNumber.length() != 11 || !matcher.matches()) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_phone_number_not_available"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String picData = mImageCodeText.getText().toString().trim();
		// When an image code is required, a missing picture asks for a refresh before an empty
		// typed code is checked; when none is required, the request goes out even if mPicDataInfo
		// is null.
		if (isNeedImageCode && mPicDataInfo == null) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_refresh_image_code"),
					Toast.LENGTH_SHORT).show();
		} else if (isNeedImageCode && TextUtils.isEmpty(picData)) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_image_code_is_null"),
					Toast.LENGTH_SHORT).show();
		} else {
			if (mPicDataInfo != null) {
				// The typed code travels inside mPicDataInfo, so it is written there just before
				// the check call.
				mPicDataInfo.setAuthCode(picData);
			}
			// 校验手机号
			LoginManager.getInstance(this).checkImageCodeAndPhoneNum(mPicDataInfo,
					phoneNumber, isNeedImageCode, mCheckCodeAndPhoneCallback);
		}
	}

	/**
	 * 第二步，校验短信验证码
	 */
	private void stepSecondAction() {
		String codeStr = mVerifyCodeText.getText().toString().trim();
		if (TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_input_verify_code"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(codeStr);
		// Accepts exactly six digits: '123456' passes, while '12345' and '12a456' fail.
		if (codeStr.length() != 6 || !matcher.matches()) {
			Toast.makeText(this,
					AppUtils.getInstance().getStringByName("ll_toast_verify_code_not_available"), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		checkMsgVerifyCode();
	}
	
	/**
	 * 第三步 注册账号
	 */
	private void stepThirdAction() {
		String passwordStr = mPasswordText.getText().toString().trim();
		// Length is measured after trimming, so '  abc12  ' counts as five characters and is
		// rejected.
		if (TextUtils.isEmpty(passwordStr) || passwordStr.length() < 6) {
			Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_password_not_available"), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 注册新账号
		LoginManager.getInstance(this).setLoginPassword(
				mPhoneNumberText.getText().toString().trim(),
				mPasswordText.getText().toString().trim(),
				new OnCommonCallback() {

					@Override
					public void onError(String s) {
						Toast.makeText(SolvirioRegisterActivity.this, AppUtils.getInstance().getStringByName("ll_toast_network_error"),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess() {
						Toast.makeText(SolvirioRegisterActivity.this, AppUtils.getInstance().getStringByName("ll_toast_register_success"),
								Toast.LENGTH_SHORT).show();
						// A successful registration closes the screen.
						finish();
					}

					@Override
					public void onFail(FailResult failResult) {
						String m = failResult.getMessage();
						// Only the listed reply codes produce a toast; any other failure code ends
						// with nothing shown.
						switch (failResult.getReplyCode()) {
						case 1:
						case 22:
						case 25:
						case 26:
						case 27:
						case 28:
						case 29:
						case 30:
							Toast.makeText(SolvirioRegisterActivity.this, m, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}

	/**
	 * 隐藏或显示密码设置
	 */
	private void hidePassword() {
		// With pwdIsHidden starting false, the first tap masks the text and shows the hide icon,
		// and the next tap reveals it again.
		pwdIsHidden = !pwdIsHidden;
		if (!pwdIsHidden) {
			mPasswordText
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			mPasswordSwitch.setImageResource(AppUtils.getInstance().getDrawableByName("ll_open_password"));
		} else {
			mPasswordText
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			mPasswordSwitch.setImageResource(AppUtils.getInstance().getDrawableByName("ll_hide_password"));
		}
		mPasswordText.postInvalidate();
		// 切换后将EditText光标置于末尾
		CharSequence charSequence = mPasswordText.getText();
		if (charSequence instanceof Spannable) {
			Spannable spantext = (Spannable) charSequence;
			Selection.setSelection(spantext, charSequence.length());
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getMsgVerifyCode() {
		// The countdown starts before the request is sent, so the resend button stays locked for
		// the full 120 seconds even when the request fails.
		mCountDownTimer.start();
		LoginManager.getInstance(this).getMessageCode(
				mPhoneNumberText.getText().toString().trim(),
				new OnGetMessageCodeCallback() {

					@Override
					public void onError(String msg) {
						Toast.makeText(SolvirioRegisterActivity.this,
								AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int expiredTime) {
						Toast.makeText(SolvirioRegisterActivity.this,
								AppUtils.getInstance().getStringByName("ll_toast_verify_code_send_success"),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(FailResult failResult) {
						if (failResult.getReplyCode() != 23) {
							failResult.getReplyCode();
						}
						// Every failure shows the server message, whatever its reply code.
						Toast.makeText(SolvirioRegisterActivity.this,
								failResult.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * 解绑之前绑定的手机号
	 */
	private void unBindPhoneNumber() {
		// Shares the same countdown as getMsgVerifyCode, so a resend tap in either mode restarts
		// the two-minute lock.
		mCountDownTimer.start();
		LoginManager.getInstance(this).unBindPhoneNum(
				mPhoneNumberText.getText().toString().trim(),
				new OnGetMessagePwdExpireTimeCallback() {

					// expiredTime is divided by 60 with integer division, so 150 shows 2 and 59
					// shows 0.
					@Override
					public void onSuccess(int expiredTime) {
						// 显示解绑的有效时间
						Toast.makeText(
								SolvirioRegisterActivity.this,
								String.format(
										getString(AppUtils.getInstance().getStringByName("ll_toast_password_expire_time")),
										String.valueOf(expiredTime / 60)),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(FailResult failResult) {
						if (failResult.getReplyCode() != 23) {
							failResult.getReplyCode();
						}
						Toast.makeText(SolvirioRegisterActivity.this,
								failResult.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(SolvirioRegisterActivity.this,
								AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 短信验证码校验
	 */
	private void checkMsgVerifyCode() {
		// Only a successful check advances to step 3; failures and errors leave the user on step 2
		// to retype or resend.
		LoginManager.getInstance(this).checkMessageCode(
				mPhoneNumberText.getText().toString().trim(),
				mVerifyCodeText.getText().toString().trim(),
				new OnCommonCallback() {

					@Override
					public void onError(String msg) {
						Toast.makeText(SolvirioRegisterActivity.this,
								AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess() {
						Toast.makeText(SolvirioRegisterActivity.this,
								AppUtils.getInstance().getStringByName("ll_toast_code_pass_verify"), Toast.LENGTH_SHORT).show();
						mViewTag = 3;
						updateView();
					}

					@Override
					public void onFail(FailResult failResult) {
						Toast.makeText(SolvirioRegisterActivity.this,
								failResult.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	// 重新获取验证码按钮的倒计时
	private CountDownTimer mCountDownTimer = new CountDownTimer(2 * 60 * 1000,
			1000) {

		// The total is 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms; millisUntilFinished /
		// 1000 gives whole seconds, so 65400 shows 65. Field initializers run when the activity is
		// constructed, so the timer exists before onCreate.
		@Override
		public void onTick(long millisUntilFinished) {
			mAfreshCodeBtn.setText(String.format(
					SolvirioRegisterActivity.this
							.getString(AppUtils.getInstance()
									.getStringByName("ll_afresh_btn_text"),
					String.valueOf(millisUntilFinished / 1000))));
			// The button is disabled and grayed again on every tick.
			mAfreshCodeBtn.setEnabled(false);
			mAfreshCodeBtn
					.setTextColor(getResources()
							.getColor(
									AppUtils.getInstance()
											.getColorByName(
													"ll_tint_gray_text_color")));
		}

		@Override
		public void onFinish() {
			// onFinish is the only place that enables the resend button again, and it restores the
			// blue color and the original label.
			mAfreshCodeBtn.setEnabled(true);
			mAfreshCodeBtn.setTextColor(getResources().getColor(
					AppUtils.getInstance().getColorByName(
							"ll_tint_blue_text_color")));
			mAfreshCodeBtn
					.setText(getString(AppUtils.getInstance()
							.getStringByName("ll_afresh_verify_code")));
		}
	};

	/**
	 * 是否需要图形验证码
	 */
	private OnNeedImageCodeCallBack mNeedImageCodeCallback = new OnNeedImageCodeCallBack() {

		@Override
		public void onFail(FailResult failResult) {
			// A failure is treated as no image code needed: the panel and separator are hidden and
			// step 1 proceeds without one.
			isNeedImageCode = false;
			mImageCodeView.setVisibility(View.GONE);
			mPhoneSepLine.setVisibility(View.GONE);
			Toast.makeText(SolvirioRegisterActivity.this,
					failResult.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(String msg) {
			// A network error leaves isNeedImageCode at its initial false, so step 1 proceeds
			// without an image code, and the panel keeps whatever visibility the layout gave it.
			Toast.makeText(SolvirioRegisterActivity.this,
					AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(PicDataInfo picDataInfo) {
			// A non-null result turns the requirement on, decodes the picture bytes into the image
			// view and clears the typed code; a null result turns it off.
			mPicDataInfo = picDataInfo;
			if (picDataInfo != null) {
				isNeedImageCode = true;
				mImageCodeView.setVisibility(View.VISIBLE);
				mPhoneSepLine.setVisibility(View.VISIBLE);
				byte[] picBytes = mPicDataInfo.getsPicData();
				Bitmap bitmap = BitmapFactory.decodeByteArray(picBytes, 0,
						picBytes.length);
				mImageCode.setImageBitmap(bitmap);
				mImageCodeText.setText("");
			} else {
				isNeedImageCode = false;
				mImageCodeView.setVisibility(View.GONE);
				mPhoneSepLine.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 图形验证码和手机号校验
	 */
	private CheckImageCodeAndPhoneNumCallBack mCheckCodeAndPhoneCallback = new CheckImageCodeAndPhoneNumCallBack() {

		@Override
		public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
			String m = failResult.getMessage();
			if (failResult.getReplyCode() == 22) { // 手机号已注册
				MessageDialog.show(
						SolvirioRegisterActivity.this,
						String.format(
								getString(AppUtils.getInstance()
										.getStringByName("ll_dialog_message_phone_has_register")),
								mPhoneNumberText.getText().toString().trim()),
						getString(AppUtils.getInstance().getStringByName("ll_unbind_btn")),
						DIALOG_TYPE_FOR_UNBIND_PHONE_NUMBER, mDialogListener);
			} else if (failResult.getReplyCode() == 15
					|| failResult.getReplyCode() == 17) { // 检验图形验证码结果
				// These two codes deliver a new picture with the failure. It replaces the stored
				// one and the typed code is cleared. If that picture is null, mPicDataInfo becomes
				// null, and the next submit asks for a refresh when an image code is required.
				mPicDataInfo = picDataInfo;
				if (picDataInfo != null) {
					byte[] picBytes = mPicDataInfo.getsPicData();
					Bitmap bitmap = BitmapFactory.decodeByteArray(picBytes, 0,
							picBytes.length);
					mImageCode.setImageBitmap(bitmap);
					mImageCodeText.setText("");
				}
				Toast.makeText(SolvirioRegisterActivity.this, m,
						Toast.LENGTH_SHORT).show();
			} else if (failResult.getReplyCode() == 50) {
				Toast.makeText(SolvirioRegisterActivity.this, m,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SolvirioRegisterActivity.this, m,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(String msg) {
			Toast.makeText(SolvirioRegisterActivity.this,
					AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess() {
			// A passed check asks the user to confirm sending an SMS to the typed number;
			// confirming arrives in mDialogListener as DIALOG_TYPE_FOR_CONFIRM_SEND_MSG.
			MessageDialog.show(SolvirioRegisterActivity.this, String.format(
					getString(AppUtils.getInstance().getStringByName("ll_dialog_message_will_send_verify_code")), mPhoneNumberText
							.getText().toString().trim()), getString(AppUtils.getInstance().getStringByName("ll_confirm_btn")),
					DIALOG_TYPE_FOR_CONFIRM_SEND_MSG, mDialogListener);
		}

	};

	private MessageDialog.MessageDialogListener mDialogListener = new MessageDialog.MessageDialogListener() {
		@Override
		public void onResult(int result) {
			// Both dialogs share this listener and branch on the result against the two dialog
			// types; any other value does nothing.
			switch (result) {
			case DIALOG_TYPE_FOR_CONFIRM_SEND_MSG: // 获取短信验证码，进入第二步
				// Clearing isUnbind makes later resend taps ask for a plain SMS code again.
				isUnbind = false;
				getMsgVerifyCode();
				mViewTag = 2;
				updateView();
				break;
			case DIALOG_TYPE_FOR_UNBIND_PHONE_NUMBER: // 已有账号，进入第二步，请求解绑之前绑定的手机
				unBindPhoneNumber();
				// Once set, isUnbind stays true until a plain message code is confirmed, so later
				// taps on the resend button request an unbind again instead of a plain message code.
				isUnbind = true;
				mViewTag = 2;
				updateView();
				break;
			}
		}
	};

	/**
	 * 刷新图形验证码
	 */
	private void refreshImageCode() {
		try {
			// No request is made while mPicDataInfo is null, because the refresh is sent with the
			// previous picture info.
			if (mPicDataInfo != null) {
				// The typed code in the stored info is overwritten with a fixed value before the
				// refresh request.
				mPicDataInfo.setAuthCode("0");
				// 获取新的图形验证码
				LoginManager.getInstance(this).refreshImageCode(mPicDataInfo,
						new OnRefreshCheckCodeCallback() {

							@Override
							public void onSuccess(PicDataInfo info) {
								// The stored info is replaced even when the callback delivers
								// null. Only a non-null picture is drawn, and the typed code is
								// left in its field.
								mPicDataInfo = info;
								if (info != null) {
									byte[] picBytes = mPicDataInfo
											.getsPicData();
									Bitmap bitmap = BitmapFactory.decodeByteArray(
											picBytes, 0, picBytes.length);
									mImageCode.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onFail(FailResult failResult) {
								// Reply codes 17 and 18 drop the stored info, so the next step-1
								// submit with an image code required asks for a refresh, and this
								// method sends nothing until new info arrives.
								if (failResult.getReplyCode() == 17) {
									mPicDataInfo = null;
								}
								if (failResult.getReplyCode() == 18) {
									mPicDataInfo = null;
								}
								Toast.makeText(SolvirioRegisterActivity.this,
										failResult.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(String msg) {
								Toast.makeText(SolvirioRegisterActivity.this,
										AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
							}
						});
			}
		} catch (Exception e) {
		}
	}
}
