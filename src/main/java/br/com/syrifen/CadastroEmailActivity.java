/*
 * Registers a user by e-mail and password. Pressing the button validates the form, then creates a
 * Firebase Auth account. On success the profile is written under users/<uid>, then the FCM token
 * under users/<uid>/fcmToken, and only then does ListActivity open. showProgress hides the form
 * while these asynchronous steps run and brings it back on any failure.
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

import br.com.syrifen.models.User;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

public class CadastroEmailActivity extends AppCompatActivity {

    private EditText mNomeEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mTelefoneEditText;
    private View mProgressView;
    private View mFormView;
    private Button mCadastroButton;
    private FirebaseAuth mAuth;
    private DatabaseReference mRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_email);

        mNomeEditText = (EditText) findViewById(R.id.cadastroemail_nome_edittext);
        mEmailEditText = (EditText) findViewById(R.id.cadastroemail_email_edittext);
        mPasswordEditText = (EditText) findViewById(R.id.cadastroemail_password_edittext);
        mTelefoneEditText = (EditText) findViewById(R.id.cadastroemail_telefone_edittext);
        mCadastroButton = (Button) findViewById(R.id.cadastroemail_login_button);
        mProgressView = findViewById(R.id.cadastroemail_progress);
        mFormView = findViewById(R.id.cadastroemail_form);


        mAuth = FirebaseAuth.getInstance();
        mRef = FirebaseDatabase.getInstance().getReference();

        mCadastroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when every field passes; otherwise the error marks set
                // by validateForm stay on the fields.
                if (validateForm()) {
                    cadastro();
                }
            }
        });
    }

    /**
     * All four checks run even after one fails, so every bad field shows its error at once.
     * Returns true only when none failed.
     */
    public boolean validateForm(){
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String nome = mNomeEditText.getText().toString();
        String telefone = mTelefoneEditText.getText().toString();
        boolean cancel = false;

        //Validação de senha
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPasswordEditText.setError("Senha invalida");
            cancel = true;
        }

        //Validação de email
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError("Digite o seu email");
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailEditText.setError("Email inválido");
            cancel = true;
        }

        //Validação nome
        if(TextUtils.isEmpty(nome)){
            mNomeEditText.setError("Digite o seu nome");
            cancel = true;
        }

        //Validação telefone
        if(TextUtils.isEmpty(telefone)){
            mTelefoneEditText.setError("Digite o seu telefone");
            cancel = true;
        }

        return !cancel;
    }

    /**
     * The only check is that an '@' appears somewhere, so "a@" passes here.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Needs more than 6 characters: "abcdef" fails and "abcdefg" passes.
        return password.length() > 6;
    }


    public void cadastro() {

        // Hides the form, so the button cannot be pressed again while the request runs.
        showProgress(true);

        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        // Creating the account also signs the user in, which salvarDataBase relies on when it
        // calls getCurrentUser().
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            salvarDataBase();
                        } else {
                            // Every failure to create the account gets this one generic message,
                            // and the form comes back for another try.
                            Toast.makeText(CadastroEmailActivity.this, "Verifique os dados informados e tente novamente", Toast.LENGTH_SHORT).show();
                            showProgress(false);
                        }
                    }
                });
    }

    /**
     * Runs only after account creation succeeds, and stores the form values with provider fixed to
     * "email".
     */
    public void salvarDataBase() {
        User user = new User();
        user.setEmail(mEmailEditText.getText().toString());
        user.setNome(mNomeEditText.getText().toString());
        user.setTelefone(mTelefoneEditText.getText().toString());
        user.setProvider("email");

        // setValue replaces the whole users/<uid> node with the profile.
        mRef.child("users").child(mAuth.getCurrentUser().getUid()).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    /*Salva o token FCM do usuário*/
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    // The token is written after the profile, because the profile's setValue would
                    // erase a fcmToken child written before it.
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid()).child("fcmToken").setValue(refreshedToken).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Navigation happens whether or not the token write succeeded. The
                            // flags clear any activities above an existing ListActivity.
                            Intent intent = new Intent(CadastroEmailActivity.this, ListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The form comes back, and the failed write's exception is rethrown so that
                    // its type picks which field shows a message. Any other type shows a generic
                    // toast.
                    showProgress(false);
                    try
                    {
                        throw task.getException();
                    }
                    catch (FirebaseAuthWeakPasswordException e)
                    {
                        mPasswordEditText.setError("Senha digitada está errada");
                    }
                    catch (FirebaseAuthInvalidCredentialsException e)
                    {
                        mEmailEditText.setError("Email digitado é inválido");
                    }
                    catch (FirebaseAuthUserCollisionException e)
                    {
                        mEmailEditText.setError("Email digitado ja está em uso");
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(CadastroEmailActivity.this, "Erro ao autenticar, tente novamente",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Shows either the progress view or the form, never both.
     */
    public void showProgress(Boolean show) {
        if (show) {
            mProgressView.setVisibility(View.VISIBLE);
            mFormView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mFormView.setVisibility(View.VISIBLE);
        }
    }
}
