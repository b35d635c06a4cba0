// Stand-in for Firebase Authentication, a sign-in service that can't be reached here. Accounts live
// in this process: e-mail accounts by address and password, provider accounts by provider and
// token (the same token signs in the same account). Results come as completed Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, FirebaseUser> mAccounts = new HashMap<>();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!email.contains("@")) {
            return new Task<>(new FirebaseAuthInvalidCredentialsException("E-mail mal formado"));
        }
        if (password.length() < 6) {
            return new Task<>(new FirebaseAuthWeakPasswordException("A senha precisa de 6 caracteres ou mais"));
        }
        if (mPasswords.containsKey(email)) {
            return new Task<>(new FirebaseAuthUserCollisionException("E-mail já cadastrado"));
        }
        mPasswords.put(email, password);
        return signIn("email:" + email, null);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(mPasswords.get(email))) {
            return new Task<>(new FirebaseAuthInvalidCredentialsException("E-mail ou senha incorretos"));
        }
        return signIn("email:" + email, null);
    }

    /** The provider's profile can't be asked for, so the account is named after its provider. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential.mProvider + ":" + credential.mToken, "Usuário " + credential.mProvider);
    }

    private Task<AuthResult> signIn(String account, String displayName) {
        if (!mAccounts.containsKey(account)) {
            mAccounts.put(account, new FirebaseUser(UUID.randomUUID().toString(), displayName));
        }
        mCurrentUser = mAccounts.get(account);
        return new Task<>(null);
    }
}
