package com.alnevio;

public final class R {
	/**
	 * 动画
	 */
	public static final class anim {
		public static final int ani_alpha = 0x7f040000;
		public static final int ani_fade = 0x7f040001;
		public static final int ani_hold = 0x7f040002;
		public static final int ani_hyperspace_in = 0x7f040003;
		public static final int ani_hyperspace_out = 0x7f040004;
		public static final int ani_push_left_in = 0x7f040005;
		public static final int ani_push_left_out = 0x7f040006;
		public static final int ani_push_right_in = 0x7f040007;
		public static final int ani_push_right_out = 0x7f040008;
		public static final int ani_push_up_in = 0x7f040009;
		public static final int ani_push_up_out = 0x7f04000a;
		public static final int ani_scale = 0x7f04000b;
		public static final int ani_scale_rotate = 0x7f04000c;
		public static final int ani_scale_translate = 0x7f04000d;
		public static final int ani_scale_translate_rotate = 0x7f04000e;
		public static final int ani_slide_down_out = 0x7f04000f;
		public static final int ani_slide_left = 0x7f040010;
		public static final int ani_slide_right = 0x7f040011;
		public static final int ani_slide_up_in = 0x7f040012;
		public static final int ani_wave_scale = 0x7f040013;
		public static final int ani_zoom_enter = 0x7f040014;
		public static final int ani_zoom_exit = 0x7f040015;
		public static final int arrow_to_left_end = 0x7f040016;
		public static final int arrow_to_left_start = 0x7f040017;
		public static final int arrow_to_right_end = 0x7f040018;
		public static final int arrow_to_right_start = 0x7f040019;
		public static final int dialog_animation = 0x7f04001a;
		public static final int fire_big2small = 0x7f04001b;
		public static final int guideview_left_in = 0x7f04001c;
		public static final int guideview_left_out = 0x7f04001d;
		public static final int photo_dialog_in_anim = 0x7f04001e;
		public static final int photo_dialog_out_anim = 0x7f04001f;
		public static final int popwindow_enter = 0x7f040020;
		public static final int popwindow_exit = 0x7f040021;
		public static final int popwindow_wheelview_enter = 0x7f040022;
		public static final int popwindow_wheelview_exit = 0x7f040023;
		public static final int push_bottom_in = 0x7f040024;
		public static final int push_bottom_out = 0x7f040025;
		public static final int push_left_in = 0x7f040026;
		public static final int push_left_out = 0x7f040027;
		public static final int push_right_in = 0x7f040028;
		public static final int push_right_out = 0x7f040029;
		public static final int slide_left_in = 0x7f04002a;
		public static final int slide_left_out = 0x7f04002b;
		public static final int slide_right_in = 0x7f04002c;
		public static final int slide_right_out = 0x7f04002d;
		public static final int sport_agree = 0x7f04002e;
		public static final int username_checking = 0x7f04002f;
		public static final int voice_anim = 0x7f040030;
	}

	public static final class array {
		public static final int CountryCodes = 0x7f0b0005;
		public static final int class_scale = 0x7f0b0003;
		public static final int color_list = 0x7f0b0002;
		public static final int friend_way = 0x7f0b0000;
		public static final int friend_way1 = 0x7f0b0001;
		public static final int month = 0x7f0b0004;
	}

