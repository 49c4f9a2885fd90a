/*
 * Request body for a standalone card payment, extending SingleRequestModel with card details,
 * amounts, an installment id, a postback flag, the requesting office and free-text notes. Every
 * field is written through setters only.
 */
package com.drateno.service.models.freepayment;

import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;

public class FreePaymentRequestModel extends SingleRequestModel {
    /**
     * The same CreditCardInfo object the caller passed is held here, not a copy.
     */
    private CreditCardInfo creditCardInfo;
    /**
     * amount and amountFract are separate doubles with no relation enforced between them, while
     * the response side reports amount as BigDecimal.
     */
    private double amount;
    private double amountFract;
    private int installmentId;
    /**
     * Defaults to false when its setter is not called.
     */
    private boolean useRealPostbackUrl;
    private int requestedOfficeId;
    private String notes;

    public void setCreditCardInfo(CreditCardInfo creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountFract(double amountFract) {
        this.amountFract = amountFract;
    }

    public void setInstallmentId(int installmentId) {
        this.installmentId = installmentId;
    }

    public void setUseRealPostbackUrl(boolean useRealPostbackUrl) {
        this.useRealPostbackUrl = useRealPostbackUrl;
    }

    public void setRequestedOfficeId(int requestedOfficeId) {
        this.requestedOfficeId = requestedOfficeId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
