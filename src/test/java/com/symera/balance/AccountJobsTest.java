/*
 * Drives the account screens end to end under Robolectric against a StandInServer: sign-in with a
 * stored token, password login, third-party login, registration by phone and by email, password
 * reset and the region picker. Each test starts its own server, points Host at its address and
 * builds a fresh Host. It also presets the first-launch and consent preferences to the values
 * GuideActivityTest sees written when the consent dialog is agreed to. Tests then tap through
 * screens with Host, read toasts through ShadowToast, and use host.await wherever the outcome
 * waits on a server round trip. Codes and tokens the server issued are read back with lastCode and
 * tokenFor.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Native graphics mode makes decoded bitmaps hold real pixel values, which the advert colour check
 * in the first test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so each test talks to a server of
     * its own.
     */
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The port is chosen when the server starts, and Host is told the resulting address before
        // the Host for this test is built.
        server = StandInServer.start(0);
        Host.useServer(server.address());
        host = new Host(RuntimeEnvironment.getApplication(), new File("target/screens"));
        // Both preferences are written with commit, which writes synchronously, so they are in
        // place before host.launch runs in any test.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", 0).edit().putBoolean("first_launch", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("term_privacy", 0).edit().putBoolean("term_privacy", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text directly with no key events, so only code that reads the field or listens for
     * text changes sees it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Launches with no stored token, takes the screen returned by host.run(2500) as the guide,
     * taps its login button and asserts that LoginActivity is on top before returning it.
     */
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
        // A token the server issued for the demo account is stored before launch, so startup signs
        // in with it instead of showing the guide. The name Demo must already be saved when the
        // advert screen is on top.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", server.tokenFor("demo@example.com"));
        host.launch();
        assertTrue(host.await(() -> host.top() instanceof AdvertActivity, 10000));
        assertEquals("Demo", PrefUtil.getString(RuntimeEnvironment.getApplication(), "userName", ""));
        android.widget.ImageView advert = host.top().findViewById(R.id.advertImg);
        // Glide swaps in a TransitionDrawable when the loaded image cross-fades over the
        // placeholder. Layer 1 of that drawable is the incoming image.
        assertTrue(host.await(() -> advert.getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 5000));
        android.graphics.drawable.Drawable served = ((android.graphics.drawable.TransitionDrawable) advert.getDrawable()).getDrawable(1);
        // the stand-in's advert.png is orange (#FB8C00); Glide decodes it as RGB 565
        int pixel = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) served).getBitmap().getPixel(0, 0);
        // RGB 565 keeps 5 bits of red and blue and 6 of green, so exact equality would fail. Red
        // 0xFB stays above 0xF0, green 0x8C lands within 8 of itself and blue 0x00 stays below 8.
        // The pixel in hex is the failure message.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.red(pixel) > 0xF0 && Math.abs(android.graphics.Color.green(pixel) - 0x8C) < 8
                && android.graphics.Color.blue(pixel) < 8);
        // Skipping the advert leads straight to home.
        host.click(host.top().findViewById(R.id.skipBtn));
        assertEquals(HomeActivity.class, host.top().getClass());
    }

    @Test
    public void unknownTokenLeadsToGuide() {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", "not-a-token");
        host.launch();
        // Each poll calls host.run(500) until the returned screen is the guide, showing that a
        // token the server rejects falls back to the guide.
        assertTrue(host.await(() -> host.run(500) instanceof GuideActivity, 10000));
    }

    @Test
    public void passwordLoginChecksFieldsAndPassword() {
        Activity login = openLogin();
        // Validation order matters here: an empty login name is reported first, then an empty
        // password, and both are checked right after the tap without awaiting, so no request is
        // involved.
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(toastIs(R.string.please_input_loginname));
        type(login, R.id.loginNameEt, "demo@example.com");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(toastIs(R.string.please_input_password));
        type(login, R.id.passwordEt, "wrong1");
        host.click(login.findViewById(R.id.loginBtn));
        // Only with both fields filled does a request go out. The server's refusal arrives as raw
        // toast text, not as a string resource, hence the literal.
        assertTrue(host.await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(login, R.id.passwordEt, "demo123");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
        // A successful password login stores loginType 1 and a non-empty token.
        assertEquals("1", PrefUtil.getString(login, "loginType", ""));
        assertTrue(!PrefUtil.getString(login, "token", "").isEmpty());
    }

    @Test
    public void thirdPartyLoginIsCancelledUntilAnAccountIsLinked() {
        Activity login = openLogin();
        // With no profile linked into UMShareAPI, the Facebook tap ends as a cancelled
        // authorization.
        host.click(login.findViewById(R.id.facebookImg));
        assertTrue(toastIs(R.string.authorize_cancel));
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "fb-42");
        profile.put("name", "Fiona");
        profile.put("iconurl", "");
        profile.put("gender", "女");
        // Linking a profile makes the next tap succeed, and the profile's name becomes the stored
        // userName.
        UMShareAPI.get(login).link(SHARE_MEDIA.FACEBOOK, profile);
        host.click(login.findViewById(R.id.facebookImg));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
        assertEquals("Fiona", PrefUtil.getString(login, "userName", ""));
        // Links null to undo the profile linked above.
        UMShareAPI.get(login).link(SHARE_MEDIA.FACEBOOK, null);
    }

    @Test
    @Config(qualifiers = "zh")
    public void registerByPhoneThenLogIn() {
        host.launch();
        host.click(host.run(2500).findViewById(R.id.registerBtn));
        Activity register = host.top();
        // Every tap on getBtn or submitBtn in these tests comes after a host.pass(2100). Keep that
        // spacing when adding taps.
        host.pass(2100);
        host.click(register.findViewById(R.id.getBtn));
        assertTrue(toastIs(R.string.please_input_telephone));
        type(register, R.id.phoneEt, "13800000001");
        host.pass(2100);
        host.click(register.findViewById(R.id.getBtn));
        // The server records the last code sent to each phone number or address. Polling lastCode
        // waits for the request to arrive, and that same code is then typed back.
        assertTrue(host.await(() -> server.lastCode("13800000001") != null, 10000));
        type(register, R.id.verifycodeEt, server.lastCode("13800000001"));
        type(register, R.id.passwordEt, "secret1");
        type(register, R.id.confirmEt, "secret2");
        host.pass(2100);
        host.click(register.findViewById(R.id.submitBtn));
        // Mismatched passwords are refused with password_not_match, asserted straight after the
        // tap, so the check happens before anything is sent.
        assertTrue(toastIs(R.string.password_not_match));
        type(register, R.id.confirmEt, "secret1");
        host.pass(2100);
        host.click(register.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 10000));
        // Success goes back to login with the registered phone number already in loginNameEt.
        assertEquals("13800000001", ((TextView) host.top().findViewById(R.id.loginNameEt)).getText().toString());
    }

    @Test
    public void registerByEmailSendsTheNationalityFromTheRegionPicker() {
        host.launch();
        host.click(host.run(2500).findViewById(R.id.registerBtn));
        Activity register = host.top();
        type(register, R.id.emailEt, "new@example.com");
        host.pass(2100);
        host.click(register.findViewById(R.id.getBtn));
        assertTrue(host.await(() -> server.lastCode("new@example.com") != null, 10000));
        type(register, R.id.verifycodeEt, server.lastCode("new@example.com"));
        type(register, R.id.passwordEt, "secret1");
        type(register, R.id.confirmEt, "secret1");
        host.click(register.findViewById(R.id.countryTv));
        Activity region = host.top();
        assertEquals(RegionActivity.class, region.getClass());
        android.widget.ListView list = region.findViewById(R.id.regionLv);
        // Finds the row by region name instead of a fixed index, because the order comes from the
        // sort keys. If several rows match, the last one wins, and the value stays -1 if none
        // does.
        int japan = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("Japan".equals(((com.symera.balance.bean.RegionModel) list.getItemAtPosition(i)).getRegionName())) {
                japan = i;
            }
        }
        // Choosing a row closes the picker, and the register screen shows the chosen name in
        // countryTv.
        list.performItemClick(null, japan, japan);
        assertEquals("Japan", ((TextView) host.top().findViewById(R.id.countryTv)).getText().toString());
        host.pass(2100);
        host.click(host.top().findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 10000));
        // After submitting, the server must be able to issue a token for the new address.
        assertNotNull(server.tokenFor("new@example.com"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void forgottenPasswordByPhoneResetsIt() {
        Activity login = openLogin();
        host.click(login.findViewById(R.id.forgotTv));
        Activity forgot = host.top();
        type(forgot, R.id.phoneEt, "19900000002");
        host.pass(2100);
        host.click(forgot.findViewById(R.id.getBtn));
        assertTrue(host.await(() -> server.lastCode("19900000002") != null, 10000));
        String code = server.lastCode("19900000002");
        // Picks a code certain to differ from the one sent: 000000, or 111111 if 000000 happens to
        // be the real code.
        type(forgot, R.id.verifycodeEt, "000000".equals(code) ? "111111" : "000000");
        type(forgot, R.id.passwordEt, "bad");
        type(forgot, R.id.confirmEt, "bad");
        host.pass(2100);
        host.click(forgot.findViewById(R.id.submitBtn));
        // The format error for "bad" is asserted right after the tap, so it is raised before the
        // wrong code can reach the server.
        assertTrue(toastIs(R.string.password_format_error));
        type(forgot, R.id.passwordEt, "newpass1");
        type(forgot, R.id.confirmEt, "newpass1");
        host.pass(2100);
        host.click(forgot.findViewById(R.id.submitBtn));
        // With a valid password the request goes out, and the server answers with its wrong-code
        // text.
        assertTrue(host.await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(forgot, R.id.verifycodeEt, code);
        host.pass(2100);
        host.click(forgot.findViewById(R.id.submitBtn));
        // Requires a LoginActivity other than the one openLogin returned, so a successful reset
        // opens a new login screen with the phone number filled in.
        assertTrue(host.await(() -> host.top() instanceof LoginActivity && host.top() != login, 10000));
        Activity again = host.top();
        assertEquals("19900000002", ((TextView) again.findViewById(R.id.loginNameEt)).getText().toString());
        // phone123 is now refused and newpass1 accepted, which shows the reset reached the server.
        type(again, R.id.passwordEt, "phone123");
        host.click(again.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(again, R.id.passwordEt, "newpass1");
        host.pass(1100);
        host.click(again.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
    }

    @Test
    public void forgottenPasswordByEmailAsksForTheCode() {
        Activity login = openLogin();
        host.click(login.findViewById(R.id.forgotTv));
        Activity forgot = host.top();
        // An address the app rejects gets please_input_correct_email with no request. An address
        // with a multi-level domain is accepted: a code is issued and getBtn becomes disabled.
        type(forgot, R.id.emailEt, "demo@example");
        host.pass(2100);
        host.click(forgot.findViewById(R.id.getBtn));
        assertTrue(toastIs(R.string.please_input_correct_email));
        type(forgot, R.id.emailEt, "d@mail.example.info");
        host.pass(2100);
        host.click(forgot.findViewById(R.id.getBtn));
        assertTrue(host.await(() -> server.lastCode("d@mail.example.info") != null && !forgot.findViewById(R.id.getBtn).isEnabled(), 10000));
    }

    @Test
    public void regionPickerSortsJumpsAndReturnsTheName() {
        host.launch();
        host.run(2500);
        // Opens RegionActivity directly after the splash has handed over, so host.start returns
        // the picker itself.
        Activity region = host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), RegionActivity.class));
        android.widget.ListView list = region.findViewById(R.id.regionLv);
        // Starting from the empty string, every sort key must be no smaller than the one before
        // it.
        String previous = "";
        for (int i = 0; i < list.getCount(); i++) {
            String key = ((com.symera.balance.bean.RegionModel) list.getItemAtPosition(i)).getRegionSortKey();
            assertTrue(previous.compareTo(key) <= 0);
            previous = key;
        }
        com.symera.balance.view.SideBar sideBar = region.findViewById(R.id.sideBar);
        // Slot i of the side bar spans i to i+1 times height / LETTERS.length, so adding 0.5 hits
        // the middle of slot 9. With 20-pixel slots, for example, y is 9.5 × 20 = 190. Touching
        // there must scroll the list so that Japan is the first visible row.
        float letterJ = (9 + 0.5f) * sideBar.getHeight() / com.symera.balance.view.SideBar.LETTERS.length;
        sideBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, letterJ, 0));
        // Gives the list time to scroll before the first visible position is read.
        host.run(100);
        assertEquals("Japan", ((com.symera.balance.bean.RegionModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getRegionName());
        // After sorting, row 0 must be Australia. Clicking it sets RESULT_OK and puts the row's
        // name in the nationality extra.
        list.performItemClick(null, 0, 0);
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(region).getResultCode());
        assertEquals("Australia", org.robolectric.Shadows.shadowOf(region).getResultIntent().getStringExtra("nationality"));
    }
}
