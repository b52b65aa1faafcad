/*
 * Wraps an AlertDialog whose window content is swapped for a custom layout holding a message, an
 * extra view and two text buttons. The constructor builds and shows the dialog at once, so callers
 * set the text, visibility and buttons while it is already on screen. Each button click goes to
 * the listener last given to setLeftButton or setRightButton, which receives the dialog so it can
 * dismiss it.
 */
package com.alnevio.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnevio.R;

public class MyDialog1
{

	private AlertDialog alertDialog;

	private Window dialog;

	private onRightClickListener rightClickListener;

	private onLeftClickListener leftClickListener;

	private Context context;

	private TextView alert_content, rightButton, leftButton;

	private View view;

	public MyDialog1(Context context)
	{
		super();
		this.context = context;
		initView();
	}

	private void initView()
	{
		alertDialog = new AlertDialog.Builder(context).create();
		// The layout is installed only after show(), because AlertDialog fills in its own default
		// content when first shown and would otherwise replace the custom layout.
		alertDialog.show();
		dialog = alertDialog.getWindow();
		dialog.setContentView(R.layout.dialog_shengjitishi);
		view = dialog.findViewById(R.id.alert_view);
		alert_content = (TextView) dialog.findViewById(R.id.alert_content);
		leftButton = (TextView) dialog.findViewById(R.id.alert_leftbutton1);
		rightButton = (TextView) dialog.findViewById(R.id.alert_rightbutton1);
		leftButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The listener field is read at click time, so a later setLeftButton call takes
				// effect without rebinding the click handler.
				leftClickListener.onLeft(alertDialog);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rightClickListener.onRight(alertDialog);
			}
		});
	}

	public void setContentText(String content)
	{
		alert_content.setText(content);
	}

	public void setCancelable(boolean cancelable)
	{
		alertDialog.setCancelable(cancelable);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setViewVisib(int visable)
	{
		view.setVisibility(visable);
	}

	public void setleftVisib(int visable)
	{
		leftButton.setVisibility(visable);
	}

	public void setLeftButton(String leftStr, onLeftClickListener listener)
	{
		leftButton.setText(leftStr);
		leftClickListener = listener;
	}

	public void setRightButton(String rightStr, onRightClickListener listener)
	{
		rightButton.setText(rightStr);
		rightClickListener = listener;
	}

	public interface onRightClickListener
	{
		public void onRight(AlertDialog alertDialog);
	}

	public interface onLeftClickListener
	{
		public void onLeft(AlertDialog alertDialog);
	}

}
