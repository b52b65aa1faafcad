/*
 * Membership screen that binds an exit control and four option text views to one click listener.
 * Of these, only the exit control has an action: it closes the screen through finishAcToRight.
 */
package com.alnevio.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 开通会员页面
 */
public class WalletPriemember extends BaseActivity  implements View.OnClickListener {
    /**
     * These four views get the listener but have no case in onClick, so taps on them do nothing.
     */
    private TextView tv_primemember_one,tv_primemember_two,tv_primemember_three,tv_primemember_four;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_primemembers);
        // The translucent status flag is added only on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_primemembers_exit).setOnClickListener(this);
        tv_primemember_one = (TextView) findViewById(R.id.tv_primemember_one);
        tv_primemember_two = (TextView) findViewById(R.id.tv_primemember_two);
        tv_primemember_three = (TextView) findViewById(R.id.tv_primemember_three);
        tv_primemember_four = (TextView) findViewById(R.id.tv_primemember_four);
        tv_primemember_one.setOnClickListener(this);
        tv_primemember_two.setOnClickListener(this);
        tv_primemember_three.setOnClickListener(this);
        tv_primemember_four.setOnClickListener(this);
    }

    @Override
        public void onClick(View v) {
            // Ids not listed in the switch fall through with no action.
            switch (v.getId()) {
                case R.id.ll_primemembers_exit:
                    finishAcToRight();
                    break;
            }
    }

}
