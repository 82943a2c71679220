/*
 * Checks a three-field change-password form locally, sends the current, new and confirmation
 * values through ChangePasswordMapper, and reports the outcome in dialogs. A failed check or a
 * failed reply leaves the user on the form. On success, confirming the dialog finishes the
 * activity and its affine predecessors and then starts MainActivity.
 */
package com.veltalia.stashdealvendor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.Mapper.ChangePasswordMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AbstractActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

public class ChangePasswordFragment extends AbstractFragment {
    private MyEditTextWhiteCursorSR currentPasswordEt, newPasswordEt, confirmPasswordEt;

    private void setupViews(View view) {
        currentPasswordEt = view.findViewById(R.id.current_password_et);
        newPasswordEt = view.findViewById(R.id.new_password_et);
        confirmPasswordEt = view.findViewById(R.id.confirm_new_password_et);
        view.findViewById(R.id.change_pwd_button_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs returns true when a check fails, so a true result stops the click
                // here before any request is made.
                if (validateInputs()) {
                    return;
                }
                final String currentPwd = currentPasswordEt.getText().toString();
                String newPwd = newPasswordEt.getText().toString();
                String cnfPwd = confirmPasswordEt.getText().toString();
                ChangePasswordMapper mapper = new ChangePasswordMapper(currentPwd, newPwd, cnfPwd);
                mapper.submit(new ChangePasswordMapper.ChangePasswordListener() {
                    @Override
                    public void onResult(AbstractAPI api) {
                        // A missing reply or missing data only logs a generic message, and the
                        // fields keep their contents for another try.
                        if (api == null || api.getData() == null) {
                            Utils.logMessage("Unable to change password,Please try again");
                            return;
                        }
                        // Status "1" means success; any other code shows the server's own message
                        // in an alert dialog.
                        if (!api.getData().getStatusCode().equalsIgnoreCase("1")) {
                            showMessageDialog("Alert", api.getData().getStatusMessage(), false);
                        } else {
                            showErrorDialog("Success", "Successfully change password", new ApiErrorDialogInterface() {
                                @Override
                                public void onPositive() {
                                    AbstractActivity activity = (AbstractActivity) MyApplication.getContext();
                                    // finishAffinity finishes this activity and those below it in
                                    // the task that share its affinity. MainActivity is then
                                    // started from the fragment, and the activity is finished.
                                    activity.finishAffinity();
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    startActivity(intent);
                                    activity.finish();
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private boolean isValidLength(String password) {
        // Counts UTF-16 chars: exactly 8 passes and 7 fails.
        return password.length() >= 8;
    }

    /**
     * Returns true on the first failing check, after logging its message, and false when every
     * check passes. The checks run in order: current password, new password, new length,
     * confirmation, confirmation length, then equality. For example, a new value of abc12345 with
     * a confirmation of abc12346 passes both length checks and fails only at equality.
     */
    public boolean validateInputs() {
        String currentPwd = currentPasswordEt.getText().toString();
        if (TextUtils.isEmpty(currentPwd)) {
            Utils.logMessage(R.string.please_enter_current_pwd_lbl);
            return true;
        }
        String newPwd = newPasswordEt.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            Utils.logMessage(R.string.please_enter_new_pwd_lbl);
            return true;
        }
        if (!isValidLength(newPwd)) {
            Utils.logMessage(R.string.please_enter_length_lbl);
            return true;
        }
        String cnfPwd = confirmPasswordEt.getText().toString();
        if (TextUtils.isEmpty(cnfPwd)) {
            Utils.logMessage(R.string.please_enter_cnf_pwd_lbl);
            return true;
        }
        if (!isValidLength(cnfPwd)) {
            Utils.logMessage(R.string.please_enter_length_lbl);
            return true;
        }
        // equals is case-sensitive, so values that differ only in letter case count as a mismatch.
        if (!newPwd.equals(cnfPwd)) {
            Utils.logMessage(R.string.please_enter_valid_cnf_pwd_lbl);
            return true;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        setupViews(view);
        hideKeyboard(view);
        return view;
    }
}
