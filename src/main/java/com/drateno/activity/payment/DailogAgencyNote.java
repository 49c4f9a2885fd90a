/*
 * Saving happens in onDestroy, so the note is stored whether the screen is closed by the button,
 * by back or by any other finish. Since the screen may rotate, a rotation also stores the text,
 * and the new instance refills the field from the session.
 */
package com.drateno.activity.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.drateno.base.BaseActivity;

/**
 * Edits the agency note kept in the session. The field is prefilled from it and written
 * back when the screen is destroyed.
 */
public class DailogAgencyNote extends BaseActivity {

    public EditText agencyNoteField;

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_agency_note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.agencyNoteField = (EditText) this.findViewById(ViewIds.et_agencyNote);
        this.agencyNoteField.setText(this.session.getAgencyNote());
        this.agencyNoteField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive without a key event, so only a real Enter key press hides
                // the keyboard here.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) DailogAgencyNote.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DailogAgencyNote.this.getAgencyNoteField().getWindowToken(), 0);
                }
                // Returning false leaves the action to the field's default handling.
                return false;
            }
        });

        this.findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailogAgencyNote.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Trimmed, so a note of only spaces is stored as an empty string.
        this.session.setAgencyNote(this.agencyNoteField.getText().toString().trim());
        super.onDestroy();
    }

    private EditText getAgencyNoteField() {
        return this.agencyNoteField;
    }
}
