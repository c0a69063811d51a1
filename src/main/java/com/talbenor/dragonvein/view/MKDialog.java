/*
 * Bottom-anchored, full-width dialog built from an inflated layout with a title, a message area
 * and two buttons. The constructor inflates the layout and wires both buttons to this dialog's
 * onClick, so the setters work before show(). onCreate then installs that layout as the window
 * content with the comm_dialog_animstyle animations.
 */
package com.talbenor.dragonvein.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;

/**
 * 自定义Dialog
 */
public class MKDialog extends AlertDialog implements IView {
	private View mView;
	private Context mContext;
	private LinearLayout mContentView;
	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private View.OnClickListener mPositiveOnClickListener;
	private View.OnClickListener mNegativeOnClickListener;

	public MKDialog(Context context) {
		super(context, R.style.Theme_NormalDialogActivity);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.mkdialog_layout, null);
		initViews();
	}

	/**
	 * Both buttons share one handler that switches on the view id.
	 */
	@Override
	public void initViews() {
		mTitleTextView = (TextView) mView.findViewById(R.id.dialog_title);
		mMessageTextView = (TextView) mView.findViewById(R.id.dialog_message);
		mContentView = (LinearLayout) mView
				.findViewById(R.id.dialog_message_layout);
		mPositiveButton = (Button) mView.findViewById(R.id.btn_positive);
		mNegativeButton = (Button) mView.findViewById(R.id.btn_negative);
		mPositiveButton.setOnClickListener(this);
		mNegativeButton.setOnClickListener(this);
	}

	/**
	 * The caller's listener, if set, runs first and then the dialog is dismissed, so a listener
	 * cannot keep it open. With no listener, the button only dismisses the dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_positive:
			if (mPositiveOnClickListener != null) {
				mPositiveOnClickListener.onClick(view);
			}
			this.dismiss();
			break;
		case R.id.btn_negative:
			if (mNegativeOnClickListener != null) {
				mNegativeOnClickListener.onClick(view);
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		window.setWindowAnimations(R.style.comm_dialog_animstyle);
		setContentView(mView);

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The context passed to the constructor must be an Activity for this cast. The dialog
		// width is set to that Activity's display width.
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();// 设置窗口宽度为充满全屏
		window.setAttributes(lp);
	}

	/**
	 * 自定义 Dialog 的 View
	 */
	public void setCustomerView(View view) {
		// Replaces the whole window content, so the inflated title, message and buttons are no
		// longer shown.
		setContentView(view);
	}

	public void setMessage(int messageId) {
		mMessageTextView.setText(messageId);
	}

	public void setMessage(String message) {
		mMessageTextView.setText(message);
	}

	public void setMessageWithContentView(View view) {
		// All current children of the message container are removed before the given view is
		// added.
		mContentView.removeAllViews();
		mContentView.addView(view);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		mNegativeButton.setText(textId);
		mNegativeOnClickListener = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeOnClickListener = listener;
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		mPositiveButton.setText(textId);
		mPositiveOnClickListener = listener;
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveOnClickListener = listener;
	}

	/**
	 * Both setTitle overloads write to the layout's own title view instead of AlertDialog's
	 * built-in title.
	 */
	@Override
	public void setTitle(int titleId) {
		mTitleTextView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}
}
