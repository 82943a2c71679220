/*
 * First step of vendor signup: collects email, password, confirmation, username, contact person
 * and contact phone. Each field is validated in order, and every accepted value is written into
 * the application-wide signup details. On Next, when all fields pass, the email, username and
 * contact number are checked with the server. Any status other than "0" opens
 * SignupBusinessActivity, while a "0" status or a null response only logs a message. Back and up
 * navigation both just finish the activity.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.veltalia.stashdealvendor.Mapper.EmailUserValidationMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

public class SignupActivity extends AbstractActivity {

    private MyEditTextWhiteCursorSR emailField;
    private MyEditTextWhiteCursorSR passwordField;
    private MyEditTextWhiteCursorSR confirmPasswordField;
    private MyEditTextWhiteCursorSR userNameField;
    private MyEditTextWhiteCursorSR contactPersonField;
    private MyEditTextWhiteCursorSR contactPhoneField;


    /**
     * At least 8 characters; a 7-character password is rejected.
     */
    private boolean isLongEnough(String password) {
        return password.length() >= 8;
    }


    private void initViews() {

        emailField = findViewById(R.id.email_address);
        passwordField = findViewById(R.id.password_et);
        confirmPasswordField = findViewById(R.id.conform_password_et);
        userNameField = findViewById(R.id.user_name_et);
        contactPersonField = findViewById(R.id.contact_person_et);
        contactPhoneField = findViewById(R.id.contact_phone_et);


    }


    // Returns true when any field fails validation
    private boolean hasInvalidField() {

        // Each check runs only if all earlier ones passed, so just the first failing field's
        // message is shown. Values already accepted stay stored in the signup details even when a
        // later field fails, and they are overwritten on the next attempt.
        boolean hasInvalidValue = false;
        String mailAddress = emailField.getText().toString();
        hasInvalidValue = TextUtils.isEmpty(mailAddress);
        if (hasInvalidValue) {
            showMessageResource(R.string.please_enter_email_adress_lbl);
        } else {
            if (!Utils.isValidEmail(mailAddress)) {
                showMessageResource(R.string.please_enter_valid_email_adress_lbl);
                hasInvalidValue = true;
            } else {

                // Stored only after the email passes both the empty check and Utils.isValidEmail.
                MyApplication.getInstance().getSignupDetails().email = mailAddress;
            }
        }

        if (!hasInvalidValue) {
            String password = passwordField.getText().toString();
            hasInvalidValue = TextUtils.isEmpty(password);
            if (hasInvalidValue) {
                showMessageResource(R.string.please_enter_pwd_lbl);
            } else {
                if (!isLongEnough(password)) {
                    showMessageResource(R.string.please_enter_length_lbl);
                    hasInvalidValue = true;
                }
            }
        }

        if (!hasInvalidValue) {
            String cnfPassword = confirmPasswordField.getText().toString();
            hasInvalidValue = TextUtils.isEmpty(cnfPassword);
            if (hasInvalidValue) {
                showMessageResource(R.string.please_enter_cnf_pwd_lbl);
            } else {
                // Password and confirmation are stored only once they match exactly, with case
                // counting.
                if (!passwordField.getText().toString().equals(cnfPassword)) {
                    showMessageResource(R.string.please_enter_valid_cnf_pwd_lbl);
                    hasInvalidValue = true;
                } else {
                    MyApplication.getInstance().getSignupDetails().password = passwordField.getText().toString();
                    MyApplication.getInstance().getSignupDetails().confirmPassword = cnfPassword;
                }
            }
        }

        if (!hasInvalidValue) {
            String username = userNameField.getText().toString();
            hasInvalidValue = TextUtils.isEmpty(username);
            if (hasInvalidValue) {
                showMessageResource(R.string.please_enter_user_name_lbl);
            } else {
                MyApplication.getInstance().getSignupDetails().username = username;
            }
        }

        if (!hasInvalidValue) {
            String contactPerson = contactPersonField.getText().toString();
            hasInvalidValue = TextUtils.isEmpty(contactPerson);
            if (hasInvalidValue) {
                showMessageResource(R.string.please_enter_contact_person_lbl);
            } else {
                MyApplication.getInstance().getSignupDetails().contactPerson = contactPerson;
            }
        }

        if (!hasInvalidValue) {
            String contactPhone = contactPhoneField.getText().toString();
            hasInvalidValue = TextUtils.isEmpty(contactPhone);
            if (hasInvalidValue) {
                showMessageResource(R.string.please_enter_contact_phone_lbl);
            } else {
                // Only the length is checked: "98765" fails, while any 10 characters pass.
                if (contactPhone.length() != 10) {
                    showMessageResource(R.string.please_enter_valid_contact_phone_lbl);
                    hasInvalidValue = true;
                } else {
                    MyApplication.getInstance().getSignupDetails().contactNumber = contactPhone;
                }
            }
        }

        return hasInvalidValue;
    }


    /**
     * Sets the toolbar as action bar with an up arrow and an empty title, then binds the input
     * fields.
     */
    @Override
    void setupContent() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("");
        initViews();

    }


    /**
     * Finishes without passing through the rest of the signup flow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_main);

        setupContent();
    }


    /**
     * Returns true without adding items, so the toolbar shows no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Click handler for the Next button. It reads the values hasInvalidField has just stored, so
     * the validation must run first.
     */
    public void onNextButtonClick(View view) {
        if (!hasInvalidField()) {

            new EmailUserValidationMapper(MyApplication.getInstance().getSignupDetails().email, MyApplication.getInstance().getSignupDetails().username, MyApplication.getInstance().getSignupDetails().contactNumber).submit(new EmailUserValidationMapper.ValidationListener() {
                @Override
                public void onResult(AbstractAPIResponse response) {
                    if (response == null) {
                        Utils.logMessage(R.string.invalid_service_responce);
                    } else {
                        // A "0" status means the server rejected the email, username or number;
                        // its message is only logged and the vendor stays on this screen.
                        if (response.getStatusCode().equalsIgnoreCase("0")) {
                            Utils.logMessage(response.getStatusMessage());
                        } else {
                            Intent intent = new Intent(SignupActivity.this, SignupBusinessActivity.class);
                            // SINGLE_TOP reuses SignupBusinessActivity when it is already at the
                            // top rather than stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
            });


        }
    }

    /**
     * Up navigation goes through onBackPressed, so it also just finishes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
