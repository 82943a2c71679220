/*
 * Lets a user ask for a password reset by email or mobile number. onCreate inflates the layout,
 * stops an outside touch from closing the screen and finds the input. Submitting a non-empty entry
 * sends it through ForgotPasswordMapper, shows the server's message and closes the screen on
 * status "1".
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltalia.stashdealvendor.Mapper.ForgotPasswordMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;

public class ForgotPasswordActivity extends AbstractActivity {
    private EditText emailEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Outside touches do not close the screen. Only the close button, back or a successful
        // request finish it.
        setFinishOnTouchOutside(false);
        setupContent();
    }

    @Override
    protected void setupContent() {
        emailEt = findViewById(R.id.email_et);
    }

    public void onSubmitButtonClick(View view) {
        String email = emailEt.getText().toString();
        // Empty input only shows a message and sends no request.
        if(TextUtils.isEmpty(email))
            showMessage("Please enter email id or mobile number.");
        else{
            new ForgotPasswordMapper(email).submit(new ForgotPasswordMapper.ForgotPasswordListener() {
                @Override
                public void onResult(AbstractAPIData serviceResponse) {
                    // A null response shows a generic error and keeps the screen open for another
                    // try.
                    if(serviceResponse == null)
                        showMessageResource(R.string.invalid_service_responce);
                    else{
                        showMessage(serviceResponse.getStatusMessage());
                        if(serviceResponse.getStatusCode().equalsIgnoreCase("1"))
                            finish();
                    }
                }
            });
        }
    }

    public void onCloseButtonClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, the same as the close button.
        finish();
    }
}
