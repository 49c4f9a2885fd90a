/*
 * Write-only request that tickets an existing order, identified by its id. It sets card details, a
 * payFromCC flag, a payFromOvernight flag and an installment key, plus 3-D and postback flags.
 */
package com.drateno.service.models.flightmaketicket;

import com.drateno.service.models.base.SingleRequestModel;

public class MakeTicketFromReservationRequest extends SingleRequestModel {
    private boolean cip;
    private int orderId;
    /**
     * use3d and useRealPostbackUrl are plain flags that default to false when not set.
     */
    private boolean use3d;
    /**
     * A float, so fractional amounts are allowed at float precision; an unset value sends 0.
     */
    private float agencyExtra;
    private int requestedOfficeId;
    private boolean useRealPostbackUrl;
    /**
     * Card details and the payFromCC and payFromOvernight flags are set independently; nothing
     * here checks that they agree.
     */
    private CreditCardInfo creditCardInfo;
    private boolean payFromCC;
    private boolean payFromOvernight;
    private String installmentKey;

    public void setCip(boolean cip) {
        this.cip = cip;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setUse3d(boolean use3d) {
        this.use3d = use3d;
    }

    public void setAgencyExtra(float agencyExtra) {
        this.agencyExtra = agencyExtra;
    }

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
    }

    public void setCreditCardInfo(CreditCardInfo creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void setPayFromCC(boolean payFromCC) {
        this.payFromCC = payFromCC;
    }

    public void setPayFromOvernight(boolean payFromOvernight) {
        this.payFromOvernight = payFromOvernight;
    }

    public void setInstallmentKey(String installmentKey) {
        this.installmentKey = installmentKey;
    }
}
