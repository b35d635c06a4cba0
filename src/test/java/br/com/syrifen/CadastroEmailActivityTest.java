/*
 * Robolectric tests of the sign-up screen, built fresh before each test. fill writes all four
 * fields in a fixed order. The two sign-up tests click the button and idle the looper until the
 * asynchronous Firebase work shows a result, either a started activity or a toast. The success
 * test then reads the stored profile back from users under the new uid.
 */
package br.com.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CadastroEmailActivityTest {

    private CadastroEmailActivity mActivity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the views and click listeners exist before
        // each test.
        mActivity = Robolectric.buildActivity(CadastroEmailActivity.class).setup().get();
    }

    @Test
    public void signUpStoresTheUserAndOpensTheList() throws Exception {
        fill("João", "joao@exemplo.com.br", "senha123", "12 99999-0000");
        mActivity.findViewById(R.id.cadastroemail_login_button).performClick();
        // peek leaves the intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        TestSupport.idleUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        assertEquals(ListActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The profile comes back as a map keyed by field name, under the uid of the user now
        // signed in.
        Map<?, ?> user = (Map<?, ?>) TestSupport.read("users", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("João", user.get("nome"));
        assertEquals("joao@exemplo.com.br", user.get("email"));
        assertEquals("12 99999-0000", user.get("telefone"));
        // The screen writes provider "email" and the device's current FCM token itself; neither is
        // typed in the form.
        assertEquals("email", user.get("provider"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("fcmToken"));
    }

    @Test
    public void refusedAccountGivesTheFormBackWithItsToast() throws Exception {
        // An account with this address is created first, so the sign-up below must be refused.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("usado@exemplo.com.br", "senha123");
        fill("Ana", "usado@exemplo.com.br", "outra123", "12 3333-0000");
        mActivity.findViewById(R.id.cadastroemail_login_button).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Verifique os dados informados e tente novamente", ShadowToast.getTextOfLatestToast());
        // On refusal the form is visible again and no activity was started.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.cadastroemail_form).getVisibility());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void validateFormFlagsEveryEmptyOrInvalidField() {
        // With all four fields empty, every field is flagged in one call. The empty password gets
        // "Senha invalida", not a "type your password" message.
        fill("", "", "", "");
        assertFalse(mActivity.validateForm());
        assertEquals("Digite o seu nome", error(R.id.cadastroemail_nome_edittext));
        assertEquals("Digite o seu email", error(R.id.cadastroemail_email_edittext));
        assertEquals("Senha invalida", error(R.id.cadastroemail_password_edittext));
        assertEquals("Digite o seu telefone", error(R.id.cadastroemail_telefone_edittext));

        // "senha" is refused, while "senha123" passes in the last case.
        fill("Ana", "ana@exemplo.com.br", "senha", "12 3333-0000");
        assertFalse(mActivity.validateForm());
        assertEquals("Senha invalida", error(R.id.cadastroemail_password_edittext));

        // An address without '@' gets "Email inválido".
        fill("Ana", "ana.exemplo.com.br", "senha123", "12 3333-0000");
        assertFalse(mActivity.validateForm());
        assertEquals("Email inválido", error(R.id.cadastroemail_email_edittext));

        fill("Ana", "ana@exemplo.com.br", "senha123", "12 3333-0000");
        assertTrue(mActivity.validateForm());
    }

    private void fill(String nome, String email, String password, String telefone) {
        String[] values = {nome, email, password, telefone};
        int[] ids = {R.id.cadastroemail_nome_edittext, R.id.cadastroemail_email_edittext,
                R.id.cadastroemail_password_edittext, R.id.cadastroemail_telefone_edittext};
        for (int i = 0; i < ids.length; i++) {
            EditText field = (EditText) mActivity.findViewById(ids[i]);
            field.setText(values[i]);
            // Clearing the error means that error() afterwards reflects only the next validateForm
            // call.
            field.setError(null);
        }
    }

    private String error(int id) {
        CharSequence error = ((EditText) mActivity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
