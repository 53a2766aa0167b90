package cn.com.solrito.stub;

import cn.com.solrito.stub.Records.Account;
import cn.com.solrito.stub.Records.Ask;
import cn.com.solrito.stub.Records.Bank;
import cn.com.solrito.stub.Records.Card;
import cn.com.solrito.stub.Records.Coupon;
import cn.com.solrito.stub.Records.Entry;
import cn.com.solrito.stub.Records.Extra;
import cn.com.solrito.stub.Records.Message;
import cn.com.solrito.stub.Records.Order;
import cn.com.solrito.stub.Records.Pending;
import cn.com.solrito.stub.Records.Product;
import cn.com.solrito.stub.Records.Rebate;
import cn.com.solrito.stub.Records.SignRecord;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: all state and business rules
 * (accounts, tokens, SMS codes, cards and payments, products and orders, the ledger, coupons,
 * friends, invites, sign-in, config). Every answer follows from what was sent before. All public
 * methods are synchronized; rules that refuse throw {@link Fail}, which the server turns into an
 * HTTP error with {@code {"message":"CODE:text"}}.
 */
public class Store {

    /** A refusal answered with an HTTP status (400, 401) and a "CODE:text" message. */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A payment refusal, answered inside a 200 body in the channel's own shape. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static class Sms {
        String code;
        int tries;
    }

    private static class Session {
        String userId;
        LocalDateTime expires;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter APPLY = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static final int CURRENT_CATEGORY = 100000030;
    static final int SMS_DAILY_LIMIT = 10;
    static final int SMS_TRIES = 3;
    static final int LOGIN_TRIES = 5;
    static final int PAY_TRIES = 5;
    static final int TOKEN_DAYS = 7;
    static final long WITHDRAW_SMALL = 100L;
    static final long WITHDRAW_SMALL_FEE = 200L;
    static final int PAGE = 10;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private final String baseUrl;
    private final String salt = System.getProperty("solrito.stub.salt", "VALIDATION_SALT_PLACEHOLDER");
    /**
     * Every SMS and payment code the store hands out is this one value, never a random one,
     * whereas a live backend draws a fresh code for each send.
     */
    private final String smsCode = System.getProperty("solrito.stub.smscode", "123456");
    private final LocalDate platformStart = LocalDate.of(2015, 6, 1);
    private long offsetMillis;
    private LocalDate settledDay;
    private LocalDate startDay;
    private int seq = 100000;

    private JsonObject appConfig;
    private JsonObject commonConfig;
    private JsonArray questions;
    private JsonObject risk;
    private JsonArray banners;
    private JsonArray notices;
    private JsonArray walletApps;
    private JsonObject couponSeeds;
    private final List<Bank> banks = new ArrayList<Bank>();
    private final Map<String, List<String>> bins = new HashMap<String, List<String>>();

    /**
     * All state is held in these in-memory maps and lists and is gone when the process ends,
     * whereas a live backend keeps its records in storage that survives a restart.
     */
    private final Map<String, Account> users = new LinkedHashMap<String, Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> guids = new HashMap<String, String>();
    private final Map<String, Sms> smsCodes = new HashMap<String, Sms>();
    private final Map<String, Integer> smsSends = new HashMap<String, Integer>();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, String[]> verifyTokens = new HashMap<String, String[]>();
    private final List<Card> cards = new ArrayList<Card>();
    private final Map<String, Pending> pendings = new LinkedHashMap<String, Pending>();
    private final List<Product> products = new ArrayList<Product>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Entry> ledger = new ArrayList<Entry>();
    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final Map<String, JsonArray> exchangeCodes = new HashMap<String, JsonArray>();
    private final Map<String, Set<String>> exchangeUsed = new HashMap<String, Set<String>>();
    private final Map<String, String> friendships = new LinkedHashMap<String, String>();
    private final Map<String, Ask> asks = new HashMap<String, Ask>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<Rebate> rebates = new ArrayList<Rebate>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();

    /** Loads the static data and seed state from {@code dataDir}; "{base}" in them becomes baseUrl. */
    public Store(File dataDir, String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        appConfig = read("AppProperty.json").getAsJsonObject();
        commonConfig = read("commonConfig.json").getAsJsonObject();
        questions = read("common_questions.json").getAsJsonArray();
        risk = read("risk_measures.json").getAsJsonObject();
        banners = read("banners.json").getAsJsonArray();
        notices = read("notices.json").getAsJsonArray();
        walletApps = read("wallet_apps.json").getAsJsonArray();
        couponSeeds = read("coupons.json").getAsJsonObject();
        for (JsonElement e : read("banks.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Bank bank = gson.fromJson(o, Bank.class);
            banks.add(bank);
            List<String> prefixes = new ArrayList<String>();
            for (JsonElement bin : o.getAsJsonArray("bins")) prefixes.add(bin.getAsString());
            bins.put(bank.bankCode, prefixes);
        }
        LocalDateTime now = now();
        for (JsonElement e : read("products.json").getAsJsonArray()) {
            Product p = gson.fromJson(e, Product.class);
            LocalDate today = now.toLocalDate();
            if (p.issueTime == null) p.issueTime = time(now.minusDays(2));
            if (p.startSellTime == null) p.startSellTime = time(today.minusDays(1).atTime(10, 0));
            if (p.endSellTime == null) p.endSellTime = time(today.plusDays(7).atTime(23, 59, 59));
            if (p.productCategory != CURRENT_CATEGORY && p.settleDate == null) {
                p.settleDate = time(today.plusDays(p.period).atStartOfDay());
                p.repaymentDeadline = time(today.plusDays(p.period + 3).atStartOfDay());
            }
            p.updateTime = time(now);
            products.add(p);
        }
        JsonObject codes = couponSeeds.getAsJsonObject("exchangeCodes");
        for (Map.Entry<String, JsonElement> e : codes.entrySet()) {
            exchangeCodes.put(e.getKey().toUpperCase(), e.getValue().getAsJsonArray());
        }
        settledDay = today();
        startDay = settledDay;
    }

    private JsonElement read(String name) {
        try {
            byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
            String text = new String(bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new JsonParser().parse(text);
        } catch (IOException e) {
            throw new IllegalStateException("stub data missing: " + name, e);
        }
    }

    /** The bytes of a file under the data directory (images, downloads), or null. */
    public byte[] file(String relative) {
        File f = new File(dataDir, relative);
        try {
            if (!f.isFile() || !f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) return null;
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public Gson gson() {
        return gson;
    }

    // ------------------------------------------------------------------ clock and daily settlement

    LocalDateTime now() {
        return LocalDateTime.now().plus(offsetMillis, ChronoUnit.MILLIS);
    }

    LocalDate today() {
        return now().toLocalDate();
    }

    static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    String stamp() {
        return time(now());
    }

    static LocalDateTime parse(String t) {
        return LocalDateTime.parse(t, TIME);
    }

    /** Moves the server's clock on and runs the daily settlement for each day passed. */
    public synchronized void advanceDays(int days) {
        offsetMillis += days * 86400000L;
        settle();
    }

    /** Runs every day's settlement not yet run: interest, maturities, coupon expiry, withdrawals. */
    synchronized void settle() {
        LocalDate today = today();
        while (settledDay.isBefore(today)) {
            settledDay = settledDay.plusDays(1);
            runDay(settledDay);
        }
    }

    private void runDay(LocalDate day) {
        LocalDateTime at = day.atTime(2, 0);
        Product current = currentProduct();
        for (Account a : users.values()) {
            long accrual = a.jbyAmount - a.jbyFresh;
            a.jbyFresh = 0;
            a.jbyLastInterest = 0;
            long interest = accrual * current.yield / 10000 / 365;
            if (interest > 0) {
                a.jbyAmount += interest;
                a.jbyInterest += interest;
                a.jbyLastInterest = interest;
                entry(a, 2001011106, 0, interest, 1, at, current.productIdentifier);
            }
        }
        for (Coupon c : coupons) {
            if (c.status == 4 && (c.type == 10 || c.type == 30)) {
                Account a = users.get(c.owner);
                long base = c.type == 10 ? c.amount : a.jbyAmount;
                long pay = base * c.rates / 10000 / 365;
                if (pay > 0) {
                    a.balance += pay;
                    c.benefit += pay;
                    entry(a, c.type == 10 ? 1005011133 : 1005011130, 0, pay, 1, at, null);
                }
                if (++c.daysRun >= c.effectDuration) {
                    c.status = 2;
                    c.used = true;
                }
            } else if (c.status == 1 && c.expireTime != null && parse(c.expireTime).toLocalDate().isBefore(day)) {
                c.status = 3;
                c.expired = true;
            }
        }
        for (Order o : orders) {
            if (!o.isRepaid && !parse(o.settleDate).toLocalDate().isAfter(day)) {
                Account a = users.get(o.owner);
                o.isRepaid = true;
                o.repaidTime = time(at);
                a.balance += o.principal + o.interest + o.extraInterest;
                Entry p = entry(a, 1005011104, 0, o.principal, 1, at, o.productIdentifier);
                p.orderIdentifier = o.orderIdentifier;
                p.orderNo = o.orderNo;
                Entry i = entry(a, 1005011105, 0, o.interest + o.extraInterest, 1, at, o.productIdentifier);
                i.orderIdentifier = o.orderIdentifier;
                i.orderNo = o.orderNo;
            }
        }
        for (Product p : products) {
            if (p.settleDate != null && !p.repaid && !parse(p.settleDate).toLocalDate().isAfter(day)) p.repaid = true;
        }
        for (Entry e : ledger) {
            if (e.tradeCode == 1005052001 && e.resultCode == 0) {
                e.resultCode = 1;
                e.resultTime = time(at);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    static String md5(String value) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02X", x & 0xFF));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String mask(String cellphone) {
        return cellphone == null || cellphone.length() < 7 ? cellphone
                : cellphone.substring(0, 3) + "****" + cellphone.substring(cellphone.length() - 4);
    }

    private static Fail bad(String message) {
        return new Fail(400, message);
    }

    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : gson.toJsonTree(v));
        }
        return o;
    }

    private JsonObject page(List<?> all, int index, int size) {
        int from = Math.max(0, index) * size;
        List<?> items = from >= all.size() ? new ArrayList<Object>() : all.subList(from, Math.min(all.size(), from + size));
        int pages = (all.size() + size - 1) / size;
        return obj("items", items, "pageIndex", index, "pageSize", size, "totalCount", all.size(),
                "totalPageCount", pages, "hasNextPage", from + size < all.size());
    }

    private String desc(int code) {
        for (String list : new String[] {"tradeCodeInfo", "jbyTradeCode"}) {
            JsonArray arr = commonConfig.getAsJsonArray(list);
            if (arr == null) continue;
            for (JsonElement e : arr) {
                if (e.getAsJsonObject().get("id").getAsInt() == code) return str(e.getAsJsonObject(), "desc1");
            }
        }
        return "交易流水";
    }

    private Entry entry(Account a, int code, int trade, long amount, int resultCode, LocalDateTime at, String productId) {
        Entry e = new Entry();
        e.transactionIdentifier = nextId("T");
        e.tradeCode = code;
        e.trade = trade;
        e.amount = amount;
        e.transactionTime = time(at);
        e.resultTime = time(at);
        e.resultCode = resultCode;
        e.transDesc = desc(code);
        e.productIdentifier = productId;
        e.owner = a.userIdentifier;
        ledger.add(e);
        return e;
    }

    private Entry credit(Account a, long amount, int code) {
        a.balance += amount;
        return entry(a, code, 0, amount, 1, now(), null);
    }

    // ------------------------------------------------------------------ accounts and tokens

    private Account byPhone(String cellphone) {
        for (Account a : users.values()) if (a.cellphone.equals(cellphone)) return a;
        return null;
    }

    private Account byInviteCode(String code) {
        if (code == null) return null;
        for (Account a : users.values()) if (a.inviteFor.equalsIgnoreCase(code.trim())) return a;
        return null;
    }

    /**
     * The user of a bearer token; 401 for a missing, unknown or expired one. Tokens live
     * TOKEN_DAYS by the wall clock, so {@link #advanceDays} does not log anyone out.
     */
    Account auth(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires.isBefore(LocalDateTime.now())) throw new Fail(401, "AUTH:认证已过期，请重新登录");
        return users.get(s.userId);
    }

    private JsonObject session(Account a) {
        String token = randomHex(16);
        Session s = new Session();
        s.userId = a.userIdentifier;
        s.expires = LocalDateTime.now().plusDays(TOKEN_DAYS);
        sessions.put(token, s);
        return obj("access_token", token, "expiration", s.expires.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private Account createUser(String cellphone, String password, Account inviter) {
        Account a = new Account();
        a.userIdentifier = nextId("U");
        a.cellphone = cellphone;
        a.password = password;
        a.registerTime = stamp();
        a.pId = "1";
        String code;
        do {
            code = randomHex(3);
        } while (byInviteCode(code) != null);
        a.inviteFor = code;
        a.inviteBy = inviter == null ? null : inviter.userIdentifier;
        users.put(a.userIdentifier, a);
        for (JsonElement t : couponSeeds.getAsJsonArray("registerGifts")) grant(a, t.getAsJsonObject());
        return a;
    }

    private JsonObject sendCode(String cellphone, int type) {
        String dayKey = cellphone + "|" + today();
        int sent = smsSends.containsKey(dayKey) ? smsSends.get(dayKey) : 0;
        if (sent >= SMS_DAILY_LIMIT) return obj("success", false, "remainCount", -1);
        smsSends.put(dayKey, sent + 1);
        Sms s = new Sms();
        s.code = smsCode;
        s.tries = SMS_TRIES;
        smsCodes.put(cellphone + "|" + type, s);
        sms(cellphone, String.valueOf(type), s.code);
        return obj("success", true, "remainCount", SMS_DAILY_LIMIT - sent - 1);
    }

    private void sms(String cellphone, String type, String code) {
        // No text message leaves the server: the code is kept for lastSmsCode and printed to
        // standard output, where a live backend sends it to the phone.
        lastSms.put(cellphone, code);
        System.out.println("SMS " + cellphone + " " + type + " " + code);
    }

    /** The cellphone a one-time verify token of this type was given for; 400 when unknown. */
    private String peekVerifyToken(String token, int type) {
        String[] v = token == null ? null : verifyTokens.get(token);
        if (v == null || !v[1].equals(String.valueOf(type))) throw bad("TOKEN:验证已失效，请重新获取验证码");
        return v[0];
    }

    private String takeVerifyToken(String token, int type) {
        String cellphone = peekVerifyToken(token, type);
        verifyTokens.remove(token);
        return cellphone;
    }

    private void checkPayPassword(Account a, String password) {
        if (a.paymentPassword == null) throw bad("PAY_PWD:请先设置交易密码");
        if (a.paymentPasswordErrorCount >= PAY_TRIES) throw bad("PAY_PWD:交易密码已锁定，请找回交易密码");
        if (!a.paymentPassword.equals(password)) {
            a.paymentPasswordErrorCount++;
            int left = PAY_TRIES - a.paymentPasswordErrorCount;
            throw bad(left > 0 ? "PAY_PWD:交易密码错误，还有" + left + "次机会" : "PAY_PWD:交易密码已锁定，请找回交易密码");
        }
        a.paymentPasswordErrorCount = 0;
    }

    public synchronized JsonObject checkCellphone(String cellphone) {
        return obj("result", byPhone(cellphone) != null);
    }

    public synchronized JsonObject prepareValidation() {
        String guid = UUID.randomUUID().toString();
        String token = randomHex(8);
        guids.put(guid, token);
        return obj("guid", guid, "token", token);
    }

    public synchronized JsonObject sendSmsValidation(JsonObject b) {
        String cellphone = str(b, "cellphone");
        int type = (int) lng(b, "type");
        String prepared = guids.remove(str(b, "guid"));
        if (prepared == null) throw bad("VALIDATION:验证已过期，请重试");
        if (empty(cellphone) || !md5(prepared + salt + cellphone).equals(str(b, "token"))) {
            throw bad("VALIDATION:验证失败，请重试");
        }
        Account a = byPhone(cellphone);
        if (type == 10 && a != null) throw bad("PHONE:该手机号已注册");
        if (type == 40 && a == null) throw bad("PHONE:该手机号未注册");
        if (type != 10 && type != 40) throw bad("TYPE:验证码类型错误");
        return sendCode(cellphone, type);
    }

    public synchronized JsonObject sendVeriCode(String token, JsonObject b) {
        auth(token);
        return sendCode(str(b, "cellphone"), (int) lng(b, "type"));
    }

    /** The app sends only the cellphone: the code is of the trade-password type, 30. */
    public synchronized JsonObject sendResetPayPasswordCode(String token, JsonObject b) {
        auth(token);
        return sendCode(str(b, "cellphone"), 30);
    }

    public synchronized JsonObject verifyCode(String token, JsonObject b) {
        String cellphone = str(b, "cellphone");
        int type = (int) lng(b, "type");
        if (type == 20 || type == 30) {
            Account a = auth(token);
            if (!a.cellphone.equals(cellphone)) throw bad("PHONE:手机号与当前用户不符");
        }
        String key = cellphone + "|" + type;
        Sms s = smsCodes.get(key);
        if (s == null) return obj("success", false, "remainCount", 0);
        if (!s.code.equals(str(b, "code"))) {
            s.tries--;
            if (s.tries <= 0) smsCodes.remove(key);
            return obj("success", false, "remainCount", s.tries);
        }
        smsCodes.remove(key);
        String t = randomHex(16);
        verifyTokens.put(t, new String[] {cellphone, String.valueOf(type)});
        return obj("success", true, "token", t, "remainCount", s.tries);
    }

    public synchronized JsonObject signUp(JsonObject b) {
        String cellphone = peekVerifyToken(str(b, "token"), 10);
        if (byPhone(cellphone) != null) throw bad("PHONE:该手机号已注册");
        if (empty(str(b, "password"))) throw bad("PASSWORD:请设置登录密码");
        Account inviter = null;
        if (!empty(str(b, "inviteBy"))) {
            inviter = byInviteCode(str(b, "inviteBy"));
            if (inviter == null) throw bad("INVITE:邀请码不存在");
        }
        takeVerifyToken(str(b, "token"), 10);
        Account a = createUser(cellphone, str(b, "password"), inviter);
        a.contractId = lng(b, "contractId");
        return session(a);
    }

    public synchronized JsonObject signIn(JsonObject b) {
        Account a = byPhone(str(b, "loginName"));
        if (a == null) return obj("success", false, "userExist", false);
        if (a.passwordErrorCount >= LOGIN_TRIES) return obj("success", false, "userExist", true, "lock", true);
        if (!a.password.equals(str(b, "password"))) {
            a.passwordErrorCount++;
            return obj("success", false, "userExist", true, "lock", a.passwordErrorCount >= LOGIN_TRIES);
        }
        a.passwordErrorCount = 0;
        return obj("success", true, "userExist", true, "lock", false,
                "auth", session(a).get("access_token").getAsString(), "userId", a.userIdentifier);
    }

    public synchronized JsonObject quickSignIn(JsonObject b) {
        Account a = byPhone(takeVerifyToken(str(b, "token"), 40));
        if (a == null) throw bad("PHONE:该手机号未注册");
        return session(a);
    }

    public synchronized JsonObject resetLoginPassword(JsonObject b) {
        Account a = byPhone(peekVerifyToken(str(b, "token"), 20));
        if (a == null) throw bad("PHONE:该手机号未注册");
        if (empty(str(b, "password"))) throw bad("PASSWORD:请输入新密码");
        takeVerifyToken(str(b, "token"), 20);
        a.password = str(b, "password");
        a.passwordErrorCount = 0;
        return new JsonObject();
    }

    public synchronized JsonObject setPaymentPassword(String token, JsonObject b) {
        Account a = auth(token);
        if (empty(str(b, "password"))) throw bad("PAY_PWD:请输入交易密码");
        a.paymentPassword = str(b, "password");
        a.paymentPasswordErrorCount = 0;
        return new JsonObject();
    }

    public synchronized JsonObject resetPaymentPassword(String token, JsonObject b) {
        Account a = auth(token);
        String cellphone = peekVerifyToken(str(b, "token"), 30);
        if (!cellphone.equals(a.cellphone)) throw bad("TOKEN:验证已失效，请重新获取验证码");
        if (!a.verified || !String.valueOf(str(b, "credentialNo")).equalsIgnoreCase(a.credentialNo)
                || !String.valueOf(str(b, "userRealName")).equals(a.realName)) {
            throw bad("IDENTITY:身份信息不正确");
        }
        if (empty(str(b, "password"))) throw bad("PAY_PWD:请输入交易密码");
        takeVerifyToken(str(b, "token"), 30);
        a.paymentPassword = str(b, "password");
        a.paymentPasswordErrorCount = 0;
        return new JsonObject();
    }

    /** The `User` of GET /User, figures computed from the holdings. */
    public synchronized JsonObject getUser(String token) {
        return userJson(auth(token));
    }

    private JsonObject userJson(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("userIdentifier", a.userIdentifier);
        u.addProperty("cellphone", a.cellphone);
        u.addProperty("realName", a.realName);
        u.addProperty("credentialNo", a.credentialNo);
        u.addProperty("sex", sex(a.credentialNo));
        u.addProperty("verified", a.verified);
        u.addProperty("verifiedTime", a.verifiedTime);
        u.addProperty("registerTime", a.registerTime);
        u.addProperty("contractId", String.valueOf(a.contractId));
        u.addProperty("isActivation", true);
        u.addProperty("hasSetPaymentPassword", a.paymentPassword != null);
        u.addProperty("passwordErrorCount", a.passwordErrorCount);
        u.addProperty("paymentPasswordErrorCount", a.paymentPasswordErrorCount);
        u.addProperty("bankCardsCount", verifiedCards(a).size());
        u.addProperty("signed", signedToday(a));
        u.addProperty("balance", a.balance);
        u.addProperty("withdrawalableAmount", a.balance);
        u.addProperty("frozenBalance", a.frozenBalance);
        u.addProperty("crediting", 0);
        String[] lines = {"yin", "shang", "pu"};
        long investingPrincipal = 0;
        long investingInterest = 0;
        long totalPrincipal = 0;
        long totalInterest = 0;
        for (String line : lines) {
            long ip = 0, ii = 0, tp = 0, ti = 0;
            for (Order o : orders) {
                if (!o.owner.equals(a.userIdentifier) || !line.equals(line(o.productCategory))) continue;
                tp += o.principal;
                // Total interest counts every order; the app takes the investing part out itself.
                ti += o.interest + o.extraInterest;
                if (!o.isRepaid) {
                    ip += o.principal;
                    ii += o.interest + o.extraInterest;
                }
            }
            u.addProperty(line + "InvestingPrincipal", ip);
            u.addProperty(line + "InvestingInterest", ii);
            u.addProperty(line + "TotalPrincipal", tp);
            u.addProperty(line + "TotalInterest", ti);
            investingPrincipal += ip;
            investingInterest += ii;
            totalPrincipal += tp;
            totalInterest += ti;
        }
        u.addProperty("bankInvestingPrincipal", 0);
        u.addProperty("bankInvestingInterest", 0);
        u.addProperty("bankTotalPrincipal", 0);
        u.addProperty("bankTotalInterest", 0);
        u.addProperty("investingPrincipal", investingPrincipal);
        u.addProperty("investingInterest", investingInterest);
        u.addProperty("totalPrincipal", totalPrincipal);
        u.addProperty("totalInterest", totalInterest);
        u.addProperty("debiting", investingPrincipal + investingInterest);
        u.addProperty("jBYTotalAmount", a.jbyAmount);
        u.addProperty("aggregateJBYTotalAmount", a.jbyAmount);
        u.addProperty("jBYTotalPricipal", a.jbyPrincipal);
        u.addProperty("jBYTotalInterest", a.jbyInterest);
        u.addProperty("jBYWithdrawalableAmount", a.jbyAmount);
        u.addProperty("jBYAccrualAmount", a.jbyAmount - a.jbyFresh);
        u.addProperty("jBYLastInterest", a.jbyLastInterest);
        u.addProperty("lastDayAllowance", a.jbyLastInterest);
        u.addProperty("jBYRedeemCreditingAmount", 0);
        u.addProperty("todayJBYWithdrawalAmount", today().toString().equals(a.jbyRedeemDay) ? a.jbyRedeemedToday : 0);
        u.addProperty("totalAccountBalance", a.balance + a.frozenBalance + a.jbyAmount + investingPrincipal + investingInterest);
        int month = 0, day = 0;
        for (Entry e : ledger) {
            if (e.tradeCode != 1005052001 || !e.owner.equals(a.userIdentifier)) continue;
            LocalDate d = parse(e.transactionTime).toLocalDate();
            if (d.getYear() == today().getYear() && d.getMonth() == today().getMonth()) month++;
            if (d.equals(today())) day++;
        }
        u.addProperty("monthWithdrawalCount", month);
        u.addProperty("todayWithdrawalCount", day);
        if (a.partnerLevel != null) u.add("partnerLevel", gson.toJsonTree(a.partnerLevel));
        return u;
    }

    private static int sex(String credentialNo) {
        if (credentialNo == null || credentialNo.length() != 18 || !Character.isDigit(credentialNo.charAt(16))) return 0;
        return (credentialNo.charAt(16) - '0') % 2 == 1 ? 1 : 2;
    }

    /** The product line of a category by commonConfig's lists: yin, shang, pu, or "jby". */
    private String line(int category) {
        if (category == CURRENT_CATEGORY) return "jby";
        if (contains(commonConfig.getAsJsonArray("yinProducts"), category)) return "yin";
        if (contains(commonConfig.getAsJsonArray("shangProducts"), category)) return "shang";
        if (contains(commonConfig.getAsJsonArray("puhuiProducts"), category)) return "pu";
        return "yin";
    }

    private static boolean contains(JsonArray arr, int value) {
        if (arr == null) return false;
        for (JsonElement e : arr) if (e.getAsInt() == value) return true;
        return false;
    }

    public synchronized JsonObject userAuthInfo(String token) {
        Account a = auth(token);
        return obj("userIdentifier", a.userIdentifier, "inviteFor", a.inviteFor);
    }

    private boolean signedToday(Account a) {
        if (a.signs.isEmpty()) return false;
        return parse(a.signs.get(a.signs.size() - 1).transactionTime).toLocalDate().equals(today());
    }

    /** Signs in for today (first call of the day credits the reward) and tells today's reward. */
    public synchronized JsonObject sign(String token) {
        Account a = auth(token);
        if (!signedToday(a)) {
            int streak = 1;
            LocalDate d = today().minusDays(1);
            for (int i = a.signs.size() - 1; i >= 0; i--) {
                if (!parse(a.signs.get(i).transactionTime).toLocalDate().equals(d)) break;
                streak++;
                d = d.minusDays(1);
            }
            SignRecord r = new SignRecord();
            r.amount = 50 + 10 * Math.min(streak - 1, 5);
            r.transactionTime = stamp();
            a.signs.add(r);
            credit(a, r.amount, 1005011107);
        }
        return obj("amount", a.signs.get(a.signs.size() - 1).amount);
    }

    private int level(Account a) {
        long invested = 0;
        for (Order o : orders) if (o.owner.equals(a.userIdentifier)) invested += o.principal;
        invested += a.jbyPrincipal;
        long[] steps = {1000000L, 5000000L, 20000000L, 50000000L};
        int level = 1;
        for (long s : steps) if (invested >= s) level++;
        return level;
    }

    private String nick(Account a) {
        return a.nickName != null ? a.nickName : mask(a.cellphone);
    }

    private JsonObject member(Account a) {
        long yesterday = 0;
        LocalDate y = today().minusDays(1);
        for (Entry e : ledger) {
            if (e.owner.equals(a.userIdentifier) && e.tradeCode == 1005011138
                    && parse(e.transactionTime).toLocalDate().equals(y)) yesterday += e.amount;
        }
        Account inviter = a.inviteBy == null ? null : users.get(a.inviteBy);
        return obj("resultCode", 1, "resultDesc", "成功", "userIdentifier", a.userIdentifier,
                "closed", 0, "verified", a.verified ? 1 : 0, "isFinish", a.nickName != null ? 1 : 0,
                "receiveRewardCount", a.receiveRewardCount, "sendRewardCount", a.sendRewardCount,
                "yesterDayReward", yesterday, "realName", a.realName, "credentialNo", a.credentialNo,
                "cellphone", a.cellphone, "level", level(a), "pId", a.pId, "nickName", nick(a),
                "updateTime", stamp(), "inviteBy", inviter == null ? null : inviter.inviteFor);
    }

    public synchronized JsonObject memberInfo(String token, String userIdentifier) {
        auth(token);
        Account a = users.get(userIdentifier);
        if (a == null) return obj("resultCode", 0, "resultDesc", "用户不存在");
        return member(a);
    }

    public synchronized JsonObject changeMember(String token, JsonObject b) {
        Account a = auth(token);
        String nickName = str(b, "nickName");
        if (nickName != null) {
            if (nickName.trim().length() < 2) return obj("resultCode", 0, "resultDesc", "昵称不能少于2个字符！");
            a.nickName = nickName.trim();
        }
        if (str(b, "pId") != null) a.pId = str(b, "pId");
        return member(a);
    }

    public synchronized JsonObject setUserDevicesInfo(JsonObject b) {
        Account a = users.get(str(b, "userId"));
        if (a != null) a.deviceId = str(b, "devicesId");
        return new JsonObject();
    }

    // ------------------------------------------------------------------ banks, cards, payments

    private Bank bank(String bankCode) {
        for (Bank b : banks) if (b.bankCode.equalsIgnoreCase(String.valueOf(bankCode))) return b;
        return null;
    }

    /** The bank of a card number by its BIN (banks.json "bins"); else the bank code sent, if any. */
    private Bank bankOfCard(String cardNo, String bankCode) {
        if (cardNo != null) {
            for (Bank b : banks) {
                for (String prefix : bins.get(b.bankCode)) if (cardNo.startsWith(prefix)) return b;
            }
        }
        if (bankCode != null && bank(bankCode) != null) return bank(bankCode);
        throw new Refusal("暂不支持该银行卡，请更换其他银行卡");
    }

    private Card card(String cardNo) {
        for (Card c : cards) if (c.bankCardNo.equals(cardNo)) return c;
        return null;
    }

    private static boolean anyVerified(Card c) {
        return c.xianFengVerified == 1 || c.yiLianVerified == 1 || c.jytVerified == 1;
    }

    private List<Card> verifiedCards(Account a) {
        List<Card> list = new ArrayList<Card>();
        for (Card c : cards) if (c.owner.equals(a.userIdentifier) && anyVerified(c)) list.add(c);
        return list;
    }

    private static int flag(Card c, String channel) {
        if ("10030".equals(channel)) return c.xianFengVerified;
        if ("10010".equals(channel)) return c.yiLianVerified;
        if ("10060".equals(channel)) return c.jytVerified;
        return anyVerified(c) ? 1 : -1;
    }

    private void setFlag(Card c, String channel, int value) {
        if ("10030".equals(channel)) c.xianFengVerified = value;
        if ("10010".equals(channel)) c.yiLianVerified = value;
        if ("10060".equals(channel)) c.jytVerified = value;
        if (value == 1) c.verifiedTime = stamp();
    }

    private JsonObject bankJson(Bank b, boolean list) {
        JsonObject o = obj("bankName", b.bankName, "bankCode", b.bankCode, "bankFullName", b.bankFullName);
        if (list) {
            JsonArray arr = new JsonArray();
            if (b.payments != null) arr.add(gson.toJsonTree(b.payments));
            o.add("payments", arr);
        } else if (b.payments != null) {
            o.add("payments", gson.toJsonTree(b.payments));
        }
        return o;
    }

    public synchronized JsonArray allVerifyChannels() {
        JsonArray arr = new JsonArray();
        for (Bank b : banks) arr.add(bankJson(b, false));
        return arr;
    }

    public synchronized JsonObject verifyChannel(String bankCode) {
        Bank b = bank(bankCode);
        return b == null ? obj("bankCode", bankCode, "payments", new JsonArray()) : bankJson(b, true);
    }

    /** The recharge channel of a card: the bank's channel once the card is verified on any channel. */
    public synchronized JsonObject newPayChannel(String bankCode, int xf, int yl, int jyt) {
        Bank b = bank(bankCode);
        if (b == null) return obj("bankCode", bankCode);
        JsonObject o = bankJson(b, false);
        if (xf != 1 && yl != 1 && jyt != 1) o.remove("payments");
        return o;
    }

    public synchronized JsonObject silentVerifyChannel(String token, String userIdentifier, String bankCardNo) {
        Account a = auth(token);
        Card c = card(bankCardNo);
        if (c == null || !c.owner.equals(a.userIdentifier)) return obj("payments", new JsonArray());
        return bankJson(bank(c.bankCode), true);
    }

    public synchronized JsonArray bankCards(String token) {
        Account a = auth(token);
        JsonArray arr = new JsonArray();
        for (Card c : cards) {
            if (!c.owner.equals(a.userIdentifier)) continue;
            c.withdrawAmount = anyVerified(c) ? a.balance : 0;
            arr.add(gson.toJsonTree(c));
        }
        return arr;
    }

    public synchronized JsonObject removeCard(String token, JsonObject b) {
        Account a = auth(token);
        Card c = card(str(b, "bankCardNo"));
        if (c == null || !c.owner.equals(a.userIdentifier)) throw bad("CARD:银行卡不存在");
        cards.remove(c);
        return new JsonObject();
    }

    /**
     * Starts a payment on a channel: without a trade password it binds the card (real-name check
     * by deposit), with one it recharges a verified card. amount < 0: the amount comes later.
     */
    private Pending startPayment(Account a, String channel, String cardNo, String cellphone, String realName,
                                 String credentialNo, String bankCode, long amount, String paymentPassword) {
        boolean bind = paymentPassword == null;
        if (!bind) checkPayPassword(a, paymentPassword);
        Card c = card(cardNo);
        if (c != null && !c.owner.equals(a.userIdentifier)) throw new Refusal("该银行卡已被其他用户绑定");
        if (bind) {
            checkIdentity(a, realName, credentialNo);
            if (empty(cellphone)) throw new Refusal("请填写银行预留手机号");
            Bank bank = bankOfCard(cardNo, bankCode);
            if (c != null && flag(c, channel) == 1) throw new Refusal("该银行卡已绑定");
            if (c == null) c = newCard(a, cardNo, bank);
            setFlag(c, channel, 0);
            c.cellphone = cellphone;
            if ("10060".equals(channel)) c.jytVerifiedCellphone = cellphone;
        } else {
            if (c == null || flag(c, channel) != 1) throw new Refusal("该银行卡未绑定，请先绑定银行卡");
            if (empty(cellphone)) cellphone = c.cellphone;
            realName = a.realName;
            credentialNo = a.credentialNo;
        }
        if (amount >= 0) checkLimits(c, amount);
        Pending p = new Pending();
        p.id = nextId("P");
        p.owner = a.userIdentifier;
        p.channel = channel;
        p.bankCardNo = cardNo;
        p.bankCode = c.bankCode;
        p.cellphone = cellphone;
        p.realName = realName;
        p.credentialNo = credentialNo;
        p.amount = amount;
        p.bind = bind;
        p.code = smsCode;
        p.created = stamp();
        pendings.put(p.id, p);
        sms(cellphone, channel, p.code);
        return p;
    }

    private void checkLimits(Card c, long amount) {
        int min = commonConfig.get("rechargeLimit").getAsInt();
        if (amount < min * 100L) throw new Refusal("充值金额最低" + min + "元");
        Bank b = bank(c.bankCode);
        if (b.payments.singleLimit > 0 && amount > b.payments.singleLimit * 100L) {
            throw new Refusal("超过该银行单笔限额" + b.payments.singleLimit + "元");
        }
        long day = 0;
        for (Pending p : pendings.values()) {
            if (p.state == 1 && p.bankCardNo.equals(c.bankCardNo) && parse(p.created).toLocalDate().equals(today())) day += p.amount;
        }
        if (b.payments.dayLimit > 0 && day + amount > b.payments.dayLimit * 100L) {
            throw new Refusal("超过该银行单日限额" + b.payments.dayLimit + "元");
        }
    }

    /** Settles a pending payment with the SMS code the user typed. */
    private void confirm(Pending p, String code) {
        if (p.state != 0) return;
        Card c = card(p.bankCardNo);
        // No bank or payment channel is asked. The payment succeeds whenever the typed code equals
        // p.code, which is always smsCode, and the card, name and ID number are taken as typed.
        // The live channels settle with the bank, which may refuse the payment or keep it
        // processing.
        if (!p.code.equals(code) || c == null) {
            p.state = -1;
            p.remark = c == null ? "银行卡不存在" : "短信验证码错误";
            if (p.bind && c != null) setFlag(c, p.channel, -1);
            return;
        }
        Account a = users.get(p.owner);
        p.state = 1;
        p.remark = "充值成功";
        if (p.bind) {
            setFlag(c, p.channel, 1);
            verify(a, p.realName, p.credentialNo);
        }
        Entry e = credit(a, p.amount, 1005051001);
        e.transactionIdentifier = p.id;
    }

    /** A new card of this number and bank, the user's, added to the server's cards. */
    private Card newCard(Account a, String cardNo, Bank bank) {
        Card c = new Card();
        c.bankCardNo = cardNo;
        c.bankCode = bank.bankCode;
        c.bankName = bank.bankName;
        c.owner = a.userIdentifier;
        cards.add(c);
        return c;
    }

    /** Verifies the user under this name and id number, unless verified already. */
    private void verify(Account a, String realName, String credentialNo) {
        if (!a.verified) {
            a.verified = true;
            a.realName = realName;
            a.credentialNo = credentialNo;
            a.verifiedTime = stamp();
        }
    }

    /** Refuses a binding without name and id number, or with others than those the user is verified under. */
    private void checkIdentity(Account a, String realName, String credentialNo) {
        if (empty(realName) || empty(credentialNo)) throw new Refusal("请填写真实姓名和身份证号");
        if (a.verified && (!realName.equals(a.realName) || !credentialNo.equalsIgnoreCase(a.credentialNo))) {
            throw bad("IDENTITY:身份信息与已认证信息不一致");
        }
    }

    /** Sets the amount of a payment still open and holds it against its card's limits (Refusal when over them). */
    private void price(Pending p, JsonObject b) {
        if (p.state == 0) {
            p.amount = lng(b, "amount");
            checkLimits(card(p.bankCardNo), p.amount);
        }
    }

    private Pending pending(Account a, String id) {
        Pending p = id == null ? null : pendings.get(id);
        if (p == null || !p.owner.equals(a.userIdentifier)) throw bad("ORDER:交易不存在");
        return p;
    }

    private void resend(Pending p) {
        if (p.state == 1) throw new Refusal("交易已完成");
        p.state = 0;
        p.remark = null;
        if (p.bind) {
            Card c = card(p.bankCardNo);
            if (c != null) setFlag(c, p.channel, 0);
        }
        sms(p.cellphone, p.channel, p.code);
    }

    public synchronized JsonObject preDepositXianFeng(String token, JsonObject b) {
        Account a = auth(token);
        try {
            Pending p = startPayment(a, "10030", str(b, "bankCardNo"), str(b, "cellphone"), str(b, "realName"),
                    str(b, "credentialNo"), null, lng(b, "amount"), str(b, "paymentPassword"));
            return obj("result", true, "message", "短信验证码已发送", "sequenceNo", p.id);
        } catch (Refusal r) {
            return obj("result", false, "message", r.getMessage());
        }
    }

    public synchronized JsonObject preDepositJyt(String token, JsonObject b) {
        Account a = auth(token);
        try {
            Pending p = startPayment(a, "10060", str(b, "bankCardNo"), str(b, "cellphone"), str(b, "realName"),
                    str(b, "credentialNo"), str(b, "bankCode"), lng(b, "amount"), str(b, "paymentPassword"));
            return obj("transState", 1, "remark", "短信验证码已发送", "transactionIdentifier", p.id, "amount", p.amount);
        } catch (Refusal r) {
            return obj("transState", -1, "remark", r.getMessage());
        }
    }

    private JsonObject xfResult(Pending p) {
        return obj("resultCode", p.state, "transDesc", p.state == 0 ? "处理中" : p.remark,
                "transactionIdentifier", p.id, "amount", p.amount, "transactionTime", p.created);
    }

    private JsonObject jytResult(Pending p) {
        return obj("transState", p.state, "remark", p.state == 0 ? "处理中" : p.remark,
                "transactionIdentifier", p.id, "amount", p.amount, "transDate", p.created);
    }

    public synchronized JsonObject depositByXianFeng(String token, JsonObject b) {
        Pending p = pending(auth(token), str(b, "sn"));
        confirm(p, str(b, "smsCode"));
        return xfResult(p);
    }

    public synchronized JsonObject queryXianFeng(String token, JsonObject b) {
        return xfResult(pending(auth(token), str(b, "transactionIdentifier")));
    }

    public synchronized JsonObject resendXianFeng(String token, JsonObject b) {
        Pending p = pending(auth(token), str(b, "sn"));
        try {
            resend(p);
            return obj("result", true, "message", "短信验证码已发送", "sequenceNo", p.id);
        } catch (Refusal r) {
            return obj("result", false, "message", r.getMessage());
        }
    }

    public synchronized JsonObject depositByJyt(String token, JsonObject b) {
        Pending p = pending(auth(token), str(b, "transactionIdentifier"));
        confirm(p, str(b, "smsCode"));
        return jytResult(p);
    }

    public synchronized JsonObject queryJyt(String token, String id) {
        return jytResult(pending(auth(token), id));
    }

    public synchronized JsonObject resendJyt(String token, JsonObject b) {
        Pending p = pending(auth(token), str(b, "transactionIdentifier"));
        try {
            resend(p);
            return obj("transState", 1, "remark", "短信验证码已发送", "transactionIdentifier", p.id);
        } catch (Refusal r) {
            return obj("transState", -1, "remark", r.getMessage());
        }
    }

    /** YiLian binds without a deposit: the bank confirms by phone, taken here as done at once. */
    public synchronized JsonObject authenticateYiLian(String token, JsonObject b) {
        Account a = auth(token);
        String cardNo = str(b, "bankCardNo");
        String realName = str(b, "realName");
        String credentialNo = str(b, "credentialNo");
        try {
            checkIdentity(a, realName, credentialNo);
            Bank bank = bankOfCard(cardNo, str(b, "bankCode"));
            Card c = card(cardNo);
            if (c != null && !c.owner.equals(a.userIdentifier)) throw new Refusal("该银行卡已被其他用户绑定");
            if (c != null && c.yiLianVerified == 1) throw new Refusal("该银行卡已绑定");
            if (c == null) c = newCard(a, cardNo, bank);
            c.cellphone = str(b, "cellphone");
            c.yiLianVerifiedCellphone = c.cellphone;
            setFlag(c, "10010", 1);
            verify(a, realName, credentialNo);
            return obj("transState", "0000", "payState", "00A4", "remark", "认证已受理，请留意银行确认来电");
        } catch (Refusal r) {
            return obj("transState", "1001", "payState", "", "remark", r.getMessage());
        }
    }

    public synchronized JsonObject sendYiLianSmsCode(String token, JsonObject b) {
        Account a = auth(token);
        try {
            Pending p;
            if (!empty(str(b, "batchNo"))) {
                p = pending(a, str(b, "batchNo"));
                resend(p);
            } else {
                Card c = card(str(b, "bankCardNo"));
                p = startPayment(a, "10010", str(b, "bankCardNo"), c == null ? null : c.yiLianVerifiedCellphone,
                        null, null, null, -1, empty(str(b, "paymentPassword")) ? "" : str(b, "paymentPassword"));
            }
            return obj("transState", "0000", "transDesc", "短信验证码已发送", "batchNo", p.id);
        } catch (Refusal r) {
            return obj("transState", "1001", "transDesc", r.getMessage());
        }
    }

    public synchronized JsonObject depositYiLian(String token, JsonObject b) {
        Account a = auth(token);
        Pending p = pending(a, str(b, "batchNo"));
        checkPayPassword(a, str(b, "paymentPassword"));
        try {
            price(p, b);
        } catch (Refusal r) {
            return obj("transState", "1001", "payState", "", "remark", r.getMessage(), "transactionIdentifier", p.id);
        }
        confirm(p, str(b, "smsCode"));
        if (p.state == 1) return obj("transState", "0000", "payState", "0000", "remark", p.remark, "transactionIdentifier", p.id);
        return obj("transState", "1001", "payState", "0001", "remark", p.remark, "transactionIdentifier", p.id);
    }

    public synchronized JsonObject queryYiLian(String token, String id) {
        Pending p = pending(auth(token), id);
        String payState = p.state == 1 ? "0000" : p.state == 0 ? "00A4" : "0001";
        return obj("transState", "0000", "transDetails", obj("payState", payState, "remark", p.remark));
    }

    public synchronized JsonObject sendCatSmsCode(String token, JsonObject b) {
        Account a = auth(token);
        try {
            Card c = card(str(b, "bankCardNo"));
            Pending p = startPayment(a, "10050", str(b, "bankCardNo"), c == null ? null : c.cellphone, null, null, null, -1,
                    empty(str(b, "paymentPassword")) ? "" : str(b, "paymentPassword"));
            return obj("resultCode", 1, "resultDesc", "短信验证码已发送", "transactionIdentifier", p.id);
        } catch (Refusal r) {
            return obj("resultCode", -1, "resultDesc", r.getMessage());
        }
    }

    private JsonObject catResult(Pending p) {
        return obj("resultCode", p.state, "resultDesc", p.state == 0 ? "处理中" : p.remark, "transactionIdentifier", p.id);
    }

    public synchronized JsonObject depositCat(String token, JsonObject b) {
        Account a = auth(token);
        Pending p = pending(a, str(b, "transactionIdentifier"));
        checkPayPassword(a, str(b, "paymentPassword"));
        try {
            price(p, b);
        } catch (Refusal r) {
            return obj("resultCode", -1, "resultDesc", r.getMessage(), "transactionIdentifier", p.id);
        }
        confirm(p, str(b, "smsCode"));
        return catResult(p);
    }

    public synchronized JsonObject queryCat(String token, JsonObject b) {
        return catResult(pending(auth(token), str(b, "transactionIdentifier")));
    }

    /** Withdraws to a verified card; pays out on the next day's settlement. */
    public synchronized JsonObject withdraw(String token, JsonObject b) {
        Account a = auth(token);
        checkPayPassword(a, str(b, "paymentPassword"));
        long amount = lng(b, "amount");
        Card c = card(str(b, "bankCardNo"));
        if (c == null || !c.owner.equals(a.userIdentifier) || !anyVerified(c)) return obj("resultCode", -1, "transDesc", "该银行卡不可用");
        if (amount <= 0) return obj("resultCode", -1, "transDesc", "提现金额必须大于0元");
        long fee = amount < WITHDRAW_SMALL ? WITHDRAW_SMALL_FEE : 0;
        if (amount + fee > a.balance) return obj("resultCode", -1, "transDesc", fee > 0 ? "可用余额不足以支付手续费" : "可用余额不足");
        a.balance -= amount + fee;
        Entry e = entry(a, 1005052001, 1, amount, 0, now(), null);
        if (fee > 0) entry(a, 1005012102, 1, fee, 1, now(), null);
        return obj("resultCode", 0, "transDesc", "提现申请已受理", "transactionIdentifier", e.transactionIdentifier,
                "amount", amount, "transactionTime", e.transactionTime, "tradeCode", 1005052001);
    }

    // ------------------------------------------------------------------ products and investing

    private Product currentProduct() {
        for (Product p : products) if (p.productCategory == CURRENT_CATEGORY) return p;
        throw new IllegalStateException("no current product in products.json");
    }

    private Product product(String id) {
        for (Product p : products) if (p.productIdentifier.equals(id)) return p;
        return null;
    }

    private boolean onSale(Product p) {
        return !p.soldOut && !parse(p.startSellTime).isAfter(now()) && parse(p.endSellTime).isAfter(now());
    }

    public synchronized JsonElement currentProductJson() {
        return gson.toJsonTree(currentProduct());
    }

    public synchronized JsonElement regularProduct(String id) {
        Product p = product(id);
        if (p == null) throw bad("PRODUCT:产品不存在");
        return gson.toJsonTree(p);
    }

    private List<Product> regular(List<Integer> categories) {
        List<Product> list = new ArrayList<Product>();
        for (Product p : products) {
            if (p.productCategory == CURRENT_CATEGORY || !p.isDisplay) continue;
            if (categories.isEmpty() || categories.contains(p.productCategory)) list.add(p);
        }
        List<Product> sorted = new ArrayList<Product>();
        for (Product p : list) if (onSale(p)) sorted.add(p);
        for (Product p : list) if (!onSale(p)) sorted.add(p);
        return sorted;
    }

    public synchronized JsonObject productPage(int index, List<Integer> categories) {
        return page(regular(categories), index, PAGE);
    }

    public synchronized JsonElement indexAllOnSale() {
        List<Product> list = new ArrayList<Product>();
        for (Product p : regular(new ArrayList<Integer>())) if (onSale(p)) list.add(p);
        return gson.toJsonTree(list);
    }

    public synchronized JsonElement indexByCategory(List<Integer> categories) {
        List<Product> list = regular(categories);
        return gson.toJsonTree(list.subList(0, Math.min(PAGE, list.size())));
    }

    public synchronized JsonObject investRegular(String token, JsonObject b) {
        Account a = auth(token);
        checkPayPassword(a, str(b, "paymentPassword"));
        Product p = product(str(b, "productIdentifier"));
        if (p == null || p.productCategory == CURRENT_CATEGORY) throw bad("PRODUCT:产品不存在");
        if (p.soldOut) throw bad("PRODUCT:产品已售罄");
        if (parse(p.startSellTime).isAfter(now())) throw bad("PRODUCT:产品尚未开售");
        if (!parse(p.endSellTime).isAfter(now())) throw bad("PRODUCT:产品已停售");
        long amount = lng(b, "amount");
        if (amount <= 0 || amount % p.unitPrice != 0) throw bad("AMOUNT:投资金额须为每份金额的整数倍");
        if (amount > p.financingSumAmount - p.paidAmount) throw bad("AMOUNT:超过产品剩余可投金额");
        if (amount > a.balance) throw bad("BALANCE:可用余额不足，请先充值");
        boolean first = true;
        for (Order o : orders) if (o.owner.equals(a.userIdentifier)) first = false;
        LocalDateTime now = now();
        a.balance -= amount;
        p.paidAmount += amount;
        if (p.paidAmount >= p.financingSumAmount) {
            p.soldOut = true;
            p.soldOutTime = time(now);
        }
        Order o = new Order();
        o.orderIdentifier = nextId("O");
        o.orderNo = "NO" + now.format(APPLY) + seq;
        o.productIdentifier = p.productIdentifier;
        o.productCategory = p.productCategory;
        o.productSnapshot = gson.fromJson(gson.toJsonTree(p), Product.class);
        o.principal = amount;
        o.yield = p.yield;
        o.valueDate = time(now.toLocalDate().plusDays(p.valueDays).atStartOfDay());
        o.settleDate = p.settleDate;
        o.orderTime = time(now);
        o.resultTime = time(now);
        o.transDesc = "购买成功";
        o.interest = amount * p.yield * interestDays(o) / 360 / 10000;
        o.owner = a.userIdentifier;
        orders.add(o);
        Entry e = entry(a, 1005012004, 1, amount, 1, now, p.productIdentifier);
        e.orderIdentifier = o.orderIdentifier;
        e.orderNo = o.orderNo;
        o.accountTransactionIdentifier = e.transactionIdentifier;
        rebate(a, amount);
        JsonObject activity = obj("isDodi", false, "amount", 0, "activityDesc", "");
        if (first && amount >= 100000) {
            credit(a, 580, 1005011119);
            for (JsonElement t : couponSeeds.getAsJsonArray("firstBuyGifts")) grant(a, t.getAsJsonObject());
            activity = obj("isDodi", true, "amount", 580, "activityDesc", desc(1005011119), "activityTypeCode", 1005011119);
        }
        JsonObject r = gson.toJsonTree(o).getAsJsonObject();
        r.add("activity", activity);
        return r;
    }

    /** Interest days of an order as the app counts them: days to settlement less the value days. */
    private long interestDays(Order o) {
        long days = ChronoUnit.DAYS.between(parse(o.orderTime).toLocalDate(), parse(o.settleDate).toLocalDate());
        return Math.max(0, days - o.productSnapshot.valueDays);
    }

    /** Invite rewards on an invitee's purchase: 0.5 % to the inviter, 0.2 % to the inviter's inviter. */
    private void rebate(Account source, long amount) {
        Account first = source.inviteBy == null ? null : users.get(source.inviteBy);
        if (first == null) return;
        payRebate(first, source, source, amount * 50 / 10000);
        Account second = first.inviteBy == null ? null : users.get(first.inviteBy);
        if (second != null) payRebate(second, source, first, amount * 20 / 10000);
    }

    private void payRebate(Account to, Account source, Account root, long amount) {
        if (amount <= 0) return;
        credit(to, amount, 1005011135);
        Rebate r = new Rebate();
        r.inviter = to.userIdentifier;
        r.source = source.userIdentifier;
        r.root = root.userIdentifier;
        r.amount = amount;
        r.time = stamp();
        rebates.add(r);
    }

    public synchronized JsonObject investJby(String token, JsonObject b) {
        Account a = auth(token);
        checkPayPassword(a, str(b, "paymentPassword"));
        Product p = currentProduct();
        if (str(b, "productIdentifier") != null && !p.productIdentifier.equals(str(b, "productIdentifier"))) {
            throw bad("PRODUCT:产品不存在");
        }
        long amount = lng(b, "amount");
        if (amount <= 0 || amount % p.unitPrice != 0) throw bad("AMOUNT:请输入正确的购买金额");
        if (amount > p.financingSumAmount - p.paidAmount) throw bad("AMOUNT:超过产品剩余可投金额");
        if (amount > a.balance) throw bad("BALANCE:可用余额不足，请先充值");
        LocalDateTime now = now();
        a.balance -= amount;
        a.jbyAmount += amount;
        a.jbyPrincipal += amount;
        a.jbyFresh += amount;
        p.paidAmount += amount;
        entry(a, 1005012003, 1, amount, 1, now, p.productIdentifier);
        Entry e = entry(a, 2001051102, 0, amount, 1, now, p.productIdentifier);
        return obj("resultCode", 1, "transactionIdentifier", e.transactionIdentifier, "transactionTime", e.transactionTime,
                "resultTime", e.resultTime, "amount", amount, "productIdentifier", p.productIdentifier,
                "tradeCode", 2001051102, "trade", 0, "transDesc", e.transDesc,
                "predeterminedResultDate", time(nextWorkDay(now.toLocalDate()).atStartOfDay()));
    }

    /**
     * The fee the current product states: money bought up to T+tWorkDay (T the purchase's working day;
     * the oldest money is redeemed first) pays feeYield (in 0.01 %), at least 0.01 yuan.
     */
    private long redeemFee(Account a, long amount) {
        Product p = currentProduct();
        long fresh = 0;
        for (Entry e : ledger) {
            if (e.tradeCode == 2001051102 && e.owner.equals(a.userIdentifier)
                    && !today().isAfter(workDayAfter(parse(e.transactionTime).toLocalDate(), p.tWorkDay))) fresh += e.amount;
        }
        long charged = amount - Math.max(0, a.jbyAmount - fresh);
        return charged > 0 && p.feeYield > 0 ? Math.max(1, charged * p.feeYield / 10000) : 0;
    }

    public synchronized JsonObject redeemFee(String token, long amount) {
        return obj("jbyProcedureAmount", redeemFee(auth(token), amount));
    }

    public synchronized JsonObject withdrawJby(String token, JsonObject b) {
        Account a = auth(token);
        checkPayPassword(a, str(b, "paymentPassword"));
        long amount = lng(b, "amount");
        if (amount <= 0) throw bad("AMOUNT:请输入赎回金额");
        if (amount > a.jbyAmount) throw bad("AMOUNT:超过最大赎回金额");
        long fee = redeemFee(a, amount);
        String day = today().toString();
        if (!day.equals(a.jbyRedeemDay)) {
            a.jbyRedeemDay = day;
            a.jbyRedeemedToday = 0;
        }
        a.jbyRedeemedToday += amount;
        a.jbyAmount -= amount;
        a.jbyFresh = Math.min(a.jbyFresh, a.jbyAmount);
        a.jbyPrincipal = Math.max(0, a.jbyPrincipal - amount);
        Product p = currentProduct();
        p.paidAmount = Math.max(0, p.paidAmount - amount);
        LocalDateTime now = now();
        Entry e = entry(a, 2001012002, 1, amount, 1, now, p.productIdentifier);
        a.balance += amount - fee;
        entry(a, 1005011103, 0, amount - fee, 1, now, p.productIdentifier);
        return obj("resultCode", 1, "transactionIdentifier", e.transactionIdentifier, "transactionTime", e.transactionTime,
                "resultTime", e.resultTime, "amount", amount, "productIdentifier", p.productIdentifier,
                "tradeCode", 2001012002, "trade", 1, "transDesc", e.transDesc, "predeterminedResultDate", e.resultTime);
    }

    private List<Entry> entries(Account a, Set<Integer> codes, boolean newestFirst) {
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : ledger) {
            if ((a == null || e.owner.equals(a.userIdentifier)) && (codes.isEmpty() || codes.contains(e.tradeCode))) list.add(e);
        }
        if (newestFirst) Collections.reverse(list);
        return list;
    }

    public synchronized JsonObject jbyTransactions(String token, int index) {
        Account a = auth(token);
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : entries(a, new HashSet<Integer>(), true)) {
            if (String.valueOf(e.tradeCode).startsWith("2001") && e.tradeCode != 2001011106) list.add(e);
        }
        return page(list, index, 20);
    }

    public synchronized JsonObject jbyReinvesting(String token, int index, int size) {
        Set<Integer> codes = new HashSet<Integer>();
        codes.add(2001011106);
        return page(entries(auth(token), codes, true), index, size > 0 ? size : 20);
    }

    private JsonObject userInfos(Account a) {
        return obj("realName", a.realName == null ? mask(a.cellphone) : a.realName, "sex", sex(a.credentialNo),
                "cellphone", mask(a.cellphone));
    }

    public synchronized JsonObject jbyOrderRecord(String productId, int index) {
        Set<Integer> codes = new HashSet<Integer>();
        codes.add(2001051102);
        List<Entry> list = entries(null, codes, true);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = 0; i < list.size(); i++) {
            Entry e = list.get(i);
            if (productId != null && !productId.equals(e.productIdentifier)) continue;
            JsonObject jby = gson.toJsonTree(e).getAsJsonObject();
            jby.addProperty("number", items.size() + 1);
            jby.add("userInfos", userInfos(users.get(e.owner)));
            items.add(obj("jbyValueDate", time(nextWorkDay(parse(e.transactionTime).toLocalDate()).atStartOfDay()),
                    "jbyProductOrderJbyResponse", jby));
        }
        return page(items, index, 20);
    }

    public synchronized JsonObject productOrders(String productId, int index) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.productIdentifier.equals(productId)) continue;
            items.add(obj("orderIdentifier", o.orderIdentifier, "orderNo", o.orderNo, "productIdentifier", o.productIdentifier,
                    "productCategory", o.productCategory, "principal", o.principal, "orderTime", o.orderTime,
                    "resultTime", o.resultTime, "resultCode", 1, "number", items.size() + 1, "userInfos", userInfos(users.get(o.owner))));
        }
        return page(items, index, 20);
    }

    public synchronized JsonObject userOrders(String token, int index) {
        Account a = auth(token);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.owner.equals(a.userIdentifier)) continue;
            JsonObject j = gson.toJsonTree(o).getAsJsonObject();
            if (a.partnerLevel != null) j.add("partner", gson.toJsonTree(a.partnerLevel));
            items.add(j);
        }
        return page(items, index, PAGE);
    }

    public synchronized JsonArray orderLifecycle(String token, String orderId) {
        Account a = auth(token);
        JsonArray arr = new JsonArray();
        for (Entry e : entries(a, new HashSet<Integer>(), false)) {
            if (orderId.equals(e.orderIdentifier)) {
                arr.add(obj("tradeCode", String.valueOf(e.tradeCode), "transactionTime", e.transactionTime,
                        "orderNo", e.orderNo, "amount", e.amount));
            }
        }
        return arr;
    }

    /** Agreement text; for a known user/order it also carries the user's cellphone and ID number. */
    public synchronized JsonObject agreement(String token, String productId, String otherId, int index) {
        Product p = product(productId);
        if (p == null && otherId != null) {
            p = product(otherId);
            otherId = productId;
        }
        if (p == null) throw bad("PRODUCT:产品不存在");
        String title = index == 1 ? "授权委托书" : "投资协议";
        // The app fills no agreement number or amount into the current product's agreement.
        boolean current = p.productCategory == CURRENT_CATEGORY;
        // The text is a short page built here from the product's name and yield around the app's
        // placeholders. It carries none of the terms of the backend's own agreement.
        String content = "<html><body><h3>" + p.productName + " " + title + "</h3>"
                + "<p>甲方（出借人）：<--用户姓名--></p><p>用户ID：<--用户ID--></p><p>证件编号：<--证件编号--></p>"
                + (current ? "" : "<p>协议编号：<--协议编号--></p>") + "<p>签订日期：<--订单生成日期--></p>"
                + "<p>" + (current ? "" : "投资金额：<--投资金额-->元，") + "年化收益率 " + (p.yield / 100.0) + "%。</p></body></html>";
        JsonObject r = obj("content", content);
        if (token != null && otherId != null) {
            Account a = auth(token);
            r.addProperty("cellphone", a.cellphone);
            r.addProperty("credentialNo", a.credentialNo);
        }
        return r;
    }

    private int dayType(LocalDate d) {
        int month = d.getMonthValue() - 1;
        JsonArray holiday = commonConfig.getAsJsonArray("holiday");
        JsonArray deferred = commonConfig.getAsJsonArray("deferred");
        if (holiday != null && contains(holiday.get(month).getAsJsonArray(), d.getDayOfMonth())) return 2;
        if (deferred != null && contains(deferred.get(month).getAsJsonArray(), d.getDayOfMonth())) return 0;
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0;
    }

    /** The second working day counted from {@code from} (inclusive), as the app counts. */
    LocalDate nextWorkDay(LocalDate from) {
        return workDayAfter(from, 1);
    }

    /** T+n: the n-th working day after T, the first working day counted from {@code from} (inclusive). */
    private LocalDate workDayAfter(LocalDate from, int n) {
        int count = 0;
        LocalDate d = from;
        while (true) {
            if (dayType(d) == 0 && ++count == n + 1) return d;
            d = d.plusDays(1);
        }
    }

    public synchronized String workDay(String isoDay) {
        LocalDate from = empty(isoDay) ? today() : LocalDate.parse(isoDay, ISO_DAY);
        return nextWorkDay(from).format(DAY);
    }

    public synchronized JsonObject settleTransactions(String token, int index, List<Integer> codes) {
        return page(entries(auth(token), new HashSet<Integer>(codes), true), index, 20);
    }

    // ------------------------------------------------------------------ coupons and campaigns

    private Coupon grant(Account a, JsonObject template) {
        Coupon c = gson.fromJson(template, Coupon.class);
        if (c.info == null) c.info = new Records.CouponInfo();
        c.couponIdentifier = nextId("C");
        c.owner = a.userIdentifier;
        c.createTime = stamp();
        int days = c.info.dueDays > 0 ? c.info.dueDays : 30;
        c.info.dueDays = days;
        c.expireTime = time(today().plusDays(days).atTime(23, 59, 59));
        c.rewardCode = template.has("rewardCode") ? template.get("rewardCode").getAsInt() : 1005011132;
        coupons.add(c);
        return c;
    }

    private static int rank(int status) {
        int[] order = {1, 4, 0, 2, 3};
        for (int i = 0; i < order.length; i++) if (order[i] == status) return i;
        return order.length;
    }

    private List<Coupon> couponsOf(Account a, List<Integer> types) {
        List<Coupon> list = new ArrayList<Coupon>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon c = coupons.get(i);
            if (c.owner.equals(a.userIdentifier) && (types.isEmpty() || types.contains(c.type))) list.add(c);
        }
        Collections.sort(list, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon x, Coupon y) {
                return rank(x.status) - rank(y.status);
            }
        });
        return list;
    }

    public synchronized JsonObject couponPage(String token, int index, List<Integer> types) {
        return page(couponsOf(auth(token), types), index, PAGE);
    }

    public synchronized JsonObject couponBenefit(String token) {
        Account a = auth(token);
        long couponBenefit = 0, redBenefit = 0;
        int couponCount = 0, redCount = 0;
        for (Coupon c : couponsOf(a, new ArrayList<Integer>())) {
            if (c.type >= 100) {
                if (c.status == 2) redBenefit += c.benefit;
                if (c.status == 1) redCount++;
            } else {
                couponBenefit += c.benefit;
                if (c.status == 1) couponCount++;
            }
        }
        return obj("totalCouponBenefit", couponBenefit, "totalRedPacketBenefit", redBenefit,
                "totalCouponCount", couponCount, "totalRedPacketCount", redCount);
    }

    public synchronized JsonObject expireCouponCount(String token) {
        Account a = auth(token);
        int coupon = 0, red = 0;
        LocalDate soon = today().plusDays(3);
        for (Coupon c : couponsOf(a, new ArrayList<Integer>())) {
            if (c.status != 1 || parse(c.expireTime).toLocalDate().isAfter(soon)) continue;
            if (c.type >= 100) red++;
            else coupon++;
        }
        return obj("couponCount", coupon, "redPacketCount", red);
    }

    private boolean applies(Coupon c, int category, long period, long amount) {
        if (c.status != 1) return false;
        List<Integer> cats = c.info.increaseProductCategorys;
        if (cats != null && !cats.isEmpty() && !cats.contains(category)) return false;
        if (amount >= 0 && c.info.minInvestAmount > amount) return false;
        return period < 0 || c.info.minInvestDeadline <= period;
    }

    public synchronized JsonObject usableCouponCount(String token, JsonObject b) {
        Account a = auth(token);
        int count = 0;
        List<Integer> types = new ArrayList<Integer>();
        types.add(20);
        types.add(40);
        types.add(50);
        for (Coupon c : couponsOf(a, types)) {
            if (applies(c, (int) lng(b, "productCategory"), lng(b, "period"), lng(b, "amount"))) count++;
        }
        return obj("count", count);
    }

    public synchronized JsonObject couponsForOrder(String token, int index, int size, int category, List<Integer> types) {
        List<Coupon> list = new ArrayList<Coupon>();
        for (Coupon c : couponsOf(auth(token), types)) if (applies(c, category, -1, -1)) list.add(c);
        return page(list, index, size > 0 ? size : PAGE);
    }

    private Coupon usable(Account a, String id) {
        Coupon c = null;
        for (Coupon x : coupons) if (x.couponIdentifier.equals(id) && x.owner.equals(a.userIdentifier)) c = x;
        if (c == null) throw bad("COUPON:卡券不存在");
        if (c.status == 2 || c.status == 4) throw bad("COUPON:该卡券已使用");
        if (c.status == 3) throw bad("COUPON:该卡券已过期");
        if (c.status != 1) throw bad("COUPON:该卡券尚未激活");
        return c;
    }

    /** Cashes a red packet into the wallet or starts a type 10/30 coupon. */
    public synchronized JsonElement useCoupon(String token, String id) {
        Account a = auth(token);
        Coupon c = usable(a, id);
        if (c.type >= 100) {
            credit(a, c.amount, c.rewardCode);
            c.status = 2;
            c.used = true;
            c.benefit = c.amount;
        } else if (c.type == 10 || c.type == 30) {
            c.status = 4;
            c.activated = true;
        } else {
            throw bad("COUPON:请在购买产品时使用该卡券");
        }
        return gson.toJsonTree(c);
    }

    private Order ownOrder(Account a, String orderId) {
        for (Order o : orders) if (o.orderIdentifier.equals(orderId) && o.owner.equals(a.userIdentifier)) return o;
        throw bad("ORDER:订单不存在");
    }

    /** Attaches a coupon (20 principal, 40 rate, 50 cash-back) to an order bought just now. */
    private JsonElement attach(String token, String couponId, String orderId, int type) {
        Account a = auth(token);
        Coupon c = usable(a, couponId);
        Order o = ownOrder(a, orderId);
        if (c.type != type) throw bad("COUPON:卡券类型不符");
        if (o.isRepaid || c.orderIdentifier != null) throw bad("COUPON:该订单不能使用卡券");
        long period = ChronoUnit.DAYS.between(parse(o.orderTime).toLocalDate(), parse(o.settleDate).toLocalDate());
        if (!applies(c, o.productCategory, period, o.principal)) throw bad("COUPON:该订单不满足卡券使用条件");
        long extra;
        if (type == 20) {
            extra = c.amount * o.yield * interestDays(o) / 360 / 10000;
        } else if (type == 40) {
            extra = o.principal * c.rates * interestDays(o) / 360 / 10000;
            o.extraYield += c.rates;
        } else {
            extra = 0;
            credit(a, c.amount, 1005011137);
        }
        o.extraInterest += extra;
        Extra x = new Extra();
        x.operationId = c.couponIdentifier;
        x.type = type;
        // A principal or cash-back coupon's record holds the coupon amount, a rate coupon's its extra interest.
        x.amount = type == 40 ? extra : c.amount;
        // The order detail picks its labels by the kind of coupon the description starts with.
        x.description = (type == 20 ? "本金券" : type == 40 ? "加息券" : "返现券") + " " + c.title;
        o.extraInterestRecords.add(x);
        c.status = 2;
        c.used = true;
        c.orderIdentifier = o.orderIdentifier;
        c.benefit = type == 50 ? c.amount : extra;
        c.transactionBenefit = c.benefit;
        return gson.toJsonTree(c);
    }

    public synchronized JsonElement usePrincipalCoupon(String token, String couponId, String orderId) {
        return attach(token, couponId, orderId, 20);
    }

    public synchronized JsonElement useRateCoupon(String token, JsonObject b) {
        return attach(token, str(b, "couponIdentifier"), str(b, "orderIdentifier"), 40);
    }

    public synchronized JsonElement useBackCashCoupon(String token, JsonObject b) {
        return attach(token, str(b, "couponIdentifier"), str(b, "orderIdentifier"), 50);
    }

    public synchronized JsonArray exchangeCode(String token, JsonObject b) {
        Account a = auth(token);
        String code = str(b, "exchangeCode") == null ? "" : str(b, "exchangeCode").trim().toUpperCase();
        JsonArray templates = exchangeCodes.get(code);
        Set<String> used = exchangeUsed.get(code);
        if (templates == null || (used != null && used.contains(a.userIdentifier))) throw bad("EXCHANGE:兑换码无效");
        if (used == null) exchangeUsed.put(code, used = new HashSet<String>());
        used.add(a.userIdentifier);
        JsonArray granted = new JsonArray();
        for (JsonElement t : templates) granted.add(gson.toJsonTree(grant(a, t.getAsJsonObject())));
        return granted;
    }

    public synchronized JsonArray shareRedPacket(String token) {
        Account a = auth(token);
        JsonArray granted = new JsonArray();
        if (today().toString().equals(a.shareDay)) return granted;
        a.shareDay = today().toString();
        for (JsonElement t : couponSeeds.getAsJsonArray("shareGifts")) granted.add(gson.toJsonTree(grant(a, t.getAsJsonObject())));
        return granted;
    }

    /** The festival red-packet campaign runs from the day before the server started for 30 days. */
    private boolean campaignOpen() {
        return commonConfig.getAsJsonObject("springFestival") != null
                && !today().isBefore(startDay.minusDays(1)) && !today().isAfter(startDay.plusDays(30));
    }

    public synchronized JsonObject redPacketConfig() {
        // The app reads these two with DateUtil.parseAnyDate, which takes "yyyy-MM-dd HH:mm:ss".
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return obj("robRedPacketStartDate", startDay.minusDays(1).atStartOfDay().format(f),
                "robRedPacketEndDate", startDay.plusDays(30).atTime(23, 59, 59).format(f));
    }

    public synchronized JsonObject isClickLikeOut(String token, String inviteFor) {
        Account a = auth(token);
        boolean can = campaignOpen() && byInviteCode(inviteFor) != null && !today().toString().equals(a.redPacketDay);
        return obj("result", can ? 1 : 0);
    }

    public synchronized JsonObject sendRedPacket(String token) {
        Account a = auth(token);
        if (!campaignOpen() || today().toString().equals(a.redPacketDay)) return new JsonObject();
        a.redPacketDay = today().toString();
        return obj("result", 1);
    }

    public synchronized JsonArray activityNotices(String token, List<String> numbers) {
        Account a = auth(token);
        JsonArray arr = new JsonArray();
        for (String no : numbers.isEmpty() ? Collections.singletonList("001") : numbers) {
            boolean need = !signedToday(a);
            arr.add(obj("activityNo", no, "isNeedNotify", need, "message", need ? "今日还未签到，签到领取奖励" : "今日已签到"));
        }
        return arr;
    }

    public synchronized JsonObject feedback(JsonObject b) {
        b.addProperty("time", stamp());
        feedback.add(b);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ invites, partners, rewards

    private List<Account> invitees(Account a) {
        List<Account> list = new ArrayList<Account>();
        for (Account x : users.values()) if (a.userIdentifier.equals(x.inviteBy)) list.add(x);
        Collections.reverse(list);
        return list;
    }

    private long rebateSum(Account to, String source, String root) {
        long sum = 0;
        for (Rebate r : rebates) {
            if (!r.inviter.equals(to.userIdentifier)) continue;
            if (source != null && !source.equals(r.source)) continue;
            if (root != null && !root.equals(r.root)) continue;
            sum += r.amount;
        }
        return sum;
    }

    private long invested(Account a) {
        long sum = a.jbyPrincipal;
        for (Order o : orders) if (o.owner.equals(a.userIdentifier)) sum += o.principal;
        return sum;
    }

    public synchronized JsonObject inviteInfo(String token) {
        Account a = auth(token);
        return obj("rebateAmount", rebateSum(a, null, null), "inviteFor", a.inviteFor, "inviteFriendsCount", invitees(a).size());
    }

    public synchronized JsonObject inviteList(String token, int index, int size) {
        Account a = auth(token);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Account x : invitees(a)) {
            JsonArray second = new JsonArray();
            for (Account y : invitees(x)) {
                second.add(obj("inviteeCellphone", mask(y.cellphone), "inviteeRegisterTime", y.registerTime,
                        "totalInvestAmount", invested(y), "rewardAmount", rebateSum(a, y.userIdentifier, null),
                        "status", invested(y) > 0 ? "已投资" : "未投资"));
            }
            long month = 0;
            for (Rebate r : rebates) {
                if (r.inviter.equals(a.userIdentifier) && r.root.equals(x.userIdentifier)
                        && parse(r.time).getMonth() == now().getMonth()) month += r.amount;
            }
            JsonObject o = obj("inviteeCellphone", mask(x.cellphone), "inviteeRegisterTime", x.registerTime,
                    "inviteeInviteCount", invitees(x).size(), "totalInvestAmount", invested(x),
                    "rewardAmount", rebateSum(a, x.userIdentifier, null), "status", invested(x) > 0 ? "已投资" : "未投资",
                    "inviteeStatus", x.verified ? "已认证" : "未认证", "svipSumReward", rebateSum(a, null, x.userIdentifier),
                    "svipCurrentMonthReward", month);
            o.add("items", second);
            items.add(o);
        }
        return page(items, index, size > 0 ? size : 20);
    }

    public synchronized JsonObject inviteRewardDetail(String token, int index, int size) {
        Account a = auth(token);
        Map<String, JsonArray> byDay = new LinkedHashMap<String, JsonArray>();
        for (int i = rebates.size() - 1; i >= 0; i--) {
            Rebate r = rebates.get(i);
            if (!r.inviter.equals(a.userIdentifier)) continue;
            String day = time(parse(r.time).toLocalDate().atStartOfDay());
            if (!byDay.containsKey(day)) byDay.put(day, new JsonArray());
            byDay.get(day).add(obj("rebateUserId", r.source, "rootId", r.root, "cellPhone", mask(users.get(r.source).cellphone),
                    "amount", r.amount, "isRoot", r.source.equals(r.root)));
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject o = obj("date", e.getKey());
            o.add("rebateRecords", e.getValue());
            items.add(o);
        }
        return page(items, index, size > 0 ? size : 20);
    }

    public synchronized JsonObject partnerInfo(String token, boolean svip) {
        Account a = auth(token);
        int own = invitees(a).size();
        int second = 0;
        long ownAmount = 0, inviteeAmount = 0, month = 0;
        for (Account x : invitees(a)) {
            second += invitees(x).size();
            ownAmount += invested(x);
            for (Account y : invitees(x)) inviteeAmount += invested(y);
        }
        for (Rebate r : rebates) {
            if (!r.inviter.equals(a.userIdentifier)) continue;
            if (parse(r.time).getMonth() == now().getMonth() && parse(r.time).getYear() == now().getYear()) month += r.amount;
        }
        // Amounts invested by the first- and second-level invitees: the screen's progress to the levels.
        JsonObject o = obj("ownInviteCount", own, "inviteeInviteCount", second, "ownAmount", ownAmount,
                "inviteeAmount", inviteeAmount, "totalReward", rebateSum(a, null, null));
        if (svip) o.addProperty("currentMonthReward", month);
        return o;
    }

    public synchronized JsonObject rewardList(String token) {
        Account a = auth(token);
        long signed = 0, friends = 0, red = 0, invites = 0, increase = 0, backCash = 0, principal = 0, experience = 0, rate = 0;
        for (Entry e : entries(a, new HashSet<Integer>(), false)) {
            switch (e.tradeCode) {
                case 1005011107: signed += e.amount; break;
                case 1005011138: friends += e.amount; break;
                case 1005011135: invites += e.amount; break;
                case 1005011130: increase += e.amount; break;
                case 1005011137: backCash += e.amount; break;
                case 1005011133: experience += e.amount; break;
                case 1005011117: case 1005011122: case 1005011131: case 1005011132: red += e.amount; break;
                default: break;
            }
        }
        for (Order o : orders) {
            if (!o.owner.equals(a.userIdentifier) || !o.isRepaid) continue;
            for (Extra x : o.extraInterestRecords) {
                if (x.type == 20) principal += x.amount * o.yield * interestDays(o) / 360 / 10000;
                if (x.type == 40) rate += x.amount;
            }
        }
        long total = signed + friends + red + invites + increase + backCash + principal + experience + rate;
        return obj("totalRewardAmount", total, "signedAmount", signed, "friendsAmount", friends, "redPacketAmount", red,
                "invitesRewardAmount", invites, "increaseCouponAmount", increase, "backCashCouponAmount", backCash,
                "princpalCouponsAmount", principal, "experienceCouponAmount", experience,
                "regularIncreaseRateCouponAmount", rate);
    }

    private JsonArray top(Map<String, Long> sums) {
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(sums.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> x, Map.Entry<String, Long> y) {
                return Long.compare(y.getValue(), x.getValue());
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            arr.add(obj("cellphone", mask(users.get(list.get(i).getKey()).cellphone), "amount", list.get(i).getValue()));
        }
        return arr;
    }

    private static void add(Map<String, Long> sums, String key, long amount) {
        if (amount <= 0) return;
        sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + amount);
    }

    public synchronized JsonObject richList(String token) {
        auth(token);
        Map<String, Long> invest = new HashMap<String, Long>();
        Map<String, Long> yesterday = new HashMap<String, Long>();
        Map<String, Long> earning = new HashMap<String, Long>();
        LocalDate y = today().minusDays(1);
        for (Order o : orders) {
            add(invest, o.owner, o.principal);
            if (parse(o.orderTime).toLocalDate().equals(y)) add(yesterday, o.owner, o.principal);
            if (o.isRepaid) add(earning, o.owner, o.interest + o.extraInterest);
        }
        for (Account a : users.values()) add(earning, a.userIdentifier, a.jbyInterest);
        JsonObject r = new JsonObject();
        r.add("investList", top(invest));
        r.add("yesterDayInvestList", top(yesterday));
        r.add("earningList", top(earning));
        return r;
    }

    // ------------------------------------------------------------------ friends and messages

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private boolean friends(Account a, Account b) {
        return friendships.containsKey(pair(a.userIdentifier, b.userIdentifier));
    }

    private Ask ask(Account me, Account friend) {
        String key = me.userIdentifier + "|" + friend.userIdentifier;
        Ask k = asks.get(key);
        if (k == null) asks.put(key, k = new Ask());
        if (!today().toString().equals(k.day)) {
            k.day = today().toString();
            k.status = 0;
            k.bonusAmount = 0;
        }
        return k;
    }

    private Message message(Account to, Account from, int type) {
        for (Message m : messages) {
            if (m.to.equals(to.userIdentifier) && m.from.equals(from.userIdentifier) && m.type == type) return m;
        }
        return null;
    }

    private List<Account> friendsOf(Account a) {
        List<Account> list = new ArrayList<Account>();
        for (String key : friendships.keySet()) {
            String[] ids = key.split("\\|");
            if (ids[0].equals(a.userIdentifier)) list.add(users.get(ids[1]));
            if (ids[1].equals(a.userIdentifier)) list.add(users.get(ids[0]));
        }
        return list;
    }

    private Account other(String id) {
        return id == null ? null : users.get(id);
    }

    private JsonObject result(int code, String desc) {
        return obj("resultCode", code, "resultDesc", desc);
    }

    public synchronized JsonObject getFriends(String token) {
        Account a = auth(token);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Account f : friendsOf(a)) {
            Ask k = ask(a, f);
            list.add(obj("friendIdentifier", f.userIdentifier, "nickName", nick(f), "pId", f.pId, "level", level(f),
                    "receiveRewardCount", f.receiveRewardCount, "sendRewardCount", f.sendRewardCount,
                    "agreeTime", friendships.get(pair(a.userIdentifier, f.userIdentifier)),
                    "lastSignTime", f.signs.isEmpty() ? null : f.signs.get(f.signs.size() - 1).transactionTime,
                    "initiative", 0, "bonusAmount", k.bonusAmount, "status", k.status));
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return y.get("level").getAsInt() - x.get("level").getAsInt();
            }
        });
        long total = 0, today = 0, reward = 0;
        for (SignRecord r : a.signs) {
            total += r.amount;
            if (parse(r.transactionTime).toLocalDate().equals(today())) today += r.amount;
        }
        for (Entry e : entries(a, Collections.singleton(1005011138), false)) reward += e.amount;
        JsonObject o = obj("resultCode", 1, "resultDesc", "成功", "userIdentifier", a.userIdentifier,
                "totalSignAmount", total, "todaySignAmount", today, "totalRewardAmount", reward);
        o.add("friends", gson.toJsonTree(list));
        return o;
    }

    public synchronized JsonObject demandReward(String token, JsonObject b) {
        Account a = auth(token);
        Account f = other(str(b, "userIdentifier"));
        if (f == null || !friends(a, f)) return result(0, "对方不是您的好友");
        Ask k = ask(a, f);
        if (k.status != 0) return result(0, "今日已向该好友索要过奖励");
        k.status = 1;
        Message m = new Message();
        m.to = f.userIdentifier;
        m.from = a.userIdentifier;
        m.type = 1;
        m.applyTime = now().format(APPLY);
        messages.add(m);
        return result(1, "索要成功，等待好友打赏");
    }

    private long giftAmount(Account giver) {
        return 10 + 10L * level(giver);
    }

    /** The friend whose ask for a gift (message of type 1) the user answers; the message is taken away. Null if none is left. */
    private Account takeGiftAsk(Account a, JsonObject b) {
        Account requester = other(str(b, "userIdentifier"));
        Message m = requester == null ? null : message(a, requester, 1);
        if (m == null) return null;
        messages.remove(m);
        return requester;
    }

    public synchronized JsonObject agreeGiftReward(String token, JsonObject b) {
        Account a = auth(token);
        Account requester = takeGiftAsk(a, b);
        if (requester == null) return result(0, "该消息已处理");
        Ask k = ask(requester, a);
        k.status = 3;
        k.bonusAmount = giftAmount(a);
        a.sendRewardCount++;
        JsonObject r = result(1, "打赏成功");
        r.addProperty("amount", k.bonusAmount);
        return r;
    }

    public synchronized JsonObject refuseGiftReward(String token, JsonObject b) {
        Account a = auth(token);
        Account requester = takeGiftAsk(a, b);
        if (requester == null) return result(0, "该消息已处理");
        ask(requester, a).status = 2;
        return result(1, "已拒绝");
    }

    private long receive(Account a, Account f) {
        Ask k = ask(a, f);
        if (k.status != 3) return -1;
        credit(a, k.bonusAmount, 1005011138);
        k.status = 4;
        a.receiveRewardCount++;
        return k.bonusAmount;
    }

    public synchronized JsonObject receiveReward(String token, JsonObject b) {
        Account a = auth(token);
        Account f = other(str(b, "userIdentifier"));
        long amount = f == null || !friends(a, f) ? -1 : receive(a, f);
        if (amount < 0) return result(0, "没有可领取的奖励");
        JsonObject r = result(1, "领取成功");
        r.addProperty("amount", amount);
        return r;
    }

    public synchronized JsonObject deleteFriend(String token, JsonObject b) {
        Account a = auth(token);
        Account f = other(str(b, "userIdentifier"));
        if (f == null) return result(0, "好友不存在");
        if (friends(a, f)) {
            friendships.remove(pair(a.userIdentifier, f.userIdentifier));
            asks.remove(a.userIdentifier + "|" + f.userIdentifier);
            asks.remove(f.userIdentifier + "|" + a.userIdentifier);
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if ((m.to.equals(a.userIdentifier) && m.from.equals(f.userIdentifier))
                        || (m.to.equals(f.userIdentifier) && m.from.equals(a.userIdentifier))) it.remove();
            }
            return result(1, "已删除");
        }
        Message m = message(a, f, 0);
        if (m == null) return result(0, "好友不存在");
        messages.remove(m);
        return result(1, "已拒绝");
    }

    private JsonObject addFriend(Account a, Account t) {
        if (t == null) return result(0, "用户不存在");
        JsonObject r;
        if (t == a) return result(0, "不能添加自己为好友");
        if (friends(a, t)) return result(0, "你们已经是好友了");
        Message incoming = message(a, t, 0);
        if (incoming != null) {
            messages.remove(incoming);
            friendships.put(pair(a.userIdentifier, t.userIdentifier), stamp());
            r = result(1, "已添加为好友");
            r.addProperty("isAgree", 1);
            r.addProperty("applyTime", incoming.applyTime);
            r.addProperty("agreeTime", stamp());
        } else {
            if (message(t, a, 0) != null) return result(0, "已发送过好友申请，请等待对方同意");
            Message m = new Message();
            m.to = t.userIdentifier;
            m.from = a.userIdentifier;
            m.type = 0;
            m.applyTime = now().format(APPLY);
            messages.add(m);
            r = result(1, "好友申请已发送");
            r.addProperty("isAgree", 0);
            r.addProperty("applyTime", m.applyTime);
        }
        r.addProperty("userIdentifier", a.userIdentifier);
        r.addProperty("friendIdentifier", t.userIdentifier);
        return r;
    }

    public synchronized JsonObject addFriendByInviteCode(String token, JsonObject b) {
        Account a = auth(token);
        Account t = byInviteCode(str(b, "inviteFor"));
        return t == null ? result(0, "邀请码不存在") : addFriend(a, t);
    }

    public synchronized JsonObject addFriendByUserIdentifier(String token, JsonObject b) {
        return addFriend(auth(token), other(str(b, "userIdentifier")));
    }

    public synchronized JsonObject agreeFriendApply(String token, JsonObject b) {
        Account a = auth(token);
        Account t = other(str(b, "userIdentifier"));
        if (t == null || message(a, t, 0) == null) return result(0, "该申请已处理");
        return addFriend(a, t);
    }

    public synchronized JsonObject refuseFriendApply(String token, JsonObject b) {
        Account a = auth(token);
        Account t = other(str(b, "userIdentifier"));
        Message m = t == null ? null : message(a, t, 0);
        if (m == null) return result(0, "该申请已处理");
        messages.remove(m);
        return result(1, "已拒绝");
    }

    public synchronized JsonObject friendBatch(String token) {
        Account a = auth(token);
        int demand = 0, receive = 0;
        long amount = 0;
        for (Account f : friendsOf(a)) {
            Ask k = ask(a, f);
            if (k.status == 0) {
                JsonObject b = obj("userIdentifier", f.userIdentifier);
                if (demandReward(token, b).get("resultCode").getAsInt() == 1) demand++;
            } else if (k.status == 3) {
                amount += receive(a, f);
                receive++;
            }
        }
        JsonObject r = result(1, "成功");
        r.addProperty("userIdentifier", a.userIdentifier);
        r.addProperty("demand", demand);
        r.addProperty("receive", receive);
        r.addProperty("amount", amount);
        return r;
    }

    public synchronized JsonObject messageBatch(String token) {
        Account a = auth(token);
        int handled = 0;
        for (Message m : new ArrayList<Message>(messages)) {
            if (!m.to.equals(a.userIdentifier)) continue;
            JsonObject b = obj("userIdentifier", m.from);
            JsonObject r = m.type == 0 ? addFriend(a, users.get(m.from)) : agreeGiftReward(token, b);
            if (r.get("resultCode").getAsInt() == 1) handled++;
        }
        JsonObject r = result(1, "成功");
        r.addProperty("userIdentifier", a.userIdentifier);
        r.addProperty("handle", handled);
        return r;
    }

    public synchronized JsonObject unprocessedMessages(String token) {
        Account a = auth(token);
        JsonArray arr = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.to.equals(a.userIdentifier)) continue;
            Account f = users.get(m.from);
            arr.add(obj("type", m.type, "friendIdentifier", f.userIdentifier, "nickName", nick(f), "pId", f.pId,
                    "level", level(f), "applyTime", m.applyTime));
        }
        JsonObject r = result(1, "成功");
        r.addProperty("userIdentifier", a.userIdentifier);
        r.add("messages", arr);
        return r;
    }

    public synchronized JsonObject recommendFriends(String token) {
        Account a = auth(token);
        JsonArray arr = new JsonArray();
        for (Account f : users.values()) {
            if (arr.size() >= 5) break;
            if (f == a || friends(a, f) || message(a, f, 0) != null || message(f, a, 0) != null) continue;
            arr.add(obj("nickName", nick(f), "friendIdentifier", f.userIdentifier, "pId", f.pId, "level", level(f),
                    "sendRewardCount", f.sendRewardCount));
        }
        JsonObject r = arr.size() == 0 ? result(-1, "暂无推荐好友") : result(1, "成功");
        r.addProperty("userIdentifier", a.userIdentifier);
        r.add("friends", arr);
        return r;
    }

    private JsonArray inMonth(List<SignRecord> records, int year, int month) {
        JsonArray arr = new JsonArray();
        for (SignRecord r : records) {
            LocalDateTime t = parse(r.transactionTime);
            if (t.getYear() == year && t.getMonthValue() == month) arr.add(gson.toJsonTree(r));
        }
        return arr;
    }

    public synchronized JsonObject signsThisMonth(String token) {
        Account a = auth(token);
        JsonObject r = result(1, "成功");
        r.add("signs", inMonth(a.signs, today().getYear(), today().getMonthValue()));
        return r;
    }

    public synchronized JsonObject recordsByMonth(String token, JsonObject b) {
        Account a = auth(token);
        int year = (int) lng(b, "year");
        int month = (int) lng(b, "month");
        List<SignRecord> rewards = new ArrayList<SignRecord>();
        for (Entry e : entries(a, Collections.singleton(1005011138), false)) {
            SignRecord s = new SignRecord();
            s.transactionTime = e.transactionTime;
            s.amount = e.amount;
            rewards.add(s);
        }
        JsonObject r = result(1, "成功");
        r.addProperty("userIdentifier", a.userIdentifier);
        r.addProperty("year", year);
        r.addProperty("month", month);
        r.add("rewards", inMonth(rewards, year, month));
        r.add("signs", inMonth(a.signs, year, month));
        return r;
    }

    // ------------------------------------------------------------------ static and operations data

    public synchronized JsonObject appConfig() {
        return appConfig;
    }

    public synchronized JsonObject commonConfig() {
        return commonConfig;
    }

    public synchronized JsonArray questions() {
        return questions;
    }

    public synchronized JsonObject risk() {
        return risk;
    }

    public synchronized JsonArray banners() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : banners) list.add(e.getAsJsonObject());
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return x.get("orderBy").getAsInt() - y.get("orderBy").getAsInt();
            }
        });
        return gson.toJsonTree(list).getAsJsonArray();
    }

    public synchronized JsonArray notices(String type) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : notices) {
            if (type == null || type.equals(str(e.getAsJsonObject(), "noticeTypeId"))) arr.add(e);
        }
        return arr;
    }

    public synchronized JsonObject shareLink() {
        return obj("link", baseUrl + "/files/activity/invite.html", "name", commonConfig.getAsJsonObject("inviteInfo") == null
                ? "邀请好友" : str(commonConfig.getAsJsonObject("inviteInfo"), "content"));
    }

    /** Platform report figures counted from the state. */
    public synchronized JsonObject statistics() {
        long amount = 0, today = 0, days = 0;
        int purchases = 0, repaid = 0;
        Set<String> investors = new HashSet<String>();
        Set<String> loans = new HashSet<String>();
        for (Order o : orders) {
            amount += o.principal;
            purchases++;
            investors.add(o.owner);
            loans.add(o.productIdentifier);
            days += o.productSnapshot.period;
            if (parse(o.orderTime).toLocalDate().equals(today())) today += o.principal;
            if (o.isRepaid) repaid++;
        }
        // Each regular product finances one borrower (the server keeps no other borrower record).
        long perLoan = loans.isEmpty() ? 0 : amount / 100 / loans.size();
        for (Account a : users.values()) {
            amount += a.jbyPrincipal;
            if (a.jbyPrincipal > 0) investors.add(a.userIdentifier);
        }
        // The report's amounts are in yuan: the app shows them with "元" as they come.
        return obj("transactionAmount", amount / 100, "amount_Purchase", amount / 100, "amount_Purchase_Today", today / 100,
                "num_Purchase", purchases, "register_Person", users.size(), "num_User_Invest", investors.size(),
                "num_User_Lend", investors.size(), "repaymentIssueNum", repaid,
                "operating_days", ChronoUnit.DAYS.between(platformStart, today()),
                "amount_PerInvest_User", investors.isEmpty() ? 0 : amount / 100 / investors.size(),
                "amount_PerInvest_Num", purchases == 0 ? 0 : amount / 100 / purchases,
                "duration_ExpiredAverage", purchases == 0 ? 0 : days / purchases,
                "amount_PerLend_User_PS", perLoan, "amount_PerLend_Num_PS", perLoan,
                "rateAmount_RepaidOverdue", 0, "amount_RepaidOverdue", 0, "rateNum_RepaidOverdue_History", 0);
    }

    public synchronized JsonObject walletBusiness(String token) {
        auth(token);
        JsonArray arr = new JsonArray();
        JsonArray conf = commonConfig.getAsJsonArray("xfwalletconf");
        for (JsonElement e : walletApps) {
            for (JsonElement c : conf) {
                if (str(c.getAsJsonObject(), "appType").equals(str(e.getAsJsonObject(), "appType"))) arr.add(e);
            }
        }
        JsonObject r = new JsonObject();
        r.add("data", arr);
        return r;
    }

    /** Consumption records of the wallet apps, per user, oldest first (the apps themselves are outside). */
    private final Map<String, JsonArray> walletRecords = new HashMap<String, JsonArray>();

    /** The records after the one of merchantNo (all when empty), at most pageSize. */
    public synchronized JsonObject walletRecords(String token, JsonObject b) {
        Account a = auth(token);
        JsonArray all = walletRecords.containsKey(a.userIdentifier) ? walletRecords.get(a.userIdentifier) : new JsonArray();
        JsonArray page = new JsonArray();
        boolean after = empty(str(b, "merchantNo"));
        long size = lng(b, "pageSize") > 0 ? lng(b, "pageSize") : PAGE;
        for (JsonElement e : all) {
            if (after && page.size() < size) page.add(e);
            if (!after && str(b, "merchantNo").equals(str(e.getAsJsonObject(), "merchantNo"))) after = true;
        }
        JsonObject r = new JsonObject();
        r.add("data", page);
        return r;
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The user with this cellphone, or null. */
    public synchronized Account user(String cellphone) {
        return byPhone(cellphone);
    }

    public synchronized long balance(String cellphone) {
        return byPhone(cellphone).balance;
    }

    /** The last SMS code sent to this cellphone (any type, validation or payment), or null. */
    public synchronized String lastSmsCode(String cellphone) {
        return lastSms.get(cellphone);
    }

    /** Registers a user directly (no SMS), as sign-up would. */
    public synchronized Account addUser(String cellphone, String password) {
        if (byPhone(cellphone) != null) throw new IllegalArgumentException("registered already: " + cellphone);
        return createUser(cellphone, password, null);
    }

    /** A bearer token for a user, as a login would give. */
    public synchronized String login(String cellphone) {
        return session(byPhone(cellphone)).get("access_token").getAsString();
    }

    /** Makes every token of this user expire, so its next authorized call gets 401. */
    public synchronized void expireTokens(String cellphone) {
        Account a = byPhone(cellphone);
        for (Session s : sessions.values()) if (s.userId.equals(a.userIdentifier)) s.expires = LocalDateTime.now().minusSeconds(1);
    }

    /** Binds and verifies a card for a user on a channel ("10030", "10060", "10010"), no deposit. */
    public synchronized Card addCard(String cellphone, String cardNo, String channel, String realName, String credentialNo) {
        Account a = byPhone(cellphone);
        Bank bank = bankOfCard(cardNo, null);
        Card c = card(cardNo);
        if (c == null) c = newCard(a, cardNo, bank);
        c.cellphone = cellphone;
        if ("10060".equals(channel)) c.jytVerifiedCellphone = cellphone;
        if ("10010".equals(channel)) c.yiLianVerifiedCellphone = cellphone;
        setFlag(c, channel, 1);
        verify(a, realName, credentialNo);
        return c;
    }

    /** Credits the wallet as a recharge (ledger 1005051001). */
    public synchronized void deposit(String cellphone, long amount) {
        credit(byPhone(cellphone), amount, 1005051001);
    }

    /** Gives a user a coupon or red packet from a template in the shape of coupons.json's entries. */
    public synchronized Coupon addCoupon(String cellphone, String templateJson) {
        return grant(byPhone(cellphone), new JsonParser().parse(templateJson).getAsJsonObject());
    }

    /** Adds a wallet app's consumption record (TransactionRecord's shape) for a user. */
    public synchronized void addWalletRecord(String cellphone, String recordJson) {
        String id = byPhone(cellphone).userIdentifier;
        if (!walletRecords.containsKey(id)) walletRecords.put(id, new JsonArray());
        walletRecords.get(id).add(new JsonParser().parse(recordJson));
    }

    public synchronized List<Card> cards(String cellphone) {
        List<Card> list = new ArrayList<Card>();
        for (Card c : cards) if (c.owner.equals(byPhone(cellphone).userIdentifier)) list.add(c);
        return list;
    }

    public synchronized List<Pending> payments(String cellphone) {
        List<Pending> list = new ArrayList<Pending>();
        for (Pending p : pendings.values()) if (p.owner.equals(byPhone(cellphone).userIdentifier)) list.add(p);
        return list;
    }

    public synchronized List<Order> orders(String cellphone) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders) if (o.owner.equals(byPhone(cellphone).userIdentifier)) list.add(o);
        return list;
    }

    public synchronized List<Coupon> coupons(String cellphone) {
        return couponsOf(byPhone(cellphone), new ArrayList<Integer>());
    }

    public synchronized List<Product> products() {
        return new ArrayList<Product>(products);
    }

    public synchronized Product productRecord(String productIdentifier) {
        return product(productIdentifier);
    }

    /** Issues the next periods of a regular product, as operators would: copies on sale now, each with its own id and issue number. */
    public synchronized List<Product> issueMore(String productIdentifier, int count) {
        Product model = product(productIdentifier);
        String series = model.productName.replace("第" + model.issueNo + "期", "");
        int last = 0;
        for (Product p : products) if (p.productCategory == model.productCategory) last = Math.max(last, p.issueNo);
        List<Product> added = new ArrayList<Product>();
        for (int i = 1; i <= count; i++) {
            Product p = gson.fromJson(gson.toJsonTree(model), Product.class);
            p.issueNo = last + i;
            p.productIdentifier = model.productIdentifier.charAt(0) + String.valueOf(p.issueNo * 10);
            p.productId = p.productIdentifier;
            p.productName = series + "第" + p.issueNo + "期";
            p.paidAmount = 0;
            p.soldOut = false;
            products.add(p);
            added.add(p);
        }
        return added;
    }

    public synchronized Product currentProductRecord() {
        return currentProduct();
    }

    /** Cellphones of this user's friends. */
    public synchronized List<String> friends(String cellphone) {
        List<String> list = new ArrayList<String>();
        for (Account f : friendsOf(byPhone(cellphone))) list.add(f.cellphone);
        return list;
    }

    public synchronized List<Message> messages(String cellphone) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) if (m.to.equals(byPhone(cellphone).userIdentifier)) list.add(m);
        return list;
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<JsonObject>(feedback);
    }
}
