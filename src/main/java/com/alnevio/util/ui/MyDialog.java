/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, using a custom layout with a
 * title and two text buttons. Callers then set the title, each button's text and each button's
 * listener. A click hands the AlertDialog to the listener, which decides whether to dismiss it.
 */
package com.alnevio.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnevio.R;

public class MyDialog {

	private AlertDialog alertDialog;
	private Window dialog;
	private Context context;
	private TextView title;
	private TextView leftButton;
	private TextView rightButton;
	private onLeftClickListener leftClickListener;
	private onRightClickListener rightClickListener;

	public MyDialog(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		alertDialog = new AlertDialog.Builder(context).create();
		// The window content is replaced only after show(), because AlertDialog installs its own
		// layout when first shown and would otherwise overwrite this one.
		alertDialog.show();
		dialog = alertDialog.getWindow();
		dialog.setContentView(R.layout.dialog_window_alert);
		title = (TextView) dialog.findViewById(R.id.alert_title);
		leftButton = (TextView) dialog.findViewById(R.id.alert_leftbutton);
		rightButton = (TextView) dialog.findViewById(R.id.alert_rightbutton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// leftClickListener stays null until setLeftButton runs, so a click before that
				// throws NullPointerException. The right button behaves the same way.
				leftClickListener.onLeft(alertDialog);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClickListener.onRight(alertDialog);
			}

		});
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setLeftButton(String text, onLeftClickListener listener) {
		this.leftButton.setText(text);
		this.leftClickListener = listener;
	}

	public void setRightButton(String text, onRightClickListener listener) {
		this.rightButton.setText(text);
		this.rightClickListener = listener;
	}

	public interface onLeftClickListener {
		void onLeft(AlertDialog alertdialog);
	}

	public interface onRightClickListener {
		void onRight(AlertDialog alertdialog);
	}

}
