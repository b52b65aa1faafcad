/*
 * Robolectric tests of password recovery by email. The first follows the screens from the menu's
 * login entry through the code check, the new password and the success screen back to the login
 * screen, then shows that the old password is refused and the new one signs in. The second checks
 * the empty phone tab, an unknown address and a wrong code. Codes are read from the test backend
 * rather than from a message.
 */
package com.alnevio.findpwd;

import static com.alnevio.navigation.LoginTest.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPassWordTest extends AppTestBase {

	@Test
	public void resetByEmailThenOnlyTheNewPasswordLogsIn() {
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_notlogin_title).performClick();
		NavigationLogin login = next(main, NavigationLogin.class);
		login.findViewById(R.id.tv_login_forgetpwd).performClick();
		FindPassWord find = next(login, FindPassWord.class);
		find.findViewById(R.id.tv_findpassword_email).performClick();
		type(find, R.id.et_findpassword_enter_mail, "alice@example.com");
		find.findViewById(R.id.tv_findpassword_submit).performClick();
		FindPassWordCheckCode check = next(find, FindPassWordCheckCode.class);
		// The code the backend issued for this address is read from it and typed in.
		type(check, R.id.et_findpassword_inputcode, backend.code("alice@example.com", "3"));
		check.findViewById(R.id.tv_passwordnext).performClick();
		FindPassWordNewPwd reset = next(check, FindPassWordNewPwd.class);
		type(reset, R.id.et_findpassword_newpassword, "n3wpass");
		type(reset, R.id.et_findpassword_check_newpassword, "n3wpass");
		reset.findViewById(R.id.tv_findpassword_save).performClick();
		FindPassWordsucceed done = next(reset, FindPassWordsucceed.class);
		// This tap returns to the still-open login screen, which the lines below keep using.
		done.findViewById(R.id.findpassword_afresh_loading).performClick();

		login.findViewById(R.id.tv_login_mail).performClick();
		type(login, R.id.et_login_enternum, "alice@example.com");
		// The password from before the reset must now fail.
		type(login, R.id.et_login_enterpwd, "123456");
		login.findViewById(R.id.tv_loginbutton).performClick();
		assertEquals("Wrong account or password.", shownMessage());
		type(login, R.id.et_login_enterpwd, "n3wpass");
		login.findViewById(R.id.tv_loginbutton).performClick();
		// A successful login finishes the login screen, and the preference then holds the
		// signed-in state as the string "true".
		waitFor(login::isFinishing);
		assertEquals("true", new SharePreferencesUtil(login).get("User_IsLogin"));
	}

	@Test
	public void anUnknownAccountAndAWrongCodeShowTheirMessages() {
		// The screen is built directly, without the menu and login screens before it.
		FindPassWord find = Robolectric.buildActivity(FindPassWord.class).setup().get();
		find.findViewById(R.id.tv_findpassword_email).performClick();
		type(find, R.id.et_findpassword_enter_mail, "alice@example.com");
		find.findViewById(R.id.tv_findpassword_phone).performClick(); // the phone tab starts empty: nothing to send
		// Submit stays disabled while the phone tab is empty.
		assertFalse(find.findViewById(R.id.tv_findpassword_submit).isEnabled());
		find.findViewById(R.id.tv_findpassword_email).performClick();
		type(find, R.id.et_findpassword_enter_mail, "nobody@example.com");
		find.findViewById(R.id.tv_findpassword_submit).performClick();
		assertEquals("This account does not exist.", shownMessage());

		type(find, R.id.et_findpassword_enter_mail, "alice@example.com");
		find.findViewById(R.id.tv_findpassword_submit).performClick();
		FindPassWordCheckCode check = next(find, FindPassWordCheckCode.class);
		// Typing whichever of "000000" or "111111" differs from the issued code makes the code
		// wrong for sure; for example, if the backend issued "000000", then "111111" is typed.
		type(check, R.id.et_findpassword_inputcode, backend.code("alice@example.com", "3").equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.tv_passwordnext).performClick();
		assertEquals("Wrong verification code.", shownMessage());
	}
}
