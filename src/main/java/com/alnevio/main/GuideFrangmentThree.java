/*
 * Shows the third guide screen: its background image is chosen from the stored "User_Language"
 * value, and the panel is sized from the screen height that MainActivity stores in its static h
 * before the guide opens.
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
 * 介绍页面
 */
public class GuideFrangmentThree extends Fragment{

    private SharePreferencesUtil preferencesUtil;
    private View view;
    private RelativeLayout rl_guide_three;
    private float ratio = 1.78f;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        preferencesUtil = new SharePreferencesUtil(ImApplication.context);
        view = inflater.inflate(R.layout.view_main_guide_fragment_three, container,false);
        rl_guide_three = (RelativeLayout) view.findViewById(R.id.rl_guide_three);
        String lang = preferencesUtil.get("User_Language");
        // Values "0", "1" and "2" pick the three image variants; any other stored value keeps the
        // layout's own background.
        if(lang.equals("0")){
            rl_guide_three.setBackgroundResource(R.drawable.main_guide_three_en);
        }else if(lang.equals("1")){
            rl_guide_three.setBackgroundResource(R.drawable.main_guide_three);
        }else if(lang.equals("2")){
            rl_guide_three.setBackgroundResource(R.drawable.main_guide_three_rch);
        }
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams)rl_guide_three.getLayoutParams();
        // Width is height divided by 1.78, e.g. h = 1701 gives (int) 955.6 = 955; the params
        // object is changed in place before the view is returned.
        pl.width = (int) (MainActivity.h / ratio);
        pl.height = MainActivity.h;
        return view;
    }

}
