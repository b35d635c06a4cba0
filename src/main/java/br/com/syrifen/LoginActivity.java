/*
 * Signs users in by email, Facebook or Twitter, or lets them skip sign-in, and then opens
 * ListActivity. For Facebook and Twitter, a visible image button clicks the SDK login button, and
 * the SDK result arrives through onActivityResult. The provider token becomes a Firebase
 * credential, and after a successful Firebase sign-in salvarDataBase writes a User record under
 * users/<uid> before moving on. showProgress swaps the form for a spinner while this runs, and
 * each failure callback puts the form back.
 */
package br.com.syrifen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.syrifen.models.User;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * A login screen that offers login via email, Facebook, Twitter or anonymous access.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "TwitterLogin";
    private ImageButton mEmailButton, mFacebookButton, mTwitterButton;
    private View mProgressView, mLoginFormView;
    private Button mAnonymousButton;

    private FirebaseAuth mAuth;
    private DatabaseReference mRef;
    private User mUser;

    // Facebook
    private LoginButton mLoginButton;
    /**
     * Receives the Facebook login result only when onActivityResult forwards it here.
     */
    private CallbackManager mCallbackManager;

    // Twitter
    private TwitterLoginButton mTwitterLoginButton;


    @Override
    protected void onResume() {
        super.onResume();
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgress(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TwitterAuthConfig class contains the configuration information
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));

        TwitterConfig config = new TwitterConfig.Builder(this).twitterAuthConfig(authConfig).build();

        // Both SDKs are initialized before setContentView inflates their login buttons.
        Twitter.initialize(config);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        mRef = FirebaseDatabase.getInstance().getReference();
        // Set up the login form.
        mProgressView = findViewById(R.id.login_progress);
        mLoginFormView = findViewById(R.id.login_form);
        mEmailButton = (ImageButton) findViewById(R.id.login_email_button);
        mEmailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email path opens its own screen and leaves the form visible.
                Intent nextScreen = new Intent(LoginActivity.this, LoginEmailActivity.class);
                startActivity(nextScreen);
            }
        });

        // The anonymous path opens ListActivity without a Firebase sign-in. It leaves this screen
        // on the back stack with the progress view showing, until onRestart gives the form back.
        mAnonymousButton = (Button) findViewById(R.id.login_anonymous_button);
        mAuth = FirebaseAuth.getInstance();
        mAnonymousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true);
                Intent nextScreen = new Intent(LoginActivity.this, ListActivity.class);
                startActivity(nextScreen);

            }
        });
        mAuth.getCurrentUser();


        // FACEBOOK LOGIN
        mLoginButton = (LoginButton) findViewById(R.id.button_facebook_login);
        mFacebookButton = (ImageButton) findViewById(R.id.login_facebook_button);
        // The styled image button forwards its click to the SDK LoginButton, which starts the
        // Facebook flow.
        mFacebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true);
                mLoginButton.performClick();
            }
        });

        mCallbackManager = CallbackManager.Factory.create();
        // Requests the email and public_profile permissions.
        mLoginButton.setReadPermissions("email", "public_profile");
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The spinner stays up through the Firebase sign-in. Only a failure there or in
                // salvarDataBase hides it again.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                showProgress(false);
            }

            @Override
            public void onError(FacebookException error) {
                showProgress(false);
            }
        });

        // TWITTER LOGIN

        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.button_twitter_login);
        mTwitterButton = (ImageButton) findViewById(R.id.login_twitter_button);
        // Uses the same pattern as Facebook: the image button clicks the TwitterLoginButton.
        mTwitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true);
                mTwitterLoginButton.performClick();
            }
        });

        mTwitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                handleTwitterSession(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                showProgress(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK delivers its result through this method under its own request code. Other codes
        // go only to super.
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the Facebook callback manager or the Twitter login button.
        if (requestCode == 64206) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 140) {
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exchanges the session token and secret for a Firebase credential. Passing this activity to
     * addOnCompleteListener ties the listener to this screen's lifecycle.
     */
    private void handleTwitterSession(TwitterSession session) {
        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token,
                session.getAuthToken().secret);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, save the user to the database
                            mUser = new User();
                            salvarDataBase("twitter");
                        } else {
                            // If sign in fails, display a message to the user.
                            showProgress(false);
                            Toast.makeText(LoginActivity.this, "Falha na Autenticação.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // Facebook needs only the access token string to build the credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, save the user to the database
                            mUser = new User();
                            salvarDataBase("facebook");
                        } else {
                            // If sign in fails, display a message to the user.
                            showProgress(false);
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * On HONEYCOMB_MR2 and later, the form and the spinner fade over the platform's short
     * animation time. Visibility is set before the fade and set again when it ends. Older versions
     * only toggle visibility.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Writes a User with the provider name and Firebase display name to users/<uid>, replacing any
     * record already stored there. A Firebase user must be signed in, because getCurrentUser() is
     * dereferenced twice.
     */
    public void salvarDataBase(String provider) {
        User user = new User();
        user.setProvider(provider);
        user.setNome(mAuth.getCurrentUser().getDisplayName());
        mRef.child("users").child(mAuth.getCurrentUser().getUid()).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Intent intent = new Intent(LoginActivity.this, ListActivity.class);
                    // Opens ListActivity as the root of a new task, which clears this login screen
                    // from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    showProgress(false);
                }
            }
        });
    }
}
