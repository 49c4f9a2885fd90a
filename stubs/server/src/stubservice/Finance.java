/*
 * Part of the stand-in booking service: the agencies' current accounts. Each agency's balance
 * is the sum of its account movements (data/ledger.json and those added since): payments from
 * the account are debits, card payments into it are credits. Card payments into an office
 * account go through the same card checks and 3-D Secure as bookings.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class Finance {

    private final StubServer server;
    public final JsonArray ledger;

    public Finance(StubServer server) {
        this.server = server;
        this.ledger = server.data.array("ledger");
    }

    public static Finance install(StubServer server) {
        Finance finance = new Finance(server);
        for (JsonElement agency : server.data.array("agencies")) {
            finance.updateBalance(agency.getAsJsonObject().get("agencyId").getAsInt());
        }
        server.securePath("/rest/finance/account/list/", (body, session) -> finance.accountList(session));
        server.securePath("/rest/finance/account/balanceSummary/", (body, session) -> finance.summary(session));
        server.securePath("/rest/finance/account/balanceDetail/", finance::balanceDetail);
        server.securePath("/rest/finance/vpostransactions/", finance::cardTransactions);
        server.securePath("/rest/common/checkPaymentOptions/", finance::checkPaymentOptions);
        server.securePath("/rest/finance/account/freePayment/", finance::freePayment);
        server.securePath("/rest/finance/account/payment/thdCallback/", finance::freePaymentCallback);
        return finance;
    }

    /**
     * Adds a movement to the agency's account and brings its balance up to date.
     */
    public synchronized void record(int agencyId, String dcCode, double amount, String description, String reference) {
        JsonObject entry = new JsonObject();
        entry.addProperty("agencyId", agencyId);
        entry.addProperty("transactionDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        entry.addProperty("maturity", LocalDate.now().atStartOfDay().format(Flights.API_TIME));
        entry.addProperty("dcCode", dcCode);
        entry.addProperty("amount", Flights.round(amount));
        entry.addProperty("description", description);
        entry.addProperty("reference", reference);
        ledger.add(entry);
        updateBalance(agencyId);
    }

    private synchronized void updateBalance(int agencyId) {
        double balance = 0;
        for (JsonElement element : ledger) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("agencyId").getAsInt() == agencyId) {
                balance += ("C".equals(entry.get("dcCode").getAsString()) ? 1 : -1) * entry.get("amount").getAsDouble();
            }
        }
        server.accounts.agency(agencyId).addProperty("balance", Flights.round(balance));
    }

    private synchronized double total(int agencyId, String dcCode) {
        double total = 0;
        for (JsonElement element : ledger) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("agencyId").getAsInt() == agencyId && dcCode.equals(entry.get("dcCode").getAsString())) {
                total += entry.get("amount").getAsDouble();
            }
        }
        return Flights.round(total);
    }

    /**
     * The agency's office account: its debits, credits and balance.
     */
    JsonObject summary(Session session) {
        JsonObject agency = server.accounts.agency(session.agencyId());
        JsonObject summary = new JsonObject();
        summary.addProperty("chosenOffice", false);
        summary.add("officeId", agency.get("officeId"));
        summary.addProperty("office", agency.get("agencyName").getAsString() + " - Head office");
        summary.addProperty("account", "Current account");
        summary.add("currency", agency.get("agencyCurrency"));
        summary.addProperty("accountId", agency.get("officeId").getAsInt() * 10 + 1);
        summary.add("agencyId", agency.get("agencyId"));
        summary.addProperty("debit", total(session.agencyId(), "D"));
        summary.addProperty("credit", total(session.agencyId(), "C"));
        summary.add("net", agency.get("balance"));
        summary.addProperty("blocked", 0);
        summary.addProperty("virtualCredit", 0);
        summary.addProperty("usable", Math.max(0, agency.get("balance").getAsDouble()));
        summary.add("remainingBalance", agency.get("balance"));
        return summary;
    }

    private JsonObject accountList(Session session) {
        JsonArray list = new JsonArray();
        list.add(summary(session));
        JsonObject result = new JsonObject();
        result.add("balanceSummaryList", list);
        return result;
    }

    private JsonObject office(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject agency = server.accounts.agency(session.agencyId());
        int officeId = body.has("requestedOfficeId") ? body.get("requestedOfficeId").getAsInt() : 0;
        if (officeId != agency.get("officeId").getAsInt()) {
            throw new StubServer.StubError("SRV140", "Office " + officeId + " is not one of this agency's offices.");
        }
        return agency;
    }

    private JsonObject checkPaymentOptions(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject agency = office(body, session);
        JsonObject result = new JsonObject();
        result.addProperty("ccPaymentAvailable", agency.get("paymentByCC").getAsBoolean() && session.user.get("paymentByCC").getAsBoolean());
        result.add("currency", agency.get("agencyCurrency"));
        return result;
    }

    /**
     * A card payment into the office account: whole units plus cents.
     */
    private JsonObject freePayment(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject agency = office(body, session);
        double amount = (body.has("amount") ? body.get("amount").getAsDouble() : 0)
                + (body.has("amountFract") ? body.get("amountFract").getAsDouble() : 0) / 100;
        if (amount <= 0) {
            throw new StubServer.StubError("SRV141", "Enter the amount to pay.");
        }
        JsonObject charge = Payments.charge(body);
        charge.addProperty("payFromCC", true);
        charge.addProperty("use3d", true);
        String reference = "PAY-" + server.orders.reference();
        JsonObject answer = server.payments.pay(session, charge, amount, reference, () -> {
            record(session.agencyId(), "C", amount, "Card payment", reference);
            JsonObject paid = new JsonObject();
            paid.addProperty("amount", Flights.round(amount));
            paid.add("currency", agency.get("agencyCurrency"));
            return paid;
        }, () -> { });
        JsonObject result = new JsonObject();
        result.add("continueWith3d", answer.get("continueWith3d"));
        result.add("page3d", answer.get("page3d"));
        result.addProperty("currency", agency.get("agencyCurrency").getAsString());
        result.addProperty("amount", Flights.round(amount));
        return result;
    }

    /**
     * The bank's 3-D Secure result for a payment into the account.
     */
    private JsonObject freePaymentCallback(JsonObject body, Session session) throws StubServer.StubError {
        office(body, session);
        String callback = "&" + Json.string(body, "callbackParams");
        int start = callback.indexOf("&guid=");
        if (start < 0) {
            throw new StubServer.StubError("SRV142", "The bank's answer names no payment.");
        }
        String guid = callback.substring(start + 6, callback.indexOf('&', start + 6));
        JsonObject forward = new JsonObject();
        forward.addProperty("paymentGuid", guid);
        forward.add("callbackParams", body.get("callbackParams"));
        try {
            return server.payments.forward(forward);
        } catch (StubServer.StubError refused) {
            JsonObject result = new JsonObject();
            result.addProperty("errorMessage", refused.getMessage());
            return result;
        }
    }

    private static LocalDate day(JsonObject body, String name) throws StubServer.StubError {
        try {
            String text = Json.string(body, name);
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (java.time.format.DateTimeParseException e) {
            throw new StubServer.StubError("SRV141", "Choose the dates to list.");
        }
    }

    private static boolean within(String time, LocalDate from, LocalDate to) {
        LocalDate day = LocalDate.parse(time.substring(0, 10));
        return !day.isBefore(from) && !day.isAfter(to);
    }

    /**
     * The account's movements in the dates, oldest first, with the balance before the first.
     */
    private synchronized JsonObject balanceDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject agency = server.accounts.agency(session.agencyId());
        if (body.get("accountId").getAsInt() != agency.get("officeId").getAsInt() * 10 + 1) {
            throw new StubServer.StubError("SRV142", "This is not one of the agency's accounts.");
        }
        LocalDate from = day(body, "fromDate");
        LocalDate to = day(body, "toDate");
        JsonArray transactions = new JsonArray();
        double net = 0;
        for (JsonElement element : ledger) {
            JsonObject entry = element.getAsJsonObject();
            boolean credit = "C".equals(entry.get("dcCode").getAsString());
            if (entry.get("agencyId").getAsInt() != session.agencyId() || !within(entry.get("transactionDate").getAsString(), from, to)) {
                if (entry.get("agencyId").getAsInt() == session.agencyId() && LocalDate.parse(entry.get("transactionDate").getAsString().substring(0, 10)).isBefore(from)) {
                    net += (credit ? 1 : -1) * entry.get("amount").getAsDouble();
                }
                continue;
            }
            JsonObject movement = Json.copy(entry, "dcCode", "amount", "transactionDate", "maturity", "description");
            movement.addProperty("transactionType", credit ? "Credit" : "Debit");
            movement.add("pnr", entry.get("reference"));
            movement.add("agency", agency.get("agencyName"));
            movement.addProperty("cCard", Json.string(entry, "description").contains("card"));
            transactions.add(movement);
        }
        JsonObject result = new JsonObject();
        result.add("transactions", transactions);
        result.addProperty("net", Flights.round(net));
        return result;
    }

    /**
     * The agency's card payments in the dates, or those of one booking reference.
     */
    private JsonObject cardTransactions(JsonObject body, Session session) throws StubServer.StubError {
        LocalDate from = day(body, "fromDate");
        LocalDate to = day(body, "toDate");
        String pnr = Json.string(body, "pnr").trim();
        JsonArray transactions = new JsonArray();
        synchronized (server.payments) {
            for (JsonObject payment : server.payments.cardPayments) {
                if (payment.get("agencyId").getAsInt() != session.agencyId() || !within(payment.get("insertTime").getAsString(), from, to)
                        || (!pnr.isEmpty() && !Json.string(payment, "reference").equalsIgnoreCase(pnr))) {
                    continue;
                }
                JsonObject transaction = Json.copy(payment, "insertTime", "currency");
                transaction.addProperty("amount", Math.abs(payment.get("amount").getAsDouble()));
                transaction.addProperty("transactionType", payment.get("amount").getAsDouble() < 0 ? "Refund" : "Sale");
                transaction.addProperty("statusId", 1);
                transaction.addProperty("authCode", String.format("%06d", Math.abs(payment.toString().hashCode()) % 1000000));
                transaction.add("maskedPAN", payment.get("cardNumber"));
                transaction.add("pnr", payment.get("reference"));
                transactions.add(transaction);
            }
        }
        JsonObject result = new JsonObject();
        result.add("transactions", transactions);
        return result;
    }
}
