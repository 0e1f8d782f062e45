/*
 * A progress dialog with a message, a progress bar and an optional close icon. Each static show
 * overload fills in defaults and passes on to the five-argument one, which builds, configures and
 * shows the dialog. Settings made before the views exist are kept in fields, and onCreate copies
 * them onto the inflated views. setCancelable records its flag so that onCreate can show or hide
 * the close icon.
 */
package com.dornemex.ecp.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.ecp.android.R;

public class ZProgressDialog extends Dialog {
	
	private ImageView mCancel;
	private ImageView mMagin;
	private ProgressBar mProgress;
	private TextView mMessageView;
	private CharSequence mMessage;
	private boolean mIndeterminate;
	private Context context;
	private boolean enableCancel = false;
	/**
	 * The constructor is protected, so callers outside the package go through show(). The loading
	 * string is the default message, and setMessage(null) leaves it in place.
	 */
	protected ZProgressDialog(Context context) {
		super(context);
		this.context = context;
		mMessage = context.getResources().getText(R.string.loading);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zprogress_dailog);
		mMessageView = (TextView) findViewById(R.id.tv_message);
		mMessageView.setText(mMessage);
		mCancel = (ImageView) findViewById(R.id.iv_cancel);
		mMagin = (ImageView) findViewById(R.id.iv_magin);
		mProgress = (ProgressBar) findViewById(R.id.pb_loading);
		// Tapping the icon goes through Dialog.cancel(), so the OnCancelListener given to show()
		// is notified.
		mCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancel();
			}});
		mProgress.setProgress(0);
		mProgress.setIndeterminate(mIndeterminate);
		
		// INVISIBLE keeps the margin view's space in the layout, while GONE removes the close icon
		// entirely.
		if(enableCancel){
			mMagin.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.VISIBLE);
		}else{
			mMagin.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.GONE);
		}

	}
	
	public static ZProgressDialog show(Context context, CharSequence message) {
		return show(context, message, false);
	}
	
	public static ZProgressDialog show(Context context, CharSequence message,
			boolean indeterminate) {
		return show(context, message, indeterminate, false, null);
	}
	
	public static ZProgressDialog show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return show(context, message, indeterminate, cancelable, null);
	}
	
	public static ZProgressDialog show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// The setters run before show() because show() triggers onCreate, which reads the stored
		// message, indeterminate and cancel flags.
		ZProgressDialog dialog = new ZProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Before onCreate the value is stored in mIndeterminate. After onCreate it goes straight to
	 * the bar and the field is left unchanged.
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (mProgress != null) {
			mProgress.setIndeterminate(indeterminate);
		} else {
			mIndeterminate = indeterminate;
		}
	}
	
	public boolean isIndeterminate() {
		if (mProgress != null) {
			return mProgress.isIndeterminate();
		} else {
			return mIndeterminate;
		}
	}
	
	public void setMessage(CharSequence message) {
		if (message != null) {
			mMessage = message;
		}
	}
	
	/**
	 * Tracking the flag here means any path that makes the dialog cancelable also decides whether
	 * the close icon is drawn.
	 */
	@Override
	public void setCancelable(boolean flag) {
		enableCancel = flag;
		super.setCancelable(flag);
	}
}
