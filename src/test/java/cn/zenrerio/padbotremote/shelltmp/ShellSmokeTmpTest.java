package cn.zenrerio.padbotremote.shelltmp;

import android.app.Activity;
import android.content.Intent;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class ShellSmokeTmpTest {
    private void run(Class<? extends Activity> c, Intent i) {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("SMOKE OK " + c.getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }
    private void run(Class<? extends Activity> c) { run(c, new Intent()); }

    @Test public void all() throws Exception {
        String[] names = {"login.PCWelcomeActivity", "login.PCLoginActivity", "login.PCRegisterActivity",
            "login.PCInputPhoneNumberActivity", "login.PCUserAgreementActivity", "login.PCAgreementActivity",
            "country.CountryPageActivity", "main.PCMainFragmentActivity", "myself.PCAboutActivity",
            "myself.PCSystemMessageActivity", "myself.PCFaceRecordActivity", "myself.PCFeedbackActivity",
            "myself.PCUserNicknameEditActivity", "myself.PCUserPasswordEditActivity", "myself.PCUserPhoneNumberEditActivity",
            "myself.PCWebViewActivity", "common.PCDialogActivity", "qrcode.activity.PCCaptureActivity", "wxapi.WXEntryActivity"};
        for (String n : names) {
            run((Class<? extends Activity>) Class.forName("cn.zenrerio.padbotremote." + n));
        }
        Intent i = new Intent();
        i.putExtra("countryCode", "86"); i.putExtra("phone", "1234"); i.putExtra("countryCodeStr", "86"); i.putExtra("phoneNumberStr", "1234");
        run(cn.zenrerio.padbotremote.login.PCRegisterVerifyActivity.class, i);
        run(cn.zenrerio.padbotremote.login.PCInputSecurityCodeActivity.class, i);
        LoginInfo.getInstance().setUsername("alice");
        LoginInfo.getInstance().setLoginUuid("u");
        run(cn.zenrerio.padbotremote.main.PCMainFragmentActivity.class);
        run(cn.zenrerio.padbotremote.myself.PCMyAccountActivity.class);
        UserVo vo = new UserVo(); vo.setUsername("robot1");
        Intent q = new Intent(); q.putExtra("qrcodeUserVo", vo);
        run(cn.zenrerio.padbotremote.qrcode.activity.PCQrcodeActivity.class, q);
    }
}
