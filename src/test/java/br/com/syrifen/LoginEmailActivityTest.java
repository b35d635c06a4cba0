/*
 * Tests the e-mail login screen. A registered address with its password reaches the list on a
 * cleared task. A wrong password leaves the form up with a toast and starts no screen. Invalid
 * fields get error texts, and the sign-up button opens the registration screen. setUp registers
 * one account before building the activity.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginEmailActivityTest {

    private LoginEmailActivity mActivity;

    @Before
    public void setUp() {
        // The account is stored before this call returns, so the returned Task is not awaited.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("maria@exemplo.com.br", "segredo1");
        mActivity = Robolectric.buildActivity(LoginEmailActivity.class).setup().get();
    }

    @Test
    public void registeredAddressOpensTheList() throws Exception {
        logIn("maria@exemplo.com.br", "segredo1");
        // The sign-in result is delivered on the main looper, so the test waits for the started
        // activity.
        TestSupport.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent list = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
    }

    @Test
    public void wrongPasswordKeepsTheFormWithAMessage() throws Exception {
        logIn("maria@exemplo.com.br", "errada");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // This wording differs from the auth exception's message, so the text checked here comes
        // from the activity itself.
        assertEquals("Email ou senha incorretos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.loginemail_form).getVisibility());
        // null means no activity was started.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void emptyOrInvalidFieldsAreFlaggedAndSignUpOpens() {
        // "maria" has no '@' and the password is empty. Both errors must appear together, so
        // validation checks every field rather than stopping at the first bad one.
        logIn("maria", "");
        assertEquals("Email inválido", field(R.id.loginemail_email_edittext).getError().toString());
        assertEquals("Digite a sua senha", field(R.id.loginemail_password_edittext).getError().toString());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.loginemail_form).getVisibility());

        mActivity.findViewById(R.id.loginemail_cadastro_button).performClick();
        assertEquals(CadastroEmailActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields and clicks without idling, so each caller decides what to wait for.
     */
    private void logIn(String email, String password) {
        field(R.id.loginemail_email_edittext).setText(email);
        field(R.id.loginemail_password_edittext).setText(password);
        mActivity.findViewById(R.id.loginemail_login_button).performClick();
    }

    private EditText field(int id) {
        return (EditText) mActivity.findViewById(id);
    }
}
