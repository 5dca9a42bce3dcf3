/*
 * Shows a modal phone-number login with an on-screen digit keypad that types into whichever of two
 * fields is active, the phone field or the verification-code field. Pressing the get-code button
 * starts a countdown thread that posts to a handler, which relabels the button and later
 * re-enables it. At the same time an AsyncTask asks the data manager to send a code, and on
 * success the keypad moves to the code field. Submitting runs another AsyncTask that logs in with
 * phone and code, stores the returned uid and phone in the app and its shared preferences, closes
 * the dialog and notifies the caller. Each network task retries itself once before showing an
 * error.
 */
package tv.huan.bhb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.json.impl.DataManagerImpl;
import tv.huan.bhb.util.Constants;

public class LoginDialog extends AlertDialog implements View.OnClickListener {
	
	
	
	private Button num1, num2, num3, num4, num5, num6, num7, num8, num9, num0, del, getcode, submit;
	private ImageView phone_status, code_status;
	/**
	 * checkEditText is the field the keypad writes to; it always points to phone or code and
	 * carries the selected state that marks it as active.
	 */
	private EditText phone, checkEditText, code;
	/**
	 * Attempt counters for the two tasks; they return to 0 after a success or after a second
	 * failed attempt, which limits each action to one automatic retry.
	 */
	private int getVerifyCodeTimes = 0, getSubmitTimes = 0;
	private LoginSubmit loginSubmit;
	private DataManager dataManager = DataManagerImpl.getInstance();
	/**
	 * checkValue mirrors the active field's text: keypad buttons build the new text here and then
	 * overwrite the field with it, so it is reloaded whenever checkEditText changes. verifycode
	 * holds what sendVerifycode returned.
	 */
	private String verifycode = "", checkValue = "";

	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public LoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Only this constructor supplies the callback that a successful login calls.
	 */
	public LoginDialog(Context context,LoginSubmit loginSubmit) {
		super(context);
		this.loginSubmit=loginSubmit;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// A dim amount of 0.8 together with FLAG_DIM_BEHIND darkens the screen behind the dialog.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.8f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		init();
	}
	
