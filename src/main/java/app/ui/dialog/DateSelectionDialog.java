package app.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of the app's forms, opened on the given date.
 */
public class DateSelectionDialog extends DatePickerDialog {

    public DateSelectionDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
