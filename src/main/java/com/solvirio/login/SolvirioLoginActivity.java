/*
 * Drives a username-and-password sign-in screen. Text watchers enable the login button only once
 * the required fields are filled, and a click sends the trimmed name and the MD5 of the password
 * to the login SDK through LoginManager. A successful SDK callback stores the pin and A2, which
 * getJsonStr places in a JSON body that DataLoader posts to a server. The server reply is parsed
 * into a LoginUserInfo and returned to the caller as the activity result. A failed SDK login may
 * carry a picture captcha, held in mPicDataInfo and shared by the callbacks, login(),
 * checkFieldInput() and refreshVerifyCode(); while it is set, the typed code goes with each
 * attempt.
 */
package com.solvirio.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirio.login.dataload.DataLoader;
import com.solvirio.login.dataload.DataLoaderListener;
import com.solvirio.login.dataload.DataLoaderRequest;
import com.solvirio.login.dataload.DataLoaderResult;
import com.solvirio.login.info.LoginUserInfo;
import com.solvirio.login.manager.LoginManager;
import com.solvirio.login.util.AppUtils;
import com.solvirio.login.util.NetTools;
import com.solvirio.login.view.LoaddingDialog;

import java.text.SimpleDateFormat;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be started for a result: on success it finishes with RESULT_OK and the parsed user info
 * under the extra "ll_login_user_info", and on any failure it stays open and shows a toast.
 */
public class SolvirioLoginActivity extends android.app.Activity {

  private static final String TAG = SolvirioLoginActivity.class.getSimpleName();

  private EditText mUserNameText;
  private EditText mPasswordText;
  private EditText mVerifyCodeText;

  private TextView mRegisterText;
  private TextView mResetPasswordText;

  private Button mLoginBtn;
  private Button mRefreshBtn;

  private View mVerifyCodeView;

  private View mVerifyCodeSepLine;

  private ImageView mVerifyCodeImage;

  private ImageView mPasswordSwitch;

  private ImageView mBackImg;

  private TextView mTitle;

  private ImageView mNameClearImg;

  private ImageView mPasswordClearImg;

  /**
   * Captcha state from the last failed login or refresh. When it is non-null, checkFieldInput
   * requires a code, login() copies the typed code into it, and refreshVerifyCode can ask for a
   * new picture. Refresh failures with codes 17 or 18 set it back to null.
   */
  private PicDataInfo mPicDataInfo;

  /**
   * The pin and A2 are set only by a successful login callback and are cleared whenever the
   * account name changes.
   */
  private String mPin;

  private String mA2;

  /**
   * Starts false, so the first tap on the switch sets it true and applies the masking
   * transformation.
   */
  private boolean pwdIsHidden;

  /**
   * Kept by the three text watchers so each watcher can decide the button state without rereading
   * the other fields. isVerifyCodeInput is true only when the captcha field holds exactly four
   * trimmed characters.
   */
  private boolean isAccountNameInput;
  private boolean isAccountPwdInput;
  private boolean isVerifyCodeInput;

