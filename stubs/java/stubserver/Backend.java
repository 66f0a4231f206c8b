// Backend stand-in: a small working replacement for the company's recharge backend, its bill-fetch service
// and its plan service, used here because the real ones cannot be had. This class keeps the state in memory
// (seeded from stubs/backend-data.json) and computes every reply from the request and that state.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Backend {

    /** One backend method: member is the checked member, or null for the methods sent before login. */
    private interface Method {
        JSONArray call(JSONObject member, JSONObject req) throws JSONException;
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final int PAGE_SIZE = 20;

    private final JSONObject company, settings, packages;
    private final List<JSONObject> banners, serviceTypes, operators, circles, promoCodes, dthSubscribers, bills,
            remitters, plans, transactions, recharges, redeems, referrals, disputes;
    private final Map<String, JSONObject> members = new HashMap<>();
    private final Map<String, JSONObject> registrations = new HashMap<>();
    private final Map<String, JSONObject> gateway = new HashMap<>();
    private final Set<String> guids = new HashSet<>();
    private final Map<String, Method> openMethods = new HashMap<>();
    private final Map<String, Method> memberMethods = new HashMap<>();
    private final Random random = new Random();
    private long sequence = 5000;

    Backend(JSONObject seed) throws JSONException {
        company = seed.getJSONObject("company");
        settings = seed.getJSONObject("settings");
        packages = seed.getJSONObject("packages");
        banners = list(seed, "banners");
        serviceTypes = list(seed, "serviceTypes");
        operators = list(seed, "operators");
        circles = list(seed, "circles");
        promoCodes = list(seed, "promoCodes");
        dthSubscribers = list(seed, "dthSubscribers");
        remitters = list(seed, "remitters");
        transactions = list(seed, "transactions");
        redeems = list(seed, "redeems");
        referrals = list(seed, "referrals");
        disputes = list(seed, "disputes");
        for (JSONObject member : list(seed, "members")) {
            members.put(member.getString("Mobile"), member);
        }
        bills = list(seed, "bills");
        for (JSONObject bill : bills) {
            bill.put("BillDate", LocalDate.now().minusDays(bill.getInt("BillDaysAgo")).format(DAY));
            bill.put("DueDate", LocalDate.now().plusDays(bill.getInt("DueInDays")).format(DAY));
        }
        plans = list(seed, "plans");
        for (int i = 0; i < plans.size(); i++) {
            plans.get(i).put("id", i + 1);
        }
        recharges = new ArrayList<>();
        for (JSONObject r : list(seed, "recharges")) {
            recharges.add(rechargeRow(r.getString("Member"), r.getString("Number"), r.getDouble("Amount"),
                    find(operators, "OperatorID", r.get("OperatorID")), r.getInt("CircleID"), r.getString("TransID"),
                    r.getString("DateTime")));
        }

        openMethods.put("GetCompanyLogo", this::companyLogo);
        openMethods.put("GetLoginDetails", this::login);
        openMethods.put("GetForgotPassword", this::forgotPassword);
        openMethods.put("GetRegistrationReSendOTP", this::sendOtp);
        openMethods.put("GetRegistrationVerify", this::verifyRegistration);
        memberMethods.put("GetCompanyDetails", this::companyDetails);
        memberMethods.put("GetBanner", (m, r) -> rows(banners, "No banners"));
        memberMethods.put("GetCircles", this::circles);
        memberMethods.put("GetActiveServices", this::activeServices);
        memberMethods.put("GetOperators", this::operators);
        memberMethods.put("GetBalance", (m, r) -> one(ok().put("Balance", money(m.getDouble("Balance")))));
        memberMethods.put("ChangeMyPassword", this::changePassword);
        memberMethods.put("ChangeMyPIN", this::changePin);
        memberMethods.put("GetPromoCode", this::promoCode);
        memberMethods.put("RechargeRequest", this::recharge);
        memberMethods.put("RechargeRequestViaPG", this::rechargeViaGateway);
        memberMethods.put("RechargeRequestViaPGStatus", this::gatewayStatus);
        memberMethods.put("AddMoneyINWalletStatus", this::gatewayStatus);
        memberMethods.put("GetRechargeSummarry", (m, r) -> history(recharges, m, r));
        memberMethods.put("GetTransactionSummarry", (m, r) -> history(transactions, m, r));
        memberMethods.put("GetRedeemHistory", (m, r) -> history(redeems, m, r));
        memberMethods.put("GetRefferalHistory", (m, r) -> history(referrals, m, r));
        memberMethods.put("GetReferralDetails", this::referralDetails);
        memberMethods.put("RedeemPointRequest", this::redeemPoints);
        memberMethods.put("GetDTHINFO", this::dthInfo);
        memberMethods.put("GetRoffer", this::rOffer);
        memberMethods.put("FundTransfer", this::fundTransfer);
        memberMethods.put("AddMoneyINWallet", this::addMoney);
        memberMethods.put("RaiseDispute", this::raiseDispute);
        memberMethods.put("GetDisputeSummarry", (m, r) -> rows(newestFirst(mine(disputes, m)), "No disputes raised"));
        memberMethods.put("GetRemitterDetails", this::remitter);
    }

    // ---- entry points -------------------------------------------------------------------------------------

    /** The main API: requestText is the form field Request (null when the form has none). */
    synchronized String request(String requestText) {
        if (requestText == null) {
            return error("The form field Request is missing").toString();
        }
        try {
            JSONObject req = new JSONObject(requestText);
            String name = req.optString("MethodName");
            log("request " + name);
            Method method = openMethods.get(name);
            if (method != null) {
                return method.call(null, req).toString();
            }
            method = memberMethods.get(name);
            if (method == null) {
                return error("Unknown MethodName: " + name).toString();
            }
            JSONObject member = checkLogin(req);
            return (member == null ? error("Invalid UserID or Password") : method.call(member, req)).toString();
        } catch (JSONException e) {
            return error("Bad request: " + e.getMessage()).toString();
        }
    }

    /** Bill fetch: plain form fields; the bill of that operator code and number. */
    synchronized String billFetch(Map<String, String> form) throws JSONException {
        String code = form.getOrDefault("operator", "");
        String number = form.getOrDefault("number", "").trim();
        for (JSONObject bill : bills) {
            if (bill.getString("OperatorCode").equalsIgnoreCase(code) && bill.getString("Number").equals(number)) {
                return copy(bill, "CustomerName", "BillNumber", "BillDate", "DueDate", "BillAmount").toString();
            }
        }
        return new JSONObject().put("Status", "1")
                .put("Error Description", "No bill due for " + number + " with operator " + code).toString();
    }

    /** Plan service: plans of an operator code and circle code, of one recharge type or all, a page at a time. */
    synchronized String plans(Map<String, String> query) throws JSONException {
        String code = query.getOrDefault("Operator_Code", "");
        String circle = query.getOrDefault("Circle_Code", "").trim();
        String type = query.getOrDefault("rctype", "").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject plan : plans) {
            String planCircle = plan.getString("circle_id");
            if (plan.getString("operator_id").equalsIgnoreCase(code)
                    && (planCircle.equals("0") || planCircle.equals(circle))
                    && (type.isEmpty() || plan.getString("recharge_type").equalsIgnoreCase(type))) {
                found.add(plan);
            }
        }
        List<JSONObject> page = page(found, toInt(query.get("PageID")));
        if (page.isEmpty()) {
            return new JSONObject().put("Status", "1")
                    .put("ErrorDescription", "No plans found for " + code + " in circle " + circle).toString();
        }
        return new JSONObject().put("Status", "0").put("PlanDescription", new JSONArray(page)).toString();
    }

    // ---- company, login and registration -----------------------------------------------------------------

    private JSONArray companyLogo(JSONObject member, JSONObject req) throws JSONException {
        return one(copy(company, "CompanyName", "CompanyLogo", "CopyRight"));
    }

    private JSONArray companyDetails(JSONObject member, JSONObject req) throws JSONException {
        return one(copy(company, "CompanyName", "Mobile", "Email", "Fax", "Website", "Address"));
    }

    private JSONArray login(JSONObject none, JSONObject req) throws JSONException {
        JSONObject member = checkLogin(req);
        if (member == null) {
            return error("Invalid mobile number or password");
        }
        return one(copy(member, "FirstName", "LastName", "Mobile", "PackageID", "MemberID", "Email", "Address",
                "DateOfBirth").put("Description", "Login successful"));
    }

    private JSONArray forgotPassword(JSONObject none, JSONObject req) throws JSONException {
        JSONObject member = members.get(req.optString("UserID").trim());
        if (member == null) {
            return error("This mobile number is not registered");
        }
        log("SMS to " + member.getString("Mobile") + ": your password is " + member.getString("Password"));
        return one(ok().put("Message", "Your password has been sent to " + member.getString("Mobile")));
    }

    private JSONArray sendOtp(JSONObject none, JSONObject req) throws JSONException {
        String mobile = req.optString("Mobile").trim();
        if (mobile.isEmpty() || req.optString("Password").isEmpty()) {
            return error("Mobile number and password are required");
        }
        if (members.containsKey(mobile)) {
            return error("This mobile number is already registered");
        }
        // The OTP is only printed to standard output through log, never sent by SMS;
        // verifyRegistration checks SixDigitOTP against the copy stored in registrations.
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        registrations.put(mobile, new JSONObject(req.toString()).put("OTP", otp));
        log("SMS to " + mobile + ": your registration OTP is " + otp);
        return done("OTP sent to " + mobile);
    }

    private JSONArray verifyRegistration(JSONObject none, JSONObject req) throws JSONException {
        String mobile = req.optString("Mobile").trim();
        if (members.containsKey(mobile)) {
            return error("This mobile number is already registered");
        }
        JSONObject reg = registrations.get(mobile);
        if (reg == null) {
            return error("No OTP was sent to " + mobile + "; ask for a new one");
        }
        if (!reg.getString("OTP").equals(req.optString("SixDigitOTP").trim())) {
            return error("Wrong OTP");
        }
        registrations.remove(mobile);
        String[] name = reg.optString("MemberName").trim().split("\\s+", 2);
        int memberId = 1000;
        for (JSONObject m : members.values()) {
            memberId = Math.max(memberId, toInt(m.getString("MemberID")));
        }
        String pin = String.format(Locale.US, "%04d", random.nextInt(10000));
        JSONObject member = new JSONObject().put("MemberID", String.valueOf(memberId + 1)).put("Mobile", mobile)
                .put("Password", reg.getString("Password")).put("PIN", pin).put("FirstName", name[0])
                .put("LastName", name.length > 1 ? name[1] : "").put("Email", reg.optString("Email"))
                .put("Address", "").put("DateOfBirth", "").put("PackageID", settings.getString("DefaultPackageID"))
                .put("Balance", 0).put("Points", 0).put("ReferredBy", "");
        JSONObject referrer = members.get(reg.optString("ReferralID").trim());
        if (referrer != null) {
            int points = settings.getInt("SignupReferralPoints");
            referrer.put("Points", referrer.getInt("Points") + points);
            member.put("ReferredBy", referrer.getString("Mobile"));
            referrals.add(new JSONObject().put("Member", referrer.getString("Mobile")).put("ReferredMobile", mobile)
                    .put("ReferredEmail", member.getString("Email")).put("RefferalPoints", String.valueOf(points))
                    .put("DateTime", now()));
        }
        members.put(mobile, member);
        log("SMS to " + mobile + ": welcome, your PIN is " + pin);
        return done("Registration successful, welcome " + name[0]);
    }

    // ---- lists ---------------------------------------------------------------------------------------------

    private JSONArray circles(JSONObject member, JSONObject req) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : circles) {
            out.put(ok().put("CircleID", c.getInt("CircleID")).put("CircleName", c.getString("CircleName"))
                    .put("CircleCode", c.getString("CircleCode")));
        }
        return out.length() > 0 ? out : error("No circles");
    }

    private JSONArray activeServices(JSONObject member, JSONObject req) throws JSONException {
        String packageId = req.optString("PackageID", member.getString("PackageID"));
        JSONArray ids = packages.optJSONArray(packageId);
        if (ids == null) {
            return error("Unknown package " + packageId);
        }
        JSONArray out = new JSONArray();
        for (JSONObject type : serviceTypes) {
            for (int i = 0; i < ids.length(); i++) {
                if (ids.getInt(i) == type.getInt("ServiceTypeID")) {
                    out.put(copy(type, "ServiceTypeID", "ServiceTypeName"));
                }
            }
        }
        return out.length() > 0 ? out : error("No services are active for package " + packageId);
    }

    private JSONArray operators(JSONObject member, JSONObject req) throws JSONException {
        int type = req.optInt("ServiceTypeID");
        JSONArray out = new JSONArray();
        for (JSONObject op : operators) {
            if (type == 0 || op.getInt("ServiceTypeID") == type) {
                out.put(copy(op, "OperatorID", "OperatorCode", "OperatorName", "Description")
                        .put("SeviceTypeID", op.getInt("ServiceTypeID")));
            }
        }
        return out.length() > 0 ? out : error("No operators for service type " + type);
    }

    // ---- account -------------------------------------------------------------------------------------------

    private JSONArray changePassword(JSONObject member, JSONObject req) throws JSONException {
        String newPassword = req.optString("NewPassword").trim();
        if (!member.getString("Password").equals(req.optString("OldPassword").trim())) {
            return error("The old password is wrong");
        }
        if (newPassword.isEmpty()) {
            return error("The new password is empty");
        }
        member.put("Password", newPassword);
        return done("Password changed; please log in again");
    }

    private JSONArray changePin(JSONObject member, JSONObject req) throws JSONException {
        String newPin = req.optString("NewPIN").trim();
        if (!member.getString("PIN").equals(req.optString("OldPIN").trim())) {
            return error("The old PIN is wrong");
        }
        if (newPin.isEmpty()) {
            return error("The new PIN is empty");
        }
        member.put("PIN", newPin);
        return done("PIN changed");
    }

    private JSONArray promoCode(JSONObject member, JSONObject req) throws JSONException {
        String code = req.optString("PromoCode").trim();
        JSONObject promo = activePromo(code);
        if (promo == null) {
            return error("Promo code " + code + " is not valid");
        }
        return done("Promo code " + promo.getString("PromoCode") + " applied: " + promo.getInt("Percent")
                + "% cashback up to Rs " + promo.getInt("Cap") + " on this recharge");
    }

    /** The active promo code of that name (any case), or null for an unknown or inactive one. */
    private JSONObject activePromo(String code) throws JSONException {
        JSONObject promo = find(promoCodes, "PromoCode", code.trim().toUpperCase(Locale.US));
        return promo != null && promo.getBoolean("Active") ? promo : null;
    }

    // ---- recharges and the gateway ------------------------------------------------------------------------

    private JSONArray recharge(JSONObject member, JSONObject req) throws JSONException {
        JSONObject op = find(operators, "OperatorID", req.optInt("Operator"));
        double amount = req.optDouble("Amount");
        String number = req.optString("Number").trim();
        String guid = req.optString("GUID");
        String refusal = checkRecharge(op, amount, number);
        if (refusal != null) {
            return error(refusal);
        }
        if (guids.contains(guid)) {
            return error("This request was already processed");
        }
        if (member.getDouble("Balance") < amount) {
            return error("Insufficient wallet balance");
        }
        if (!guid.isEmpty()) {
            guids.add(guid);
        }
        // The recharge completes at once against the in-memory wallet and, for a known DTH
        // subscriber, that subscriber's balance; no operator is contacted.
        String id = nextId("RC");
        book(member, amount, "Debit", "Recharge " + op.getString("OperatorName") + " " + number, id);
        recharges.add(rechargeRow(member.getString("Mobile"), number, amount, op, req.optInt("Circle"), id, now()));
        JSONObject subscriber = subscriber(op.getInt("OperatorID"), number);
        if (subscriber != null) {
            subscriber.put("Balance", subscriber.getDouble("Balance") + amount);
        }
        JSONObject promo = activePromo(req.optString("PromoCode"));
        String cashback = "";
        if (promo != null) {
            double credit = round(Math.min(amount * promo.getDouble("Percent") / 100, promo.getDouble("Cap")));
            book(member, credit, "Credit", "Cashback " + promo.getString("PromoCode") + " on recharge " + id, nextId("CB"));
            cashback = "; cashback of Rs " + money(credit) + " added to your wallet";
        }
        return done("Recharge of Rs " + money(amount) + " for " + number + " successful, transaction " + id + cashback);
    }

    private JSONArray rechargeViaGateway(JSONObject member, JSONObject req) throws JSONException {
        JSONObject op = find(operators, "OperatorID", req.optInt("Operator"));
        double amount = req.optDouble("Amount");
        String number = req.optString("Number").trim();
        String refusal = checkRecharge(op, amount, number);
        if (refusal != null) {
            return error(refusal);
        }
        String description = op.getString("Description");
        double surcharge = description.startsWith("Surcharge")
                ? Double.parseDouble(description.substring(description.indexOf(':') + 1).trim()) : 0;
        return openGateway(member, "Recharge", amount + surcharge);
    }

    private JSONArray addMoney(JSONObject member, JSONObject req) throws JSONException {
        double amount = req.optDouble("Amount");
        if (!(amount > 0)) {
            return error("Amount must be more than 0");
        }
        return openGateway(member, "Wallet", amount);
    }

    private JSONArray openGateway(JSONObject member, String type, double net) throws JSONException {
        // Only an in-memory record is opened here; no payment gateway is contacted for it.
        String id = nextId("PG");
        gateway.put(id, new JSONObject().put("Member", member.getString("Mobile")).put("Type", type)
                .put("NetAmount", round(net)));
        log("gateway transaction " + id + " (" + type + ") opened for Rs " + money(net));
        return one(ok().put("TransactionID", id).put("NetAmount", money(net))
                .put("Description", "Pay Rs " + money(net) + " through the payment gateway"));
    }

    /** The gateway stand-in never pays, so a known transaction is always reported as not paid. */
    private JSONArray gatewayStatus(JSONObject member, JSONObject req) throws JSONException {
        String id = req.optString("TransactionID").trim();
        JSONObject txn = gateway.get(id);
        if (txn == null || !txn.getString("Member").equals(member.getString("Mobile"))) {
            return error("Unknown transaction " + id);
        }
        return error("Payment of Rs " + money(txn.getDouble("NetAmount")) + " for transaction " + id
                + " was not received; " + (txn.getString("Type").equals("Wallet")
                ? "nothing was added to your wallet" : "nothing was recharged"));
    }

    // ---- histories -----------------------------------------------------------------------------------------

    private JSONArray history(List<JSONObject> all, JSONObject member, JSONObject req) throws JSONException {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(req.optString("DateFrom").trim(), DAY_IN);
            to = LocalDate.parse(req.optString("DateTo").trim(), DAY_IN);
        } catch (DateTimeParseException e) {
            return error("Dates must be given as dd/MM/yyyy");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : mine(all, member)) {
            LocalDate day = time(row).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                found.add(row);
            }
        }
        return rows(page(newestFirst(found), req.optInt("NoOfRecord")),
                "No records from " + from.format(DAY) + " to " + to.format(DAY));
    }

    /** The rate as the app words it: PointsInRupee rupees for every RedeemPoints points (the minimum). */
    private JSONArray referralDetails(JSONObject member, JSONObject req) throws JSONException {
        int minimum = settings.getInt("MinimumRedeemPoint");
        return one(ok().put("MinimumRedeemPoint", minimum)
                .put("MyRemainingPoints", member.getInt("Points"))
                .put("PointsInRupee", money(minimum * settings.getDouble("RupeesPerPoint")))
                .put("RedeemPoints", String.valueOf(minimum)));
    }

    private JSONArray redeemPoints(JSONObject member, JSONObject req) throws JSONException {
        int points = toInt(req.optString("RedeemPoints").trim());
        int minimum = settings.getInt("MinimumRedeemPoint");
        int left = member.getInt("Points");
        if (points < minimum) {
            return error("At least " + minimum + " points must be redeemed");
        }
        if (points > left) {
            return error("You have only " + left + " points");
        }
        double amount = round(points * settings.getDouble("RupeesPerPoint"));
        member.put("Points", left - points);
        book(member, amount, "Credit", "Redeemed " + points + " points", nextId("RD"));
        redeems.add(new JSONObject().put("Member", member.getString("Mobile"))
                .put("RedeemPoints", String.valueOf(points)).put("Amount", money(amount)).put("DateTime", now()));
        return done(points + " points redeemed: Rs " + money(amount) + " added to your wallet");
    }

    // ---- DTH -----------------------------------------------------------------------------------------------

    private JSONArray dthInfo(JSONObject member, JSONObject req) throws JSONException {
        JSONObject sub = subscriber(req.optInt("OperatorID"), req.optString("Number").trim());
        if (sub == null) {
            return error("No DTH customer with number " + req.optString("Number").trim() + " for this operator");
        }
        double balance = sub.getDouble("Balance");
        double monthly = sub.getDouble("MonthlyRecharge");
        return one(ok().put("CustomerName", sub.getString("CustomerName")).put("Balance", money(balance))
                .put("MonthlyRecharge", money(monthly))
                .put("NextRechargeDate", LocalDate.now().plusDays((long) (balance * 30 / monthly)).format(DAY)));
    }

    private JSONArray rOffer(JSONObject member, JSONObject req) throws JSONException {
        JSONObject sub = subscriber(req.optInt("OperatorID"), req.optString("Number").trim());
        if (sub == null || sub.getJSONArray("Offers").length() == 0) {
            return error("No offers for number " + req.optString("Number").trim() + " with this operator");
        }
        return one(ok().put("Description", sub.getJSONArray("Offers")));
    }

    // ---- wallet, disputes, remitters -----------------------------------------------------------------------

    private JSONArray fundTransfer(JSONObject member, JSONObject req) throws JSONException {
        String mobile = req.optString("Mobile").trim();
        double amount = req.optDouble("Amount");
        JSONObject other = members.get(mobile);
        if (mobile.equals(member.getString("Mobile"))) {
            return error("You cannot transfer money to yourself");
        }
        if (other == null) {
            return error("No member with mobile number " + mobile);
        }
        if (!(amount > 0)) {
            return error("Amount must be more than 0");
        }
        if (member.getDouble("Balance") < amount) {
            return error("Insufficient wallet balance");
        }
        String id = nextId("FT");
        book(member, amount, "Debit", "Fund transfer to " + mobile, id);
        book(other, amount, "Credit", "Fund received from " + member.getString("Mobile"), id);
        return done("Rs " + money(amount) + " transferred to " + other.getString("FirstName") + " (" + mobile + ")");
    }

    private JSONArray raiseDispute(JSONObject member, JSONObject req) throws JSONException {
        String id = req.optString("TransactionID").trim();
        String message = req.optString("Message").trim();
        if (message.isEmpty()) {
            return error("Please describe the problem");
        }
        if (find(mine(transactions, member), "TransactionID", id) == null
                && find(mine(recharges, member), "TransID", id) == null) {
            return error("Transaction " + id + " is not one of yours");
        }
        disputes.add(new JSONObject().put("Member", member.getString("Mobile")).put("TransID", id)
                .put("DisputeStatus", "Open").put("Message", message).put("DateTime", now())
                .put("Remark", "Under review"));
        return done("Dispute raised for transaction " + id);
    }

    private JSONArray remitter(JSONObject member, JSONObject req) throws JSONException {
        JSONObject remitter = find(remitters, "Mobile", req.optString("Mobile").trim());
        if (remitter == null) {
            return error("Remitter " + req.optString("Mobile").trim() + " is not registered");
        }
        return rows(List.of(remitter), "");
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private JSONObject checkLogin(JSONObject req) throws JSONException {
        JSONObject member = members.get(req.optString("UserID").trim());
        return member != null && member.getString("Password").equals(req.optString("Password")) ? member : null;
    }

    private static String checkRecharge(JSONObject op, double amount, String number) {
        if (op == null) {
            return "Unknown operator";
        }
        if (!(amount > 0)) {
            return "Amount must be more than 0";
        }
        return number.isEmpty() ? "Number is required" : null;
    }

    private JSONObject rechargeRow(String mobile, String number, double amount, JSONObject op, int circleId,
            String id, String dateTime) throws JSONException {
        JSONObject circle = find(circles, "CircleID", circleId);
        // Every row is marked Success, and its API and operator references are built from the
        // local id (for example RC5001 gives APIRC5001 and OPRRC5001) rather than returned by any
        // operator.
        return new JSONObject().put("Member", mobile).put("Number", number).put("Amount", money(amount))
                .put("OperatorName", op.getString("OperatorName"))
                .put("CircleName", circle == null ? "" : circle.getString("CircleName"))
                .put("TransID", id).put("APITransID", "API" + id).put("OperatorReference", "OPR" + id)
                .put("RechargeStatus", "Success").put("DateTime", dateTime)
                .put("OperatorID", op.getString("OperatorID")).put("CircleID", String.valueOf(circleId))
                .put("ServiceTypeID", op.getString("ServiceTypeID"));
    }

    /** Moves money in or out of a wallet and records the wallet transaction. */
    private void book(JSONObject member, double amount, String type, String narration, String id)
            throws JSONException {
        double balance = round(member.getDouble("Balance") + (type.equals("Credit") ? amount : -amount));
        member.put("Balance", balance);
        transactions.add(new JSONObject().put("Member", member.getString("Mobile")).put("TransactionID", id)
                .put("Amount", money(amount)).put("Balance", money(balance)).put("TransactionType", type)
                .put("Narration", narration).put("DateTime", now()));
    }

    private JSONObject subscriber(int operatorId, String number) throws JSONException {
        for (JSONObject sub : dthSubscribers) {
            if (sub.getInt("OperatorID") == operatorId && sub.getString("Number").equals(number)) {
                return sub;
            }
        }
        return null;
    }

    private String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** Reads a seed list; rows with DaysAgo and Time get a DateTime that many days before today. */
    private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
        JSONArray array = seed.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (row.has("DaysAgo")) {
                row.put("DateTime", LocalDate.now().minusDays(row.getInt("DaysAgo"))
                        .atTime(LocalTime.parse(row.getString("Time"))).format(STAMP));
                row.remove("DaysAgo");
                row.remove("Time");
            }
            out.add(row);
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> rows, String key, Object value) {
        for (JSONObject row : rows) {
            if (row.optString(key).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private static List<JSONObject> mine(List<JSONObject> rows, JSONObject member) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString("Member").equals(member.optString("Mobile"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Newest first; rows of the same second keep the later-recorded one first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparing(Backend::time).reversed());
        return out;
    }

    private static LocalDateTime time(JSONObject row) {
        return LocalDateTime.parse(row.optString("DateTime"), STAMP);
    }

    /** Pages count from 0 (the first request), then 1, 2, ... as the list scrolls; page n holds rows n*20 to n*20+19. */
    private static List<JSONObject> page(List<JSONObject> rows, int pageNo) {
        int from = Math.max(pageNo, 0) * PAGE_SIZE;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** Each row as a reply element (without the owner key), or one error element when there are none. */
    private static JSONArray rows(List<JSONObject> rows, String none) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject element = new JSONObject(row.toString()).put("Status", "0");
            element.remove("Member");
            out.put(element);
        }
        return out.length() > 0 ? out : error(none);
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject out = ok();
        for (String key : keys) {
            out.put(key, from.get(key));
        }
        return out;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Status", "0");
    }

    private static JSONArray one(JSONObject element) {
        return new JSONArray().put(element);
    }

    private static JSONArray done(String description) throws JSONException {
        return one(ok().put("Description", description));
    }

    private static JSONArray error(String description) {
        try {
            return one(new JSONObject().put("Status", "1").put("Error Description", description));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static void log(String text) {
        System.out.println("[backend-stub] " + text);
    }
}
