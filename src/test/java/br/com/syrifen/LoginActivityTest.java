/*
 * Drives the login screen under Robolectric. Each sign-in test clicks a provider button, hands
 * back the result that provider's screen would return, and checks three things: the list screen
 * starts on a cleared task, the signed-in user is stored, and cancelled or failed attempts show
 * the form again. setUp builds a fresh activity for every test. The TestSupport helpers pump the
 * main looper, because auth and database callbacks are posted there rather than run inline.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.CallbackManager;
import com.google.firebase.auth.FirebaseAuth;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity mActivity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void anonymousEntryOpensTheListAndBackGivesTheFormBack() {
        // This test keeps its own controller because it must drive the lifecycle after the list
        // screen is started.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_anonymous_button).performClick();
        assertEquals(ListActivity.class.getName(),
                shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        // This mimics the user coming back from the list. After the looper settles, the form must
        // be shown again and the progress view hidden.
        login.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.login_form).getVisibility());
        assertEquals(View.GONE, login.get().findViewById(R.id.login_progress).getVisibility());
    }

    @Test
    public void facebookLoginStoresTheUserAndOpensTheList() throws Exception {
        // 64206 equals CallbackManager.REQUEST_CODE, and the token goes under the extra key that
        // the manager reads for a successful login.
        signIn(R.id.login_facebook_button, 64206,
                new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "facebook-token"), "facebook");
    }

    @Test
    public void twitterLoginStoresTheUserAndOpensTheList() throws Exception {
        // signIn asserts that the Twitter button asked for request code 140 and passes back both
        // extras.
        signIn(R.id.login_twitter_button, 140, new Intent().putExtra(TwitterLoginButton.EXTRA_TOKEN, "tk")
                .putExtra(TwitterLoginButton.EXTRA_SECRET, "ts"), "twitter");
    }

    @Test
    public void cancelledOrFailedLoginGivesTheFormBack() {
        // Each row is {button id, result code}. For Facebook, RESULT_FIRST_USER is neither OK nor
        // CANCELED, so CallbackManager reports it through onError.
        int[][] cases = {{R.id.login_facebook_button, Activity.RESULT_CANCELED},
                {R.id.login_facebook_button, Activity.RESULT_FIRST_USER},
                {R.id.login_twitter_button, Activity.RESULT_CANCELED}};
        for (int[] c : cases) {
            mActivity.findViewById(c[0]).performClick();
            // The click must hide the form before any result arrives.
            assertEquals(View.GONE, mActivity.findViewById(R.id.login_form).getVisibility());
            ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
            shadowOf(mActivity).receiveResult(request.intent, c[1], new Intent());
            assertEquals(View.VISIBLE, mActivity.findViewById(R.id.login_form).getVisibility());
        }
    }

    /**
     * Shared flow: click, check the request code, return RESULT_OK with the provider's data, then
     * wait for the list screen and the stored user record.
     */
    private void signIn(int button, int requestCode, Intent result, String provider) throws Exception {
        mActivity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The sign-in outcome reaches the activity through a listener posted to the main looper,
        // so the looper is idled until an activity start shows up.
        TestSupport.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        Intent list = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // Exact equality, so no flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
        // The user is read back from the users node keyed by the uid of the currently signed-in
        // account.
        Map<?, ?> user = (Map<?, ?>) TestSupport.read("users", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(provider, user.get("provider"));
        assertNotNull(user.get("nome"));
    }
}
