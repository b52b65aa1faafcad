/*
 * Builds and at once shows a one-button alert dialog from a custom layout; callers then set its
 * title, body and button text. Taps on the button go to the listener that setButton last stored,
 * which receives the dialog and decides whether to dismiss it.
 */
package com.alnevio.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnevio.R;

public class HandCountDialog {

    private TextView mTitle;
    private TextView mContent;
    private TextView mButton;
    private Window dialog;
    private AlertDialog alertDialog;
    private Context mContext;
    private onButtonClickListener onClick;

    public HandCountDialog(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        alertDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before setContentView so that the layout set next replaces the
        // dialog's default content.
        alertDialog.show();
        dialog = alertDialog.getWindow();
        dialog.setContentView(R.layout.dialog_windowloginout1);
        mTitle = (TextView) dialog.findViewById(R.id.tv_cancel_loginout_hint1);
        mContent = (TextView) dialog.findViewById(R.id.tv_cancel_loginout);
        mButton = (TextView) dialog.findViewById(R.id.tv_cancel_cancel_loginout);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so setButton must have run before the
                // user can tap.
                onClick.onButtonClick(alertDialog);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setButton(String buttonName, onButtonClickListener click) {
        mButton.setText(buttonName);
        this.onClick = click;
    }

    public interface onButtonClickListener {
        void onButtonClick(AlertDialog dialog);
    }

}
