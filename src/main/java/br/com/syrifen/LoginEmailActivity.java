/*
 * Signs a user in with e-mail and password. The login button runs validateForm and, only when it
 * passes, login, which swaps the form for the progress view and asks FirebaseAuth to sign in. On
 * success ListActivity opens in a new task that replaces this one; on failure the form returns
 * with a toast. The views are looked up once in onCreate and kept in fields for the listeners and
 * callbacks.
 */
package br.com.syrifen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * E-mail login screen. It signs in with Firebase Auth and opens ListActivity; its second button
 * opens the sign-up screen, CadastroEmailActivity.
 */
public class LoginEmailActivity extends AppCompatActivity {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private View mProgressView;
    private View mFormView;
    private Button mLoginButton;
    private Button mCadastroButton;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);

        mEmailEditText = (EditText) findViewById(R.id.loginemail_email_edittext);
        mPasswordEditText = (EditText) findViewById(R.id.loginemail_password_edittext);
        mLoginButton = (Button) findViewById(R.id.loginemail_login_button);
        mCadastroButton = (Button) findViewById(R.id.loginemail_cadastro_button);
        mProgressView = findViewById(R.id.loginemail_progress);
        mFormView = findViewById(R.id.loginemail_form);

        // The one FirebaseAuth instance is kept for every login attempt made from this screen.
        mAuth = FirebaseAuth.getInstance();

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or invalid field never reaches FirebaseAuth; its error stays on the
                // EditText instead.
                if (validateForm()) {
                    login();
                }
            }
        });

        mCadastroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-up screen is pushed on top of this one, so back returns here.
                startActivity(new Intent(LoginEmailActivity.this, CadastroEmailActivity.class));
            }
        });
    }

    /**
     * Both fields are checked, so all errors show at once. Returns true only when none was flagged.
     */
    public boolean validateForm() {
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        boolean cancel = false;

        // An empty email gets only the "type your email" error and skips the '@' test. Otherwise
        // only the presence of '@' is checked, so "ana.exemplo" fails and "a@" passes.
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError("Digite o seu email");
            cancel = true;
        } else if (!email.contains("@")) {
            mEmailEditText.setError("Email inválido");
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError("Digite a sua senha");
            cancel = true;
        }

        return !cancel;
    }

    public void login() {
        // The form is hidden before the request goes out. Only the failure branch shows it again,
        // because on success the screen is left.
        showProgress(true);

        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Intent intent = new Intent(LoginEmailActivity.this, ListActivity.class);
                            // NEW_TASK with CLEAR_TASK clears the task before ListActivity starts,
                            // so back from the list does not return to the login screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            // Every kind of failure gets the same toast, and the form comes back
                            // for another try.
                            showProgress(false);
                            Toast.makeText(LoginEmailActivity.this, "Email ou senha incorretos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The progress view and the form are never visible together.
     */
    public void showProgress(Boolean show) {
        // show true gives progress VISIBLE and form GONE, false the reverse. GONE rather than
        // INVISIBLE also frees the layout space.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
