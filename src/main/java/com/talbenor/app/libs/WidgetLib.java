/*
 * Binds a login or verification form's views into a UserSecuritySession and gives them behavior.
 * Typing in any of the three inputs hides the error display, a button toggles password visibility,
 * and the code button runs a countdown. The expected order is initViews(), then the init methods,
 * then the verify methods on submit, and clear() when the screen goes away. UserSecuritySession is
 * an inner class, so instances come from getUserSecuritySession() on a WidgetLib.
 */
package com.talbenor.app.libs;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.libs.TextViewUtils;
import com.talbenor.widget.R;

public class WidgetLib {
	private static String LOGTAG = WidgetLib.class.getSimpleName();

	public class UserSecuritySession{
		
		public View buttonAction;
		public Button buttonGetVerifyCode;
		public View buttonDisplayPwd;
		
		public EditText editAccount;
		public EditText editPassword;
		public EditText editVerifyCode;
		
		public View layoutError;
		public TextView textError;
		
		public UserSecuritySession(){
			editAccount = null;
			editPassword = null;
			editVerifyCode = null;
			
			buttonDisplayPwd = null;
			buttonAction = null;
			buttonGetVerifyCode = null;
			
			layoutError = null;
			textError = null;
		}
		
		/**
		 * Drops every view reference and stops the countdown, so a pending tick cannot update the
		 * released button.
		 */
		public void clear(){
			
			editAccount = null;
			editPassword = null;
			editVerifyCode = null;
			
			buttonDisplayPwd = null;
			buttonAction = null;
			buttonGetVerifyCode = null;
			
			layoutError = null;
			textError = null;
			
			if(mCountDownTimer!=null){
				mCountDownTimer.clear();
				mCountDownTimer = null;
			}
		}
		
		//获取验证码按钮的倒计时
		private CountDownTimer mCountDownTimer=null;
		
