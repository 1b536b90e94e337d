/*
 * Stand-in for the app's backend, hotelappservice.php, which can't be had: a small working server
 * on this machine for the README's start command and the tests. It answers the form posts of
 * SyncHttpClients and CustomHttpClient (mEhToD = method, json = payload) from the seed data in
 * stubs/backend/seed.json, keeps users, OTPs, points, referral codes, orders and used promo codes
 * in memory, and sends SMS through an outbox that it prints. Its /create path stands in for the
 * payment token server that the online payment asks first (billing: it issues a token and a
 * transaction id, nothing is paid).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelAppService {

    /** Each SMS sent, as "to: text", oldest first. */
    public static final List<String> smsOutbox = Collections.synchronizedList(new ArrayList<String>());

    private static HotelAppService running;

    private final JSONObject seed;
    private final Random random = new Random();
    private final Map<String, String> otpByMobile = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Set<String> referralCodes = new HashSet<>();
    private final Set<String> usedPromoCodes = new HashSet<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private int nextUserId = 1, nextOrderId = 1, nextPromoId = 100;
    private final HttpServer server;

    private HotelAppService(String seedFile) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in once per run and points the app at it; returns its service URL.
     */
    public static synchronized String start() throws Exception {
        if (running == null) {
            running = new HotelAppService("stubs/backend/seed.json");
            String base = "http://127.0.0.1:" + running.server.getAddress().getPort() + "/";
            System.setProperty("graborders.service.url", base + "hotelappservice.php");
            System.setProperty("graborders.payment.url", base);
        }
        return System.getProperty("graborders.service.url");
    }

    /** The orders placed so far, oldest first. */
    public static List<JSONObject> orders() {
        return running.orders;
    }

    /** The seed data as the stand-in serves it now; tests change it to see the app follow. */
    public static JSONObject data() {
        return running.seed;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestURI().getPath().endsWith("/create")) {
                reply = new JSONObject().put("access_token", "token" + random.nextInt(1000000))
                        .put("transaction_id", "txn" + System.currentTimeMillis()).toString();
            } else {
                synchronized (this) {
                    reply = answer(form.get("mEhToD"), form.get("json"));
                }
            }
        } catch (Exception e) {
            reply = "0";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String answer(String method, String json) throws Exception {
        JSONObject in = json != null && json.trim().startsWith("{") ? new JSONObject(json) : new JSONObject();
        switch (method) {
            case "setLoginDetails": {
                String mobile = in.getString("pIntMobileNumber");
                String otp = String.valueOf(1000 + random.nextInt(9000));
                otpByMobile.put(mobile, otp);
                String sms = mobile + ": " + otp + " is your HotelApp OTP";
                smsOutbox.add(sms);
                System.out.println("SMS " + sms);
                return "1";
            }
            case "setOTPAuth": {
                String mobile = in.getString("pIntMobileNumber");
                if (!in.getString("pStrOTP").equals(otpByMobile.get(mobile))) {
                    return "0";
                }
                JSONObject user = users.get(mobile);
                if (user == null) {
                    user = new JSONObject().put("userid", String.valueOf(nextUserId++)).put("points", 0);
                    users.put(mobile, user);
                }
                user.put("fcmID", in.optString("fcmID"));
                JSONObject out = new JSONObject().put("userid", user.getString("userid"));
                String referral = in.optString("referralCode");
                if (!referral.isEmpty() && !referralCodes.contains(referral)) {
                    out.put("fcmresponse", "invalid referral code");
                }
                return out.toString();
            }
            case "setUserDetails": {
                JSONObject user = user(in.getString("userid"));
                for (String key : new String[]{"username", "emailid", "location", "address"}) {
                    user.put(key, in.getString(key));
                }
                return "1";
            }
            case "PaidLocation":
                return seed.getJSONArray("locations").toString();
            case "taxScheme":
                return seed.getJSONArray("taxes").toString();
            case "detailPromocode":
                return new JSONObject().put("pointPer100", seed.getString("pointPer100"))
                        .put("discountPer500", seed.getString("discountPer500"))
                        .put("promocodes", seed.getJSONArray("promocodes")).toString();
            case "curdate": {
                String since = in.getString("curdate");
                return new JSONObject().put("categories", changedSince(seed.getJSONArray("categories"), since))
                        .put("products", changedSince(seed.getJSONArray("products"), since)).toString();
            }
            case "GetPoints":
                return new JSONObject().put("points", String.valueOf(user(in.getString("userid")).getInt("points"))).toString();
            case "SetPoints": {
                JSONObject user = user(in.getString("userid"));
                user.put("points", user.getInt("points") + in.getInt("points"));
                return "1";
            }
            case "pointPromocode": {
                JSONObject user = user(in.getString("userid"));
                if (user.getInt("points") < 500) {
                    return "0";
                }
                user.put("points", user.getInt("points") - 500);
                Calendar end = Calendar.getInstance();
                end.add(Calendar.DAY_OF_MONTH, 30);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                JSONObject code = new JSONObject().put("promoid", String.valueOf(nextPromoId++))
                        .put("promoCode", "PTS" + (10000 + random.nextInt(90000)))
                        .put("promoStartDate", day.format(Calendar.getInstance().getTime()))
                        .put("promoEndDate", day.format(end.getTime()))
                        .put("promoDiscount", in.getString("discount")).put("delete_status", "0");
                seed.getJSONArray("promocodes").put(code);
                return code.toString();
            }
            case "setReferralCode": {
                String code = "REF" + (10000 + random.nextInt(90000));
                referralCodes.add(code);
                return new JSONObject().put("referralCode", code).toString();
            }
            case "setOrderDetails": {
                JSONArray rows = new JSONArray(json);
                JSONObject first = rows.getJSONObject(0);
                String orderId = String.valueOf(nextOrderId++);
                orders.add(new JSONObject().put("orderId", orderId).put("userid", first.getString("UserId"))
                        .put("address", first.getString("address")).put("total", first.get("Total").toString())
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()))
                        .put("rows", rows));
                return orderId;
            }
            case "GetOrders": {
                JSONArray out = new JSONArray();
                for (JSONObject order : orders) {
                    if (order.getString("userid").equals(in.getString("userid"))) {
                        out.put(new JSONObject().put("orderId", order.getString("orderId")).put("address", order.getString("address"))
                                .put("total", order.getString("total")).put("date", order.getString("date")));
                    }
                }
                return out.toString();
            }
            case "setTransactionID":
                for (JSONObject order : orders) {
                    if (order.getString("orderId").equals(in.getString("pStrOrderID"))) {
                        order.put("transactionID", in.getString("pStrTransactionID"));
                        return "1";
                    }
                }
                return "0";
            case "getOrderStatus":
                for (JSONObject order : orders) {
                    if (order.getString("orderId").equals(in.getString("OrderId")) && order.getString("userid").equals(in.getString("UserId"))) {
                        return new JSONObject().put("orderId", order.getString("orderId")).put("status", "placed").toString();
                    }
                }
                return "0";
            case "CheckForPrice": {
                JSONArray asked = new JSONArray(json);
                JSONArray out = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject product = byKey(seed.getJSONArray("products"), "productId", asked.getJSONObject(i).getString("productId"));
                    if (product != null) {
                        out.put(new JSONObject().put("productId", product.getString("productId")).put("productPrice", product.getString("productPrice")));
                    }
                }
                return out.toString();
            }
            case "GetPromoValidity":
                return usedPromoCodes.contains(in.getString("userid") + "/" + in.getString("promocode")) ? "0" : "1";
            case "PromoLog":
                usedPromoCodes.add(in.getString("userid") + "/" + in.getString("promocode"));
                return "1";
            default:
                return "0";
        }
    }

    private JSONObject user(String userid) throws Exception {
        for (JSONObject user : users.values()) {
            if (user.getString("userid").equals(userid)) {
                return user;
            }
        }
        throw new IllegalArgumentException("no user " + userid);
    }

    private static JSONObject byKey(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The rows modified after the given yyyyMMddHHmmss time, without their modified stamp. */
    private static JSONArray changedSince(JSONArray rows, String since) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            if (row.getString("modified").compareTo(since) > 0) {
                row.remove("modified");
                out.put(row);
            }
        }
        return out;
    }
}
