package app.session;

import android.content.Context;

import com.drateno.models.transfer.TransferUserSelectionModel;

import app.res2.StringRes;

/**
 * The transfer the user is searching for and booking.
 */
public class TransferSession {

    private static TransferSession instance;

    private TransferUserSelectionModel userSelection = new TransferUserSelectionModel();

    public static synchronized TransferSession getInstance() {
        if (instance == null) {
            instance = new TransferSession();
        }
        return instance;
    }

    /**
     * The title of a transfer type code as the service sends it, or the code itself when it has
     * none.
     */
    public String getTransferTitle(Context context, String transferType) {
        switch (transferType) {
            case "INDIVIDUAL":
                return context.getString(StringRes.individual_transfer);
            case "SHUTTLE":
                return context.getString(StringRes.shuttle_transfer);
            case "VIP":
                return context.getString(StringRes.vip_transfer);
            case "PREMIUM_VIP":
                return context.getString(StringRes.premium_vip_transfer);
            case "GROUP":
                return context.getString(StringRes.individual_group_transfer);
            default:
                return transferType;
        }
    }

    public TransferUserSelectionModel getUserSelection() {
        return userSelection;
    }

    public void setUserSelection(TransferUserSelectionModel userSelection) {
        this.userSelection = userSelection;
    }
}