  /**
   * 按钮点击事件监听器
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Ids are resolved by resource name through AppUtils on every click rather than through a
      // generated R class, so these names must match the ones used in initView.
      int vid = v.getId();
      if (vid == AppUtils.getInstance().getIdByName("ll_login_btn")) {// 登录点击事件
        login();
      } else if (vid == AppUtils.getInstance().getIdByName("ll_register_new_user_text")) {

        // 跳转到注册页面
        startActivity(new Intent(SolvirioLoginActivity.this, SolvirioRegisterActivity.class));

      } else if (vid == AppUtils.getInstance().getIdByName("ll_reset_password_text")) {

        Intent intent = new Intent(SolvirioLoginActivity.this, SolvirioWebViewActivity.class);

        // The password-reset page address is passed to the web view activity under the key
        // "html_url_key".
        intent.putExtra("html_url_key", "https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1");

        startActivity(intent);
      } else if (vid == AppUtils.getInstance().getIdByName("ll_refresh_verify_code_btn")) {// 刷新验证码
        refreshVerifyCode();
      } else if (vid == AppUtils.getInstance().getIdByName("ll_login_password_switch_img")) {// 密码显隐切换
        hidePassword();
      } else if (vid == AppUtils.getInstance().getIdByName("ll_name_clear_img")) {
        mUserNameText.setText("");
      } else if (vid == AppUtils.getInstance().getIdByName("ll_password_clear_img")) {
        mPasswordText.setText("");
      } else if (vid == AppUtils.getInstance().getIdByName("ll_back_img")) {
        finish();
      }
    }
  };

  /**
   * jd登录回调
   */
  private OnLoginCallback onLoginCallback = new OnLoginCallback() {

    /**
     * 登录成功
     */
    @Override
    public void onSuccess() {
      // The SDK helper holds the pin and A2 for the account that just logged in. They are read
      // into fields before getUidByPinAndType runs, because getJsonStr reads these fields to build
      // the request body.
      mPin = LoginManager.getInstance(SolvirioLoginActivity.this).getHelper().getPin();
      mA2 = LoginManager.getInstance(SolvirioLoginActivity.this).getHelper().getA2();
      Log.d(TAG, "mPin=" +mPin);
      getUidByPinAndType();

    }

    @Override
    public void onFail(FailResult result, JumpResult jump, PicDataInfo picDataInfo) {
    }

    @Override
    public void onFail(FailResult result, PicDataInfo picDataInfo) {
      // Closes the loading dialog shown by login() first, so the screen is usable again whatever
      // happens below.
      LoaddingDialog.dismissDialog();
      try {
        String message = result.getMessage();
        // A captcha returned with the failure replaces the stored one. Its image bytes are decoded
        // into the verify-code row, so the next login must include the typed code.
        mPicDataInfo = picDataInfo;
        if (mPicDataInfo != null) {
          mVerifyCodeView.setVisibility(View.VISIBLE);
          mVerifyCodeSepLine.setVisibility(View.VISIBLE);
          byte[] data = mPicDataInfo.getsPicData(); //mPicDataInfo是服务端返回的数据
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          mVerifyCodeImage.setImageBitmap(bitmap);
        }
        // Reply code 7 shows the local string named ll_toast_account_isnot_exist. Code 8 and every
        // other code show the message text that came with the failure.
        if (result.getReplyCode() == 8) {
          Toast.makeText(SolvirioLoginActivity.this, message, Toast.LENGTH_SHORT).show();
        } else if (result.getReplyCode() == 7) {
          Toast.makeText(SolvirioLoginActivity.this, AppUtils.getInstance().getStringByName("ll_toast_account_isnot_exist"), Toast.LENGTH_SHORT).show();
        } else{
          Toast.makeText(SolvirioLoginActivity.this, message, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        // An exception here, for instance from a null result, is only printed, and in that case no
        // toast appears.
        e.printStackTrace();
      }
    }

    @Override
    public void onError(String error) {
      // Errors reported through onError get a fixed network-error toast instead of the SDK's error
      // text.
      LoaddingDialog.dismissDialog();
      Toast.makeText(SolvirioLoginActivity.this, AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
    }

  };

  /**
   * Receives the outcome of refreshVerifyCode. A new picture replaces the captcha image in place
   * and becomes the PicDataInfo sent with the next login.
   */
  private OnRefreshCheckCodeCallback checkCodeCallback = new OnRefreshCheckCodeCallback() {

    @Override
    public void onSuccess(PicDataInfo info) {
      mPicDataInfo = info;
      if (mPicDataInfo != null) {
        mVerifyCodeView.setVisibility(View.VISIBLE);
        mVerifyCodeSepLine.setVisibility(View.VISIBLE);
        byte[] data = mPicDataInfo.getsPicData(); //mPicDataInfo是服务端返回的数据
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        mVerifyCodeImage.setImageBitmap(bitmap);
      }
    }

    @Override
    public void onFail(FailResult result) {
      // Codes 17 and 18 both drop the captcha and hide its row, so login() stops sending a code
      // and the button rules fall back to name and password only. The server message is shown for
      // every failure code.
      if (result.getReplyCode() == 17) {
        mPicDataInfo = null;
        mVerifyCodeView.setVisibility(View.GONE);
        mVerifyCodeSepLine.setVisibility(View.GONE);
      }
      if (result.getReplyCode() == 18) {
        mPicDataInfo = null;
        mVerifyCodeView.setVisibility(View.GONE);
        mVerifyCodeSepLine.setVisibility(View.GONE);
      }
      Toast.makeText(SolvirioLoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
      Toast.makeText(SolvirioLoginActivity.this, AppUtils.getInstance().getStringByName("ll_toast_network_error"), Toast.LENGTH_SHORT).show();
    }
  };

  /*
   * Activity life cycle START
   */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppUtils.getInstance().getLayoutByName("ll_activity_login"));
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the LoginManager instance that the callbacks, login() and refreshVerifyCode obtain
    // through getInstance.
    LoginManager.getInstance(this).release();
  }

  /**
   * initView
   */
  private void initView() {
    // All views are found by resource name. The listeners and watchers below use these fields
    // without null checks, so initView must run right after setContentView.
    mLoginBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_login_btn"));
    mUserNameText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_login_username"));
    mPasswordText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_login_password"));
    mRegisterText = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_register_new_user_text"));
    mResetPasswordText = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_reset_password_text"));
    //verify code view
    mVerifyCodeView = findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_layout"));
    mVerifyCodeSepLine = findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_sep_line"));
    mVerifyCodeText = (EditText) findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_text"));
    mVerifyCodeImage = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_verify_code_image"));
    mRefreshBtn = (Button) findViewById(AppUtils.getInstance().getIdByName("ll_refresh_verify_code_btn"));
    //默认隐藏验证码布局
    mVerifyCodeView.setVisibility(View.GONE);
    mVerifyCodeSepLine.setVisibility(View.GONE);
    //password switch
    mPasswordSwitch = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_login_password_switch_img"));

    mBackImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_back_img"));

    mTitle = (TextView) findViewById(AppUtils.getInstance().getIdByName("ll_page_title"));

    mNameClearImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_name_clear_img"));

    mPasswordClearImg = (ImageView) findViewById(AppUtils.getInstance().getIdByName("ll_password_clear_img"));


    // One shared listener serves all these views and dispatches on the view id.
    mLoginBtn.setOnClickListener(mOnClickListener);
    mRegisterText.setOnClickListener(mOnClickListener);
    mResetPasswordText.setOnClickListener(mOnClickListener);
    mRefreshBtn.setOnClickListener(mOnClickListener);
    mPasswordSwitch.setOnClickListener(mOnClickListener);
    mBackImg.setOnClickListener(mOnClickListener);
    mNameClearImg.setOnClickListener(mOnClickListener);
    mPasswordClearImg.setOnClickListener(mOnClickListener);

    mBackImg.setVisibility(View.VISIBLE);
    // Here getStringByName yields a resource id, which getString turns into text.
    mTitle.setText(this.getString(AppUtils.getInstance().getStringByName("ll_login")));

    mUserNameText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // A stored pin and A2 belong to the account that logged in, so any name edit drops them.
        mPin = null;
        mA2 = null;
        // Example: typing "a" with a password entered and the captcha row hidden enables the
        // button. With the row visible, it also needs a four-character code. A name made only of
        // spaces trims to empty, which disables the button and hides the clear icon.
        if (s != null && s.toString().trim().length() > 0) {
          isAccountNameInput = true;
          if (mVerifyCodeView.getVisibility() == View.VISIBLE && isVerifyCodeInput && isAccountPwdInput) {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
            mLoginBtn.setEnabled(true);
          } else if (mVerifyCodeView.getVisibility() == View.GONE && isAccountPwdInput) {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
            mLoginBtn.setEnabled(true);
          } else {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
            mLoginBtn.setEnabled(false);
          }
          mNameClearImg.setVisibility(View.VISIBLE);
        } else {
          isAccountNameInput = false;
          mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
          mLoginBtn.setEnabled(false);
          mNameClearImg.setVisibility(View.GONE);
        }

      }
    });

