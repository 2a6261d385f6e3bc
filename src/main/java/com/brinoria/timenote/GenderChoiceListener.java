/*
 * Single-choice dialog handler that writes the picked gender label into the user screen's sex
 * field and closes the dialog; nothing is saved until the profile is submitted.
 */
package com.brinoria.timenote;

import android.content.DialogInterface;

class GenderChoiceListener implements DialogInterface.OnClickListener {
    final UserActivity userActivity;
    private final String[] genders;

    GenderChoiceListener(UserActivity useractivity, String[] genders) {
        this.userActivity = useractivity;
        this.genders = genders;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        // choice is an index into the same genders array given to the dialog, so 1 selects the
        // second label.
        userActivity.sexView.setText(genders[choice]);
        dialog.dismiss();
    }
}