		/**
		 * Every keystroke clears the error through showError(null); call this after initViews(),
		 * since a null editAccount gets no listener.
		 */
		public void initAccountInput(){
			if( editAccount !=null ){
				//输入账号时，清除错误提示
				editAccount.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable arg0) {
					}
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
						showError(null);
					}
				});
			}
		}
		
		public void initGetVerifyCodeButton(View.OnClickListener onClickListener){
			if( buttonGetVerifyCode != null ){
				buttonGetVerifyCode.setOnClickListener(onClickListener);
			}
		}
		public void initPasswordInput(){
			// 输入密码时，清除错误提示
			if( editPassword != null){
				editPassword.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable arg0) {	
					}
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
						showError(null);
					}
				});
			}

		}
		
		public void initSwitchShowPwdButton(){
			// 显示或隐藏密码
			WidgetLib.this.initSwitchShowPwdButton(editPassword, buttonDisplayPwd);
		}
		
		public void initVerifyCodeInput(){
			if( editVerifyCode !=null ){
				//输入验证码时，清除错误提示
				editVerifyCode.addTextChangedListener(new TextWatcher(){
					
					public void afterTextChanged(Editable arg0) {
					}
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
						showError(null);
					}
				});
			}
		}
		
		/**
		 * findViewById gives null for an id absent from the layout. Each later method checks its
		 * field before use, so a layout may omit any of these views.
		 */
		public void initViews(Activity act){
			editAccount = (EditText) act.findViewById(R.id.edUserAccount);
			editPassword = (EditText) act.findViewById(R.id.edPassword);
			editVerifyCode = (EditText) act.findViewById(R.id.edVerifyCode);
			
			buttonDisplayPwd = (View)act.findViewById(R.id.btnDisplayPwd);
			buttonGetVerifyCode = (Button) act.findViewById(R.id.btnGetVerifyCode);
			buttonAction = act.findViewById(R.id.btn_action);
			
			layoutError = act.findViewById(R.id.layout_error);
			textError = (TextView) act.findViewById(R.id.txtError);
		}
		
		public void resetGetVerifyCodeButton(){
			if(buttonGetVerifyCode != null){
				// Clearing the timer cancels its ticks and detaches the button, so a later tick
				// cannot disable it again or overwrite the restored label.
				if(mCountDownTimer!=null){ mCountDownTimer.clear(); }
				
				buttonGetVerifyCode.setEnabled(true);
				buttonGetVerifyCode.setText("获取验证码");
			}
		}
		
		public void showError(String error){
			
			// Empty or null input hides the error area with INVISIBLE, which keeps its layout
			// space; a message shows the area and also toasts it.
			if (TextUtils.isEmpty(error)){
				if(layoutError != null){
					layoutError.setVisibility(View.INVISIBLE);
				}
			}else{
				if(layoutError != null){
					layoutError.setVisibility(View.VISIBLE);
				}
				App.showToast(error);
			}
			
			// Also runs for null, so clearing leaves the error text empty.
			if(textError != null){
				textError.setText(error);
			}
		}
		
		public void startCountDown(int countDownCount){
			//将获取验证码按钮设置为不可用，同时按钮文字变为“再次获取(N秒)”，从60秒开始每秒计数器减一
			if( buttonGetVerifyCode != null ){
				
				mCountDownTimer = new CountDownTimer(buttonGetVerifyCode );
				// With 60, the first tick fires at once and shows 59; the button re-enables when
				// the count reaches 0, about 59 seconds later.
				mCountDownTimer.start(60);
			}
		}
		
		/**
		 * 验证密码
		 * @return
		 */
		public boolean verifyPassword(){
			// A missing password field counts as valid; an empty one moves focus there and toasts
			// a prompt.
			boolean bReturn = true;
			
			//密码（必须输入）
			if( editPassword!=null ){
				if( TextUtils.isEmpty(editPassword.getEditableText().toString()) ){
					bReturn = false;
					editPassword.requestFocus();
					App.showToast("请输入密码");
				}
			}
			
			return bReturn;
		}
		
		public boolean verifySecurityParam(){
			boolean bReturn = true;
			
			// The checks run account, then password, then code, and stop at the first failure. For
			// example, an empty account and password return false after only the account prompt,
			// so just one toast and one focus move happen.
			if( bReturn ){
				bReturn = verifyUserAccount();
			}
			if( bReturn ){
				bReturn = verifyPassword();
			}
			if( bReturn ){
				bReturn = verifyVerifyCode();
			}
			
			return bReturn;
		}
		
		/**
		 * 验证登录画面上的账号
		 * @return
		 */
		public boolean verifyUserAccount(){
			boolean bReturn = true;
			
			if( editAccount != null ){
				String storeCode = editAccount.getEditableText().toString();
				if( TextUtils.isEmpty(storeCode)){
					bReturn = false;
					editAccount.requestFocus();
					App.showToast("请输入账号");
				}
			}
			
			return bReturn;
		}
		
		/**
		 * 验证验证码
		 * @return
		 */
		public boolean verifyVerifyCode(){
			boolean bReturn = true;
			
			//验证码 (必须输入)
			if( editVerifyCode != null ){
				if( TextUtils.isEmpty(editVerifyCode.getEditableText().toString())){
					bReturn = false;
					editVerifyCode.requestFocus();
					App.showToast("请输入验证码");
				}
			}
			
			return bReturn;
		}
	}

	public UserSecuritySession getUserSecuritySession(){
		return new UserSecuritySession();
	}
	
	/**
	 * 显示和隐藏密码切换的按钮初始化
	 */
	public void initSwitchShowPwdButton(EditText eidtPassword,View btnDisplayPwd){
		
		if( eidtPassword == null ){		return ;	}
		if( btnDisplayPwd == null ){	return ;	}
		
		// The input is stored in the button's tag, so the listener reads it back from the clicked
		// view.
		btnDisplayPwd.setTag(eidtPassword);
		
		btnDisplayPwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The clicked view is cast to Button, so btnDisplayPwd must be a Button at click
				// time even though the session declares it as View.
				Button buttonDisplayPwd = (Button)v;
				EditText editPassword = (EditText) buttonDisplayPwd.getTag();
				if( editPassword != null ){
					TextViewUtils.switchPasswordShowHide( editPassword, buttonDisplayPwd);
				}
			}
		});
	}
}
