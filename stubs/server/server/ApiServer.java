package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's API server (sign-in, roles and billing), which can't be had here. It
 * listens on 127.0.0.1 at the port of API_URL in the app's fg_config.properties and answers the
 * SDK's JSON posts in the shape RetRecordFactory.parse reads ({errno, message, statusCode, data}),
 * computed from the requests: it checks each request's sign with FG_APP_KEY, keeps users by login
 * type and openid and by api_token, SMS codes by phone, and roles by uid. Orders are placed in
 * orders by the game's side of a run (unpaid, status 0, unless a test marks them paid). GET
 * requests get a small page, such as the game page that gethosturl names. Used by the tests and
 * the start; not part of the app.
 */
public class ApiServer {
    private static final String CONFIG = "src/main/assets/fg_config.properties";
    /**
     * Fields a request carries outside its sign, by path; every other field but sign is signed.
     */
    private static final Map<String, Set<String>> UNSIGNED = Map.of(
            "/api/appsdk/login", Set.of("nickname", "headico", "unionid", "qq_accessToken"),
            "/api/appsdk/createrole", Set.of("serverName", "roleName", "vip", "level", "partyName"),
            "/api/appsdk/gamerecord", Set.of("serverName", "roleName", "type", "data", "ext"),
            "/api/appsdk/mobilevice", Set.of("username", "phoneno", "phonemodel", "phonebrand", "metrics", "android_version"));
    private static ApiServer instance;

    public final Properties config = new Properties();
    public final String baseUrl;
    /** Roles by uid, from createrole. */
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    /** Orders by order_no: order_no, goodsname, goodsdesc, goodsnum, money, status (1 paid, 2 failed). */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** The SMS codes sent, by phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The last request on each path. */
    public final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
    /** When the game's server opens, in epoch seconds, and the date shown until then. */
    public volatile long openAt;
    public volatile String openDate = "";
    /** The gametype answer: 0 PLATFORM, 1 THIRDPARTY. */
    public volatile int contentVersion;
    public volatile String hostUrl;
    /** The QuickSDK product key that the channel's login tokens are signed with. */
    public volatile String quickProductKey;

