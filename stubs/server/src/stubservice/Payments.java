/*
 * Part of the stand-in booking service: payments. Agency-account payments are taken from the
 * agency's balance; card payments are checked, priced by the installment plans of the card's bank
 * (data/banks.json) and recorded. With 3-D Secure the service hands the app a form for the
 * bank, and the stub plays the bank too: its page posts the authentication result back to the app,
 * which forwards it to the service to finish the payment.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Payments {

    /**
     * A payment waiting for the bank's 3-D Secure answer.
     */
    public interface Completion {
        JsonObject complete() throws StubServer.StubError;
    }

    private static class Pending {
        Session session;
        JsonObject card;
        double amount;
        String reference;
        Completion completion;
        Runnable failure;
    }

    private final StubServer server;
    private final JsonArray banks;
    /**
     * Card payments taken (data/card_payments.json and those since): time, agency, amount,
     * currency, masked card, bank, reference.
     */
    public final List<JsonObject> cardPayments = new ArrayList<>();
    private final Map<String, Pending> pending = new HashMap<>();

    public Payments(StubServer server) {
        this.server = server;
        this.banks = server.data.array("banks");
        for (JsonElement payment : server.data.array("card_payments")) {
            cardPayments.add(payment.getAsJsonObject());
        }
    }

    public static Payments install(StubServer server) {
        Payments payments = new Payments(server);
        server.securePath("/rest/common/installments/", payments::installments);
        server.plainPath("/bank/3d", (body, session) -> payments.bankPage(body));
        return payments;
    }

    private JsonObject bank(String cardNumber) {
        String bin = cardNumber.length() >= 6 ? cardNumber.substring(0, 6) : cardNumber;
        for (JsonElement element : banks) {
            for (JsonElement prefix : element.getAsJsonObject().getAsJsonArray("bins")) {
                if (prefix.getAsString().equals(bin)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject option(JsonObject bank, JsonObject plan, String currency) {
        JsonObject option = new JsonObject();
        int count = plan.get("count").getAsInt();
        option.addProperty("installmentId", bank.get("bankId").getAsInt() * 100 + count);
        option.addProperty("installmentKey", bank.get("bankId").getAsInt() + ":" + count);
        option.addProperty("installmentCount", count);
        option.add("extraInstallmentCount", plan.get("extra"));
        option.add("rate", plan.get("rate"));
        option.addProperty("currency", currency);
        option.addProperty("advancedPaymentRate", 0);
        option.add("bankId", bank.get("bankId"));
        return option;
    }

    /**
     * The installment plans of the bank that issued the card, or a single payment for any other
     * card.
     */
    private JsonObject installments(JsonObject body, Session session) throws StubServer.StubError {
        String bin = Json.string(body, "ccBinNumber");
        if (bin.length() < 6) {
            throw new StubServer.StubError("SRV110", "The first six digits of the card are needed.");
        }
        String currency = Json.string(body, "currency").isEmpty() ? Flights.CURRENCY : Json.string(body, "currency");
        JsonObject bank = bank(bin);
        if (bank == null) {
            bank = new JsonObject();
            bank.addProperty("bankId", 9);
            bank.addProperty("bankCodeName", "otherbank");
            JsonArray single = new JsonArray();
            JsonObject plan = new JsonObject();
            plan.addProperty("count", 1);
            plan.addProperty("extra", 0);
            plan.addProperty("rate", 0.0);
            single.add(plan);
            bank.add("installments", single);
        }
        JsonArray details = new JsonArray();
        for (JsonElement plan : bank.getAsJsonArray("installments")) {
            details.add(option(bank, plan.getAsJsonObject(), currency));
        }
        JsonObject paymentOption = new JsonObject();
        paymentOption.add("bankCodeName", bank.get("bankCodeName"));
        paymentOption.add("details", details);
        JsonArray options = new JsonArray();
        options.add(paymentOption);
        JsonObject defaultRate = new JsonObject();
        defaultRate.addProperty("advancedPaymentRate", 0);
        defaultRate.add("installmentId", details.get(0).getAsJsonObject().get("installmentId"));
        defaultRate.add("installmentKey", details.get(0).getAsJsonObject().get("installmentKey"));
        JsonObject result = new JsonObject();
        result.add("paymentOptions", options);
        result.add("firstOption", details.get(0));
        result.add("defaultRate", defaultRate);
        return result;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return number.length() >= 12 && sum % 10 == 0;
    }

    /**
     * The card's checks: number, holder, security code and an expiry month not yet over.
     */
    private static JsonObject checkedCard(JsonObject body) throws StubServer.StubError {
        JsonObject card = body.getAsJsonObject("creditCardInfo");
        if (card == null) {
            throw new StubServer.StubError("SRV111", "The card details are missing.");
        }
        String number = Json.string(card, "cardNo").replaceAll("\\s", "");
        if (!number.matches("[0-9]+") || !luhn(number)) {
            throw new StubServer.StubError("SRV112", "The card number is not valid.");
        }
        if (Json.string(card, "name").trim().isEmpty() || !Json.string(card, "cvc").matches("[0-9]{3,4}")) {
            throw new StubServer.StubError("SRV113", "The card holder and security code are required.");
        }
        try {
            YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(Json.string(card, "expireYear")), Integer.parseInt(Json.string(card, "expireMonth")));
            if (expiry.isBefore(YearMonth.now())) {
                throw new StubServer.StubError("SRV114", "The card has expired.");
            }
        } catch (NumberFormatException | java.time.DateTimeException e) {
            throw new StubServer.StubError("SRV114", "The card's expiry date is not valid.");
        }
        return card;
    }

    private double rate(String installmentKey, String cardNumber) {
        JsonObject bank = bank(cardNumber);
        if (bank == null || installmentKey == null || !installmentKey.startsWith(bank.get("bankId").getAsInt() + ":")) {
            return 0;
        }
        int count = Integer.parseInt(installmentKey.substring(installmentKey.indexOf(':') + 1));
        for (JsonElement plan : bank.getAsJsonArray("installments")) {
            if (plan.getAsJsonObject().get("count").getAsInt() == count) {
                return plan.getAsJsonObject().get("rate").getAsDouble();
            }
        }
        return 0;
    }

    /**
     * A booking's payment as pay reads it: the card sent as creditCard under creditCardInfo, and
     * the installmentId (bank * 100 + count) as the key "bank:count", or "".
     */
    static JsonObject charge(JsonObject body) {
        JsonObject charge = body.deepCopy();
        if (body.has("creditCard")) {
            charge.add("creditCardInfo", body.get("creditCard"));
        }
        int id = body.has("installmentId") ? body.get("installmentId").getAsInt() : 0;
        charge.addProperty("installmentKey", id > 0 ? (id / 100) + ":" + (id % 100) : "");
        return charge;
    }

    /**
     * Takes the amount from the agency's account, when the agency and the user may pay so and
     * the balance covers it.
     */
    public synchronized double chargeAccount(Session session, double amount, String reference) throws StubServer.StubError {
        JsonObject agency = server.accounts.agency(session.agencyId());
        if (!agency.get("paymentByAccount").getAsBoolean() || !session.user.get("paymentByAccount").getAsBoolean()) {
            throw new StubServer.StubError("SRV115", "This user may not pay from the agency account.");
        }
        double balance = agency.get("balance").getAsDouble();
        if (balance < amount) {
            throw new StubServer.StubError("SRV116", "The agency balance of " + balance + " " + agency.get("agencyCurrency").getAsString()
                    + " does not cover " + Flights.round(amount) + ".");
        }
        server.finance.record(session.agencyId(), "D", amount, "Payment from the account", reference);
        return amount;
    }

    /**
     * Pays by account or card as the request says. A card payment with 3-D Secure waits for the
     * bank: the answer then carries the bank's form, and the completion runs when the app
     * forwards the bank's result. Otherwise the completion runs now. A refused payment runs the
     * failure.
     */
    public synchronized JsonObject pay(Session session, JsonObject body, double amount, String reference, Completion completion,
                                       Runnable failure) throws StubServer.StubError {
        try {
            return take(session, body, amount, reference, completion, failure);
        } catch (StubServer.StubError refused) {
            failure.run();
            throw refused;
        }
    }

    private JsonObject take(Session session, JsonObject body, double amount, String reference, Completion completion,
                            Runnable failure) throws StubServer.StubError {
        if (!body.has("payFromCC") || !body.get("payFromCC").getAsBoolean()) {
            chargeAccount(session, amount, reference);
            return completion.complete();
        }
        if (!server.accounts.agency(session.agencyId()).get("paymentByCC").getAsBoolean() || !session.user.get("paymentByCC").getAsBoolean()) {
            throw new StubServer.StubError("SRV117", "This user may not pay by card.");
        }
        JsonObject card = checkedCard(body);
        String number = Json.string(card, "cardNo").replaceAll("\\s", "");
        double total = Flights.round(amount * (1 + rate(Json.string(body, "installmentKey"), number) / 100));
        if (body.has("use3d") && body.get("use3d").getAsBoolean()) {
            Pending waiting = new Pending();
            waiting.session = session;
            waiting.card = card;
            waiting.amount = total;
            waiting.reference = reference;
            waiting.completion = completion;
            waiting.failure = failure;
            String guid = UUID.randomUUID().toString();
            pending.put(guid, waiting);
            JsonObject result = new JsonObject();
            result.addProperty("continueWith3d", true);
            result.addProperty("orderPending", true);
            result.addProperty("paymentGuid", guid);
            result.addProperty("page3d", "<html><body><form id=\"frmForward\" method=\"post\" action=\"https://" + server.address()
                    + "/bank/3d\"><input type=\"hidden\" name=\"guid\" value=\"" + guid + "\"/></form></body></html>");
            return result;
        }
        recordCard(session, card, total, reference);
        return completion.complete();
    }

    private void recordCard(Session session, JsonObject card, double amount, String reference) {
        String number = Json.string(card, "cardNo").replaceAll("\\s", "");
        JsonObject bank = bank(number);
        JsonObject payment = new JsonObject();
        payment.addProperty("insertTime", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        payment.addProperty("agencyId", session.agencyId());
        payment.addProperty("amount", amount);
        payment.addProperty("currency", Flights.CURRENCY);
        payment.addProperty("cardNumber", number.substring(0, 6) + "******" + number.substring(number.length() - 4));
        payment.addProperty("bankName", bank == null ? "Other bank" : bank.get("bankCodeName").getAsString());
        payment.addProperty("reference", reference);
        cardPayments.add(payment);
    }

    /**
     * Returns an amount to the card that paid for a booking.
     */
    public synchronized void refund(Session session, double amount, String reference) {
        JsonObject payment = new JsonObject();
        payment.addProperty("insertTime", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        payment.addProperty("agencyId", session.agencyId());
        payment.addProperty("amount", -Flights.round(amount));
        payment.addProperty("currency", Flights.CURRENCY);
        payment.addProperty("reference", reference);
        cardPayments.add(payment);
    }

    /**
     * The bank's 3-D Secure page for a payment: its script posts the result to the app. Cards
     * whose number ends in 0002 fail authentication.
     */
    private synchronized JsonElement bankPage(JsonObject form) throws StubServer.StubError {
        Pending waiting = pending.get(Json.string(form, "guid"));
        if (waiting == null) {
            throw new StubServer.StubError("SRV118", "Unknown payment.", 404);
        }
        boolean authenticated = !Json.string(waiting.card, "cardNo").replaceAll("\\s", "").endsWith("0002");
        JsonObject answer = new JsonObject();
        answer.addProperty("guid", Json.string(form, "guid"));
        JsonObject parameters = new JsonObject();
        parameters.addProperty("mdStatus", authenticated ? "1" : "0");
        parameters.addProperty("amount", String.valueOf(waiting.amount));
        answer.add("parameters", parameters);
        answer.add("headers", new JsonObject());
        return new JsonPrimitive("<html><body><p>3-D Secure</p><script>Android.postback('" + answer + "');</script></body></html>");
    }

    /**
     * Finishes a 3-D Secure payment from the bank's result that the app forwards.
     */
    public synchronized JsonObject forward(JsonObject body) throws StubServer.StubError {
        String guid = Json.string(body, "paymentGuid");
        Pending waiting = pending.remove(guid);
        if (waiting == null) {
            throw new StubServer.StubError("SRV119", "There is no payment waiting for 3-D Secure.");
        }
        String callback = "&" + Json.string(body, "callbackParams");
        if (!callback.contains("&guid=" + guid + "&") || !callback.contains("&mdStatus=1&")) {
            waiting.failure.run();
            throw new StubServer.StubError("SRV120", "The bank did not confirm the card holder.");
        }
        recordCard(waiting.session, waiting.card, waiting.amount, waiting.reference);
        return waiting.completion.complete();
    }
}
