/*
 * Follows the splash-to-guide path with no stored token and no preset consent, so the guide opens
 * with its consent dialog showing. Tests check that agreeing ticks the terms box and writes both
 * consent preferences, and that an unticked box keeps login and register on the guide with a
 * toast. Both the dialog links and the guide's own texts must open the agreement and privacy
 * screens.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symera.balance.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host(RuntimeEnvironment.getApplication(), new File("target/screens"));
    }

    /**
     * No token is stored here, so the screen returned by host.run(2500) after launch must be the
     * guide.
     */
    private Activity launchToGuide() {
        host.launch();
        Activity guide = host.run(2500);
        assertEquals(GuideActivity.class, guide.getClass());
        return guide;
    }

    /**
     * Invokes the first ClickableSpan directly. The view's text must be a Spanned holding at least
     * one span, or the cast or the index fails.
     */
    private static void clickSpan(TextView textView) {
        ((Spanned) textView.getText()).getSpans(0, textView.length(), ClickableSpan.class)[0].onClick(textView);
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        // Finishing the splash before the wait runs out leaves nothing to open, so host.run(2500)
        // returns null.
        host.launch().finish();
        assertNull(host.run(2500));
    }

    @Test
    public void launchWithoutTokenShowsTheConsentDialogOnGuide() {
        launchToGuide();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeingStoresConsentAndOpensLoginAndRegister() {
        Activity guide = launchToGuide();
        Dialog dialog = ShadowDialog.getLatestDialog();
        host.click(dialog.findViewById(R.id.sureTv));
        assertFalse(dialog.isShowing());
        assertTrue(((CheckBox) guide.findViewById(R.id.check_terms_privacy)).isChecked());
        assertTrue(guide.getSharedPreferences("term_privacy", Context.MODE_PRIVATE).getBoolean("term_privacy", false));
        // Only the presence of first_launch is checked, not its value.
        assertTrue(guide.getSharedPreferences("first_launch", Context.MODE_PRIVATE).contains("first_launch"));

        host.click(guide.findViewById(R.id.loginBtn));
        assertEquals(LoginActivity.class, host.top().getClass());
        // Finishing the login screen brings the same guide back, which is why the register tap
        // reuses the guide reference.
        host.top().finish();
        assertEquals(GuideActivity.class, host.top().getClass());
        host.click(guide.findViewById(R.id.registerBtn));
        assertEquals(RegisterActivity.class, host.top().getClass());
    }

    @Test
    public void untickedBoxOnlyToasts() {
        Activity guide = launchToGuide();
        // Dismissing the dialog without agreeing leaves the box unticked, so both taps must be
        // ignored apart from the toast.
        ShadowDialog.getLatestDialog().dismiss();
        host.click(guide.findViewById(R.id.loginBtn));
        host.click(guide.findViewById(R.id.registerBtn));
        assertEquals(GuideActivity.class, host.top().getClass());
        assertEquals(guide.getString(R.string.please_check_term_privacy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogLinksOpenAgreementAndPrivacy() {
        launchToGuide();
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.userTv));
        assertEquals(AgreementActivity.class, host.top().getClass());
        host.top().finish();
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.termsTv));
        assertEquals(UserPrivacyActivity.class, host.top().getClass());
    }

    @Test
    @Config(qualifiers = "zh")
    public void guideTextsLinkToAgreementAndPrivacy() {
        Activity guide = launchToGuide();
        // Under zh, the terms and privacy texts are clicked through their spans, not as whole
        // views.
        clickSpan(guide.findViewById(R.id.termsTv));
        assertEquals(AgreementActivity.class, host.top().getClass());
        host.top().finish();
        clickSpan(guide.findViewById(R.id.privacyTv));
        assertEquals(UserPrivacyActivity.class, host.top().getClass());
    }
}