	public static final class attr {
		public static final int absoluteMaxValue = 0x7f010021;
		public static final int absoluteMinValue = 0x7f010020;
		public static final int com_facebook_auxiliary_view_position = 0x7f01001b;
		public static final int com_facebook_confirm_logout = 0x7f010011;
		public static final int com_facebook_foreground_color = 0x7f010017;
		public static final int com_facebook_horizontal_alignment = 0x7f01001c;
		public static final int com_facebook_is_cropped = 0x7f010016;
		public static final int com_facebook_login_text = 0x7f010012;
		public static final int com_facebook_logout_text = 0x7f010013;
		public static final int com_facebook_object_id = 0x7f010018;
		public static final int com_facebook_object_type = 0x7f010019;
		public static final int com_facebook_preset_size = 0x7f010015;
		public static final int com_facebook_style = 0x7f01001a;
		public static final int com_facebook_tooltip_mode = 0x7f010014;
		public static final int contentDescriptionOff = 0x7f010002;
		public static final int contentDescriptionOn = 0x7f010001;
		public static final int dgts__StateButtonStyle = 0x7f010010;
		public static final int dgts__accentColor = 0x7f01000b;
		public static final int dgts__logoDrawable = 0x7f01000c;
		public static final int finishStateText = 0x7f01000d;
		public static final int menuPadding = 0x7f01001f;
		public static final int metaButtonBarButtonStyle = 0x7f01001e;
		public static final int metaButtonBarStyle = 0x7f01001d;
		public static final int progressStateText = 0x7f01000e;
		public static final int singleThumb = 0x7f010022;
		public static final int startStateText = 0x7f01000f;
		public static final int state_toggled_on = 0x7f010000;
		public static final int switchMinHeight = 0x7f010025;
		public static final int textOff = 0x7f010028;
		public static final int textOn = 0x7f010027;
		public static final int thumb = 0x7f010026;
		public static final int toggleOnClick = 0x7f010003;
		public static final int trackOff = 0x7f010024;
		public static final int trackOn = 0x7f010023;
		public static final int tw__action_color = 0x7f010009;
		public static final int tw__container_bg_color = 0x7f010007;
		public static final int tw__image_aspect_ratio = 0x7f010004;
		public static final int tw__image_dimension_to_adjust = 0x7f010005;
		public static final int tw__primary_text_color = 0x7f010008;
		public static final int tw__tweet_actions_enabled = 0x7f01000a;
		public static final int tw__tweet_id = 0x7f010006;
	}

	/**
	 * 颜色
	 */
	public static final class color {
		public static final int a0a0a0 = 0x7f080073;
		public static final int bg_color = 0x7f080034;
		public static final int bg_color_deep = 0x7f080035;

		public static final int black = 0x7f080036;
		public static final int black_half = 0x7f080038;
		public static final int black_overlay = 0x7f080030;
		public static final int blue = 0x7f080032;
		public static final int color_5ccccc = 0x7f080041;
		public static final int color_909090 = 0x7f080040;
		public static final int color_e5eeeb = 0x7f080047;
		public static final int com_facebook_blue = 0x7f080020;
		public static final int com_facebook_button_background_color = 0x7f080025;
		public static final int com_facebook_button_background_color_disabled = 0x7f080026;
		public static final int com_facebook_button_background_color_pressed = 0x7f080027;
		public static final int com_facebook_button_like_background_color_selected = 0x7f080028;
		public static final int com_facebook_button_login_silver_background_color = 0x7f080029;
		public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f08002a;
		public static final int com_facebook_button_send_background_color = 0x7f08002b;
		public static final int com_facebook_button_send_background_color_pressed = 0x7f08002c;
		public static final int com_facebook_likeboxcountview_border_color = 0x7f080022;
		public static final int com_facebook_likeboxcountview_text_color = 0x7f080023;
		public static final int com_facebook_likeview_text_color = 0x7f080021;
		public static final int com_facebook_share_button_text_color = 0x7f080024;
		public static final int dgts__default_accent = 0x7f08000e;
		public static final int dgts__default_logo_name = 0x7f08000f;
		public static final int dgts__purple = 0x7f080010;
		public static final int dgts__purple_pressed = 0x7f080011;
		public static final int dgts__text_dark = 0x7f080012;
		public static final int dgts__text_light = 0x7f080013;
		public static final int gold = 0x7f08002e;
		public static final int gray = 0x7f080039;
		public static final int input_hint = 0x7f08003a;

		public static final int login_check = 0x7f080049;
		public static final int login_hint_color = 0x7f08004a;
		public static final int menu_background = 0x7f08003c;
		public static final int menu_icon = 0x7f08003d;
		public static final int menu_line_light = 0x7f080042;
		public static final int menu_text = 0x7f08003b;

