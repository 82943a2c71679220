/*
 * Signs a vendor in with an email and a password. The sign-in button and the keyboard's Enter
 * action both lead to attemptLogin, which clears old errors, checks the fields locally and checks
 * for a network before performLogin sends the credentials through LoginMapper. The
 * LoginMapper.LoginListener callback then shows an alert, marks the password field, or saves the
 * user and replaces the task with MainActivity. When the server asks for a new password,
 * ChangePasswordActivity is opened on top of MainActivity. Two click handlers open the
 * forgot-password and sign-up screens.
 */
package com.veltalia.stashdealvendor.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalia.stashdealvendor.Mapper.LoginMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AbstractActivity {


    // UI references.
    private MyEditTextWhiteCursorSR emailField;
    private MyEditTextWhiteCursorSR passwordField;

    /**
     * Only the length is checked, and five or more characters pass. "abcde" is accepted, and
     * "a@b." is rejected even though it has an @ sign.
     */
    private boolean isEmailValid(String email) {
        return email.length() > 4;
    }

    /**
     * At least eight characters are needed, so "1234567" fails and "12345678" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 8;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one field gets an
     * error and focus. A short password that isn't empty is reported before the email is looked
     * at. An empty password is reported only after the email passes. Returns true when every check
     * passed.
     */
    private boolean validateInput(String email, String password) {
        boolean cancel = false;
        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            passwordField.requestFocus();
            cancel = true;
        } else if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            emailField.requestFocus();
            cancel = true;
        } else if (!isEmailValid(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError("This field is required");
            passwordField.requestFocus();
            cancel = true;
        }
        return !cancel;
    }

    /**
     * The server reply is sorted in this order: a null reply gets a generic server error, a reply
     * with no data is treated as a wrong password, and a status other than "Success" shows the
     * first server message or the generic text when there is none.
     */
    private void performLogin(final String email, String password) {
        new LoginMapper(email, password).login(new LoginMapper.LoginListener() {
            @Override
            public void onLoginResult(UserAPI userApi) {
                if (userApi == null) {
                    showAlertDialog("Server Error", "Unable to Fetch data!");
                } else if (userApi.getData() == null) {
                    passwordField.setError(getString(R.string.error_incorrect_password));
                    passwordField.requestFocus();
                } else if (!userApi.getData().getStatus().equals("Success")) {
                    if (userApi.getData().getMessages() != null && userApi.getData().getMessages().size() > 0) {
                        showAlertDialog("Server Error", userApi.getData().getMessages().get(0));
                    } else {
                        showAlertDialog("Server Error", "Unable to Fetch data!");
                    }
                } else {
                    // The username and the typed email are kept in shared preferences next to the
                    // full user details.
                    MyApplication.getInstance().saveUserDetails(userApi);
                    SharedPreferenceUtils.putString("username", userApi.getData().getVendorInfo().getUserName());
                    SharedPreferenceUtils.putString("email", email);
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // The value "1", in any case, means a password change is required. Both
                    // intents are started together, so ChangePasswordActivity sits on top and
                    // MainActivity lies beneath it. finishAffinity runs first in both branches so
                    // that the login screen and any activities below it in the task are removed.
                    if (!TextUtils.isEmpty(userApi.getData().getPwdChangeRequired())
                            && userApi.getData().getPwdChangeRequired().equalsIgnoreCase("1")) {
                        finishAffinity();
                        Intent changePasswordIntent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                        startActivities(new Intent[]{mainIntent, changePasswordIntent});
                    } else {
                        finishAffinity();
                        startActivity(mainIntent);
                    }
                    Toast.makeText(getBaseContext(), "Login Successful!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void attemptLogin() {

        // Reset errors.
        emailField.setError(null);
        // Errors from the previous attempt are cleared first, so a field that has been corrected
        // no longer shows its old message.
        passwordField.setError(null);
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (validateInput(email, password)) {
            // The network is checked only after validation passes, so input errors still appear
            // while the device is offline.
            if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                showAlertDialog("You are offline", "Make sure you have an active internet connection!");
            } else {
                performLogin(email, password);
            }
        }
    }

    @Override
    protected void setupContent() {
        TextView titleTextView = findViewById(R.id.title_bar_textView);
        if (titleTextView != null) {
            titleTextView.setText(Utils.getStringResource(R.string.title_activity_login));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // No navigation items are handled on this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupContent();
        // Set up the login form.
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only IME_NULL, the id sent for a plain Enter key, starts login. Returning false
                // for other actions leaves them to the default handling.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        TextView signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen adds no menu items of its own.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void onForgotPasswordClick(View v) {
        Intent forgotPassWordIntent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(forgotPassWordIntent);
    }

    public void onSignupButtonClick(View view) {
        Intent signupIntent = new Intent(this, SignupActivity.class);
        startActivity(signupIntent);
    }
}