    private final Map<String, JSONObject> usersByLogin = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, Long> smsSentAt = new ConcurrentHashMap<>();
    private final AtomicInteger userCount = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private ApiServer() throws IOException {
        try (InputStream in = new FileInputStream(CONFIG)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        baseUrl = config.getProperty("API_URL");
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /**
     * The running server, started on first use.
     */
    public static synchronized ApiServer get() throws IOException {
        if (instance == null) {
            instance = new ApiServer();
        }
        return instance;
    }

    /**
     * Forgets every user, code, role, order and request; open, THIRDPARTY, the game page here.
     */
    public void reset() {
        for (Map<String, ?> map : new Map[]{roles, orders, smsCodes, requests, usersByLogin, usersByToken, smsSentAt}) {
            map.clear();
        }
        openAt = 0;
        openDate = "";
        contentVersion = 1;
        hostUrl = baseUrl + "/game";
        quickProductKey = "YOUR_QUICKSDK_PRODUCT_KEY";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if ("GET".equals(exchange.getRequestMethod())) {
            body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.put(path, request);
                JSONObject answer = signed(path, request) ? answer(path, request) : fail("签名错误");
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                body = fail("参数错误：" + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JSONObject answer(String path, JSONObject in) throws JSONException {
        if (path.equals(config.getProperty("TOKEN_API"))) {
            return checkChannelToken(in);
        }
        if (path.equals(config.getProperty("ORDER_SIGN_API"))) {
            return ok(new JSONObject().put("order_sign", md5(in.toString() + "&key=" + config.getProperty("FG_APP_KEY"))));
        }
        switch (path) {
            case "/api/appsdk/quickLogin":
                return ok(newUser("guest:" + userCount.get()));
            case "/api/appsdk/login":
                return login(in);
            case "/api/sdklogin":
                JSONObject user = usersByToken.get(in.optString("code"));
                return user == null ? fail("未找到此会员") : ok(user);
            case "/api/appsdk/logincode":
                return sendSmsCode(in.optString("phone"));
            case "/api/appsdk/openprep":
                long left = openAt - System.currentTimeMillis() / 1000;
                return left <= 0 ? ok(new JSONObject())
                        : answer(0, "未开服", 302, new JSONObject().put("date", openDate).put("time", left));
            case "/api/appsdk/gethosturl":
                return ok(new JSONObject().put("hosturl", hostUrl));
            case "/api/app/gametype":
                return answer(1001, "", 200, contentVersion);
            case "/api/appsdk/roleinfo":
                JSONObject role = roles.get(in.optString("uid"));
                return role == null ? fail("未找到角色") : ok(role);
            case "/api/appsdk/createrole":
                if (in.optString("uid").isEmpty() || in.optString("roleId").isEmpty()) {
                    return fail("缺少角色信息");
                }
                JSONObject created = new JSONObject(in.toString());
                created.remove("sign");
                roles.put(in.optString("uid"), created.put("addtime", String.valueOf(System.currentTimeMillis() / 1000)));
                return ok(created);
            case "/api/appsdk/gamerecord":
                return in.optString("uid").isEmpty() || in.optString("roleId").isEmpty() ? fail("缺少角色信息") : ok(in);
            case "/api/appsdk/getorder":
                JSONObject order = orders.get(in.optString("order_no"));
                return order == null ? fail("订单不存在") : ok(order);
            case "/api/appsdk/realname":
                return usersByToken.containsKey(in.optString("api_token"))
                        ? ok(new JSONObject().put("name", in.optString("name")).put("idcode", in.optString("idcode")))
                        : fail("未找到此会员");
            case "/api/appsdk/mobilevice":
                return ok(in);
            default:
                return null;
        }
    }

    /**
     * A third-party or phone login. A phone login (it carries code) must match the SMS code. A
     * signed-in user (username) who logs in with an openid bound to another user gets 109, unless
     * the request is the switch to that account (logbind=1 with the current token).
     */
    private JSONObject login(JSONObject in) throws JSONException {
        String openid = in.optString("openid");
        if (in.has("code") && !in.optString("code").equals(smsCodes.get(openid))) {
            return fail("验证码错误");
        }
        smsCodes.remove(openid);
        String login = in.optString("type") + ":" + openid;
        JSONObject bound = usersByLogin.get(login);
        JSONObject current = null;
        for (JSONObject user : usersByToken.values()) {
            if (user.optString("username").equals(in.optString("username"))) {
                current = user;
            }
        }
        if (bound == null) {
            if (current == null) {
                return ok(newUser(login));
            }
            usersByLogin.put(login, current);
            return ok(current);
        }
        if (current != null && current != bound) {
            boolean switching = "1".equals(in.optString("logbind"))
                    && current.optString("api_token").equals(in.optString("token"));
            if (!switching) {
                return answer(0, "该账号已被绑定", 109, new JSONObject());
            }
        }
        return ok(bound);
    }

    private JSONObject newUser(String login) throws JSONException {
        JSONObject user = new JSONObject()
                .put("username", "fg" + userCount.incrementAndGet())
                .put("api_token", new BigInteger(128, random).toString(16));
        usersByLogin.put(login, user);
        usersByToken.put(user.getString("api_token"), user);
        return user;
    }

    /**
     * Sends a 6-digit code, printed here as the SMS would bring it; one a minute per phone.
     */
    private JSONObject sendSmsCode(String phone) throws JSONException {
        Long last = smsSentAt.get(phone);
        if (!phone.matches("1\\d{10}") || last != null && System.currentTimeMillis() - last < 60_000) {
            return fail("验证码发送失败");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        smsSentAt.put(phone, System.currentTimeMillis());
        System.out.println("[SMS " + phone + "] 验证码 " + code);
        return ok(new JSONObject());
    }

    /**
     * The channel's login token: &lt;issued&gt;.md5(uid:issued:productKey), as QuickSDK signs it.
     */
    private JSONObject checkChannelToken(JSONObject in) throws JSONException {
        String uid = in.optString("uid");
        String[] token = in.optString("token").split("\\.", 2);
        boolean valid = token.length == 2 && token[1].equals(md5(uid + ":" + token[0] + ":" + quickProductKey));
        return valid ? ok(new JSONObject().put("uid", uid)) : fail("token校验失败");
    }

    private boolean signed(String path, JSONObject in) throws JSONException {
        if (!in.has("sign")) {
            return true;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign") && !UNSIGNED.getOrDefault(path, Set.of()).contains(key)) {
                sorted.put(key, in.getString(key));
            }
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return in.getString("sign").equals(md5(joined + "&key=" + config.getProperty("FG_APP_KEY")));
    }

    private static JSONObject ok(Object data) throws JSONException {
        return answer(1001, "成功", 200, data);
    }

    private static JSONObject fail(String message) {
        try {
            return answer(0, message, 302, new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(int errno, String message, int statusCode, Object data) throws JSONException {
        return new JSONObject().put("errno", errno).put("message", message).put("statusCode", statusCode).put("data", data);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
