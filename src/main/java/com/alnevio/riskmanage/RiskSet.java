/*
 * Presents a screen where the user enters a lot count and a maximum loss amount, checks both, and
 * submits them to the server. Extras from the launching intent supply the strategy, tpid, equity,
 * the starting field values and an optional type that picks the endpoint. A save click runs the
 * checks in order and either sends at once or first asks for confirmation through a custom dialog
 * whose buttons lead back into the same onClick. The request runs on a worker thread, which stores
 * the reply in the shared jsonObject field and posts the status to MyHandler, which closes the
 * progress dialog and reacts on the main thread.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.followmanage.FollowManage;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as click listener for save, cancel, both info icons and the confirmation dialog's
 * buttons, so every one of those actions arrives in onClick.
 */
public class RiskSet extends BaseActivity implements OnClickListener {
	private Intent intent;
	private EditText et_riskmanager_sethand, et_riskmanager_setloss;
	private ImageView iv_riskmanager_checkzuida, iv_riskmanager_checkzhisun;
	private TextView tv_riskset_cancel, tv_riskset_save;
	private InputMethodManager imm;
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * type defaults to "2", which sends through save; "1" sends through updateSave instead.
	 */
	private String strategy, equity, tpid, lotsmuch, lossmoney, type = "2";
	/**
	 * Written by the worker thread in save and updateSave, and read later by MyHandler's default
	 * branch to show the server message.
	 */
	private JSONObject jsonObject;
	private Map<String, String> params;
	private String uid = ImApplication.userInfo.getUserID();
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private MyHandler handler = new MyHandler();
	private Bundle bundle;
	private Message message;
	private SharePreferencesUtil preferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_riskmanager_setone);
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		intent = getIntent();
		bundle = intent.getExtras();
		strategy = bundle.getString("strategy");

		Bundle bundle = getIntent().getExtras();
		tpid = bundle.getString("tpid");
		equity = bundle.getString("equity");
		// A missing or empty type extra keeps the default "2".
		if (!TextUtils.isEmpty(bundle.getString("type"))) {
			type = bundle.getString("type");
		}
		String handCount = bundle.getString("handCount");
		String maxLossMoney = bundle.getString("maxLossMoney");
		// initView must run before the fields are filled, because it looks up the EditText views.
		initView();

		et_riskmanager_sethand.setText(handCount);
		et_riskmanager_setloss.setText(maxLossMoney);

	}

	@SuppressLint("InlinedApi")
	private void initView() {
		if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		et_riskmanager_sethand = (EditText) findViewById(R.id.et_riskmanager_sethand);
		et_riskmanager_setloss = (EditText) findViewById(R.id.et_riskmanager_setloss);

		// Tapping one field makes it focusable and drops focus from the other, which fires the
		// focus listeners below that show or hide the keyboard.
		et_riskmanager_sethand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_riskmanager_sethand.setFocusable(true);
				et_riskmanager_setloss.clearFocus();
			}
		});
		et_riskmanager_setloss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_riskmanager_setloss.setFocusable(true);
				et_riskmanager_sethand.clearFocus();
			}
		});

		// Gaining focus forces the keyboard open for this field; losing focus hides it using the
		// field's window token.
		et_riskmanager_setloss.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					imm.showSoftInput(et_riskmanager_setloss, InputMethodManager.SHOW_FORCED);
				else
					imm.hideSoftInputFromWindow(et_riskmanager_setloss.getWindowToken(), 0);
			}
		});

		et_riskmanager_sethand.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					imm.showSoftInput(et_riskmanager_sethand, InputMethodManager.SHOW_FORCED);
				else
					imm.hideSoftInputFromWindow(et_riskmanager_sethand.getWindowToken(), 0);
			}
		});

		iv_riskmanager_checkzuida = (ImageView) findViewById(R.id.iv_riskmanager_checkzuida);
		iv_riskmanager_checkzhisun = (ImageView) findViewById(R.id.iv_riskmanager_checkzhisun);
		tv_riskset_cancel = (TextView) findViewById(R.id.tv_riskset_cancel);
		tv_riskset_save = (TextView) findViewById(R.id.tv_riskset_save);

		tv_riskset_cancel.setOnClickListener(this);
		tv_riskset_save.setOnClickListener(this);

		iv_riskmanager_checkzuida.setOnClickListener(this);
		iv_riskmanager_checkzhisun.setOnClickListener(this);

		preferencesUtil = new SharePreferencesUtil(RiskSet.this);

		// Only afterTextChanged does work; the other two callbacks are empty.
		et_riskmanager_setloss.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text starting with "0" is wiped, so "05" and even "0.5" become empty; the
				// setText call re-enters this listener with empty text, which stops the loop.
				if (et_riskmanager_setloss.getText().toString().trim().startsWith("0")) {
					et_riskmanager_setloss.setText("");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_riskset_cancel:
			finishAcToRight();
			break;
		case R.id.tv_riskset_save:
			// The keyboard of whichever view holds focus is hidden before validation; this is
			// skipped when nothing has focus.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			lotsmuch = et_riskmanager_sethand.getText().toString().trim();
			lossmoney = et_riskmanager_setloss.getText().toString().trim();

			if (TextUtils.isEmpty(lotsmuch)) {
				showToast(RiskSet.this, getResources().getString(R.string.followNotEmptyLotsText));
				break;
			} else {

				// A leading dot is completed with a zero, so ".5" becomes "0.5", and the cursor
				// moves to the end.
				if (lotsmuch.substring(0, 1).equals(".")) {
					et_riskmanager_sethand.setText("0" + lotsmuch);
					et_riskmanager_sethand.setSelection(et_riskmanager_sethand.getText().toString().length());
				}
			}
			// Read again so the checks below use the text as possibly rewritten above.
			lotsmuch = et_riskmanager_sethand.getText().toString().trim();
			lossmoney = et_riskmanager_setloss.getText().toString().trim();

			// lots must lie between 0.01 and 100; out-of-range values are clamped
			if (Float.valueOf(lotsmuch) < 0.01F || Float.valueOf(lotsmuch) > 100) {
				showAlert(getResources().getString(R.string.riskcapacity_pleaseenterlots));
				// The clamped value is only written into the field and the break ends this click,
				// so the user must press save again; e.g. 150 becomes 100 and 0.005 becomes 0.01.
				if (Float.valueOf(lotsmuch) > 100) {
					et_riskmanager_sethand.setText("100");
					et_riskmanager_sethand.setSelection(et_riskmanager_sethand.getText().toString().length());
				} else if (Float.valueOf(lotsmuch) < 0.01F) {
					et_riskmanager_sethand.setText("0.01");
					et_riskmanager_sethand.setSelection(et_riskmanager_sethand.getText().toString().length());
				}
				break;
			}
			if (TextUtils.isEmpty(lossmoney)) {
				showToast(RiskSet.this, getResources().getString(R.string.followNotEmptyMOText));
				break;
			}
			// the maximum loss must be at least 300 per lot
			if (Float.valueOf(lossmoney) < (Float.valueOf(lotsmuch)) * 300) {
				showAlert(getResources().getString(R.string.followNumberText)
						+ " "
						+ String.valueOf((int) (Float.valueOf(lotsmuch) * 300) + " "
								+ getResources().getString(R.string.VipsUsdtext)));
				// The field receives the truncated minimum, e.g. 1.5 lots gives 450, and nothing
				// is sent until the next save.
				et_riskmanager_setloss.setText(String.valueOf((int) (Float.valueOf(lotsmuch) * 300)));
				et_riskmanager_setloss.setSelection(et_riskmanager_setloss.getText().toString().length());
				break;
			}

			// low equity per lot: ask for confirmation before saving
			if (Float.valueOf(equity) / Float.valueOf(lotsmuch) <= 5000) {
				// Nothing is sent here; the dialog's OK button resumes in the tv_cancel_ok case
				// using lotsmuch and lossmoney kept in the fields. E.g. equity 8000 with 2 lots
				// gives 4000, which asks first.
				showError();
				break;
			}

			// A type other than "1" or "2" sends nothing.
			if (type.equals("1")) {
				updateSave(lotsmuch, lossmoney);
			}

			else if (type.equals("2")) {
				save(lotsmuch, lossmoney);
			}

			break;
		// Both info icons open the same RiskReferral screen.
		case R.id.iv_riskmanager_checkzuida:
			startAcToLeft(RiskReferral.class);
			break;
		case R.id.iv_riskmanager_checkzhisun:
			startAcToLeft(RiskReferral.class);
			break;

		// The values were already checked before the dialog appeared, so they are sent without
		// repeating the checks.
		case R.id.tv_cancel_ok:
			dialog.dismiss();
			if (type.equals("1")) {
				updateSave(lotsmuch, lossmoney);
			}

			else if (type.equals("2")) {
				save(lotsmuch, lossmoney);
			}
			break;
		// Declining closes the dialog without sending and makes the lot field focusable again.
		case R.id.tv_cancel_cancel:
			dialog.dismiss();
			et_riskmanager_sethand.setFocusable(true);
			et_riskmanager_setloss.clearFocus();

			break;
		default:
			break;
		}

	}

	/**
	 * Changes the existing setting named by tpid through /track/pyfolmodify. It shows the progress
	 * dialog first, builds the parameters in insertion order, then makes the request on a new
	 * thread and reports the outcome via sendMsg.
	 */
	private void updateSave(final String lotsmuch1, final String lossmoney1) {
		showDialog(1, "", false);
		params = new LinkedHashMap<String, String>();
		params.put("acctype", preferencesUtil.get("User_Account"));
		params.put("lots", lotsmuch1);
		params.put("maxLossMoney", lossmoney1);
		params.put("tpid", tpid);
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any failure, including a reply that is not valid JSON, falls into the catch
					// below and reports -5.
					jsonObject = new JSONObject(httpUtil.getString("/track/pyfolmodify", params, null));

					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					// If the response carries no status, -5 is sent so the progress dialog from
					// showDialog is closed.
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						sendMsg(status);
					} else {
						sendMsg(-5);
					}
				} catch (Exception e) {
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same flow as updateSave but creates a setting: sends strategy instead of tpid, to
	 * /track/pyfolconf.
	 */
	private void save(final String lotsmuch1, final String lossmoney1) {
		showDialog(1, "", false);
		params = new LinkedHashMap<String, String>();
		params.put("acctype", preferencesUtil.get("User_Account"));
		params.put("lots", lotsmuch1);
		params.put("maxLossMoney", lossmoney1);
		params.put("strategy", strategy);
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/track/pyfolconf", params, null));

					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						sendMsg(status);
					} else {
						sendMsg(-5);
					}
				} catch (Exception e) {
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Carries the status code as message.what, handing the worker thread's result to MyHandler on
	 * the main thread.
	 */
	private void sendMsg(int arg) {
		message = new Message();
		message.what = arg;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Status 0 means success. Type "1" shows the modified toast and refreshes
			// FollowManage; otherwise the success toast is shown and the
			// "ProbabilityRseultAdapter" action is broadcast. Either way the screen closes.
			case 0:
				cancelDialog(3);
				if (type.equals("1")) {
					showToast(RiskSet.this, getResources().getString(R.string.FollowModifyCtext));
					FollowManage.refreshFollowManageActivity();

				} else {
					showToast(RiskSet.this, getResources().getString(R.string.FollowSuccessfully));
					sendBroadcast(new Intent("ProbabilityRseultAdapter"));
				}
				finishAcToRight();
				break;
			// Reached on an exception or a reply without status; shows a fixed timeout toast and
			// keeps the screen open.
			case -5:
				cancelDialog(3);
				showToast(RiskSet.this, "网络请求超时");
				break;
			// 2107 only closes the progress dialog, with no message.
			case 2107:
				cancelDialog(3);
				break;
			// Any other status shows the server's msg when the stored reply has one.
			default:
				cancelDialog(3);
				if (jsonObject != null && jsonObject.has("msg")) {
					showToast(RiskSet.this, jsonObject.optString("msg"));
				}
				break;
			}

		}

	}

	/**
	 * Builds the confirmation dialog in the dialog field. setCancelable(false) keeps the back key
	 * from closing it, so its two buttons, both wired to this activity's onClick, are the only way
	 * out.
	 */
	private void showError() {
		dialog = new AlertDialog.Builder(RiskSet.this).create();
		dialog.show();
		dialog.setCancelable(false);
		Window windowdialog = dialog.getWindow();
		windowdialog.setContentView(R.layout.dialog_windowdialog);
		WindowManager.LayoutParams windowdialog_lp = windowdialog.getAttributes();
		// The dialog stays fully opaque while the screen behind it is dimmed by half.
		windowdialog_lp.alpha = 1.0f;
		windowdialog_lp.dimAmount = 0.5f;
		windowdialog.setAttributes(windowdialog_lp);
		TextView cancel = (TextView) windowdialog.findViewById(R.id.tv_cancel_cancel);
		TextView ok = (TextView) windowdialog.findViewById(R.id.tv_cancel_ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

	}
}
