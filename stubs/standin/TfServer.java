/*
 * Stand-in for the TF SDK's server (user centre /uc, pay /pay, analysis /ana) on 127.0.0.1:18081,
 * which tfsetting.properties points at. Plain HTTP GET. The request line is parsed by hand,
 * because the pay client sends /api/getOrderNum and /getOrderStatus queries unencoded (raw JSON,
 * quotes, spaces), which stock HTTP servers refuse. Each signed request is checked:
 * sign = MD5(query text before "sign=" + key), where the key is what the app holds (the AES
 * stand-in decodes no key, so the app signs with the text "null"); a wrong sign gets ret 1.
 * Replies are made from the request: accounts registered here, tokens made from the channel token
 * or the account, bill numbers made from the order, order statuses (an order is paid only when
 * its payment host says so; the hosts here answer unpaid), and every request is kept for reading.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class TfServer {
    public static final int PORT = 18081;

    private static ServerSocket server;
    private static final String KEY = "null";
    private static volatile int payRoute = 1;
    private static volatile int payThreshold = 0;
    private static volatile boolean holiday;
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private TfServer() {
    }

    /** Starts the server once per JVM; a port already bound by this JVM counts as started. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            System.err.println("TfServer: port " + PORT + " already bound, using that server");
            return;
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "TfServer-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "TfServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** The back office's pay route for getPayType: t (1 channel pay, 2 TF pay) and m (threshold, fen). */
    public static void setPayType(int t, int m) {
        payRoute = t;
        payThreshold = m;
    }

    /** What getHolidayApi answers for today. */
    public static void setHoliday(boolean isHoliday) {
        holiday = isHoliday;
    }

    /** The request targets received so far (path and raw query), oldest first. */
    public static List<String> requests() {
        return REQUESTS;
    }

    /** The order that a bill number was made for, with its "status" (0 unpaid, 1 paid); or null. */
    public static JSONObject order(String billNo) {
        return ORDERS.get(billNo);
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            // method = first token, HTTP version = last token, target = everything in between
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            REQUESTS.add(target);
            JSONObject reply;
            try {
                reply = answer(target);
            } catch (Exception e) {
                reply = fail("bad request: " + e);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            System.err.println("TfServer: " + e);
        }
    }

    private static JSONObject answer(String target) throws Exception {
        int queryAt = target.indexOf('?');
        String path = queryAt < 0 ? target : target.substring(0, queryAt);
        if (path.equals("/ana/getHolidayApi")) {
            return ok("").put("status", holiday ? 1 : 0);
        }
        String query = queryAt < 0 ? "" : target.substring(queryAt + 1);
        int signAt = query.lastIndexOf("sign=");
        if (signAt < 0 || !md5(query.substring(0, signAt) + KEY).equalsIgnoreCase(query.substring(signAt + 5))) {
            System.err.println("TfServer: sign mismatch for " + target);
            return fail("sign error");
        }
        boolean raw = path.endsWith("/getOrderNum") || path.endsWith("/getOrderStatus");
        Map<String, String> fields = params(query.substring(0, signAt), raw);
        String service = path.replaceFirst("/+$", "").replaceFirst("Test$", "");
        switch (service) {
            case "/uc/chlLogin/getAccount": {
                String accountId = "c" + fields.get("channelId") + "_" + md5(fields.get("channelId") + ":" + fields.get("token")).substring(0, 10);
                return ok(session(accountId, accountId));
            }
            case "/uc/Login/register": {
                String account = fields.get("account");
                if (account == null || account.isEmpty() || fields.get("password") == null || fields.get("password").isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (PASSWORDS.putIfAbsent(account, fields.get("password")) != null) {
                    return fail("账号已存在");
                }
                return ok(new JSONObject().put("account", account).put("account_id", accountId(account)));
            }
            case "/uc/Login/login": {
                String account = fields.get("account");
                if (account == null || !fields.get("password").equals(PASSWORDS.get(account))) {
                    return fail("账号或密码错误");
                }
                return ok(session(accountId(account), account));
            }
            case "/uc/Login/mkAccAndPwd": {
                String account = "tf" + (100000 + SEQUENCE.incrementAndGet());
                String password = md5(account + System.nanoTime()).substring(0, 8);
                PASSWORDS.put(account, password);
                return ok(new JSONObject().put("account", account).put("password", password));
            }
            case "/uc/Login/resetPwd": {
                String account = fields.get("account");
                if (account == null || !PASSWORDS.containsKey(account) || fields.get("password") == null) {
                    return fail("账号不存在");
                }
                PASSWORDS.put(account, fields.get("password"));
                return ok("");
            }
            case "/pay/getPayType/az":
                return ok(new JSONObject().put("t", payRoute).put("m", payThreshold));
            case "/pay/api/getOrderNum":
            case "/pay/Api/getOrderNum": {
                JSONObject order = new JSONObject(fields.get("order"));
                String billNo = "TF" + fields.get("app_id") + String.format("%08d", SEQUENCE.incrementAndGet());
                ORDERS.put(billNo, order.put("status", 0).put("pay_type", fields.get("pay_type")));
                return ok(billNo);
            }
            case "/pay/aliwapPay/getPayHtml":
            case "/pay/Wcpay/getOrderInfo": {
                JSONObject order = ORDERS.get(fields.get("order_num"));
                if (order == null) {
                    return fail("订单不存在");
                }
                String prepayId = "wx" + md5(fields.get("order_num")).substring(0, 16);
                return service.startsWith("/pay/aliwap")
                        ? ok("<form action=\"alipay://pay\"><input name=\"out_trade_no\" value=\"" + fields.get("order_num")
                        + "\"/><input name=\"total_fee\" value=\"" + order.optString("total_fee")
                        + "\"/><input type=\"submit\" value=\"确认支付\"/></form>")
                        : ok(new JSONObject().put("prepayid", prepayId).put("out_trade_no", fields.get("order_num"))
                        .put("deeplink", "weixin://wap/pay?prepayid%3D" + prepayId));
            }
            case "/pay/getOrderStatus": {
                JSONObject order = ORDERS.get(fields.get("order_num"));
                if (order == null) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("order_num", fields.get("order_num")).put("status", order.getInt("status")));
            }
            default:
                // init, online time, the other account and analysis reports: recorded above, nothing to answer
                return ok("");
        }
    }

    private static JSONObject session(String accountId, String nickName) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("account_id", accountId).put("nick_name", nickName).put("time", time)
                .put("token", md5(accountId + ":" + time + ":" + System.nanoTime()));
    }

    private static String accountId(String account) throws Exception {
        return "a_" + md5(account).substring(0, 10);
    }

    private static Map<String, String> params(String query, boolean raw) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), raw ? value : URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    private static JSONObject ok(Object msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", msg);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
