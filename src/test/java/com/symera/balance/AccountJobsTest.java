package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.symera.balance.host.Host;
import com.symera.balance.server.StandInServer;
import com.symera.balance.util.PrefUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Host.useServer(server.address());
        host = new Host(RuntimeEnvironment.getApplication(), new File("target/screens"));
        RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", 0).edit().putBoolean("first_launch", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("term_privacy", 0).edit().putBoolean("term_privacy", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Activity openLogin() {
        host.launch();
        Activity guide = host.run(2500);
        host.click(guide.findViewById(R.id.loginBtn));
        assertEquals(LoginActivity.class, host.top().getClass());
        return host.top();
    }

    private boolean toastIs(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedTokenLogsInAndShowsTheAdvertThenHome() {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", server.tokenFor("demo@example.com"));
        host.launch();
        assertTrue(host.await(() -> host.top() instanceof AdvertActivity, 10000));
        assertEquals("Demo", PrefUtil.getString(RuntimeEnvironment.getApplication(), "userName", ""));
        host.click(host.top().findViewById(R.id.skipBtn));
        assertEquals(HomeActivity.class, host.top().getClass());
    }

    @Test
    public void unknownTokenLeadsToGuide() {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", "not-a-token");
        host.launch();
        assertTrue(host.await(() -> host.run(500) instanceof GuideActivity, 10000));
    }

    @Test
    public void passwordLoginChecksFieldsAndPassword() {
        Activity login = openLogin();
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(toastIs(R.string.please_input_loginname));
        type(login, R.id.loginNameEt, "demo@example.com");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(toastIs(R.string.please_input_password));
        type(login, R.id.passwordEt, "wrong1");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(login, R.id.passwordEt, "demo123");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
        assertEquals("1", PrefUtil.getString(login, "loginType", ""));
        assertTrue(!PrefUtil.getString(login, "token", "").isEmpty());
    }

    @Test
    public void thirdPartyLoginIsCancelledUntilAnAccountIsLinked() {
        Activity login = openLogin();
        host.click(login.findViewById(R.id.facebookImg));
        assertTrue(toastIs(R.string.authorize_cancel));
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "fb-42");
        profile.put("name", "Fiona");
        profile.put("iconurl", "");
        profile.put("gender", "女");
        UMShareAPI.get(login).link(SHARE_MEDIA.FACEBOOK, profile);
        host.click(login.findViewById(R.id.facebookImg));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
        assertEquals("Fiona", PrefUtil.getString(login, "userName", ""));
        UMShareAPI.get(login).link(SHARE_MEDIA.FACEBOOK, null);
    }
}
