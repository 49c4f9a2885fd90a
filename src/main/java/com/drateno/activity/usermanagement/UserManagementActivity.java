/*
 * Lists the agency's users and lets an admin add a user or change an existing user's roles,
 * payment rights and password. Each change goes through the validation, then one or more service
 * requests. Each request's progress dialog is tagged, so cancelling it cancels that request. A
 * successful change shows a toast and reloads the whole list, so the screen always shows what the
 * service returns. The users list is shared by the adapter, the item clicks and the reload.
 */
package com.drateno.activity.usermanagement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.usermanagement.AddNewUserRequestModel;
import com.drateno.service.models.usermanagement.ChangeUserPasswordRequest;
import com.drateno.service.models.usermanagement.SetUserPaymentPrivRequest;
import com.drateno.service.models.usermanagement.UpdateUserRoleRequest;
import com.drateno.service.models.usermanagement.UsersListResponseModel;
import com.drateno.service.models.usermanagement.UsersModel;
import com.drateno.util.general.VerificationUtils;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;

/**
 * The agency's users: the list, a new user, and for a user its roles, its payment rights and a
 * new password.
 */
public class UserManagementActivity extends BaseActivity {

    /**
     * The adapter's backing list. loadUsers replaces its contents in place, and item positions
     * index straight into it.
     */
    public final List<UsersModel> users = new ArrayList<>();
    public ArrayAdapter<UsersModel> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = findViewById(ViewIds.lv_users);
        // The base adapter inflates listitem_user and sets tv_nameSurname from the item's text.
        // getView then overwrites that with "name surname" and fills the email view as well.
        adapter = new ArrayAdapter<UsersModel>(this, LayoutIds.listitem_user, ViewIds.tv_nameSurname, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                UsersModel user = getItem(position);
                ((TextView) view.findViewById(ViewIds.tv_nameSurname)).setText(String.format("%s %s", user.getName(), user.getSurname()));
                ((TextView) view.findViewById(ViewIds.tv_email)).setText(user.getEmail());
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header rows are added, so the clicked position is also the index into users.
                showUserDialog(users.get(position));
            }
        });
        findViewById(ViewIds.btn_addNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDialog(null);
            }
        });
        // The list starts empty and fills when the first response arrives.
        loadUsers();
    }

    public final void loadUsers() {
        // The progress is cancellable under the tag "getUserList". onDestroy cancels that same
        // tag.
        showCancellableProgress("getUserList", true);
        new ApiRequests(getApplicationContext()).getUserList(new Response.Listener<UsersListResponseModel.Response>() {
            @Override
            public void onResponse(UsersListResponseModel.Response response) {
                dismissProgress();
                if (response != null) {
                    // The secure check is applied from any response that arrives, even one that
                    // carries an error.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }
                // The list is replaced only when the result and its users are present. Otherwise
                // the current rows stay and the response's error is shown.
                if (response != null && response.getResult() != null && response.getResult().getUsers() != null) {
                    users.clear();
                    users.addAll(response.getResult().getUsers());
                    adapter.notifyDataSetChanged();
                } else {
                    showError(response != null ? response.getError() : null, false);
                }
            }
        }, errorListener());
    }

    /**
     * Handles requests that fail before a response is parsed. It closes the progress and shows the
     * message ErrorMessages builds from the Volley error. Every request on this screen shares this
     * handler.
     */
    public final Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        };
    }

    /**
     * Reloads the list after a change and shows the message that says it took effect.
     */
    public final Response.Listener<SuccessResponseModel.Response> changeListener(final String doneMessage) {
        // Each change request gets its own listener. When an update sends two or three requests,
        // every success shows its own toast and starts its own reload.
        return new Response.Listener<SuccessResponseModel.Response>() {
            @Override
            public void onResponse(SuccessResponseModel.Response response) {
                dismissProgress();
                if (response != null) {
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }
                if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    showToast(doneMessage);
                    // Reloading opens a new progress dialog under "getUserList".
                    loadUsers();
                } else {
                    showError(response != null ? response.getError() : null, false);
                }
            }
        };
    }

    /**
     * A new user (user is null) or the changes to a user. The password fields may stay empty for
     * an existing user, and then the password stays as it is.
     */
    public final void showUserDialog(final UsersModel user) {
        // The form is inflated fresh for each dialog, so nothing from an earlier dialog carries
        // over.
        final View form = LayoutInflater.from(this).inflate(LayoutIds.dialog_user, null);
        final EditText nameInput = form.findViewById(ViewIds.et_name);
        final EditText surnameInput = form.findViewById(ViewIds.et_surname);
        final EditText emailInput = form.findViewById(ViewIds.et_email);
        final EditText passwordInput = form.findViewById(ViewIds.et_password);
        final EditText passwordAgainInput = form.findViewById(ViewIds.et_passwordAgain);
        final CheckBox adminCheck = form.findViewById(ViewIds.cb_roleAdmin);
        final CheckBox saleCheck = form.findViewById(ViewIds.cb_roleSale);
        final CheckBox financeCheck = form.findViewById(ViewIds.cb_roleFinance);
        final CheckBox accountCheck = form.findViewById(ViewIds.cb_paymentByAccount);
        final CheckBox cardCheck = form.findViewById(ViewIds.cb_paymentByCC);
        // For an existing user, name, surname and email are shown but locked, since updateUser
        // sends only roles, payment rights and password. The checkboxes start from the user's
        // current values, which updateUser later compares against.
        if (user != null) {
            nameInput.setText(user.getName());
            surnameInput.setText(user.getSurname());
            emailInput.setText(user.getEmail());
            nameInput.setEnabled(false);
            surnameInput.setEnabled(false);
            emailInput.setEnabled(false);
            adminCheck.setChecked(user.isRoleAdmin());
            saleCheck.setChecked(user.isRoleSale());
            financeCheck.setChecked(user.isRoleFinance());
            accountCheck.setChecked(user.isPaymentByAccount());
            cardCheck.setChecked(user.isPaymentByCC());
        } else {
            // A new user is created with roles only, and addUser has no payment fields, so those
            // boxes are hidden.
            accountCheck.setVisibility(View.GONE);
            cardCheck.setVisibility(View.GONE);
        }
        final AlertDialog userDialog = new AlertDialog.Builder(this)
                .setTitle(getString(user == null ? StringRes.action_add_new_user : StringRes.title_user))
                .setView(form)
                .setPositiveButton(getString(StringRes.action_title_save), null)
                .setNegativeButton(getString(StringRes.action_title_cancel), null)
                .create();
        // The save button's listener is set after the dialog is shown. This replaces the builder's
        // default, which would close the dialog on any click, so a failed validation leaves the
        // form open for correction.
        userDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                userDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The password is read once and used both for validation and for the
                        // request.
                        String password = getTrimmedText(passwordInput);
                        String error = validate(user, getTrimmedText(nameInput), getTrimmedText(surnameInput),
                                getTrimmedText(emailInput), password, getTrimmedText(passwordAgainInput));
                        if (error != null) {
                            showToast(error);
                            return;
                        }
                        // The dialog closes before the request starts, and the request's progress
                        // dialog then takes over.
                        userDialog.dismiss();
                        if (user == null) {
                            addUser(getTrimmedText(nameInput), getTrimmedText(surnameInput), getTrimmedText(emailInput), password,
                                    adminCheck.isChecked(), saleCheck.isChecked(), financeCheck.isChecked());
                        } else {
                            updateUser(user, password, adminCheck.isChecked(), saleCheck.isChecked(), financeCheck.isChecked(),
                                    accountCheck.isChecked(), cardCheck.isChecked());
                        }
                    }
                });
            }
        });
        userDialog.show();
    }

    /**
     * The message of the first rule the entries break, or null. A password needs six characters,
     * letters and digits both.
     */
    public final String validate(UsersModel user, String name, String surname, String email, String password, String passwordAgain) {
        // Name, surname and email are checked only for a new user, because for an existing user
        // they are locked and not sent.
        if (user == null && (name.isEmpty() || surname.isEmpty())) {
            return getString(StringRes.warning_mandatory_field);
        }
        if (user == null && !VerificationUtils.isValidEmailAddress(email)) {
            return getString(StringRes.error_invalid_email_format);
        }
        // An existing user with both password fields empty passes, and updateUser then sends no
        // password. If only the repeat field is filled, the empty password fails the length rule
        // below.
        if (user != null && password.isEmpty() && passwordAgain.isEmpty()) {
            return null;
        }
        // The rules apply in order. For example, "abc12" fails on length, "abcdef" fails for
        // having no digit, and "abc123" with a repeat of "abc124" fails on the match.
        if (password.length() < 6) {
            return getString(StringRes.error_password_must_be_at_least);
        }
        if (!password.matches(".*[0-9].*") || !password.matches(".*[A-Za-z].*")) {
            return getString(StringRes.error_password_must_be_digit_and_char);
        }
        if (!password.equals(passwordAgain)) {
            return getString(StringRes.error_passwords_do_not_match);
        }
        return null;
    }

    public final void addUser(String name, String surname, String email, String password, boolean admin, boolean sale, boolean finance) {
        AddNewUserRequestModel request = new AddNewUserRequestModel();
        request.setName(name);
        request.setSurname(surname);
        request.setEmail(email);
        request.setPassword(password);
        request.setRoleAdmin(admin);
        request.setRoleSale(sale);
        request.setRoleFinance(finance);
        // The tag "addNewUser" lets both the progress dialog and onDestroy cancel this request.
        showCancellableProgress("addNewUser", true);
        new ApiRequests(getApplicationContext()).addUser(request, changeListener(getString(StringRes.msg_added_new_user)), errorListener());
    }

    /**
     * Sends only what changed: the roles, the payment rights, the password.
     */
    public final void updateUser(UsersModel user, String password, boolean admin, boolean sale, boolean finance,
                                 boolean byAccount, boolean byCard) {
        ApiRequests requests = new ApiRequests(getApplicationContext());
        // Roles are compared with the user as last loaded. If nothing changed and no password was
        // entered, no request is sent and the dialog simply closes.
        if (admin != user.isRoleAdmin() || sale != user.isRoleSale() || finance != user.isRoleFinance()) {
            UpdateUserRoleRequest request = new UpdateUserRoleRequest();
            request.setUserId(user.getUserId());
            request.setRoleAdmin(admin);
            request.setRoleSale(sale);
            request.setRoleFinance(finance);
            // Each request opens its own progress dialog, which replaces the one before. After two
            // or three requests, only the last tag can be cancelled from the dialog.
            showCancellableProgress("updateUserRole", true);
            requests.updateUserRole(request, changeListener(getString(StringRes.msg_user_updated)), errorListener());
        }
        if (byAccount != user.isPaymentByAccount() || byCard != user.isPaymentByCC()) {
            SetUserPaymentPrivRequest request = new SetUserPaymentPrivRequest();
            request.setUserId(user.getUserId());
            request.setPaymentByAccount(byAccount);
            request.setPaymentByCC(byCard);
            showCancellableProgress("setUserPaymentPriv", true);
            requests.setUserPaymentPrivilege(request, changeListener(getString(StringRes.msg_user_updated)), errorListener());
        }
        // The password is already validated here, and an empty one means leave it unchanged.
        if (!password.isEmpty()) {
            ChangeUserPasswordRequest request = new ChangeUserPasswordRequest();
            request.setUserId(user.getUserId());
            request.setPassword(password);
            showCancellableProgress("changeUserPassword", true);
            requests.changeUserPassword(request, changeListener(getString(StringRes.msg_password_updated)), errorListener());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed so that no window stays attached to the finished screen.
        dismissProgress();
        RequestManager requestManager = RequestManager.getInstance(getApplicationContext());
        // Cancels the requests under all five tags this screen uses, including any still running
        // from updateUser.
        requestManager.cancelPendingRequests("getUserList");
        requestManager.cancelPendingRequests("addNewUser");
        requestManager.cancelPendingRequests("updateUserRole");
        requestManager.cancelPendingRequests("changeUserPassword");
        requestManager.cancelPendingRequests("setUserPaymentPriv");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_user_management;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_user_management);
    }
}
