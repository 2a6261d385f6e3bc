/*
 * Positive-button handler for the profile edit dialog; it copies the typed text into one user
 * screen field, chosen by fieldType.
 */
package com.brinoria.timenote;

import android.content.DialogInterface;
import android.widget.EditText;

class InfoEditDialogListener implements DialogInterface.OnClickListener {
    final UserActivity userActivity;
    private final int fieldType;

    private final EditText inputField;

    InfoEditDialogListener(UserActivity useractivity, EditText inputField, int fieldType) {
        userActivity = useractivity;
        this.inputField = inputField;
        this.fieldType = fieldType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String info = inputField.getText().toString();
        // fieldType uses the same numbers as showEditDialog: 1 age, 2 email, 3 address, 4
        // signature; any other value changes nothing. Only the on-screen text changes here, and
        // saveUserInfo reads these views later.
        switch (this.fieldType) {
            case 1:
                userActivity.ageView.setText(info);
                break;
            case 2:
                userActivity.emailView.setText(info);
                break;
            case 3:
                userActivity.addressView.setText(info);
                break;
            case 4:
                userActivity.signatureView.setText(info);
                break;
            default:
                break;
        }
    }
}
