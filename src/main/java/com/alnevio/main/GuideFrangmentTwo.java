/*
 * Builds the second guide screen, picking a language-specific background from the "User_Language"
 * preference and sizing the panel to the height MainActivity stored in its static h, with the
 * width derived from that height.
 */
package com.alnevio.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

/**
 * 
 * 介绍页面
 */
public class GuideFrangmentTwo extends Fragment{
    
    private SharePreferencesUtil preferencesUtil;
    private View view;
    private RelativeLayout rl_guide_two;
    private float ratio = 1.78f;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        preferencesUtil = new SharePreferencesUtil(ImApplication.context);
        view = inflater.inflate(R.layout.view_main_guide_fragment_two, container,false);
        rl_guide_two = (RelativeLayout) view.findViewById(R.id.rl_guide_two);
        String lang = preferencesUtil.get("User_Language");
        // Only "0", "1" and "2" are mapped to images; for any other stored value no background is
        // set here.
        if(lang.equals("0")){
            rl_guide_two.setBackgroundResource(R.drawable.main_guide_two_en);
        }else if(lang.equals("1")){
            rl_guide_two.setBackgroundResource(R.drawable.main_guide_two);
        }else if(lang.equals("2")){
            rl_guide_two.setBackgroundResource(R.drawable.main_guide_two_rch);
        }
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams)rl_guide_two.getLayoutParams();
        // With the 1.78 ratio a height of 1920 gives a width of (int) 1078.65 = 1078; MainActivity
        // assigns h only when its third timer tick runs.
        pl.width = (int) (MainActivity.h / ratio);
        pl.height = MainActivity.h;
        return view;
    }
}
