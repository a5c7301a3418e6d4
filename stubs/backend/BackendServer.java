// Stand-in for the hospital's backend server, which can't be had: a small HTTP server on loopback
// (the JDK's com.sun.net.httpserver) that answers every API path the app calls (com.lib.config.UrlConfig
// plus existPatient and the Qiniu upload token) in the API envelope {"code","msg","data"}, and plays
// Qiniu's upload host (POST /upload, GET /files/<key>) and the APK download (GET /apk/app.apk).
// Its starting data is seed.json beside it; everything else is computed from its state and the request.
// Alone: java -cp <classes>:<fastjson jar> backend.BackendServer [port]
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lib.config.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {

    static final int OK = 200;
    static final int BAD_PARAM = 10001;
    static final int WRONG_CODE = 10002;
    static final int NOT_FOUND = 10004;
    static final int TOKEN_MISSING = 10006;
    static final int TOKEN_UNKNOWN = 10009;

    /** One API path: turns the request's params (and the signed-in user, for closed paths) into data. */
    interface Route {
        Object answer(JSONObject p, JSONObject user) throws Fail;
    }

    /** A business error: answered as {"code": code, "msg": message, "data": null}. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openPaths = new HashSet<>();
    private final JSONArray users;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Integer> messagesLeft = new HashMap<>();
    private final List<JSONObject> evaluations = new ArrayList<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] apk;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path beside backend.BackendServer");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        long now = System.currentTimeMillis();
        users = seed.getJSONArray("users");
        for (JSONObject c : items("consults")) {
            c.put("expiresAt", now + c.getLongValue("minutesLeft") * 60_000L);
        }
        for (JSONObject n : items("notices")) {
            n.put("time", now - n.getLongValue("minutesAgo") * 60_000L);
            n.put("readStatus", 0);
        }
        apk = makeApk();

        open(UrlConfig.SMS_SEND, this::smsSend);
        open(UrlConfig.LOGIN, this::login);
        open(UrlConfig.CHECK_VERSION, this::checkVersion);
        route(UrlConfig.HOME, this::home);
        route(UrlConfig.SITEMODULELIST, (p, u) -> shownModules(u));
        route(UrlConfig.MODULE_LIST, this::moduleList);
        route(UrlConfig.MODULE_CUSTOM, this::moduleCustom);
        route(UrlConfig.INDEXARTICLE, (p, u) -> new JSONObject(true)
                .fluentPut("site", seed.get("articleSite"))
                .fluentPut("pageList", page(seed.getJSONArray("articles"), p)));
        route(UrlConfig.SELECT_PAGE, (p, u) -> page(seed.getJSONArray("articles"), p));
        route(UrlConfig.USER_FIND, (p, u) -> pick(u, "avatar", "nickname", "mobile", "gender", "maritalStatus"));
        route(UrlConfig.USER_NUM, (p, u) -> new JSONObject(true)
                .fluentPut("patientCount", u.getJSONArray("patients").size())
                .fluentPut("doctorCount", u.getJSONArray("doctors").size()));
        route(UrlConfig.USRE_UPDATE, this::userUpdate);
        route("/api/core/patient/existPatient", (p, u) -> new JSONObject()
                .fluentPut("existPatient", !u.getJSONArray("patients").isEmpty()));
        route(UrlConfig.IMINFO, this::imInfo);
        route(UrlConfig.USERINFO, this::imUserInfo);
        route(UrlConfig.RECORD_ADD, this::recordAdd);
        route(UrlConfig.EVALUATE_ADD, this::evaluateAdd);
        route(UrlConfig.NOTICE_LIST, this::noticeList);
        route(UrlConfig.NOTICE_READ, this::noticeRead);
        route(UrlConfig.WX_PAY, this::wxPay);
        route("/api/base/qiniu/uploadToken", this::uploadToken);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts the server on the loopback port given (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void open(String path, Route route) {
        openPaths.add(path);
        routes.put(path, route);
    }

    private void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else if (path.equals("/upload")) {
                upload(ex);
            } else {
                api(ex, path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            sendEnvelope(ex, 404, 404, "no such path: " + path, null);
            return;
        }
        int code = OK;
        String msg = "ok";
        Object data;
        try {
            JSONObject p = params(ex);
            synchronized (this) {
                JSONObject user = openPaths.contains(path) ? null : signedIn(ex.getRequestHeaders().getFirst("Authorization"));
                data = absolute(route.answer(p, user));
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
            data = null;
        }
        sendEnvelope(ex, 200, code, msg, data);
    }

    private JSONObject signedIn(String authorization) throws Fail {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "").trim();
        if (token.isEmpty() || token.equals("null")) {
            throw new Fail(TOKEN_MISSING, "请先登录");
        }
        JSONObject user = sessions.get(token);
        if (user == null) {
            throw new Fail(TOKEN_UNKNOWN, "登录已过期，请重新登录");
        }
        return user;
    }

    /** The request's params: a JSON body, or a form body, plus the query string. */
    private static JSONObject params(HttpExchange ex) throws IOException, Fail {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject p = form(ex.getRequestURI().getRawQuery());
        if (body.startsWith("{") || (type.contains("json") && !body.isEmpty())) {
            try {
                p.putAll(JSON.parseObject(body));
            } catch (JSONException e) {
                throw new Fail(BAD_PARAM, "请求体不是合法的JSON");
            }
        } else {
            p.putAll(form(body));
        }
        return p;
    }

    private static JSONObject form(String text) {
        JSONObject p = new JSONObject();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private void sendEnvelope(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        JSONObject envelope = new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Seed pictures are written "img/<name>"; answers give them as urls this server serves. */
    private Object absolute(Object o) {
        if (o instanceof JSONObject) {
            JSONObject copy = new JSONObject(true);
            ((JSONObject) o).forEach((k, v) -> copy.put(k, absolute(v)));
            return copy;
        }
        if (o instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            ((JSONArray) o).forEach(v -> copy.add(absolute(v)));
            return copy;
        }
        if (o instanceof String && ((String) o).startsWith("img/")) {
            return baseUrl() + "/" + o;
        }
        return o;
    }

    // ---- files: uploads, the APK, seed pictures ----

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.startsWith("/files/")) {
            String key = URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8);
            synchronized (this) {
                body = files.get(key);
            }
            String guessed = URLConnection.guessContentTypeFromName(key);
            type = guessed != null ? guessed : type;
        } else if (path.equals("/apk/app.apk")) {
            body = apk;
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            body = picture(path);
            type = "image/png";
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, body);
        }
    }

    /**
     * Qiniu's form upload sends the token, the key and the file as fields of a multipart/form-data
     * body and answers with a bare JSON object holding key and hash. This stub does otherwise: it
     * reads token and key from the query string and stores the whole raw body as the file. Its
     * answer comes wrapped in the {"code","msg","data"} envelope, and the hash is a hex SHA-1 of
     * the bytes rather than Qiniu's own etag.
     */
    private void upload(HttpExchange ex) throws IOException {
        JSONObject q = form(ex.getRequestURI().getRawQuery());
        String key = q.getString("key");
        byte[] bytes = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            if (!uploadTokens.contains(q.getString("token"))) {
                sendEnvelope(ex, 401, BAD_PARAM, "上传凭证无效", null);
            } else if (key == null || key.isEmpty() || key.contains("/") || key.contains("..")) {
                sendEnvelope(ex, 400, BAD_PARAM, "文件名无效", null);
            } else {
                files.put(key, bytes);
                sendEnvelope(ex, 200, OK, "ok", new JSONObject(true).fluentPut("key", key).fluentPut("hash", hex(digest("SHA-1", bytes))));
            }
        }
    }

    /** An APK-named zip holding the seed's app name and version. */
    private byte[] makeApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            JSONObject v = seed.getJSONObject("version");
            zip.write((v.getString("appName") + " " + v.getString("version")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A solid square whose colour comes from the picture's name, so pictures tell apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- sign-in ----

    private Object smsSend(JSONObject p, JSONObject user) throws Fail {
        String mobile = mobile(p.getString("mobile"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return new JSONObject(true).fluentPut("sms_ticket", randomHex(8)).fluentPut("test_code", code);
    }

    private Object login(JSONObject p, JSONObject user) throws Fail {
        String mobile;
        if ("1".equals(p.getString("loginType"))) {
            mobile = mobile(p.getString("mobile"));
            String code = smsCodes.get(mobile);
            if (code == null) {
                throw new Fail(WRONG_CODE, "请先获取验证码");
            }
            if (!code.equals(p.getString("code"))) {
                throw new Fail(WRONG_CODE, "验证码错误");
            }
            smsCodes.remove(mobile);
        } else if ("2".equals(p.getString("loginType"))) {
            // The JVerification stand-in's token is "jv:" + the device's number.
            String token = String.valueOf(p.getString("loginToken"));
            if (!token.startsWith("jv:")) {
                throw new Fail(WRONG_CODE, "一键登录认证失败");
            }
            mobile = mobile(token.substring(3));
        } else {
            throw new Fail(BAD_PARAM, "不支持的登录方式");
        }
        JSONObject account = userByMobile(mobile);
        String token = randomHex(16);
        sessions.put(token, account);
        // The IM stand-in takes the user id from its token's text before the first ':'.
        String rcId = rcId(account);
        return new JSONObject(true).fluentPut("token", token).fluentPut("userRcId", rcId)
                .fluentPut("rcToken", rcId + ":" + randomHex(8));
    }

    private static String mobile(String mobile) throws Fail {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail(BAD_PARAM, "手机号格式不正确");
        }
        return mobile;
    }

    /** The account for a number; a first sign-in registers it. */
    private JSONObject userByMobile(String mobile) {
        int maxId = 0;
        for (JSONObject u : items("users")) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
            maxId = Math.max(maxId, u.getIntValue("id"));
        }
        JSONObject u = new JSONObject(true).fluentPut("id", maxId + 1).fluentPut("mobile", mobile)
                .fluentPut("nickname", "用户" + mobile.substring(7)).fluentPut("avatar", "")
                .fluentPut("gender", 0).fluentPut("maritalStatus", 90)
                .fluentPut("patients", new JSONArray()).fluentPut("doctors", new JSONArray());
        users.add(u);
        return u;
    }

    private static String rcId(JSONObject user) {
        return "patient_" + user.getIntValue("id");
    }

    private Object checkVersion(JSONObject p, JSONObject user) throws Fail {
        JSONObject v = seed.getJSONObject("version");
        if (!v.getString("appType").equals(p.getString("appType")) || !v.getString("platform").equals(p.getString("platform"))) {
            throw new Fail(NOT_FOUND, "没有该应用的版本信息");
        }
        return pick(v, "appName", "version", "description", "forceUpdate")
                .fluentPut("downloadPath", baseUrl() + "/apk/app.apk");
    }

    // ---- home, modules, articles ----

    private Object home(JSONObject p, JSONObject user) {
        JSONArray outpatient = shownModules(user);
        outpatient.add(seed.get("moreModule"));
        JSONArray doctors = new JSONArray();
        for (JSONObject d : items("doctors")) {
            if (d.getBooleanValue("recommended")) {
                doctors.add(pick(d, "name", "technicalTitles", "avatar").fluentPut("doctorId", d.getString("id")));
            }
        }
        return new JSONObject(true)
                .fluentPut("indexBannerList", seed.get("indexBannerList"))
                .fluentPut("siteBannerList", seed.get("siteBannerList"))
                .fluentPut("functionModuleList", seed.get("functionModuleList"))
                .fluentPut("siteModuleList", new JSONObject(true)
                        .fluentPut("moduleList", outpatient)
                        .fluentPut("hospitalModuleList", seed.get("hospitalModuleList")))
                .fluentPut("siteDoctorList", new JSONObject(true)
                        .fluentPut("site", seed.get("doctorSite"))
                        .fluentPut("doctorList", doctors));
    }

    /** The user's outpatient modules in the saved order, or the seed's first ones until a save. */
    private JSONArray shownModules(JSONObject user) {
        JSONArray shown = new JSONArray();
        JSONArray order = user.getJSONArray("moduleOrder");
        for (JSONObject m : items("outpatientModules")) {
            if (order == null && shown.size() < seed.getIntValue("shownModules")) {
                shown.add(m);
            }
        }
        if (order != null) {
            for (Object id : order) {
                shown.add(outpatientModule((Integer) id));
            }
        }
        return shown;
    }

    private JSONObject outpatientModule(int id) {
        for (JSONObject m : items("outpatientModules")) {
            if (m.getIntValue("id") == id) {
                return m;
            }
        }
        return null;
    }

    private Object moduleList(JSONObject p, JSONObject user) {
        JSONArray shown = shownModules(user);
        JSONArray addable = new JSONArray();
        for (JSONObject m : items("outpatientModules")) {
            if (!shown.contains(m)) {
                addable.add(m);
            }
        }
        return new JSONObject(true).fluentPut("showModuleList", shown).fluentPut("addModuleList", addable);
    }

    private Object moduleCustom(JSONObject p, JSONObject user) throws Fail {
        Object value = p.get("moduleUserDtoList");
        JSONArray list;
        try {
            list = value instanceof String ? JSON.parseArray((String) value) : (JSONArray) value;
        } catch (JSONException | ClassCastException e) {
            list = null;
        }
        if (list == null) {
            throw new Fail(BAD_PARAM, "缺少模块列表");
        }
        List<JSONObject> saved = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            JSONObject known = outpatientModule(m.getIntValue("moduleId"));
            if (known == null || known.getIntValue("moduleLocation") != m.getIntValue("moduleLocation")) {
                throw new Fail(NOT_FOUND, "模块不存在：" + m.getIntValue("moduleId"));
            }
            for (JSONObject s : saved) {
                if (s.getIntValue("moduleId") == m.getIntValue("moduleId")) {
                    throw new Fail(BAD_PARAM, "模块重复：" + m.getIntValue("moduleId"));
                }
            }
            saved.add(m);
        }
        saved.sort(Comparator.comparingInt(m -> m.getIntValue("sort")));
        JSONArray order = new JSONArray();
        for (JSONObject m : saved) {
            order.add(m.getIntValue("moduleId"));
        }
        user.put("moduleOrder", order);
        return null;
    }

    /** One page of a list: pageNum from 1; a page past the end is empty, which the lists read as "no more". */
    private static JSONObject page(List<?> all, JSONObject p) throws Fail {
        int num = p.containsKey("pageNum") ? p.getIntValue("pageNum") : 1;
        int size = p.containsKey("pageSize") ? p.getIntValue("pageSize") : 10;
        if (num < 1 || size < 1) {
            throw new Fail(BAD_PARAM, "分页参数错误");
        }
        int from = (int) Math.min((long) (num - 1) * size, all.size());
        return new JSONObject(true)
                .fluentPut("list", new JSONArray(new ArrayList<>(all.subList(from, Math.min(from + size, all.size())))))
                .fluentPut("total", all.size())
                .fluentPut("pageNum", num)
                .fluentPut("pageSize", size);
    }

    // ---- user ----

    private Object userUpdate(JSONObject p, JSONObject user) throws Fail {
        String avatar = p.getString("avatar");
        if (avatar == null || avatar.isEmpty()) {
            throw new Fail(BAD_PARAM, "头像不能为空");
        }
        user.put("avatar", avatar);
        return null;
    }

    // ---- IM ----

    private JSONObject doctorByRcId(String rcId) throws Fail {
        for (JSONObject d : items("doctors")) {
            if (d.getString("rcId").equals(rcId)) {
                return d;
            }
        }
        throw new Fail(NOT_FOUND, "医生不存在");
    }

    /** The user's consultation with the doctor that has not run out yet, or null. */
    private JSONObject activeConsult(JSONObject user, JSONObject doctor) {
        for (JSONObject c : items("consults")) {
            if (c.getIntValue("userId") == user.getIntValue("id") && c.getIntValue("doctorId") == doctor.getIntValue("id")
                    && c.getLongValue("expiresAt") > System.currentTimeMillis()) {
                return c;
            }
        }
        return null;
    }

    private String countKey(JSONObject user, JSONObject doctor) {
        return user.getIntValue("id") + ":" + doctor.getIntValue("id");
    }

    private Object imInfo(JSONObject p, JSONObject user) throws Fail {
        JSONObject doctor = doctorByRcId(p.getString("targetRcId"));
        JSONObject consult = activeConsult(user, doctor);
        JSONArray patients = user.getJSONArray("patients");
        String patientId = consult != null ? consult.getString("patientId")
                : patients.isEmpty() ? "" : patients.getJSONObject(0).getString("id");
        return new JSONObject(true)
                .fluentPut("consultInfo", new JSONObject(true)
                        .fluentPut("consultId", consult == null ? "-1" : consult.getString("id"))
                        .fluentPut("countDownTime", String.valueOf(consult == null ? 0
                                : consult.getLongValue("expiresAt") - System.currentTimeMillis())))
                .fluentPut("count", messagesLeft.getOrDefault(countKey(user, doctor), seed.getIntValue("freeMessages")))
                .fluentPut("doctorInfo", pick(doctor, "rcId", "name", "avatar", "deptName", "technicalTitles", "hospitalName", "provideList")
                        .fluentPut("targetId", doctor.getString("id")))
                .fluentPut("patientInfo", new JSONObject().fluentPut("targetId", patientId));
    }

    private Object imUserInfo(JSONObject p, JSONObject user) throws Fail {
        String rcId = String.valueOf(p.getString("targetRcId"));
        for (JSONObject u : items("users")) {
            if (rcId(u).equals(rcId)) {
                return new JSONObject(true).fluentPut("name", u.getString("nickname")).fluentPut("avatar", u.getString("avatar"));
            }
        }
        return pick(doctorByRcId(rcId), "name", "avatar");
    }

    /** Records a message sent to a doctor; outside a consultation it uses up one free message. */
    private Object recordAdd(JSONObject p, JSONObject user) throws Fail {
        if (!p.containsKey("type") || !p.containsKey("remark")) {
            throw new Fail(BAD_PARAM, "缺少记录类型或备注");
        }
        JSONObject doctor = doctorByRcId(p.getString("targetRcId"));
        String key = countKey(user, doctor);
        int left = messagesLeft.getOrDefault(key, seed.getIntValue("freeMessages"));
        if (activeConsult(user, doctor) == null) {
            if (left <= 0) {
                throw new Fail(BAD_PARAM, "免费咨询次数已用完，请购买服务");
            }
            messagesLeft.put(key, --left);
        }
        return left;
    }

    private Object evaluateAdd(JSONObject p, JSONObject user) throws Fail {
        JSONObject consult = null;
        for (JSONObject c : items("consults")) {
            if (c.getString("id").equals(p.getString("consultId")) && c.getIntValue("userId") == user.getIntValue("id")) {
                consult = c;
            }
        }
        if (consult == null || !consult.getString("doctorId").equals(p.getString("doctorId"))) {
            throw new Fail(NOT_FOUND, "问诊不存在");
        }
        int score = p.getIntValue("score");
        if (score < 1 || score > 5) {
            throw new Fail(BAD_PARAM, "评分须为1到5");
        }
        for (JSONObject e : evaluations) {
            if (e.getString("consultId").equals(consult.getString("id"))) {
                throw new Fail(BAD_PARAM, "该问诊已评价");
            }
        }
        Object tags = p.get("tags");
        JSONObject evaluation = new JSONObject(true).fluentPut("id", "e" + (evaluations.size() + 1))
                .fluentPut("consultId", consult.getString("id")).fluentPut("doctorId", consult.get("doctorId"))
                .fluentPut("userId", user.get("id")).fluentPut("score", score)
                .fluentPut("content", p.getString("content"))
                .fluentPut("tags", tags instanceof String ? JSON.parseArray((String) tags) : tags);
        evaluations.add(evaluation);
        return evaluation.getString("id");
    }

    // ---- notices ----

    private Object noticeList(JSONObject p, JSONObject user) throws Fail {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : items("notices")) {
            if (n.getIntValue("userId") == user.getIntValue("id")
                    && (!p.containsKey("noticeType") || n.getIntValue("noticeType") == p.getIntValue("noticeType"))) {
                mine.add(pick(n, "id", "title", "content", "time", "readStatus", "consultId"));
            }
        }
        mine.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("time")).reversed());
        return page(mine, p);
    }

    private Object noticeRead(JSONObject p, JSONObject user) throws Fail {
        for (JSONObject n : items("notices")) {
            if (n.getString("id").equals(p.getString("id")) && n.getIntValue("userId") == user.getIntValue("id")) {
                n.put("readStatus", 1);
                return null;
            }
        }
        throw new Fail(NOT_FOUND, "消息不存在");
    }

    // ---- payment and upload token ----

    /** A WeChat app-pay prepay answer for one of the user's unpaid orders, signed with the seed's key. */
    private Object wxPay(JSONObject p, JSONObject user) throws Fail {
        JSONObject order = null;
        for (JSONObject o : items("orders")) {
            if (o.getString("orderNo").equals(p.getString("orderNo")) && o.getIntValue("userId") == user.getIntValue("id")) {
                order = o;
            }
        }
        if (order == null) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (order.getBooleanValue("paid")) {
            throw new Fail(BAD_PARAM, "订单已支付");
        }
        JSONObject wx = seed.getJSONObject("wxPay");
        // A real prepay id is issued by WeChat Pay's order API. This one is only built here from
        // the clock and random hex, and it is kept on the order without any call to WeChat.
        String prepayId = "wx" + System.currentTimeMillis() + randomHex(6);
        order.put("prepayId", prepayId);
        JSONObject answer = new JSONObject(true)
                .fluentPut("appid", wx.getString("appId"))
                .fluentPut("noncestr", randomHex(16))
                .fluentPut("package", "Sign=WXPay")
                .fluentPut("partnerid", wx.getString("partnerId"))
                .fluentPut("prepayid", prepayId)
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        answer.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(wx.getString("key"));
        return answer.fluentPut("sign", hex(digest("MD5", text.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
    }

    private Object uploadToken(JSONObject p, JSONObject user) {
        String token = "up:" + randomHex(16);
        uploadTokens.add(token);
        return new JSONObject(true).fluentPut("token", token).fluentPut("url", baseUrl() + "/files");
    }

    // ---- helpers ----

    private List<JSONObject> items(String name) {
        return seed.getJSONArray(name).toJavaList(JSONObject.class);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            out.put(k, from.get(k));
        }
        return out;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