		public static final int menu_text_bule = 0x7f08003f;
		public static final int menu_text_gray = 0x7f08003e;
		public static final int navigation_content_background = 0x7f080044;
		public static final int navigation_content_line2_background = 0x7f080046;
		public static final int navigation_content_line_background = 0x7f080045;
		public static final int navigation_head_background = 0x7f080043;
		public static final int navigation_login = 0x7f080048;
		public static final int navigationlogin = 0x7f08004c;
		public static final int no_color = 0x7f080033;
		public static final int pull_refresh_textview = 0x7f08002d;
		public static final int register_unenble = 0x7f08004b;
		public static final int rgb1 = 0x7f08004d;
		public static final int rgb10 = 0x7f080056;
		public static final int rgb11 = 0x7f080057;
		public static final int rgb12 = 0x7f080058;
		public static final int rgb13 = 0x7f080059;
		public static final int rgb14 = 0x7f08005a;
		public static final int rgb15 = 0x7f08005b;
		public static final int rgb16 = 0x7f08005c;
		public static final int rgb17 = 0x7f08005d;
		public static final int rgb18 = 0x7f08005e;
		public static final int rgb19 = 0x7f08005f;
		public static final int rgb2 = 0x7f08004e;
		public static final int rgb20 = 0x7f080060;
		public static final int rgb21 = 0x7f080061;
		public static final int rgb22 = 0x7f080062;
		public static final int rgb23 = 0x7f080063;
		public static final int rgb24 = 0x7f080064;
		public static final int rgb25 = 0x7f080065;
		public static final int rgb26 = 0x7f080066;
		public static final int rgb27 = 0x7f080067;
		public static final int rgb28 = 0x7f080068;
		public static final int rgb29 = 0x7f080069;
		public static final int rgb3 = 0x7f08004f;
		public static final int rgb30 = 0x7f08006a;
		public static final int rgb31 = 0x7f08006b;
		public static final int rgb32 = 0x7f08006c;
		public static final int rgb33 = 0x7f08006d;
		public static final int rgb34 = 0x7f08006e;
		public static final int rgb35 = 0x7f08006f;
		public static final int rgb36 = 0x7f080070;
		public static final int rgb37 = 0x7f080071;
		public static final int rgb38 = 0x7f080072;
		public static final int rgb4 = 0x7f080050;
		public static final int rgb5 = 0x7f080051;

		public static final int rgb6 = 0x7f080052;

		public static final int rgb7 = 0x7f080053;
		public static final int rgb8 = 0x7f080054;
		public static final int rgb9 = 0x7f080055;
		public static final int text_color = 0x7f080037;
		public static final int transparent = 0x7f08002f;
		public static final int tw__blue_default = 0x7f080000;
		public static final int tw__blue_pressed = 0x7f080001;
		public static final int tw__blue_pressed_light = 0x7f080002;
		public static final int tw__light_gray = 0x7f080003;
		public static final int tw__medium_gray = 0x7f080004;
		public static final int tw__solid_white = 0x7f080005;
		public static final int tw__transparent = 0x7f080006;
		public static final int tw__tweet_action_color = 0x7f080007;
		public static final int tw__tweet_container_border = 0x7f080008;
		public static final int tw__tweet_dark_container_bg_color = 0x7f080009;
		public static final int tw__tweet_dark_primary_text_color = 0x7f08000a;
		public static final int tw__tweet_light_container_bg_color = 0x7f08000b;
		public static final int tw__tweet_light_primary_text_color = 0x7f08000c;
		public static final int tw__tweet_media_preview_bg_color = 0x7f08000d;

		public static final int vk_black = 0x7f08001a;
		public static final int vk_black_pressed = 0x7f080019;

		public static final int vk_clear = 0x7f080018;

		public static final int vk_color = 0x7f080014;

		public static final int vk_grey_color = 0x7f080015;
		public static final int vk_light_color = 0x7f080017;
		public static final int vk_white = 0x7f080016;

		public static final int vk_share_blue_color = 0x7f08001b;
		public static final int vk_share_gray_line = 0x7f08001c;
		public static final int vk_share_link_color = 0x7f08001f;

		public static final int vk_share_link_title_color = 0x7f08001e;
		public static final int vk_share_top_blue_color = 0x7f08001d;

		public static final int white = 0x7f080031;
	}

}
