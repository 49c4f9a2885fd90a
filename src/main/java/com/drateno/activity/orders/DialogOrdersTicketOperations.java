/*
 * An activity laid out as a dialog that files a task against one order, built from a chosen kind,
 * a priority and a required note. onCreate reads the order id from the launching intent and wires
 * the views. The spinner listener stores the priority in a field. The send button checks the note,
 * maps the checked radio button to a type code and calls createNewTask. The server reply either
 * shows an error or opens a confirmation whose OK button returns RESULT_OK. onDestroy cancels
 * requests pending under the tag "createNewTask".
 */
package com.drateno.activity.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.app.AlertDialog;

import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import app.res2.ArrayResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.orderstask.CreateNewTaskRequest;
import com.drateno.util.general.StringUtils;

public class DialogOrdersTicketOperations extends BaseActivity {

  AppCompatRadioButton cancelRadio, changeRadio, messageRadio;
  EditText noteEditText;
  /**
   * Comes from the intent extra "orderId". getInt yields 0 if that key is absent.
   */
  int orderId;

  /**
   * Stays 0 until the spinner listener reports a selection; after that it holds 1 to 5.
   */
  int priority;

  @Override
  public int getLayoutId() {return LayoutIds.dialog_orders_ticket_operations;}

  @Override
  public boolean isPortraitLocked() { return false; }

  @Override
  public String getScreenTitle() { return ""; }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A recreated instance, for example after rotation (portrait is not locked), closes at once
    // instead of rebuilding the form, so a typed note is lost.
    if (savedInstanceState != null) {
      finish();
      return;
    }

    Bundle bundle = getIntent().getExtras();
    orderId = bundle.getInt("orderId");

    cancelRadio = (AppCompatRadioButton) findViewById(ViewIds.radioCancel);
    changeRadio = (AppCompatRadioButton) findViewById(ViewIds.radioChange);
    messageRadio = (AppCompatRadioButton) findViewById(ViewIds.radioMessage);

    noteEditText = (EditText) findViewById(ViewIds.et_note);
    noteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        // Only key events with Enter hide the keyboard; IME actions that arrive with a null event
        // do nothing here.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
          InputMethodManager inputManager = (InputMethodManager)
                  getSystemService(Context.INPUT_METHOD_SERVICE);

          inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
        }
        // Returning false leaves the action unconsumed, so the editor still does its default
        // handling.
        return false;
      }
    });

    findViewById(ViewIds.btn_send).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A note of only spaces trims to empty and is rejected before any request or progress
        // indicator starts.
        if (StringUtils.isEmpty(getTrimmedText(noteEditText))) {
          showWarning(getString(StringRes.warning_write_a_note));
          return;
        }

        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);


        // task type codes: 1 = cancel, 2 = change, 4 = message
        int type = 0;
        // The checks run in order, so the first checked button wins. If none is checked, type
        // stays 0 and is sent as is.
        if (cancelRadio.isChecked()) {
          type = 1;
        } else if (changeRadio.isChecked()) {
          type = 2;
        } else if (messageRadio.isChecked()) {
          type = 4;
        }


        createNewTask(type);
      }
    });

    findViewById(ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    setupPrioritySpinner();

  }

  private void createNewTask(int type){
    // The progress uses the same name that onDestroy passes to cancelPendingRequests.
    showCancellableProgress("createNewTask", false);

    CreateNewTaskRequest request = new CreateNewTaskRequest();
    request.setType(type);
    // The priority is read when send is pressed, so it is the spinner's last reported choice.
    request.setPriority(priority);
    request.setComment(getTrimmedText(noteEditText));
    request.setOrderId(orderId);


    new ApiRequests(getApplicationContext()).createNewTask(
    		request,
    		new Response.Listener<SuccessResponseModel.Response>() {
			@Override
				public void onResponse(SuccessResponseModel.Response response) {
					dismissProgress();

					if (response != null) {
						// Runs for every non-null reply, before the error and success branches.
						AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
					}

					// A user-facing error message takes precedence, even if the result also
					// reports success.
					if (response != null && response.getError() != null &&
                            response.getError().getUserMessage() != null) {
						showErrorMessage(response.getError().getUserMessage(), false);
					}
					else if (response != null && response.getResult() != null &&
                            response.getResult().isSuccess()){
						showTaskCreatedDialog();
					} else {
						showErrorMessage(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
					}
			}
    	},
			new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
				dismissProgress();
				// A null error only clears the progress and shows no message.
				if (error != null) {
					showErrorMessage(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
				}
			}
    	});
  }

  private void setupPrioritySpinner(){
    final Spinner spinnerType = (Spinner) findViewById(ViewIds.spinner_priority);

    spinnerType.setVisibility(View.VISIBLE);

    ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this,
            ArrayResources.ticketOperationsImportance, LayoutIds.spinner_item_text);
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinnerType.setAdapter(typeAdapter);

    spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // spinner positions 0-4 map to priorities 1-5
        switch (position){
          // For example, choosing the third entry (position 2) sends priority 3. Any position
          // above 4 leaves the previous value in place.
          case 0: priority = 1;
            break;
          case 1: priority = 2;
            break;
          case 2: priority = 3;
            break;
          case 3: priority = 4;
            break;
          case 4: priority = 5;
            break;
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    dismissProgress();
    // Cancelling here means no response callback runs after the activity is gone.
    RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("createNewTask");
  }

  private void showTaskCreatedDialog() {
    dialog = new AlertDialog.Builder(this);
    // The dialog cannot be dismissed by back or an outside tap. Only OK closes it, and OK always
    // sets RESULT_OK before finishing.
    dialog.setCancelable(false);
    dialog.setMessage(getString(StringRes.msg_created_new_task));


    dialog.setPositiveButton(getResources().getString(StringRes.action_title_ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
              }
            });

    // The dialog is not shown if the activity is already finishing.
    if (!isFinishing()) dialog.show();
  }
}
