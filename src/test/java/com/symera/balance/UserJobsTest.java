/*
 * Runs account journeys under Robolectric against a local server that is started fresh for each
 * test. setUp starts the server, points Host at its address, creates a Host that records screens
 * under target/screens and writes the notice preference. openFromMenu stores a server-issued
 * token, launches, skips the advert and opens a side-menu row; openProfile adds a wait until the
 * profile has loaded. The tests check the profile fields, avatar uploads, sex, age, store and
 * serial number, name and password changes, a third-party login that sets a password, phone and
 * email binding, account cancellation, logout, feedback and the about page.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symera.balance.host.Host;
import com.symera.balance.server.StandInServer;
import com.symera.balance.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The server is started with 0, and the address it reports is the one handed to
        // Host.useServer.
        server = StandInServer.start(0);
        // Host.useServer is static and is called before the Host is built, so the new Host is
        // created after its server address is set.
        Host.useServer(server.address());
        host = new Host(RuntimeEnvironment.getApplication(), new File("target/screens"));
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "notice", false);
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; each test makes its own Host in setUp.
        server.stop();
    }

    /** Logged in as the account, from the launcher to Home and its side menu row. */
    private Activity openFromMenu(String loginName, int row) {
        // A token issued by the server for the given login name is stored before launch, so the
        // launch reaches AdvertActivity without the login screen; the wait allows up to 10000 ms.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", server.tokenFor(loginName));
        host.launch();
        assertTrue(host.await(() -> host.top() instanceof AdvertActivity, 10000));
        host.click(host.top().findViewById(R.id.skipBtn));
        host.click(host.top().findViewById(R.id.menuImg));
        // The menu row is found in the latest popup window, because the side menu opens as a popup
        // rather than as an activity.
        host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
        return host.top();
    }

    private UserActivity openProfile(String loginName) {
        UserActivity user = (UserActivity) openFromMenu(loginName, R.id.userLy);
        // The name field counts as loaded only when it is neither empty nor the initial "Name",
        // which shows the server's profile has replaced it.
        assertTrue(host.await(() -> !"".equals(text(user, R.id.nameTv)) && !"Name".equals(text(user, R.id.nameTv)), 5000));
        return user;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Works with either a Dialog or an Activity; any other object throws ClassCastException, and
     * so does a view that is not an EditText.
     */
    private static void type(Object screen, int id, String text) {
        EditText field = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        field.setText(text);
    }

    /**
     * Returns false when no toast has been shown, because equals on a null latest toast is false.
     */
    private boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private boolean toast(int id) {
        return toast(RuntimeEnvironment.getApplication().getString(id));
    }

    /**
     * Returns the latest dialog created, which may already be dismissed, so callers check
     * isShowing where it matters.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileShowsTheAccount() {
        UserActivity user = openProfile("demo@example.com");
        assertEquals("Demo", text(user, R.id.nameTv));
        assertEquals("demo@example.com", text(user, R.id.emailTv));
        // This account has no phone bound and no gender set, so those fields show the unbound and
        // unfill placeholders.
        assertEquals(user.getString(R.string.unbound), text(user, R.id.telephoneTv));
        assertEquals(user.getString(R.string.unfill), text(user, R.id.genderTv));
        assertEquals(user.getString(R.string.modify_password), text(user, R.id.modifyPasswordTv));
        assertEquals(android.view.View.GONE, user.findViewById(R.id.storeAndSerialNumberLy).getVisibility());
    }

    @Test
    public void avatarFromTheCameraAndFromTheGalleryIsUploaded() throws Exception {
        UserActivity user = openProfile("demo@example.com");
        host.click(user.findViewById(R.id.headImg));
        host.click(dialog().findViewById(R.id.takePhotoBtn));
        // The newest intent in host.outside is the camera request the app sent.
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The result is fed back with a 16 by 16 bitmap under the "data" extra, where the camera's
        // thumbnail is delivered.
        Shadows.shadowOf(user).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload is confirmed three ways: the server's logo field is set, the uploaded file
        // under that name is not empty, and the stored logo preference matches it.
        assertTrue(host.await(() -> !"".equals(server.user("demo@example.com").get("logo")), 10000));
        String first = (String) server.user("demo@example.com").get("logo");
        assertTrue(server.uploaded(first).length > 0);
        assertTrue(host.await(() -> first.equals(PrefUtil.getString(user, "logo", "")), 5000));

        // A JPEG at quality 90 is written into the app's external files directory and returned by
        // the gallery pick as a file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.click(user.findViewById(R.id.headImg));
        host.click(dialog().findViewById(R.id.albumBtn));
        Intent gallery = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Shadows.shadowOf(user).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(host.await(() -> !first.equals(server.user("demo@example.com").get("logo")), 10000));
        // The uploaded length must equal the picked file's length, so the gallery file is sent
        // without being re-encoded.
        assertEquals(picked.length(), server.uploaded((String) server.user("demo@example.com").get("logo")).length);

        Uri noPath = Uri.parse("content://media.example/images/1");
        // The cursor for this content Uri has no column: getColumnIndex gives -1 and
        // getColumnIndexOrThrow throws, so the app cannot resolve a path from it.
        Shadows.shadowOf(user.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return -1;
            }

            @Override
            public int getColumnIndexOrThrow(String columnName) {
                throw new IllegalArgumentException(columnName);
            }

            @Override
            public void close() {
            }
        });
        host.click(user.findViewById(R.id.headImg));
        host.click(dialog().findViewById(R.id.albumBtn));
        Shadows.shadowOf(user).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK, new Intent().setData(noPath));
        // host.run must hand back the profile screen itself, showing that the unresolvable pick
        // left that screen in place.
        assertEquals(user, host.run(500));
    }

    /**
     * Runs with the zh resource qualifier.
     */
    @Test
    @Config(qualifiers = "zh")
    public void sexAgeStoreAndSerialNumberAreSaved() {
        UserActivity user = openProfile("demo@example.com");
        // Picking wheel position 1 must be saved on the server as userSex "1" and shown as female.
        host.click(user.findViewById(R.id.genderLy));
        ((ListView) dialog().findViewById(R.id.identifyWheel)).performItemClick(null, 1, 1);
        host.click(dialog().findViewById(R.id.confirmBtn));
        assertTrue(host.await(() -> user.getString(R.string.female).equals(text(user, R.id.genderTv)), 5000));
        assertEquals("1", server.user("demo@example.com").get("userSex"));

        host.click(user.findViewById(R.id.ageLy));
        Dialog picker = dialog();
        // The DatePicker is found by walking the dialog's view tree rather than by an id.
        android.widget.DatePicker date = findDatePicker(picker.getWindow().getDecorView());
        date.updateDate(2000, 0, 1);
        host.click(picker.findViewById(R.id.confirmBtn));
        assertTrue(host.await(() -> !"".equals(server.user("demo@example.com").get("userAge")), 5000));
        // The expected age is computed with DateUtil.getAge from the saved userAge value, so the
        // assertion does not depend on today's date.
        String age = String.valueOf(com.symera.balance.util.DateUtil.getAge(
                Long.parseLong((String) server.user("demo@example.com").get("userAge"))));
        assertTrue(host.await(() -> age.equals(text(user, R.id.ageTv)), 5000));

        host.click(user.findViewById(R.id.storeLy));
        // The store dialog opens at a first step with nextBtn; next leads to the store wheel,
        // where row 1 is picked.
        assertTrue(host.await(() -> dialog().findViewById(R.id.nextBtn) != null && dialog().isShowing(), 5000));
        host.click(dialog().findViewById(R.id.nextBtn));
        ((ListView) dialog().findViewById(R.id.storeWheel)).performItemClick(null, 1, 1);
        host.click(dialog().findViewById(R.id.confirmBtn));
        assertTrue(host.await(() -> "Guangdong Shenzhen Nanshan store".equals(server.user("demo@example.com").get("purchaseStore")), 5000));
        assertTrue(host.await(() -> "Guangdong Shenzhen Nanshan store".equals(text(user, R.id.storeTv)), 5000));
        // Feeds a province list whose only city has an empty store list; the call must return
        // without throwing.
        user.initProvinceDatas("{\"data\":[{\"provinceName\":\"Hainan\",\"city\":[{\"cityName\":\"Sanya\",\"stores\":[]}]}]}");

        host.click(user.findViewById(R.id.serialNumberLy));
        Dialog serial = dialog();
        // Three submissions in a row: an empty field gives please_input_serial_number, a short
        // value gives serial_number_unuseable, and a full value is accepted and saved as carNo.
        host.click(serial.findViewById(R.id.confirmTv));
        assertTrue(toast(R.string.please_input_serial_number));
        type(serial, R.id.inputEt, "SN123");
        host.click(serial.findViewById(R.id.confirmTv));
        assertTrue(toast(R.string.serial_number_unuseable));
        type(serial, R.id.inputEt, "SN20261215001");
        host.click(serial.findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> toast(R.string.submit_success), 5000));
        assertEquals("SN20261215001", server.user("demo@example.com").get("carNo"));
    }

    /**
     * Depth-first search in child order that returns the first DatePicker found, or null when the
     * tree has none.
     */
    private static android.widget.DatePicker findDatePicker(android.view.View view) {
        if (view instanceof android.widget.DatePicker) return (android.widget.DatePicker) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.DatePicker found = findDatePicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void userNameChangeComesBackToTheProfile() {
        UserActivity user = openProfile("demo@example.com");
        host.click(user.findViewById(R.id.nameLy));
        Activity change = host.top();
        host.click(change.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.please_input_new_username));
        type(change, R.id.usernameEt, "Dora");
        host.click(change.findViewById(R.id.submitBtn));
        // After the submit, the profile must be on top again with the new name, and both the
        // server and the userName preference must hold it.
        assertTrue(host.await(() -> host.top() == user && "Dora".equals(text(user, R.id.nameTv)), 5000));
        assertEquals("Dora", server.user("demo@example.com").get("userName"));
        assertEquals("Dora", PrefUtil.getString(user, "userName", ""));
    }

    @Test
    public void passwordChangeChecksThenLogsInAgainWithTheNewOne() {
        UserActivity user = openProfile("demo@example.com");
        // The checks run in this order: an empty current password; a confirm that differs, caught
        // before any request; a wrong current password, reported by the server's own message; then
        // the correct one, which leads to the login screen where the new password must work.
        host.click(user.findViewById(R.id.modifyPasswordLy));
        Activity change = host.top();
        host.click(change.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.please_input_current_password));
        type(change, R.id.currentEt, "wrong99");
        type(change, R.id.newEt, "fresh123");
        type(change, R.id.confirmEt, "fresh124");
        host.click(change.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.password_not_match));
        type(change, R.id.confirmEt, "fresh123");
        host.click(change.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> toast("the current password is wrong"), 5000));
        type(change, R.id.currentEt, "demo123");
        host.click(change.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 5000));
        Activity login = host.top();
        type(login, R.id.loginNameEt, "demo@example.com");
        type(login, R.id.passwordEt, "fresh123");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
    }

    @Test
    public void aThirdPartyAccountSetsAPassword() {
        // The profile map is linked for the third-party login so the login returns these fields;
        // iconurl is left empty.
        java.util.Map<String, String> profile = new java.util.HashMap<>();
        profile.put("uid", "qq-7");
        profile.put("name", "Quinn");
        profile.put("iconurl", "");
        profile.put("gender", "男");
        com.umeng.socialize.UMShareAPI.get(RuntimeEnvironment.getApplication()).link(com.umeng.socialize.bean.SHARE_MEDIA.QQ, profile);
        // Both preferences are committed before host.launch so the launch reads them. After
        // run(2500), the screen it reaches must offer loginBtn.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", 0).edit().putBoolean("first_launch", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("term_privacy", 0).edit().putBoolean("term_privacy", true).commit();
        host.launch();
        host.click(host.run(2500).findViewById(R.id.loginBtn));
        host.click(host.top().findViewById(R.id.qqImg));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
        com.umeng.socialize.UMShareAPI.get(RuntimeEnvironment.getApplication()).link(com.umeng.socialize.bean.SHARE_MEDIA.QQ, null);
        host.click(host.top().findViewById(R.id.menuImg));
        host.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.userLy));
        UserActivity user = (UserActivity) host.top();
        // A third-party account shows setting_password in place of modify_password, and the
        // current-password field is hidden.
        assertEquals(user.getString(R.string.setting_password), text(user, R.id.modifyPasswordTv));
        host.click(user.findViewById(R.id.modifyPasswordLy));
        Activity set = host.top();
        assertEquals(android.view.View.GONE, set.findViewById(R.id.currentEt).getVisibility());
        type(set, R.id.newEt, "qq12345");
        type(set, R.id.confirmEt, "qq12345");
        host.click(set.findViewById(R.id.submitBtn));
        // The new password is accepted through the confirm_to_relogin dialog. The null check skips
        // dialogs without contentTv.
        assertTrue(host.await(() -> dialog().isShowing() && dialog().findViewById(R.id.contentTv) != null
                && set.getString(R.string.confirm_to_relogin).equals(text2(dialog(), R.id.contentTv)), 5000));
        host.click(dialog().findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 5000));
        Activity login = host.top();
        // Logging in again with the login name for the third-party account and the password just
        // set must reach Home.
        type(login, R.id.loginNameEt, "open:4:qq-7");
        type(login, R.id.passwordEt, "qq12345");
        host.click(login.findViewById(R.id.loginBtn));
        assertTrue(host.await(() -> host.top() instanceof HomeActivity, 10000));
    }

    @Test
    public void phoneAndEmailAreBoundWithACode() {
        UserActivity user = openProfile("demo@example.com");
        host.click(user.findViewById(R.id.telephoneLy));
        Activity phone = host.top();
        type(phone, R.id.phoneEt, "16700000003");
        host.pass(2100);
        host.click(phone.findViewById(R.id.getBtn));
        // lastCode returns the code the server issued for that phone number; it is polled until a
        // code exists and is then typed back.
        assertTrue(host.await(() -> server.lastCode("16700000003") != null, 5000));
        type(phone, R.id.verifycodeEt, server.lastCode("16700000003"));
        host.pass(2100);
        host.click(phone.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> host.top() == user && "16700000003".equals(text(user, R.id.telephoneTv)), 5000));

        host.click(user.findViewById(R.id.emailLy));
        Activity email = host.top();
        // The email is bound the same way as the phone, and the server's userEmail must change as
        // well as the screen.
        type(email, R.id.emailEt, "dora@mail.example.info");
        host.pass(2100);
        host.click(email.findViewById(R.id.getBtn));
        assertTrue(host.await(() -> server.lastCode("dora@mail.example.info") != null, 5000));
        type(email, R.id.verifycodeEt, server.lastCode("dora@mail.example.info"));
        host.pass(2100);
        host.click(email.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> host.top() == user && "dora@mail.example.info".equals(text(user, R.id.emailTv)), 5000));
        assertEquals("dora@mail.example.info", server.user("demo@example.com").get("userEmail"));
    }

    @Test
    public void cancellingTheAccountChecksThePhoneAndTheCode() {
        // This account logs in by phone, and the cancellation dialog checks the number against it.
        UserActivity user = openProfile("19900000002");
        host.click(user.findViewById(R.id.revoke));
        host.click(dialog().findViewById(R.id.confirmTv));
        Activity cancel = host.top();
        assertEquals(AccountCancellationActivity.class, cancel.getClass());
        host.click(cancel.findViewById(R.id.accountCancel));
        assertTrue(host.await(() -> dialog().findViewById(R.id.verifycodeEt) != null && dialog().isShowing(), 5000));
        Dialog input = dialog();
        type(input, R.id.phoneEt, "13900000009");
        host.pass(2100);
        host.click(input.findViewById(R.id.getBtn));
        // A number other than the account's is refused with please_input_correct_telephone.
        assertTrue(toast(R.string.please_input_correct_telephone));
        type(input, R.id.phoneEt, "19900000002");
        host.pass(2100);
        host.click(input.findViewById(R.id.getBtn));
        assertTrue(host.await(() -> server.lastCode("19900000002") != null, 5000));
        type(input, R.id.verifycodeEt, server.lastCode("19900000002"));
        host.click(input.findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 5000));
        // The default "x" means the empty result proves the token was written as empty, not just
        // left absent.
        assertEquals("", PrefUtil.getString(host.top(), "token", "x"));
        Activity login = host.top();
        type(login, R.id.loginNameEt, "19900000002");
        type(login, R.id.passwordEt, "phone123");
        host.click(login.findViewById(R.id.loginBtn));
        // After cancellation, the account's old password must be refused with the server's error
        // text.
        assertTrue(host.await(() -> toast("wrong account or password"), 5000));
    }

    @Test
    public void logOutDropsTheToken() {
        UserActivity user = openProfile("demo@example.com");
        String token = PrefUtil.getString(user, "token", "");
        host.click(user.findViewById(R.id.logout));
        host.click(dialog().findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> host.top() instanceof LoginActivity, 5000));
        assertEquals("", PrefUtil.getString(host.top(), "token", "x"));
        PrefUtil.putString(host.top(), "token", token); // the old token no longer passes the launch check
        host.top().finish();
        host.launch();
        // host.run is repeated inside the wait until the launch settles on GuideActivity, because
        // the restored old token is refused.
        assertTrue(host.await(() -> host.run(500) instanceof GuideActivity, 10000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void feedbackIsChecked() {
        // The checks come in order: no description, then no contact, then a malformed contact.
        // Only then is a valid submission with exceptionRb selected sent.
        Activity feedback = openFromMenu("demo@example.com", R.id.feedbackLy);
        host.click(feedback.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.please_input_supplementary_description));
        type(feedback, R.id.descriptionEt, "The light blinks");
        host.pass(1100);
        host.click(feedback.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.tip_input_phone));
        type(feedback, R.id.description_phont_Et, "not-an-address");
        host.pass(1100);
        host.click(feedback.findViewById(R.id.submitBtn));
        assertTrue(toast(R.string.tip_connect_way_error));
        type(feedback, R.id.description_phont_Et, "demo@example.com");
        host.click(feedback.findViewById(R.id.exceptionRb));
        host.pass(1100);
        host.click(feedback.findViewById(R.id.submitBtn));
        assertTrue(host.await(() -> server.feedbacks.size() == 1, 5000));
        assertEquals("The light blinks", server.feedbacks.get(0).remark);
        // Choosing exceptionRb is sent to the server as type "1".
        assertEquals("1", server.feedbacks.get(0).type);
        assertTrue(host.await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.ios_dialog_msg_tv) != null
                && feedback.getString(R.string.feedback_success).equals(text2(dialog(), R.id.ios_dialog_msg_tv)), 5000));
        assertEquals(1, ((TextView) dialog().findViewById(R.id.ios_dialog_msg_tv)).getLineCount()); // the whole tip on its line
    }

    /**
     * Same as text but for a Dialog's view.
     */
    private static String text2(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutOpensTheWebsite() {
        Activity about = openFromMenu("demo@example.com", R.id.aboutLy);
        assertEquals(AboutChicActivity.class, about.getClass());
        host.click(about.findViewById(R.id.tv_jump_web));
        // The newest intent leaving the app must be an ACTION_VIEW for the website.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
    }
}
