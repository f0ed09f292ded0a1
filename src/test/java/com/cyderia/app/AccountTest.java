/*
 * Runs the account screens under Robolectric against a stub back end, by typing into fields and
 * performing clicks as a user would. The tests check the toasts, which screen opens next, and what
 * the back end then holds, which profile reads through a direct post. The back end is started once
 * for the class. Each test chooses a community first and has its screens closed afterwards. Every
 * test uses its own phone number, so accounts made in one test do not meet another test's steps on
 * the shared back end.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.usercenter.BaseInfor;
import com.cyderia.app.module.usercenter.BasicInfoActivity;
import com.cyderia.app.module.usercenter.BasicInfoEditListActivity;
import com.cyderia.app.module.usercenter.BasicInfoListActivity;
import com.cyderia.app.module.usercenter.CompleteBaseInfor;
import com.cyderia.app.module.usercenter.ForgetPassWordStepOne;
import com.cyderia.app.module.usercenter.Login;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.module.usercenter.Register;
import com.cyderia.app.module.usercenter.Setting;
import com.cyderia.app.util.Md5Util;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Register with a texted code and complete the profile; log in by code or
 * password, stay logged in, log out, the forgotten password; view and edit the profile. And the
 * checks these screens make before they call the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started once, so accounts and codes left by earlier tests stay on the back end for later
     * ones.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    @Before
    public void community() {
        AppHost.chooseCommunity();
    }

    /** Opens the password login screen as the side menu (LeftMenuFragment, which nothing attaches) opens it. */
    private static Login passwordLogin(MainActivity main) throws Exception {
        // Uses request code 1 and the from_where extra; later tests look for this screen's result
        // code 1 and its isLoginSuccess extra.
        main.startActivityForResult(new Intent(main, Login.class).putExtra("from_where", "from_usercenter"), 1);
        return AppHost.follow(main);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Only the latest toast is read, so each check must come right after the click it is
        // about, or inside runUntil when the message comes from a server reply.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The profile the back end holds for that token. */
    private static JsonObject profile(String token) {
        // Reads the profile straight from the back end with the given token, bypassing the
        // screens, so the test sees what was stored rather than what is displayed. Any failure,
        // including a missing info or user object, becomes an AssertionError and fails the test.
        try {
            JsonObject reply = JsonParser.parseString(AppHost.post("usercentreport/showpersoninfoSecondVersion.jhtml",
                    "CustomerUserParam", "{\"loginToken\":\"" + token + "\"}")).getAsJsonObject();
            return reply.getAsJsonObject("info").getAsJsonObject("user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on LoginActivity by phone and the code texted to it, and waits until it closes. */
    private static void loginByCode(LoginActivity login, String phone) throws Exception {
        type(login, R.id.login_phone_num, phone);
        View getCode = login.findViewById(R.id.login_get_checked_code);
        // The get-code button is clickable only for a number the screen accepts; the orders-tab
        // test shows it stays unclickable for a number starting with 12.
        assertTrue(getCode.isClickable());
        getCode.performClick();
        // The code is typed only after the back end has recorded one for this phone, because
        // sending it is asynchronous.
        assertTrue(AppHost.runUntil(() -> Backend.codeSentTo(phone) != null));
        type(login, R.id.login_check_code_et, Backend.codeSentTo(phone));
        View button = login.findViewById(R.id.login_button);
        assertTrue(button.isClickable());
        button.performClick();
        // The login screen finishing is the sign that the login went through.
        assertTrue(AppHost.runUntil(login::isFinishing));
    }

    @Test
    public void registerWithATextedCodeThenCompleteTheProfileWhichShowsWhatWasEntered() throws Exception {
        String phone = "13800000001";
        MainActivity main = AppHost.home();
        Login login = passwordLogin(main);
        login.findViewById(R.id.base_activity_title_right_righttv).performClick();
        Register register = AppHost.follow(login);

        // Before the picker is used, the screen shows 望京花园; the test then changes it to the third
        // community in the list.
        assertTrue(AppHost.shows(register, "望京花园"));
        register.findViewById(R.id.usercenter_register_community_tv).performClick();
        CheckCommunity picker = AppHost.follow(register);
        ListView communities = picker.findViewById(R.id.check_community_lv);
        // The list fills from the back end, so the test waits until it shows 回龙观东区 before clicking
        // position 2.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(picker, "回龙观东区")));
        communities.performItemClick(communities.getAdapter().getView(2, null, communities), 2, 2);
        // The picker's result is delivered to the register screen before it returns there, so the
        // register screen can show the choice checked right after.
        AppHost.result(picker, register);
        AppHost.back(picker, register);
        assertTrue(AppHost.shows(register, "回龙观东区"));
        type(register, R.id.usercenter_register_phonenum_et, phone);
        register.findViewById(R.id.usercenter_register_sendcode).performClick();
        // The send-code button changing to 重新发送 means a code was issued, so codeSentTo on the next
        // line is not null.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(register, "重新发送")));
        type(register, R.id.usercenter_register_verification_code_et, Backend.codeSentTo(phone));
        type(register, R.id.usercenter_register_password_et, "abc123");
        type(register, R.id.usercenter_register_confirm_password, "abc123");
        type(register, R.id.usercenter_register_reallyname_et, "李明");
        type(register, R.id.usercenter_register_address_et, "3号楼2单元501");
        register.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Registration counts as accepted only when the register screen starts its next screen;
        // the 注册成功 toast is checked after that.
        assertTrue(AppHost.runUntil(() -> shadowOf(register).peekNextStartedActivity() != null));
        assertEquals("注册成功", toast());
        CompleteBaseInfor complete = AppHost.follow(register);

        // Tapping the male option here is what makes customerSex 1 below; the profile test picks 女
        // and expects 2.
        complete.findViewById(R.id.usercenter_complete_infor_man_parent).performClick();
        type(complete, R.id.usercenter_complete_infor_job_input, "教师");
        type(complete, R.id.usercenter_complete_infor_hobby_input, "游泳");
        complete.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(complete).peekNextStartedActivity() != null));
        assertEquals("完善信息成功", toast());
        MainActivity home = AppHost.follow(complete);

        home.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(home, phone)));
        openBaseInfo(home);
        BasicInfoActivity info = AppHost.follow(home);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(info, "教师")));
        // Each entered value must appear on the newer profile screen and on the older BaseInfor
        // screen alike.
        String[] entered = {"李明", phone, "回龙观东区", "3号楼2单元501", "男", "教师", "游泳"};
        for (String shown : entered) {
            assertTrue(shown, AppHost.shows(info, shown));
        }
        // the older profile screen, opened as CompleteBaseInfor opens it
        BaseInfor older = AppHost.launch(new Intent(home, BaseInfor.class).putExtra("from_where", "completeBaseInfor"));
        assertTrue(AppHost.runUntil(() -> AppHost.shows(older, "游泳")));
        for (String shown : entered) {
            assertTrue(shown, AppHost.shows(older, shown));
        }

        JsonObject user = profile(MsApplication.getLoginToken());
        assertEquals("李明", user.get("nickName").getAsString());
        assertEquals("3号楼2单元501", user.get("customerAddr").getAsString());
        assertEquals(1, user.get("customerSex").getAsInt());
        assertEquals("游泳", user.get("customerHobby").getAsString());
        // The community stored for this phone must be 102, the value the back end keeps after the
        // picker chose position 2.
        assertEquals(102, Backend.communityOf(phone));
    }

    @Test
    public void loginFromTheMeTabOutlivesARestartAndLoggingOutInSettingsEndsIt() throws Exception {
        String phone = "13800000002";
        MainActivity main = AppHost.home();
        main.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "绑定手机登录")));
        main.findViewById(R.id.login_panel).performClick();
        LoginActivity login = AppHost.follow(main);
        loginByCode(login, phone);
        AppHost.result(login, main);
        AppHost.back(login, main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, phone)));
        // The back end must map the token the app kept to the phone that logged in.
        assertEquals(phone, profile(MsApplication.getLoginToken()).get("customerMobile").getAsString());

        // A second MainActivity that shows the phone proves the login outlives the first screen.
        MainActivity again = AppHost.home();
        again.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(again, phone)));
        again.findViewById(R.id.tab_order).performClick();
        // While logged in, the orders tab opens at once and becomes the current fragment.
        assertEquals("order", again.currFragTag);

        again.findViewById(R.id.tab_usercenter).performClick();
        again.findViewById(R.id.setting_iv).performClick();
        Setting setting = AppHost.follow(again);
        setting.findViewById(R.id.usercenter_setting_exit).performClick();
        AppHost.result(setting, again);
        AppHost.back(setting, again);
        // Logging out clears the login in the app before the Me tab is checked for the login
        // prompt again.
        assertFalse(MsApplication.isLogin());
        assertTrue(AppHost.runUntil(() -> AppHost.shows(again, "绑定手机登录")));
        // After logging out, tapping orders from the home tab opens LoginActivity and leaves home
        // as the current fragment.
        again.findViewById(R.id.tab_home).performClick();
        again.findViewById(R.id.tab_order).performClick();
        assertTrue(AppHost.follow(again) instanceof LoginActivity);
        assertEquals("home", again.currFragTag);
    }

    @Test
    public void theOrdersTabAsksForALoginRefusesABadNumberAndAWrongCodeAndGoesOnAfterTheLogin() throws Exception {
        String phone = "13800000003";
        MainActivity main = AppHost.home();
        main.findViewById(R.id.tab_order).performClick();
        LoginActivity login = AppHost.follow(main);
        View getCode = login.findViewById(R.id.login_get_checked_code);
        View button = login.findViewById(R.id.login_button);

        // The number has the right length but starts with 12, so get-code stays unclickable. The
        // login button still takes a six-digit code, and the number is refused only when it is
        // clicked.
        type(login, R.id.login_phone_num, "12800000003");
        assertFalse(getCode.isClickable());
        type(login, R.id.login_check_code_et, "123456");
        assertTrue(button.isClickable());
        button.performClick();
        assertEquals("手机号码输入不合法", toast());

        type(login, R.id.login_phone_num, phone);
        getCode.performClick();
        assertTrue(AppHost.runUntil(() -> "获取验证码成功".equals(toast())));
        String code = Backend.codeSentTo(phone);
        // Picks a six-digit code that surely differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        String wrong = "000000".equals(code) ? "111111" : "000000";
        // Dropping the first digit leaves five digits, "123456" would become "23456", and with
        // five digits the login button is not clickable.
        type(login, R.id.login_check_code_et, code.substring(1));
        assertFalse(button.isClickable());
        type(login, R.id.login_check_code_et, wrong);
        button.performClick();
        assertTrue(AppHost.runUntil(() -> "验证码错误".equals(toast())));
        assertFalse(login.isFinishing());
        assertFalse(MsApplication.isLogin());
        // A refused login leaves the user on the home tab; only after a successful login does the
        // orders tab take over.
        assertEquals("home", main.currFragTag);

        type(login, R.id.login_check_code_et, code);
        button.performClick();
        assertTrue(AppHost.runUntil(login::isFinishing));
        AppHost.back(login, main);
        assertEquals("order", main.currFragTag);
        // 洗车 shows once the orders page has loaded for the logged-in user.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "洗车")));
        assertEquals(phone, profile(MsApplication.getLoginToken()).get("customerMobile").getAsString());
    }

    @Test
    public void loginByPasswordRefusesEmptyFieldsAndAWrongPasswordAndTheForgottenPasswordLogsInByCode() throws Exception {
        String phone = "13800000004";
        // Creates the account through the back end directly. The password goes as the MD5 of
        // abc123, the same form the direct login in the register test uses.
        AppHost.post("usercentreport/sendvalidatecode.jhtml", "VailidateCodeParam",
                "{\"phoneNumber\":\"" + phone + "\",\"sendFlag\":0}");
        AppHost.post("usercentreport/registercustmer.jhtml", "CustomerUserParam", "{\"customerMobile\":\"" + phone
                + "\",\"code\":\"" + Backend.codeSentTo(phone) + "\",\"password\":\"" + Md5Util.getMd5("abc123")
                + "\",\"realName\":\"王芳\",\"customerAddr\":\"5号楼\",\"cyId\":101}");
        MainActivity main = AppHost.home();
        main.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "绑定手机登录")));
        Login login = passwordLogin(main);
        View button = login.findViewById(R.id.usercenter_login_bt);

        // Each click reports only the first missing field: first the phone, then the password.
        button.performClick();
        assertEquals("请输入手机号！", toast());
        type(login, R.id.usercenter_login_phonenum_et, phone);
        button.performClick();
        assertEquals("请输入密码！", toast());
        // A password one character off must be refused by the back end with 密码错误, leaving the user
        // logged out.
        type(login, R.id.usercenter_login_password_et, "abc124");
        button.performClick();
        assertTrue(AppHost.runUntil(() -> "密码错误".equals(toast())));
        assertFalse(login.isFinishing());
        assertFalse(MsApplication.isLogin());

        login.findViewById(R.id.usercenter_login_forget_passord).performClick();
        ForgetPassWordStepOne forget = AppHost.follow(login);
        type(forget, R.id.forget_password_phone_et, phone);
        forget.findViewById(R.id.forget_password_get_code_bt).performClick();
        assertTrue(AppHost.runUntil(() -> "验证码已发送".equals(toast())));
        type(forget, R.id.forget_password_code_et, Backend.codeSentTo(phone));
        forget.findViewById(R.id.forget_password_login_bt).performClick();
        assertTrue(AppHost.runUntil(forget::isFinishing));
        // Keeps the code-login token so the later password login can be shown to produce a
        // different one.
        String byCode = MsApplication.getLoginToken();
        assertEquals("王芳", profile(byCode).get("nickName").getAsString());
        AppHost.result(forget, login);
        AppHost.back(forget, login);
        // The password login screen finishes once the forgotten-password screen's result has been
        // delivered to it.
        assertTrue(AppHost.runUntil(login::isFinishing));
        AppHost.result(login, main);
        AppHost.back(login, main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, phone)));

        login = passwordLogin(main);
        button = login.findViewById(R.id.usercenter_login_bt);
        type(login, R.id.usercenter_login_phonenum_et, phone);
        type(login, R.id.usercenter_login_password_et, "abc123");
        button.performClick();
        assertTrue(AppHost.runUntil(login::isFinishing));
        assertEquals("登录成功", toast());
        // A successful password login finishes with result code 1 and isLoginSuccess true.
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLoginSuccess", false));
        assertFalse(byCode.equals(MsApplication.getLoginToken()));
        assertEquals(phone, profile(MsApplication.getLoginToken()).get("customerMobile").getAsString());
    }

    @Test
    public void registerRefusesEmptyFieldsABadNumberUnequalOrShortPasswordsAndAWrongCode() throws Exception {
        String phone = "13800000005";
        MainActivity main = AppHost.home();
        Login login = passwordLogin(main);
        login.findViewById(R.id.base_activity_title_right_righttv).performClick();
        Register register = AppHost.follow(login);
        View sendCode = register.findViewById(R.id.usercenter_register_sendcode);
        View next = register.findViewById(R.id.base_activity_title_right_righttv);

        // Each click shows only the first failing check, so the fields are filled one at a time in
        // the order the screen checks them.
        sendCode.performClick();
        assertEquals("请先输入手机号码", toast());
        next.performClick();
        assertEquals("请输入手机号！", toast());
        // Ten digits is refused both by send-code and by the next button, and no code is ever
        // recorded for this number.
        type(register, R.id.usercenter_register_phonenum_et, "1380000000");
        sendCode.performClick();
        assertEquals("请先输入正确的手机号码", toast());
        next.performClick();
        assertEquals("请输入正确的手机格式", toast());
        assertEquals(null, Backend.codeSentTo("1380000000"));

        type(register, R.id.usercenter_register_phonenum_et, phone);
        sendCode.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(register, "重新发送")));
        next.performClick();
        assertEquals("验证码不能为空", toast());
        String wrong = "000000".equals(Backend.codeSentTo(phone)) ? "111111" : "000000";
        type(register, R.id.usercenter_register_verification_code_et, wrong);
        next.performClick();
        assertEquals("密码不能为空！", toast());
        type(register, R.id.usercenter_register_password_et, "abc123");
        type(register, R.id.usercenter_register_confirm_password, "abc12");
        next.performClick();
        assertEquals("两次密码输入不一致", toast());
        // Both fields now hold abc12: they match, but five characters is under six, so the length
        // message is shown.
        type(register, R.id.usercenter_register_password_et, "abc12");
        next.performClick();
        assertEquals("密码长度不能少于6位", toast());
        type(register, R.id.usercenter_register_password_et, "abc123");
        type(register, R.id.usercenter_register_confirm_password, "abc123");
        next.performClick();
        assertEquals("真实姓名不能为空！", toast());
        type(register, R.id.usercenter_register_reallyname_et, "赵强");
        next.performClick();
        assertEquals("地址不能为空！", toast());
        type(register, R.id.usercenter_register_address_et, "7号楼");
        next.performClick();
        // Every local check passes here, so the refusal of the wrong code comes from the back end,
        // and no next screen is started.
        assertTrue(AppHost.runUntil(() -> "验证码错误".equals(toast())));
        assertEquals(null, shadowOf(register).peekNextStartedActivity());
        assertFalse(MsApplication.isLogin());
        // The refused registration must not leave an account behind, so a direct login for the
        // phone is answered with 该手机号未注册.
        String refused = AppHost.post("usercentreport/login.jhtml", "CustomerUserParam",
                "{\"customerMobile\":\"" + phone + "\",\"password\":\"" + Md5Util.getMd5("abc123") + "\"}");
        assertTrue(refused.contains("该手机号未注册"));
    }

    @Test
    public void personalInformationShowsTheProfileAndSavesEditsThatReadBack() throws Exception {
        String phone = "13800000006";
        // Logs the phone in and keeps its token, so the back end can be read directly later in the
        // test.
        String token = AppHost.login(phone);
        MainActivity main = AppHost.home();
        main.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, phone)));
        openBaseInfo(main);
        BasicInfoActivity info = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(info, phone)));
        TextView job = info.findViewById(R.id.usercenter_baseinfor_job_content);
        TextView sex = info.findViewById(R.id.usercenter_baseinfor_sex_content);
        // A new account shows 未完善 for job and sex until they are set.
        assertEquals("未完善", job.getText().toString());
        assertEquals("未完善", sex.getText().toString());

        info.findViewById(R.id.usercenter_baseinfor_job_layout).performClick();
        BasicInfoEditListActivity edit = AppHost.follow(info);
        // Saving with an empty field is refused with a toast, and the edit screen stays open.
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入内容", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.basic_info_edit_list_et, "工程师");
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing));
        AppHost.result(edit, info);
        AppHost.back(edit, info);
        assertEquals("工程师", job.getText().toString());

        info.findViewById(R.id.usercenter_baseinfor_sex_layout).performClick();
        BasicInfoListActivity sexes = AppHost.follow(info);
        sexes.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请选择性别再保存", toast());
        assertFalse(sexes.isFinishing());
        ListView list = sexes.findViewById(R.id.base_info_list);
        // Clicks the row view that the adapter builds for position 1, which is 女 according to the
        // check below, rather than a list item click.
        list.getAdapter().getView(1, null, list).performClick();
        sexes.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(sexes::isFinishing));
        AppHost.result(sexes, info);
        AppHost.back(sexes, info);
        assertEquals("女", sex.getText().toString());

        // a head picture from the gallery: the back end keeps it and the Me tab shows it after a restart
        info.findViewById(R.id.usercenter_baseinfor_useicon_layout).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.forum_release_pic_photo).performClick();
        ForumTest.pickPicture(info);
        // The head picture uploads asynchronously; the test waits until the back end's headUrl is
        // no longer empty.
        assertTrue(AppHost.runUntil(() -> !profile(token).get("headUrl").getAsString().isEmpty()));
        MainActivity restarted = AppHost.home();
        restarted.findViewById(R.id.tab_usercenter).performClick();
        // A fresh MainActivity must load the stored picture into the Me tab's icon.
        assertTrue(AppHost.runUntil(() -> AppHost.showsPicture(restarted.findViewById(R.id.user_icon_iv))));

        JsonObject user = profile(token);
        assertEquals("工程师", user.get("customerJob").getAsString());
        // The value 2 stored for 女 matches the 1 stored for the male option in the register test.
        assertEquals(2, user.get("customerSex").getAsInt());
        // The profile screen is opened again from the first MainActivity and must read back both
        // edits.
        openBaseInfo(main);
        BasicInfoActivity reread = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(reread, "工程师")));
        assertTrue(AppHost.shows(reread, "女"));
    }

    /** Taps 基本信息 on the Me tab. */
    private static void openBaseInfo(MainActivity main) {
        // Builds the grid's first cell from its adapter and checks that it is 基本信息, so a reordered
        // grid fails here instead of opening another screen. The click goes to the icon's own
        // listener.
        GridView grid = main.findViewById(R.id.gridview);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("基本信息", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.findViewById(R.id.item_icon).performClick();
    }
}