    mPasswordText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Follows the same rule as the name watcher with the roles of name and password swapped.
        // Clearing the password always disables the button.
        if (s != null && s.toString().trim().length() > 0) {
          isAccountPwdInput = true;
          if (mVerifyCodeView.getVisibility() == View.VISIBLE && isVerifyCodeInput && isAccountNameInput) {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
            mLoginBtn.setEnabled(true);
          } else if (mVerifyCodeView.getVisibility() == View.GONE && isAccountNameInput) {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
            mLoginBtn.setEnabled(true);
          } else {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
            mLoginBtn.setEnabled(false);
          }
          mPasswordClearImg.setVisibility(View.VISIBLE);
        } else {
          isAccountPwdInput = false;
          mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
          mLoginBtn.setEnabled(false);
          mPasswordClearImg.setVisibility(View.GONE);
        }
      }
    });

    mVerifyCodeText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only a trimmed length of exactly four counts, so "ab3" or "ab3de" disable the button.
        // This watcher enables the button only when the captcha row is visible and both the name
        // and password flags are set.
        if (s != null && s.toString().trim().length() == 4) {
          isVerifyCodeInput = true;
          if (mVerifyCodeView.getVisibility() == View.VISIBLE && isAccountPwdInput && isAccountNameInput) {
            mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_enable_color")));
            mLoginBtn.setEnabled(true);
          }
        } else {
          isVerifyCodeInput = false;
          mLoginBtn.setBackgroundColor(getResources().getColor(AppUtils.getInstance().getColorByName("ll_btn_disable_color")));
          mLoginBtn.setEnabled(false);
        }
      }
    });

  }

  /**
   * Builds the request body from two parts: "reqbase" describes the device and app, and "reqparam"
   * carries the pin and the A2 value under the key "tgt". With org.json, putting a null pin or A2
   * removes that key instead of writing null. If a JSONException occurs, it is only printed, and
   * the entries added so far are still serialized.
   */
  private String getJsonStr() {
    JSONObject json = new JSONObject();
    JSONObject reqbase = new JSONObject();
    JSONObject reqparam = new JSONObject();
    try {
      reqbase.put("apn", "wifi");
      reqbase.put("appid", "r001");
      reqbase.put("bizid", "router");
      reqbase.put("cellphonemodel", Build.BRAND + " " + Build.MODEL);
      reqbase.put("clientip", NetTools.getLocalIpAddress());
      reqbase.put("userid", "");
      reqbase.put("downchannelid", "0");
      reqbase.put("groupcode", "public");
      reqbase.put("imei", NetTools.getDeviceId(this));
      reqbase.put("imsi", "");
      reqbase.put("nickname", "");
      reqbase.put("osid", "Android");
      reqbase.put("physicaladdress", NetTools.getLocalMacAddress(this));
      reqbase.put("protocolno", "1.0.0");
      reqbase.put("ssid", "");
      reqbase.put("ssidpwd", "");
      reqbase.put("usersexual", "");
      reqbase.put("usertelno", "");
      // This is an empty string when the package lookup fails, so the field is still present in
      // the body.
      reqbase.put("versionno", getVersionName());
      reqbase.put("romversion", 1);
      reqbase.put("ctype", 2);
      reqparam.put("pin", mPin);
      reqparam.put("tgt", mA2);
      reqparam.put("appid", 179);
      json.put("reqbase", reqbase);
      json.put("reqparam", reqparam);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json.toString();
  }

  /**
   * 返回应用的版本名称
   */
  private String getVersionName() {
    // Reads the versionName of this app's own package, falling back to "" when the lookup throws.
    PackageManager manager = getPackageManager();
    String version = "";
    try {
      PackageInfo packInfo = manager.getPackageInfo(getPackageName(), 0);
      version = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  @SuppressLint("SimpleDateFormat")
  private void getUidByPinAndType() {
    // The current time is formatted as a fourteen-digit yyyyMMddHHmmss string and appended as the
    // t query parameter of the POST. The request also enables reading from cache and sets a
    // five-second expiry.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    DataLoaderRequest request = new DataLoaderRequest.DataLoaderRequestBuilder(this).setRequestUrl("https://proxy.service.example/vboxserver/user/jdlogin.do?t=" + formatter.format(System.currentTimeMillis()))
        .setCanFromCache(true).setRequestMethod("POST").setExpiredTimeSeconds(5).setPostData(getJsonStr().getBytes()).setParserStringType(true).create();
    DataLoaderListener listener = new DataLoaderListener() {
      @Override
      public void onResult(DataLoaderRequest request, DataLoaderResult result) {
        // The listener unregisters itself from DataLoader before it handles the response. The
        // result is cast to String, matching the string parser type set on the request.
        LoaddingDialog.dismissDialog();
        DataLoader.releaseListener(request.getContext(), this);
        String resultData = (String) result.getResultData();
        Log.d(TAG, "response=" + resultData);
        // parseJson returns null for empty text, bad JSON or a non-success code. All of these show
        // the same failure toast and keep the screen open for another try.
        LoginUserInfo userInfo = parseJson(resultData);
        if (userInfo == null) {
          Toast.makeText(SolvirioLoginActivity.this, AppUtils.getInstance().getStringByName("ll_toast_login_fail_tip"), Toast.LENGTH_SHORT).show();
        } else {
          Intent intent = new Intent();
          intent.putExtra("ll_login_user_info", userInfo);
          // Hands the parsed user info back to the starting activity and closes this screen.
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      }
    };
    DataLoader.getString(request, listener);
  }

  /**
   * Accepts only a response whose respbase.returncode equals the string "000000". A numeric 0 or
   * 000000 fails the equals check, because get returns a Number. Example:
   * {"respbase":{"returncode":"000000"},"respparam":{"userid":"u1"}} returns null because the
   * profile object is missing, while adding an empty profile object yields userid "u1" with no
   * nickname or sex.
   */
  private LoginUserInfo parseJson(String resultStr) {
    if (TextUtils.isEmpty(resultStr)) {
      return null;
    } else {
      try {
        JSONObject json = new JSONObject(resultStr);
        JSONObject respbase = json.getJSONObject("respbase");
        if (respbase == null) {
          return null;
        } else {
          Object returncode = respbase.get("returncode");
          if ("000000".equals(returncode)) {
            JSONObject respparam = json.getJSONObject("respparam");
            if (respparam == null) {
              return null;
            } else {
              LoginUserInfo info = new LoginUserInfo();
              info.setUserid(respparam.getString("userid"));
              // A missing profile object makes getJSONObject throw, and the whole parse then
              // returns null. Inside the profile, nickname and sex are each optional.
              JSONObject jdprofile = respparam.getJSONObject("jdprofile");
              if (jdprofile != null) {
                if (jdprofile.has("nickname")) {
                  info.setNickname(jdprofile.getString("nickname"));
                }
                if (jdprofile.has("sex")) {
                  info.setSex(jdprofile.getInt("sex"));
                }
              }

              return info;
            }
          } else {
            return null;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Takes one of two paths. If the name or password is empty, or no pin or A2 is stored, it runs
   * the full SDK login after checkFieldInput. Otherwise it reuses the pin and A2 from an earlier
   * success, which the name watcher would have cleared on any edit, and repeats only the server
   * call. Example: the SDK succeeds but the server reply fails to parse, so pressing login again
   * goes straight to getUidByPinAndType.
   */
  private void login() {
    if (TextUtils.isEmpty(mUserNameText.getText().toString().trim()) || TextUtils.isEmpty(mPasswordText.getText().toString().trim()) || TextUtils.isEmpty(mPin) || TextUtils
        .isEmpty(mA2)) {
      if (checkFieldInput()) {

        // The typed captcha is written into the stored PicDataInfo so that the SDK sends it with
        // this attempt.
        if (mPicDataInfo != null) {
          String authCode = mVerifyCodeText.getText().toString().trim();
          mPicDataInfo.setAuthCode(authCode);
        }

        LoaddingDialog.showDialog(this);
        // do login
        String accountName = mUserNameText.getText().toString().trim();
        // Only the MD5 hash of the trimmed password reaches the SDK; the plain text is not passed
        // on.
        String accountPassword = MD5.encrypt32(mPasswordText.getText().toString().trim());
        LoginManager.getInstance(this).LoginWithPassword(accountName, accountPassword, mPicDataInfo, false, onLoginCallback);
      }
    } else {
      getUidByPinAndType();
      // The dialog is shown after the request is issued and is closed in the DataLoader listener.
      LoaddingDialog.showDialog(this);
    }

  }

  /**
   * Checks the name, then the password, then the captcha if one is pending. The first empty field
   * gets a toast and a false result. Unlike the watcher, any non-empty code passes here, not only
   * one of four characters.
   */
  private boolean checkFieldInput() {
    if (TextUtils.isEmpty(mUserNameText.getText().toString().trim())) {
      Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_input_account_name"), Toast.LENGTH_SHORT).show();
      mUserNameText.setFocusable(true);
      return false;
    } else if (TextUtils.isEmpty(mPasswordText.getText().toString().trim())) {
      Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_input_password"), Toast.LENGTH_SHORT).show();
      mPasswordText.setFocusable(true);
      return false;
    } else if (mPicDataInfo != null && TextUtils.isEmpty(mVerifyCodeText.getText().toString().trim())) {
      Toast.makeText(this, AppUtils.getInstance().getStringByName("ll_toast_input_verify_code"), Toast.LENGTH_SHORT).show();
      mVerifyCodeText.setFocusable(true);
      return false;
    }
    return true;
  }

  /**
   * 刷新验证码
   */
  private void refreshVerifyCode() {
    // Does nothing when no captcha is pending. Otherwise it sets the auth code to "0", asks the
    // SDK for a new picture through checkCodeCallback, and only prints any exception.
    try {
      if (mPicDataInfo != null) {
        mPicDataInfo.setAuthCode("0");
        LoginManager.getInstance(this).refreshImageCode(mPicDataInfo, checkCodeCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 密码显示/隐藏切换
   */
  private void hidePassword() {
    // Flips the flag first: false shows the text through HideReturnsTransformationMethod, and true
    // masks it again.
    pwdIsHidden = !pwdIsHidden;
    if (!pwdIsHidden) {// 显示密码
      mPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      mPasswordSwitch.setImageResource(AppUtils.getInstance().getDrawableByName("ll_open_password"));// 密码显示后切换到隐藏密码的码眼样式
    } else {
      mPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
      mPasswordSwitch.setImageResource(AppUtils.getInstance().getDrawableByName("ll_hide_password"));// 密码隐藏后切换到显示密码的码眼样式
    }

    mPasswordText.postInvalidate();
    // 切换后将EditText光标置于末尾
    CharSequence charSequence = mPasswordText.getText();
    // Selection works only on Spannable text. An EditText normally returns an Editable, which is
    // Spannable, so the caret is moved to the end.
    if (charSequence instanceof Spannable) {
      Spannable spanText = (Spannable) charSequence;
      Selection.setSelection(spanText, charSequence.length());
    }
  }

}
