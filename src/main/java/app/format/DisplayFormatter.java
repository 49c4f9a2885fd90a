/*
 * Maps codes sent by the service to display text: numeric order statuses, passenger type enums and
 * ISO currency codes. Each method is a static lookup that needs a Context only to read string
 * resources, and each returns a fallback value instead of throwing on an unknown input.
 */
package app.format;

import android.content.Context;

import com.drateno.models.enums.PassengerType;

import java.util.Currency;

import app.res2.StringRes;

/**
 * Texts of the codes the service sends: order statuses, passenger types and currencies.
 */
public final class DisplayFormatter {

    private DisplayFormatter() {
    }

    public static String getStatusText(int status, Context context) {
        // Codes 1 to 12 each have their own string resource; for example, 4 yields the ticketed
        // text.
        switch (status) {
            case 1:
                return context.getString(StringRes.status_new);
            case 2:
                return context.getString(StringRes.status_inserted);
            case 3:
                return context.getString(StringRes.status_reserved);
            case 4:
                return context.getString(StringRes.status_ticketed);
            case 5:
                return context.getString(StringRes.status_cancelled);
            case 6:
                return context.getString(StringRes.status_searching);
            case 7:
                return context.getString(StringRes.status_option_expired);
            case 8:
                return context.getString(StringRes.status_pending);
            case 9:
                return context.getString(StringRes.status_penalty_cancelled);
            case 10:
                return context.getString(StringRes.status_approved);
            case 11:
                return context.getString(StringRes.status_error);
            case 12:
                return context.getString(StringRes.status_iati_cancelled);
            default:
                // Any other code, including 0 and negative numbers, gives an empty string.
                return "";
        }
    }

    public static String getPassengerTypeTitle(PassengerType type, Context context) {
        // Checked first because switching on a null enum throws NullPointerException.
        if (type == null) {
            return "";
        }
        switch (type) {
            case ADULT:
                return context.getString(StringRes.title_general_adult);
            case CHILD:
                return context.getString(StringRes.title_general_child);
            case INFANT:
                return context.getString(StringRes.title_general_infant);
            case YOUNG:
                return context.getString(StringRes.title_general_young);
            case STUDENT:
                return context.getString(StringRes.title_general_student);
            case SENIOR:
                return context.getString(StringRes.title_general_older);
            case MILITARY:
                return context.getString(StringRes.title_general_military);
            case DISABLED:
                return context.getString(StringRes.title_general_disabled);
            case TEACHER:
                return context.getString(StringRes.title_general_teacher);
            case LABORER:
                return context.getString(StringRes.title_general_laborer);
            default:
                // Any enum constant not listed above gets the itxperson title.
                return context.getString(StringRes.title_general_itxperson);
        }
    }

    /**
     * The symbol of an ISO currency code, or the code itself when it is not one.
     */
    public static String getCurrencySymbol(String currencyCode) {
        try {
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217
            // and NullPointerException for null. In both cases the input comes back unchanged, so
            // "XYZ" stays "XYZ". The symbol follows the default locale, so USD may show as "$" or
            // "US$".
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (IllegalArgumentException | NullPointerException e) {
            return currencyCode;
        }
    }
}
