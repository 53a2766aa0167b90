/*
 * Runs a loopback HTTP server whose one root handler turns each request into a Call and answers it
 * from a shared Store. GET requests under /img/ or /files/ are answered with raw bytes from the
 * store. Every other request first runs store.settle() and then goes through route, which tests an
 * ordered list of "METHOD /path" patterns: the first match wins, and each * segment becomes an
 * argument to a Store method. A Store.Fail becomes a {"message"} body with its status, a
 * NumberFormatException becomes a 400 and any other runtime exception a 500. A POST to /$batch
 * sends each sub-request back through route and gathers the codes and JSON bodies into one array.
 */
package cn.com.solrito.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves every endpoint the app's Retrofit interfaces name, routing on method and path alone (the
 * app's HTTP client rewrites every host to this server). State and rules live in {@link Store};
 * this class is the HTTP plumbing and the route table.
 */
public class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private StubServer(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with fresh state from the data files. */
    public static StubServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Store store = new Store(new File(System.getProperty("solrito.stub.data", "stubs/server/data")), base);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            final StubServer stub = new StubServer(server, executor, store);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    stub.handle(exchange);
                }
            });
            server.setExecutor(executor);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(method) && (path.startsWith("/img/") || path.startsWith("/files/"))) {
                byte[] bytes = store.file(path.substring(1));
                if (bytes == null) {
                    send(exchange, 404, "application/json; charset=utf-8", message("404:Not Found"));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png"
                            : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", bytes);
                }
                return;
            }
            Call call = new Call(method, path, query(exchange.getRequestURI().getRawQuery()),
                    read(exchange.getRequestBody()), bearer(exchange.getRequestHeaders().getFirst("Authorization")));
            store.settle();
            JsonElement result;
            try {
                result = route(call);
            } catch (NumberFormatException e) {
                throw new Store.Fail(400, "PARAM:参数错误");
            }
            send(exchange, 200, "application/json; charset=utf-8", store.gson().toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (Store.Fail f) {
            send(exchange, f.status, "application/json; charset=utf-8", message(f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", message("500:服务器内部错误"));
        }
    }

    private byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String bearer(String header) {
        if (header == null) return null;
        return header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) return q;
        try {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                if (!q.containsKey(key)) q.put(key, new ArrayList<String>());
                q.get(key).add(value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    /** One request: method, decoded path, query (repeated keys kept), body text and bearer token. */
    private static class Call {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final String body;
        final String token;

        Call(String method, String path, Map<String, List<String>> query, String body, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /** Matches "METHOD /a/*&#47;b" (literal segments case-insensitive); returns the * values or null. */
        List<String> at(String spec) {
            int space = spec.indexOf(' ');
            if (!spec.substring(0, space).equals(method)) return null;
            String[] want = spec.substring(space + 1).split("/");
            String[] got = path.split("/");
            if (want.length != got.length) return null;
            List<String> vars = new ArrayList<String>();
            for (int i = 0; i < want.length; i++) {
                if ("*".equals(want[i])) vars.add(got[i]);
                else if (!want[i].equalsIgnoreCase(got[i])) return null;
            }
            return vars;
        }

        String q(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        int qInt(String key) {
            String v = q(key);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        List<String> qs(String key) {
            List<String> values = query.get(key);
            List<String> list = new ArrayList<String>();
            if (values == null) return list;
            for (String v : values) {
                for (String part : v.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
            }
            return list;
        }

        List<Integer> ints(String key) {
            List<Integer> list = new ArrayList<Integer>();
            for (String v : qs(key)) list.add(Integer.parseInt(v));
            return list;
        }

        JsonObject json() {
            if (body == null || body.trim().isEmpty()) return new JsonObject();
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    /** "ID-INDEX" path tail: {id, index}. */
    private static String[] dashed(String s) {
        int dash = s.lastIndexOf('-');
        if (dash < 0) throw new Store.Fail(400, "PARAM:参数错误");
        return new String[] {s.substring(0, dash), s.substring(dash + 1)};
    }

    // ------------------------------------------------------------------ routes

    private JsonElement route(Call c) {
        Store s = store;
        String t = c.token;
        List<String> v;
        // accounts, verification codes, member
        if (c.at("GET /api/User/Auth/CheckCellphone") != null) return s.checkCellphone(c.q("cellphone"));
        if (c.at("GET /api/ValidateCodes/PrepareValidationAsync") != null) return s.prepareValidation();
        if (c.at("POST /api/ValidateCodes/SendSMSValidation") != null) return s.sendSmsValidation(c.json());
        if (c.at("POST /api/ValidateCodes/Send") != null) return s.sendVeriCode(t, c.json());
        if (c.at("POST /api/ValidateCodes/Send/ResetPayPassword") != null) return s.sendResetPayPasswordCode(t, c.json());
        if (c.at("POST /api/ValidateCodes/Verify") != null) return s.verifyCode(t, c.json());
        if (c.at("POST /api/User/Auth/SignUp") != null) return s.signUp(c.json());
        if (c.at("POST /api/User/Auth/SignIn") != null) return s.signIn(c.json());
        if (c.at("POST /api/User/Auth/Quick/SignIn") != null) return s.quickSignIn(c.json());
        if (c.at("POST /api/User/Auth/ResetLoginPassword") != null) return s.resetLoginPassword(c.json());
        if (c.at("POST /User/Auth/SetPaymentPassword") != null) return s.setPaymentPassword(t, c.json());
        if (c.at("POST /User/Auth/ResetPaymentPassword") != null) return s.resetPaymentPassword(t, c.json());
        if (c.at("GET /User") != null) return s.getUser(t);
        if (c.at("GET /api/User/Auth/UserAuthInfo") != null) return s.userAuthInfo(t);
        if (c.at("GET /User/Sign") != null) return s.sign(t);
        if ((v = c.at("GET /Member/MemberInfo/*")) != null) return s.memberInfo(t, v.get(0));
        if (c.at("POST /Member/ChangeMember") != null) return s.changeMember(t, c.json());
        if (c.at("POST /api/UserDevices/SetUserDevicesInfo") != null) return s.setUserDevicesInfo(c.json());
        // banks, cards, binding, recharge, withdraw
        if (c.at("GET /Payment/Manager/GetAllVerifyChannel") != null) return s.allVerifyChannels();
        if (c.at("GET /Payment/Manager/GetVerifyChannel") != null) return s.verifyChannel(c.q("bankCode"));
        if (c.at("GET /Payment/Manager/GetNewPayChannel") != null) {
            return s.newPayChannel(c.q("bankCode"), c.qInt("xfVerified"), c.qInt("ylVerified"), c.qInt("jytVerified"));
        }
        if (c.at("GET /Payment/Manager/GetSilentVerifyChannel") != null) {
            return s.silentVerifyChannel(t, c.q("userIdentifier"), c.q("bankCardNo"));
        }
        if (c.at("GET /api/V1/User/BankCards/Index") != null) return s.bankCards(t);
        if (c.at("POST /User/BankCards/Remove") != null) return s.removeCard(t, c.json());
        if (c.at("POST /User/Settle/PreDepositByXianFeng") != null) return s.preDepositXianFeng(t, c.json());
        if (c.at("POST /User/Settle/DepositByXianFeng") != null) return s.depositByXianFeng(t, c.json());
        if (c.at("POST /User/Settle/QueryOrderByXianFeng") != null) return s.queryXianFeng(t, c.json());
        if (c.at("POST /User/Settle/ResendSmsCode") != null) return s.resendXianFeng(t, c.json());
        if (c.at("POST /api/V1/User/JytSettle/PreDepositByJyt") != null) return s.preDepositJyt(t, c.json());
        if (c.at("POST /api/V1/User/JytSettle/DepositByJyt") != null) return s.depositByJyt(t, c.json());
        if ((v = c.at("POST /api/V1/User/JytSettle/DepositQueryByJyt/*")) != null) return s.queryJyt(t, v.get(0));
        if (c.at("POST /api/V1/User/JytSettle/ResendSmsCodeByJyt") != null) return s.resendJyt(t, c.json());
        if (c.at("POST /api/V1/UserAuth/YiLian/Authenticate") != null) return s.authenticateYiLian(t, c.json());
        if (c.at("POST /api/V1/User/Settle/YiLian/SendSmsCode") != null) return s.sendYiLianSmsCode(t, c.json());
        if (c.at("POST /api/V1/User/Settle/YiLian/Deposit") != null) return s.depositYiLian(t, c.json());
        if ((v = c.at("POST /api/V1/User/Settle/YiLian/QueryDepositedResult/*")) != null) return s.queryYiLian(t, v.get(0));
        if (c.at("POST /api/V1/User/CatSettle/Cat/SendSmsCode") != null) return s.sendCatSmsCode(t, c.json());
        if (c.at("POST /api/V1/User/CatSettle/Cat/Deposit") != null) return s.depositCat(t, c.json());
        if (c.at("POST /api/V1/User/CatSettle/Cat/DepositQuery") != null) return s.queryCat(t, c.json());
        if (c.at("POST /User/Settle/Withdrawal") != null) return s.withdraw(t, c.json());
        // products, investing, current product, orders, ledger
        if (c.at("POST /$batch") != null) return batch(c);
        if (c.at("GET /Product/Current/JBY") != null) return s.currentProductJson();
        if (c.at("GET /Product/Regular/IndexAllOnSale") != null) return s.indexAllOnSale();
        if (c.at("GET /Product/Regular/Index/*") != null) return s.indexByCategory(c.ints("categories"));
        if ((v = c.at("GET /Product/Regular/Page/*")) != null) return s.productPage(num(v.get(0)), c.ints("categories"));
        if ((v = c.at("GET /Product/Regular/Agreement/*")) != null) {
            String[] d = dashed(v.get(0));
            return s.agreement(null, d[0], null, num(d[1]));
        }
        if ((v = c.at("GET /Product/Regular/RegularAgreement/*/*")) != null) {
            String[] d = dashed(v.get(1));
            return s.agreement(t, v.get(0), d[0], num(d[1]));
        }
        if ((v = c.at("GET /Product/Current/Agreement/*")) != null) {
            String[] d = dashed(v.get(0));
            return s.agreement(null, d[0], null, num(d[1]));
        }
        if ((v = c.at("GET /Product/Current/Agreement/*/*")) != null) {
            String[] d = dashed(v.get(1));
            return s.agreement(t, v.get(0), d[0], num(d[1]));
        }
        if ((v = c.at("GET /Product/Regular/*")) != null) return s.regularProduct(v.get(0));
        if (c.at("POST /Investing/Regular") != null) return s.investRegular(t, c.json());
        if (c.at("POST /Investing/JBY") != null) return s.investJby(t, c.json());
        if (c.at("GET /User/JBY/CalcuteJBYProcedureAmount") != null) return s.redeemFee(t, Long.parseLong(c.q("redeemAmount")));
        if (c.at("POST /User/JBY/Withdrawal") != null) return s.withdrawJby(t, c.json());
        if ((v = c.at("GET /User/JBY/Transactions/Reinvesting/*")) != null) return s.jbyReinvesting(t, num(v.get(0)), c.qInt("pageSize"));
        if ((v = c.at("GET /User/JBY/Transactions/*")) != null) return s.jbyTransactions(t, num(v.get(0)));
        if ((v = c.at("GET /api/V1/Order/JBYTransaction/*/*")) != null) return s.jbyOrderRecord(v.get(0), num(v.get(1)));
        if ((v = c.at("GET /api/V1/Order/PagingOrders/*/*")) != null) return s.productOrders(v.get(0), num(v.get(1)));
        if ((v = c.at("GET /User/Order/Index/*/*")) != null) return s.userOrders(t, num(v.get(0)));
        if ((v = c.at("GET /User/Settle/GetOrderLifecycleTransactionInfo/*")) != null) return s.orderLifecycle(t, v.get(0));
        if ((v = c.at("GET /User/Settle/Transactions/*")) != null) return s.settleTransactions(t, num(v.get(0)), c.ints("tradeCodes"));
        if (c.at("GET /Latest/BackOffice/GetWorkDay") != null) return new JsonPrimitive(s.workDay(c.q("sDate")));
        // coupons, red packets, campaigns
        if ((v = c.at("GET /api/Coupons/Page/*")) != null) return s.couponPage(t, num(v.get(0)), c.ints("couponTypes"));
        if ((v = c.at("GET /api/Coupons/Page/*/*")) != null) {
            List<Integer> types = new ArrayList<Integer>();
            types.add(num(v.get(0)));
            return s.couponPage(t, num(v.get(1)), types);
        }
        if (c.at("GET /api/Coupons/GetCouponsTotalBenefit") != null) return s.couponBenefit(t);
        if (c.at("GET /api/Coupons/GetExpireCouponCount") != null) return s.expireCouponCount(t);
        if (c.at("POST /api/Coupons/UsableCouponsFromCouponInfo") != null) return s.usableCouponCount(t, c.json());
        if ((v = c.at("GET /api/Coupons/CouponsForOrdersPage/*/*/*")) != null) {
            return s.couponsForOrder(t, num(v.get(0)), num(v.get(1)), num(v.get(2)), c.ints("couponTypes"));
        }
        if ((v = c.at("GET /api/Coupons/Use/*")) != null) return s.useCoupon(t, v.get(0));
        if ((v = c.at("POST /api/Coupons/UsePrincipalCoupon/*/*")) != null) return s.usePrincipalCoupon(t, v.get(0), v.get(1));
        if (c.at("POST /api/Coupons/UseRegularIncreaseRateCoupon") != null) return s.useRateCoupon(t, c.json());
        if (c.at("POST /api/Coupons/UseBackCashCoupon") != null) return s.useBackCashCoupon(t, c.json());
        if (c.at("POST /api/RedPacket/ExchangeCode") != null) return s.exchangeCode(t, c.json());
        if (c.at("POST /api/RedPacket/FriendShare") != null) return s.shareRedPacket(t);
        if (c.at("GET /api/LikeRedPacket/GetRedpacketConfig") != null) return s.redPacketConfig();
        if ((v = c.at("GET /api/LikeRedPacket/IsClickLikeOut/*")) != null) return s.isClickLikeOut(t, v.get(0));
        if (c.at("GET /api/LikeRedPacket/SendRedPacket") != null) return s.sendRedPacket(t);
        if (c.at("GET /ActivityNotice") != null) return s.activityNotices(t, c.qs("activityNo"));
        if (c.at("POST /api/Coupons/UserFeedback") != null) return s.feedback(c.json());
        // invites, partners, rewards
        if (c.at("GET /api/Invite/Aggregate") != null) return s.inviteInfo(t);
        if ((v = c.at("GET /api/Invite/NewInviteList/*/*")) != null) return s.inviteList(t, num(v.get(0)), num(v.get(1)));
        if ((v = c.at("GET /api/Invite/NewInviteTransactionsList/*/*")) != null) {
            return s.inviteRewardDetail(t, num(v.get(0)), num(v.get(1)));
        }
        if (c.at("GET /api/Invite/NormalPartnerInfo") != null) return s.partnerInfo(t, false);
        if (c.at("GET /api/Invite/SVIPPartnerInfo") != null) return s.partnerInfo(t, true);
        if (c.at("POST /RewardList/GetRewardList") != null) return s.rewardList(t);
        if (c.at("GET /GetRichList") != null) return s.richList(t);
        // friends and messages
        if (c.at("GET /Relationship/GetFriends") != null) return s.getFriends(t);
        if (c.at("POST /Relationship/DemandReward") != null) return s.demandReward(t, c.json());
        if (c.at("POST /Relationship/ReceiveReward") != null) return s.receiveReward(t, c.json());
        if (c.at("POST /Relationship/DeleteFriend") != null) return s.deleteFriend(t, c.json());
        if (c.at("POST /Relationship/AddFriendByInviteCode") != null) return s.addFriendByInviteCode(t, c.json());
        if (c.at("POST /Relationship/AddFriendByUserIdentifier") != null) return s.addFriendByUserIdentifier(t, c.json());
        if (c.at("POST /Relationship/AgreeFriendApply") != null) return s.agreeFriendApply(t, c.json());
        if (c.at("POST /Relationship/RefuseFriendApply") != null) return s.refuseFriendApply(t, c.json());
        if (c.at("POST /Relationship/AgreeGiftReward") != null) return s.agreeGiftReward(t, c.json());
        if (c.at("POST /Relationship/RefuseGiftReward") != null) return s.refuseGiftReward(t, c.json());
        if (c.at("POST /Relationship/FriendBatchProcessing") != null) return s.friendBatch(t);
        if (c.at("POST /Relationship/MessageBatchProcessing") != null) return s.messageBatch(t);
        if (c.at("GET /Relationship/GetUnProcessedMessages") != null) return s.unprocessedMessages(t);
        if (c.at("GET /Relationship/GetRecommendFriends") != null) return s.recommendFriends(t);
        if (c.at("GET /Relationship/GetTransactionRecordBySign") != null) return s.signsThisMonth(t);
        if (c.at("POST /Relationship/GetTransactionRecordByMonth") != null) return s.recordsByMonth(t, c.json());
        // static and operations data
        if (c.at("GET /publicfiles/AndroidConfig/AppProperty.json") != null) return s.appConfig();
        if (c.at("GET /publicfiles/AndroidConfig/commonConfig.json") != null) return s.commonConfig();
        if (c.at("GET /publicfiles/AndroidConfig/common_questions.json") != null) return s.questions();
        if (c.at("GET /publicfiles/AndroidConfig/risk_measures.json") != null) return s.risk();
        if (c.at("GET /api/Banner/GetBannerList") != null) return s.banners();
        if (c.at("GET /api/Notice/GetNoticeList") != null) return s.notices(c.q("noticeTypeId"));
        if (c.at("GET /ShareLink") != null) return s.shareLink();
        if (c.at("GET /home/statistics.do") != null) return s.statistics();
        if (c.at("POST /User/Settle/QueryWalletBusinessList") != null) return s.walletBusiness(t);
        if (c.at("POST /User/Settle/QueryWalletTransactionRecord") != null) return s.walletRecords(t, c.json());
        throw new Store.Fail(404, "404:Not Found");
    }

    /** `$batch`: each sub-request is routed here and answered as {code, body} with body as JSON text. */
    private JsonElement batch(Call c) {
        JsonArray out = new JsonArray();
        JsonElement parsed = new JsonParser().parse(c.body);
        if (!parsed.isJsonArray()) throw new Store.Fail(400, "PARAM:参数错误");
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject sub = e.getAsJsonObject();
            String url = Store.str(sub, "RelativeUrl");
            String method = Store.str(sub, "Method");
            int mark = url.indexOf('?');
            String path = "/" + (mark < 0 ? url : url.substring(0, mark)).replaceAll("^/+", "");
            Call call = new Call(method == null ? "GET" : method.toUpperCase(), path,
                    query(mark < 0 ? null : url.substring(mark + 1)), "", c.token);
            JsonObject r = new JsonObject();
            try {
                r.addProperty("body", store.gson().toJson(route(call)));
                r.addProperty("code", 200);
            } catch (Store.Fail f) {
                r.addProperty("body", new String(message(f.getMessage()), StandardCharsets.UTF_8));
                r.addProperty("code", f.status);
            }
            out.add(r);
        }
        return out;
    }
}