	public void init() {
		phone = (EditText) findViewById(R.id.phone);
		checkEditText = phone;
		checkEditText.setSelected(true);
		code = (EditText) findViewById(R.id.code);
		// Pressing Enter in a field makes it the keypad target and reloads checkValue from its
		// text; returning false lets the key event continue to normal handling.
		phone.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					checkEditText.setSelected(false);
					checkEditText=phone;
					checkEditText.setSelected(true);
					checkValue=checkEditText.getText().toString();
				}
				return false;
			}
		});
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Because the keypad always replaces the whole text, after is the new total length
				// here, so 11 digits shows the check icon and anything else shows the cross.
				phone_status.setVisibility(View.VISIBLE);
				if (after == 11) {
					phone_status.setImageResource(R.drawable.icon_check);
				} else {
					phone_status.setImageResource(R.drawable.icon_cross);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		code.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					checkEditText.setSelected(false);
					checkEditText=code;
					checkEditText.setSelected(true);
					checkValue=checkEditText.getText().toString();
				}
				return false;
			}
		});
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				code_status.setVisibility(View.VISIBLE);
				// Same rule as the phone field, with 4 digits counting as a complete code.
				if (after == 4) {
					code_status.setImageResource(R.drawable.icon_check);
				} else {
					code_status.setImageResource(R.drawable.icon_cross);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		phone_status = (ImageView) findViewById(R.id.phone_status);
		code_status = (ImageView) findViewById(R.id.code_status);
		getcode = (Button) findViewById(R.id.getcode);
		num0 = (Button) findViewById(R.id.num0);
		num1 = (Button) findViewById(R.id.num1);
		num2 = (Button) findViewById(R.id.num2);
		num3 = (Button) findViewById(R.id.num3);
		num4 = (Button) findViewById(R.id.num4);
		num5 = (Button) findViewById(R.id.num5);
		num6 = (Button) findViewById(R.id.num6);
		num7 = (Button) findViewById(R.id.num7);
		num8 = (Button) findViewById(R.id.num8);
		num9 = (Button) findViewById(R.id.num9);
		del = (Button) findViewById(R.id.del);
		submit = (Button) findViewById(R.id.submit);
		getcode.setOnClickListener(this);
		num0.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		del.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Focus starts on a keypad button rather than a text field, so digits arrive through
		// onClick.
		num1.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			// The button stays unclickable until the handler receives 0, and the countdown runs
			// even if sending fails.
			getcode.setClickable(false);
			new Thread(mobileViewThread).start();
			new SendVerifycode().execute();
			break;
		case R.id.num1:
			// Appending an int to a String adds its digit, so "138" becomes "1381".
			checkValue+=1;
			checkEditText.setText(checkValue);
			break;
		case R.id.num2:
			checkValue+=2;
			checkEditText.setText(checkValue);
			break;
		case R.id.num3:
			checkValue+=3;
			checkEditText.setText(checkValue);
			break;
		case R.id.num4:
			checkValue+=4;
			checkEditText.setText(checkValue);
			break;
		case R.id.num5:
			checkValue+=5;
			checkEditText.setText(checkValue);
			break;
		case R.id.num6:
			checkValue+=6;
			checkEditText.setText(checkValue);
			break;
		case R.id.num7:
			checkValue+=7;
			checkEditText.setText(checkValue);
			break;
		case R.id.num8:
			checkValue+=8;
			checkEditText.setText(checkValue);
			break;
		case R.id.num9:
			checkValue+=9;
			checkEditText.setText(checkValue);
			break;
		case R.id.num0:
			checkValue+=0;
			checkEditText.setText(checkValue);
			break;
		case R.id.del:
			// Removes the last digit and does nothing on an empty value.
			if(checkValue.length()>0){
				checkValue=checkValue.substring(0,checkValue.length()-1);
				checkEditText.setText(checkValue);
			}
			break;
		case R.id.submit:
			// LoginByPhone re-enables the button only after a success or a second failure, so a
			// submit cannot start while a retry is running.
			submit.setClickable(false);
			new LoginByPhone().execute();
			break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * 更新获取验证码按钮的倒计时文字
	 */
	Handler handler=new Handler() {
		// msg.what carries the seconds left; 0 restores the label and makes the button clickable
		// again.
		public void handleMessage(Message msg) {
			if(msg.what==0){
				getcode.setText("获取验证码");
				getcode.setClickable(true);
			}else{
				getcode.setText(msg.what+"秒后重新获取");
			}
		};
	};
	
	/**
	 * 获取验证码按钮的倒计时
	 */
	Runnable mobileViewThread=new Runnable(){
		@Override
		public void run() {
			// Each loop sleeps one second and then posts the decremented count, so a start of 60
			// posts 59 down to 0, and the last message resets the button.
			int time=Constants.VERIFYCODE_TIME;
			while(time>0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(--time);
			}
		}
	};
	
	
	/**
	 * 获取验证码
	 */
	class SendVerifycode extends AsyncTask<String,Void,Boolean> {
		String message;
		@Override
		protected Boolean doInBackground(String... params) {
			// The counter lives in the dialog, so it is shared with the retry instance that
			// onPostExecute creates.
			getVerifyCodeTimes++;
			boolean flag=false;
			try {
				// A phone number of any length other than 11 fails without a network call.
				if (phone.getText().toString().length() != 11) {
					flag=false;
					message="手机号不合法，请再次确认";
				}else{
					verifycode=dataManager.sendVerifycode(phone.getText().toString());
					flag=true;
				}
			} catch (Exception e) {
				flag=false;
				message=e.getMessage();
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				// A fresh task is created for the retry because an AsyncTask instance can execute
				// only once, so the toast shows the message from the second attempt.
				if(getVerifyCodeTimes==2){
					getVerifyCodeTimes=0;
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				}else{
					new SendVerifycode().execute();
				}
			}else{
				getVerifyCodeTimes=0;
				Toast.makeText(getContext(), R.string.verifycode_send, Toast.LENGTH_SHORT).show();
				// On success the keypad target switches to the code field and focus returns to the
				// keypad.
				checkEditText.setSelected(false);
				checkEditText=code;
				checkEditText.setSelected(true);
				checkValue=checkEditText.getText().toString();
				num1.requestFocus();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * 登录操作
	 */
	class LoginByPhone extends AsyncTask<String,Void,Boolean> {
		String uid;
		/**
		 * This default error is shown when the code is not 4 digits; the exception message
		 * replaces it when the login call throws.
		 */
		String message="验证码错误，请再次确认";
		@Override
		protected Boolean doInBackground(String... params) {
			getSubmitTimes++;
			boolean flag=false;
			try {
				if (code.getText().toString().length() != 4) {
					flag=false;
				} else {
					uid=dataManager.loginByPhone(phone.getText().toString(), code.getText().toString());
					flag=true;
				}
			} catch (Exception e) {
				flag=false;
				message=e.getMessage();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// The login is stored both in the App instance and in preferences, and apply
				// writes the preferences in the background.
				App.getInstance().setUid(uid);
				App.getInstance().setPhone(phone.getText().toString());
				SharedPreferences sharedPreferences=App.getInstance().getSharedPreferences();
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString(Constants.UID, uid);
				editor.putString(Constants.PHONE, phone.getText().toString());
				editor.apply();
				
				// The dialog is closed before the caller is notified.
				dismiss();
				loginSubmit.submit();
				submit.setClickable(true);
			}else{
				// Mirrors SendVerifycode: one silent retry, then a toast and a clickable submit
				// button.
				if(getSubmitTimes==2){
					getSubmitTimes=0;
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					submit.setClickable(true);
				}else{
					new LoginByPhone().execute();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Implemented by the caller to react once login succeeds.
	 */
	public interface LoginSubmit{
		void submit();
	}
	
}
