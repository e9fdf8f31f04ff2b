/*
 * Wraps a full-screen, title-less Dialog that shows a progress spinner. The show methods differ in
 * cancelability, background and optional text. Each applies its settings, dismisses the dialog if
 * it is already showing, then shows it again. The Handler passed in runs the delayed dismiss and
 * any dismiss requested off the main thread, so it should be bound to the main looper.
 */
package com.oblelin.parking.ui.uitools;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelin.parking.R;

public class ProgressDialog {
  private Dialog dialog;
  private ProgressBar progressBar;
  private View contentView;

  private Context context;
  private Handler handler;

  public ProgressDialog(Context context, Handler handler) {
	if (dialog == null) {
	  dialog = new Dialog(context, R.style.like_toast_dialog_style);
	  WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	  // requestWindowFeature must come before setContentView below, as Android rejects it once
	  // content is set.
	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  params.gravity = Gravity.CENTER;
	  contentView = LayoutInflater.from(context).inflate(R.layout.pop_progress_layout, null);
	  //设置窗口内容
	  dialog.setContentView(contentView);
	  // Looked up once and reused by every show method.
	  progressBar = dialog.findViewById(R.id.pop_progress);
	}
	this.context = context;
	this.handler = handler;
  }

  public void dismissDelayed() {
	if (dialog != null && dialog.isShowing()) {
	  // Closes the dialog three seconds later, and only if it is showing when this is called.
	  handler.postDelayed(new Runnable() {
		@Override public void run() {
		  dialog.dismiss();
		}
	  }, 3000);
	}

  }

  public boolean isShowing() {
	return dialog.isShowing();
  }

  public void showCancelable() {
	try {
	  dialog.setCancelable(true);
	  // Transparent background, so only the spinner is visible.
	  contentView.setBackgroundColor(0x00000000);
	  if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	  }
	  progressBar.setVisibility(View.VISIBLE);
	  dialog.show();
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  public void showNotCancelable() {
	try {
	  dialog.setCancelable(false);
	  contentView.setBackgroundResource(R.mipmap.toast_dialog_bg);
	  if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	  }
	  progressBar.setVisibility(View.VISIBLE);
	  dialog.show();
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  public void showWithText(String message) {
	try {
	  dialog.setCancelable(false);
	  contentView.setBackgroundResource(R.mipmap.toast_dialog_bg);
	  TextView textView = contentView.findViewById(R.id.pop_progress_tv);
	  // The text stays set for later show calls, since no other method clears it.
	  textView.setText(message);
	  if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	  }
	  progressBar.setVisibility(View.VISIBLE);
	  dialog.show();
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  public void showWithCancelable(boolean cancelable) {
	try {
	  dialog.setCancelable(cancelable);
	  contentView.setBackgroundResource(R.mipmap.toast_dialog_bg);
	  if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	  }
	  progressBar.setVisibility(View.VISIBLE);
	  dialog.show();
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  public void dismiss() {
	try {
	  if (dialog != null && dialog.isShowing()) {
		// Dismisses directly on the main thread; from any other thread the call is posted to the
		// handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
		  dialog.dismiss();
		} else {
		  handler.post(new Runnable() {
			@Override public void run() {
			  dialog.dismiss();
			}
		  });
		}
	  }
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }
}
