/*
 * Button callbacks for the fragment dialogs: onPositive on confirm, onNegative on cancel.
 */
package com.veltalia.stashdealvendor.callbacks;

public interface ApiErrorDialogInterface {
    public void onPositive();

    public void onNegative();
}
