// STAND-IN for the app's own backend, which cannot be had: a small working replacement that answers the
// endpoints the app calls (under /m/ and at the host root), computed from its own data file (data.json) and
// from what earlier calls stored in memory. It also stands in for the sign-in services that the code calls at
// fixed outside hosts (SMS sender: sms/sendcode.action, writes the code to its log; one-click number check:
// v1/oneclick/check, never confirms a number) and for Aliyun OSS (temporary voucher and the object PUT).
// Users are never VIP and orders never paid, except through setVip/markPaid, which only tests call.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final Charset U8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
    static final String TC = "api/teacherCertification/";

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
    final JsonObject d;
    final Map<Long, JsonArray> qs = new LinkedHashMap<>();
    final Map<Integer, Node> nodes = new LinkedHashMap<>();
    final List<Node> roots = new ArrayList<>();
    final Map<Integer, JsonArray> points = new LinkedHashMap<>();
    final Map<Integer, JsonObject> pointBook = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    final Set<String> keys = new HashSet<>();
    final Map<String, Integer> downloads = new HashMap<>();
    final Random rnd = new Random();
    int nextUser = 10001;
    long nextId = 1;

    static class Node {
        int id, pid, depth;
        String name;
        Node subject;
        List<Node> kids = new ArrayList<>();
        List<Long> q = new ArrayList<>();
    }

    static class User {
        String id, name, nick, pwd, type, vip = "", vipDay = "";
        Map<Long, Integer> done = new LinkedHashMap<>();
        Set<Long> wrong = new LinkedHashSet<>(), collect = new LinkedHashSet<>();
        Set<Integer> fav = new LinkedHashSet<>(), papers = new HashSet<>();
        int credits;

        Map<String, Object> json() {
            return m("id", id, "userId", id, "username", name, "nickName", nick, "password", pwd, "loginType", type,
                    "vipType", vip, "vipDay", vipDay, "vipLevel", vip.isEmpty() ? 0 : 1, "isVip", !vip.isEmpty());
        }
    }

    static class Order {
        String no, userId, kind, name, price, payType, time, paidTime = "";
        int ref;
        long id;
        boolean paid;
    }

    /** Request parameters; a missing, "" or "null" value reads as null (no filter). */
    static class Params {
        final Map<String, String> m = new HashMap<>();

        String s(String k) {
            String v = m.get(k);
            return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
        }

        String s(String k, String def) {
            return s(k) == null ? def : s(k);
        }

        int i(String k, int def) {
            try { return (int) Double.parseDouble(s(k)); } catch (Exception e) { return def; }
        }
    }

    static class Res {
        final String type;
        final byte[] body;

        Res(String type, byte[] body) { this.type = type; this.body = body; }
    }

    public static Backend start(int port) throws Exception {
        return new Backend(port);
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving " + b.baseUrl());
        Thread.currentThread().join();
    }

    Backend(int port) throws Exception {
        String f = System.getProperty("backend.data", "stubs/server/backend/data.json");
        d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(f)), U8)).getAsJsonObject();
        for (JsonElement e : d.getAsJsonArray("types")) roots.add(node(e.getAsJsonArray(), 0, 0, null));
        for (JsonArray q : rows("questions")) {
            qs.put(q.get(0).getAsLong(), q);
            for (Node n = nodes.get(q.get(1).getAsInt()); n != null; n = nodes.get(n.pid)) n.q.add(q.get(0).getAsLong());
        }
        for (JsonElement b : d.getAsJsonArray("books"))
            for (JsonElement p : b.getAsJsonObject().getAsJsonArray("points")) {
                points.put(p.getAsJsonArray().get(0).getAsInt(), p.getAsJsonArray());
                pointBook.put(p.getAsJsonArray().get(0).getAsInt(), b.getAsJsonObject());
            }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    Node node(JsonArray a, int pid, int depth, Node subject) {
        Node n = new Node();
        n.id = a.get(0).getAsInt();
        n.name = a.get(1).getAsString();
        n.pid = pid;
        n.depth = depth;
        n.subject = depth == 1 ? n : subject;
        nodes.put(n.id, n);
        for (JsonElement e : a.get(2).getAsJsonArray()) n.kids.add(node(e.getAsJsonArray(), n.id, depth + 1, n.subject));
        return n;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/m/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test-only: makes a user VIP with a goods productKey ("0" = permanent), or not VIP with "". */
    public synchronized void setVip(String userId, String vipType) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.vip = vipType == null ? "" : vipType;
        u.vipDay = "";
        for (JsonElement g : d.getAsJsonArray("goods"))
            if (g.getAsJsonObject().get("productKey").getAsString().equals(u.vip))
                u.vipDay = u.vip.equals("0") ? "永久" : g.getAsJsonObject().get("days").getAsString();
    }

    /** Test-only: marks an order paid; a VIP order makes its user VIP, a paper order gives one paper download. */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        if (o.paid) return;
        o.paid = true;
        o.paidTime = now();
        User u = users.get(o.userId);
        if (u == null) return;
        if (o.kind.equals("vip")) setVip(u.id, o.ref == 0 ? "" : goods(o.ref).get("productKey").getAsString());
        else u.credits++;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange x) {
        try {
            java.net.URI uri = x.getRequestURI();
            // "//api/..." parses as an authority, so it is put back in front of the path
            String p = ((uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath()).replaceAll("/+", "/").replaceFirst("^/", "");
            if (p.startsWith("m/")) p = p.substring(2);
            byte[] body = readAll(x.getRequestBody());
            if (x.getRequestMethod().equals("PUT")) {
                put(x, p, body);
                return;
            }
            Params r = new Params();
            form(x.getRequestURI().getRawQuery(), r.m);
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            String s = new String(body, U8).trim();
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.contains("multipart") && b.find()) multipart(body, b.group(1), r.m);
            else if (s.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull())
                        r.m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else form(s, r.m);
            Object o;
            synchronized (this) { o = route(p, r); }
            if (o instanceof Res) send(x, 200, ((Res) o).type, ((Res) o).body);
            else if (o == null) send(x, 404, "application/json;charset=utf-8", G.toJson(m("code", 404, "msg", "接口不存在：" + p)).getBytes(U8));
            else send(x, 200, "application/json;charset=utf-8", G.toJson(o).getBytes(U8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "application/json;charset=utf-8", G.toJson(m("code", 500, "msg", String.valueOf(e))).getBytes(U8)); } catch (Exception ignored) { }
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static void form(String s, Map<String, String> m) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> m) {
        for (String part : new String(body, ISO).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!n.find() || part.substring(0, h).contains("filename=")) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(n.group(1), new String(v.getBytes(ISO), U8));
        }
    }

    /** The object PUT that the OSS SDK sends with a voucher from temporaryVoucher; the object is kept for GET. */
    synchronized void put(HttpExchange x, String p, byte[] body) throws Exception {
        String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
        String id = hex(8);
        x.getResponseHeaders().set("x-oss-request-id", id);
        // Real OSS also checks the signature after the colon against the key secret, the security
        // token and the voucher's expiry; this stub only checks that the access key id was handed
        // out by temporaryVoucher, so any signature passes and vouchers never expire.
        if (!auth.startsWith("OSS ") || !keys.contains(auth.substring(4).split(":")[0])) {
            send(x, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message><RequestId>" + id
                    + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(U8));
            return;
        }
        objects.put(p, body);
        objectTypes.put(p, x.getRequestHeaders().containsKey("Content-Type") ? x.getRequestHeaders().getFirst("Content-Type") : "application/octet-stream");
        x.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
        send(x, 200, "application/xml", new byte[0]);
    }

    // ---------------------------------------------------------------- routes

    Object route(String p, Params r) throws Exception {
        User u = users.get(r.s("userId", r.s("userid", "")));
        Node type = nodes.get(r.i("type", 0));
        int page = r.i("page", 1), limit = r.i("limit", 20);
        switch (p.startsWith(TC) ? "~" + p.substring(TC.length()) : p) {
            // launch, config, policy, version
            case "api/queryAdIdByPackage": {
                Map<String, Object> o = ok("status", 1);
                for (String k : "adAppId splashCodeId videoCodeId dialogCodeId bannerCodeId three huawei xiaomi tencent honor oppo vivo baidu umengId".split(" ")) o.put(k, "");
                return all(o, d.getAsJsonObject("ad"));
            }
            case "api/queryConfigByKey":
                return ok("obj", d.get("config"), "closeAd", 1, "vacation", 0);
            case "api/getPolicyInfo": case "api/getUser/PackageName": case "api/getVip/PackageName": case "api/getPrivateSdkInfo":
                return ok("obj", m("id", r.i("channelId", 0), "pageUrl", "pages/" + (p.contains("User") ? "agreement" : p.contains("Vip") ? "vip" : p.contains("Sdk") ? "sdk" : "privacy") + ".html"));
            case "api/getSwitchConfig": {
                JsonObject s = d.getAsJsonObject("switch").deepCopy();
                s.addProperty("payReferer", baseUrl());
                return ok("data", s);
            }
            case "api/getAppVersion": {
                JsonObject a = d.getAsJsonObject("app");
                String v = a.get("version").getAsString(), cv = r.s("versionName", r.s("version"));
                return ok("obj", m("apkUrl", str(a, "apk").isEmpty() ? "" : baseUrl() + str(a, "apk"), "renewContent", str(a, "renewContent"),
                        "versionName", v, "appName", str(a, "name"), "isRenew", cv != null && newer(v, cv) ? 1 : 0));
            }
            // account
            case "api/doRegisterOnNew": {
                String n = r.s("username"), pw = r.s("pwd");
                if (n == null || pw == null) return err("账号或密码不能为空");
                if (byName(n) != null) return m("code", 1, "msg", "该账号已注册");
                User nu = new User();
                nu.id = String.valueOf(nextUser++);
                nu.name = n;
                nu.pwd = pw;
                nu.type = r.s("loginType", "1");
                nu.nick = r.s("nickName", n);
                users.put(nu.id, nu);
                System.out.println("[backend] registered " + n + " as user " + nu.id);
                return ok("obj", nu.json());
            }
            case "api/doLoginOnNew": {
                User a = byName(r.s("username"));
                if (a == null) return err("账号不存在，请先注册");
                return a.pwd.equals(r.s("pwd")) ? ok("obj", a.json()) : err("密码错误");
            }
            case "api/updatePswOnNew": {
                User a = byName(r.s("username"));
                if (a == null) return err("账号不存在");
                if (!a.pwd.equals(r.s("oldPsw"))) return err("原密码错误");
                if (r.s("newPsw") == null) return err("新密码不能为空");
                a.pwd = r.s("newPsw");
                return ok("obj", a.json());
            }
            case "api/delAccount": {
                User a = byName(r.s("username"));
                if (a == null || !a.pwd.equals(r.s("password"))) return err("账号或密码错误");
                users.remove(a.id);
                return ok();
            }
            case "api/getUserInfo":
                return u == null ? err("用户不存在") : ok("obj", u.json());
            // sign-in stand-ins for the outside hosts
            case "sms/sendcode.action": {
                String mob = r.s("mobile");
                if (mob == null || !mob.matches("1\\d{10}")) return m("code", 414, "msg", "参数错误", "desc", "手机号码格式不正确", "obj", "");
                int len = Math.max(4, Math.min(10, r.i("codeLen", 6)));
                StringBuilder c = new StringBuilder();
                while (c.length() < len) c.append(rnd.nextInt(10));
                System.out.println("[backend] SMS to " + mob + ": verification code " + c);
                return m("code", 200, "msg", hex(6), "desc", "", "obj", c.toString());
            }
            case "v1/oneclick/check":
                return m("code", 401, "msg", "一键登录校验未通过：无法确认本机号码", "data", m("phone", ""));
            // VIP, orders, payment
            case "api/queryVipPriceByKey": {
                int pm = d.getAsJsonObject("switch").get("payMethod").getAsInt();
                return ok("obj", d.get("goods"), "isWechatAppPay", pm != 3 ? 1 : 0, "isAliAppPay", pm != 2 ? 1 : 0);
            }
            case "api/vip/queryActivityConfig":
                return ok("obj", d.get("activity"), "couponList", d.get("coupons"));
            case "wxPayOnConfig/viewNewOnLoading": case "wxPayOnConfig/createOrderOnPackageName":
            case "wxPayOnConfig/serverOrderViewNewOnLoading": case "wxPayOnConfig/createServerOrderOnPackageName": {
                boolean vip = !p.contains("erver"), page2 = p.contains("Loading");
                JsonObject g = vip ? goods(r.i("vipPriceId", 0)) : server(r.i("appServerConfigId", 0), 0);
                u = users.get(r.s("userid", ""));
                Object e = u == null ? err("请先登录") : g == null ? err("商品不存在") : r.s("code") == null ? err("缺少订单号") : null;
                if (e != null) return page2 ? page("支付", "<p>" + ((Map<?, ?>) e).get("msg") + "</p>") : e;
                Order o = orders.get(r.s("code"));
                if (o == null) {
                    o = new Order();
                    o.no = r.s("code");
                    o.id = nextId++;
                    o.userId = u.id;
                    o.kind = vip ? "vip" : "paper";
                    o.ref = g.get("id").getAsInt();
                    o.name = vip ? str(g, "accName") : str(g, "serverName");
                    o.price = vip ? str(g, "productPrice") : str(g, u.vip.isEmpty() ? "normalPrice" : "memberPrice");
                    for (JsonElement c : d.getAsJsonArray("coupons")) // the coupon the order carries, if it is for these goods
                        if (vip && c.getAsJsonObject().get("id").getAsInt() == r.i("bsVipRetentionId", -1) && str(c.getAsJsonObject(), "vipType").equals(str(g, "productKey")))
                            o.price = new java.math.BigDecimal(o.price).subtract(new java.math.BigDecimal(str(c.getAsJsonObject(), "price"))).toPlainString();
                    o.payType = r.s("type", "wxpay");
                    o.time = now();
                    orders.put(o.no, o);
                }
                if (page2) return page("订单支付", "<p>订单号：" + o.no + "</p><p>商品：" + o.name + "</p><p>金额：￥" + o.price
                        + "</p><p>支付方式：" + (o.payType.equals("alipay") ? "支付宝" : "微信") + "</p><p>" + (o.paid ? "已支付" : "在线支付暂不可用，订单未支付。") + "</p>");
                String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000);
                return ok("data", m("appId", r.s("appid"), "prepayId", o.no, "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts,
                        "sign", md5((r.s("appid") + o.no + nonce + ts).getBytes(U8)).toUpperCase()));
            }
            case "wxPayOnConfig/queryOrderStatusOnPackageName": {
                Order o = orders.get(r.s("orderCode", ""));
                return o == null ? err("订单不存在") : ok("data", m("trade_state", o.paid ? "SUCCESS" : "NOTPAY", "out_trade_no", o.no));
            }
            case "orderApi/getOrderStatus": {
                Order o = orders.get(r.s("orderNo", ""));
                return ok("data", o == null || u != null && !u.id.equals(o.userId) ? 3 : o.paid ? 2 : 0);
            }
            case "api/vip/getUserBuyCommodityRecord": {
                List<Object> l = new ArrayList<>();
                for (Order o : orders.values())
                    if (o.paid && u != null && o.userId.equals(u.id))
                        l.add(0, m("commodityId", o.ref, "commodityType", o.kind.equals("vip") ? 1 : 2, "id", o.id, "appid", r.s("appid", ""),
                                "downTime", o.paidTime, "commodityName", o.name, "commodityImage", baseUrl() + "files/img/" + o.kind + ".png"));
                return paged(l, r.i("pageSize", 1), r.i("limit", 10), "data");
            }
            case "api/vip/queryCommodity/v1": {
                List<Object> l = new ArrayList<>();
                for (JsonArray c : rows("commodities"))
                    if (r.s("commodityType") == null || r.i("commodityType", 0) == c.get(1).getAsInt())
                        l.add(m("appid", r.s("appid", ""), "downCount", c.get(8).getAsInt(), "id", c.get(0).getAsInt(), "commodityName", s(c, 2),
                                "commodityImage", baseUrl() + "files/img/c" + s(c, 0) + ".png", "detailImage", baseUrl() + "files/img/d" + s(c, 0) + ".png",
                                "commodityDetail", s(c, 3), "commodityType", c.get(1).getAsInt(), "memberPrice", s(c, 4), "normalPrice", s(c, 5),
                                "groundingTime", s(c, 6), "status", 1, "commodityRemark", s(c, 7),
                                "isBuy", u != null && !u.vip.isEmpty() && c.get(9).getAsInt() == 1 ? 1 : 0, "isVipBuy", c.get(9).getAsInt()));
                return paged(l, r.i("pageSize", 1), limit, "data");
            }
            // question bank
            case "~getCertificationTypeList": {
                List<Object> l = new ArrayList<>();
                for (Node n : roots) l.add(cert(n, u));
                return ok("data", l);
            }
            case "~getTypeList": {
                List<Object> l = new ArrayList<>();
                for (Node n : roots) l.add(tiku(n, u));
                return ok("data", l);
            }
            case "~getCertificationQuestionList/v1":
                return questions(type == null ? new ArrayList<>() : type.q, u, page, limit, true, 2, 0);
            case "~getPaperTypeList": {
                Node n = nodes.containsKey(r.i("id", 0)) ? nodes.get(r.i("id", 0)) : nodes.get(r.i("subjectType", 0));
                return questions(n == null ? new ArrayList<>() : n.q, u, page, limit, true, 2, 0);
            }
            case "~getQuestionListOnRandom/v1": case "~getQuestionListOnRandomTest/v1": {
                List<Long> l = new ArrayList<>(type == null ? new ArrayList<>() : type.q);
                Collections.shuffle(l, rnd);
                return questions(l, u, 1, r.i("limit", p.contains("Test") ? 30 : 20), false, 2, 0);
            }
            case "~getWrongListOnPage/v1": case "~getCollectListOnPage/v1": {
                List<Long> l = new ArrayList<>();
                if (u != null) for (Long id : p.contains("Wrong") ? u.wrong : u.collect) if (type == null || type.q.contains(id)) l.add(id);
                return questions(l, u, page, limit, false, 2, 0);
            }
            case "~getWrongCountOnSubjectType/v1": case "~getCollectCountOnSubjectType/v1": {
                List<Object> l = new ArrayList<>();
                if (type != null && u != null)
                    for (Node c : type.kids) {
                        int num = 0;
                        for (Long id : c.q) if ((p.contains("Wrong") ? u.wrong : u.collect).contains(id)) num++;
                        if (num > 0) l.add(m("id", c.id, "name", c.name, "num", num));
                    }
                return ok("data", l);
            }
            case "~addTeacherCertificationDone/v1": case "~addWrongPaperTopic/v1": {
                if (u == null) return err("请先登录");
                boolean done = p.contains("Done");
                String j = r.s(done ? "doneQuestionsGraduateList" : "wrongQuestionsList");
                int n = 0;
                for (JsonElement e : j == null ? new JsonArray() : JsonParser.parseString(j).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    long id = o.get("teacherCertificationId").getAsLong();
                    int st = o.has("resultStatus") ? o.get("resultStatus").getAsInt() : 0;
                    if (!qs.containsKey(id)) continue;
                    n++;
                    if (done) u.done.put(id, st);
                    if (done && st == 1) u.wrong.remove(id);
                    else u.wrong.add(id);
                }
                return m("code", 200, "msg", "已记录" + n + "题");
            }
            case "~resetQuestionDoneStatus/v1": {
                Node n = nodes.containsKey(r.i("cascadeType", 0)) ? nodes.get(r.i("cascadeType", 0)) : nodes.get(r.i("subjectType", 0));
                if (u == null || n == null) return err(u == null ? "请先登录" : "题库类型不存在");
                u.done.keySet().removeAll(n.q);
                return ok();
            }
            case "~addOrDelCollectQuestionsGraduate/v1": {
                long id = r.i("teacherCertificationId", 0);
                if (u == null || !qs.containsKey(id)) return err(u == null ? "请先登录" : "题目不存在");
                if (r.i("collectStatus", 1) == 1) u.collect.add(id);
                else u.collect.remove(id);
                return ok("data", u.collect.contains(id) ? 1 : 0);
            }
            case "~addFeedback": {
                if (r.s("feedback") == null) return err("请填写反馈内容");
                reports.add(m("userId", r.s("userId"), "teacherCertificationId", r.s("teacherCertificationId"), "feedback", r.s("feedback"), "createTime", now()));
                return ok();
            }
            // real papers
            case "~getPaperList": {
                List<Object> l = new ArrayList<>();
                for (JsonArray a : rows("papers")) {
                    JsonArray q = a.get(9).getAsJsonArray();
                    boolean hist = false;
                    for (JsonElement e : q) hist |= u != null && u.done.containsKey(e.getAsLong());
                    if ((r.s("subjectType") == null || r.i("subjectType", 0) == a.get(6).getAsInt()) && (r.i("isHavaTopic", 0) != 1 || q.size() > 0))
                        l.add(m("downloadCount", dl(a), "id", a.get(0).getAsInt(), "ifHistory", hist ? 1 : 0, "isDownLoad", canDl(u, a) ? 1 : 0,
                                "isHavaTopic", q.size() > 0 ? 1 : 0, "paperFileName", s(a, 1), "status", 1, "subjectType", s(a, 6), "type", a.get(2).getAsInt()));
                }
                return paged(l, page, limit, "data");
            }
            case "~getPaperTopicList": case "~getCertificationPaperTopicList": {
                JsonArray a = row("papers", r.i(p.endsWith("CertificationPaperTopicList") ? "teacherCertificationPaperId" : "paperFileId", 0));
                List<Long> l = new ArrayList<>();
                if (a != null) for (JsonElement e : a.get(9).getAsJsonArray()) l.add(e.getAsLong());
                return questions(l, u, page, limit, false, 1, a == null ? 0 : a.get(0).getAsInt());
            }
            case "~getSomeCertificationTypeList": {
                List<Object> l = new ArrayList<>();
                for (Node n : roots) {
                    List<Object> c = new ArrayList<>();
                    for (Node k : n.kids) c.add(m("childData", new ArrayList<>(), "count", papers(6, k.id), "doneCount", 0, "id", k.id, "name", k.name));
                    l.add(m("name", n.name, "count", papers(2, n.id), "doneCount", 0, "select", false, "childData", c, "id", n.id));
                }
                return ok("data", l);
            }
            case "~getGroupName": {
                Set<String> l = new LinkedHashSet<>();
                for (JsonArray a : rows("papers")) l.add(s(a, 5));
                return ok("data", l);
            }
            case "~getPaperListByParam": case "~getPaperListHotspot": {
                List<JsonArray> l = new ArrayList<>();
                for (JsonArray a : rows("papers"))
                    if ((r.s("type") == null || r.i("type", 0) == a.get(2).getAsInt()) && (r.s("year") == null || r.s("year").equals(s(a, 3)))
                            && (r.s("provinceName") == null || r.s("provinceName").equals(s(a, 4))) && (r.s("subjectType") == null || r.s("subjectType").equals(s(a, 5)) || r.s("subjectType").equals(s(a, 6))))
                        l.add(a);
                if (p.contains("Hotspot")) l.sort((a, b) -> dl(b) - dl(a));
                List<Object> o = new ArrayList<>();
                for (JsonArray a : l) o.add(writing(a, u));
                return paged(o, page, p.contains("Hotspot") ? r.i("limit", 5) : limit, "data");
            }
            case "~getPaperFileUrlByParam": {
                JsonArray a = row("papers", r.i("paperId", 0));
                if (a == null) return err("试卷不存在");
                JsonObject g = server(0, 4);
                String no = "";
                for (Order o : orders.values()) if (o.paid && o.kind.equals("paper") && u != null && o.userId.equals(u.id)) no = o.no;
                Map<String, Object> o = all(writing(a, u), g, "memberPrice", "normalPrice", "serverName");
                o.put("orderNo", no);
                o.put("appServerConfigId", g.get("id").getAsLong());
                return ok("object", o);
            }
            case "api/bsServerConfigApi/getAppServerConfig":
                return ok("data", server(0, r.i("serverType", 4)));
            case "~addUserDownloadPaper": {
                JsonArray a = row("papers", r.i("teacherCertificationPaperId", 0));
                if (u == null || a == null) return err(u == null ? "请先登录" : "试卷不存在");
                int id = a.get(0).getAsInt();
                if (u.vip.isEmpty() && !u.papers.contains(id)) {
                    if (u.credits == 0) return err("请先购买该试卷");
                    u.credits--;
                }
                u.papers.add(id);
                downloads.merge("p" + id, 1, Integer::sum);
                return ok("data", dl(a));
            }
            case "~getPaperDownloadCount": {
                JsonArray a = row("papers", r.i("teacherCertificationPaperId", 0));
                return a == null ? err("试卷不存在") : ok("data", writing(a, u));
            }
            // speed knowledge
            case "~getKnowledgeFileList": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : d.getAsJsonArray("books")) {
                    JsonObject b = e.getAsJsonObject();
                    if (r.s("subjectType") == null || r.i("subjectType", 0) == b.get("sid").getAsInt())
                        l.add(m("id", b.get("id").getAsInt(), "status", 1, "subjectType", b.get("sid").getAsInt(), "type", 1, "fileName", str(b, "name") + ".doc",
                                "fileUrl", baseUrl() + "files/book/" + b.get("id").getAsInt() + ".doc", "fileSize", size(bookDoc(b))));
                }
                return paged(l, page, limit, "data");
            }
            case "~getQuestionListByBookId": {
                int book = r.i("knowledgeFileId", 0);
                List<Map<String, Object>> l = new ArrayList<>();
                Map<String, Object> ch = null, su = null;
                for (JsonArray a : points.values()) {
                    if (pointBook.get(a.get(0).getAsInt()).get("id").getAsInt() != book) continue;
                    if (ch == null || !ch.get("chapter").equals(s(a, 1))) {
                        l.add(ch = m("pointStatus", 0, "isSelect", false, "chapter", s(a, 1), "chapterVoList", new ArrayList<>()));
                        su = null;
                    }
                    if (su == null || !su.get("summary").equals(s(a, 2)))
                        list(ch, "chapterVoList").add(su = m("pointStatus", 0, "summary", s(a, 2), "isSelect", false, "knowledgePointsList", new ArrayList<>()));
                    list(su, "knowledgePointsList").add(point(a, u));
                }
                return l.isEmpty() ? err("知识点文件不存在") : ok("object", l);
            }
            case "~getPointsByknowledgeSummary": {
                List<Object> l = new ArrayList<>();
                for (JsonArray a : points.values())
                    if (pointBook.get(a.get(0).getAsInt()).get("id").getAsInt() == r.i("knowledgeFileId", 0) && s(a, 1).equals(r.s("knowledgeChapter")) && s(a, 2).equals(r.s("knowledgeSummary")))
                        l.add(point(a, u));
                return ok("object", l);
            }
            case "~getKnowledgePointsById": {
                int id = r.i("pointsId", 0);
                if (!points.containsKey(id)) return err("知识点不存在");
                List<Integer> l = new ArrayList<>();
                if (r.i("isLookCollect", 0) == 1 && u != null) l.addAll(u.fav);
                else for (JsonArray a : points.values()) if (pointBook.get(a.get(0).getAsInt()) == pointBook.get(id)) l.add(a.get(0).getAsInt());
                int i = l.indexOf(id);
                return ok("data", m("points", point(points.get(id), u), "lastData", i > 0 ? point(points.get(l.get(i - 1)), u) : null,
                        "nextData", i >= 0 && i < l.size() - 1 ? point(points.get(l.get(i + 1)), u) : null));
            }
            case "~addFavorite": {
                int id = r.i("teacherKnowledgePointsId", 0);
                if (u == null || !points.containsKey(id)) return err(u == null ? "请先登录" : "知识点不存在");
                if (r.i("favoriteStatus", 1) == 1) u.fav.add(id);
                else u.fav.remove(id);
                return ok("data", u.fav.contains(id) ? 1 : 0);
            }
            case "~getPageFavorite": {
                List<Object> l = new ArrayList<>();
                if (u != null) for (int id : u.fav) l.add(point(points.get(id), u));
                return paged(l, page, limit, "data");
            }
            // news, notices, documents
            case "~getExamNewsByPage": {
                List<Object> l = new ArrayList<>();
                for (JsonArray a : rows("news"))
                    if ((r.s("type") == null || r.i("type", 0) == a.get(1).getAsInt()) && (r.s("provinceName") == null || r.s("provinceName").equals(s(a, 2))))
                        l.add(news(a));
                return paged(l, page, limit, "data");
            }
            case "~getMessageContentByParam": {
                JsonArray a = row("news", r.i("messageId", 0));
                if (a != null) return ok("object", news(a));
                a = row("messages", r.i("messageId", 0));
                return a == null ? err("内容不存在") : ok("object", msg(a));
            }
            case "~getTeacherCertificationMessageList": {
                List<Object> l = new ArrayList<>();
                for (JsonArray a : rows("messages")) if (r.s("type") == null || s(a, 1).equals(r.s("type"))) l.add(msg(a));
                return paged(l, 1, 1000, "data");
            }
            case "~addUserDownloadData": {
                JsonArray a = row("messages", r.i("teacherCertificationMessageId", 0));
                if (a == null || !s(a, 1).equals("资料下载")) return err("资料不存在");
                downloads.merge("m" + s(a, 0), 1, Integer::sum);
                return ok();
            }
            case "api/getRadarData": {
                List<Object> l = new ArrayList<>();
                for (JsonArray a : rows("radar"))
                    if ((r.s("title") == null || s(a, 2).contains(r.s("title"))) && (r.s("provinceId") == null || r.i("provinceId", 0) == prov(s(a, 1))))
                        l.add(m("id", s(a, 0), "provinceId", String.valueOf(prov(s(a, 1))), "title", s(a, 2), "time", s(a, 3), "provinceName", s(a, 1)));
                return paged(l, page, limit, "data");
            }
            case "api/getRadarDataById": {
                JsonArray a = row("radar", r.i("radarId", 0));
                if (a == null) return err("公告不存在");
                List<String> names = new ArrayList<>(), urls = new ArrayList<>();
                for (JsonElement e : a.get(5).getAsJsonArray()) {
                    names.add(e.getAsString());
                    urls.add(baseUrl() + "files/radar/" + s(a, 0) + "-" + names.size() + e.getAsString().replaceAll(".*(\\.\\w+)$", "$1"));
                }
                return ok("pageCount", 0, "object", m("id", s(a, 0), "provinceId", String.valueOf(prov(s(a, 1))), "title", s(a, 2), "time", s(a, 3),
                        "href", baseUrl() + "pages/radar/" + s(a, 0) + ".html", "provinceName", s(a, 1), "childTitle", s(a, 2), "childTime", s(a, 3),
                        "childTextFileName", String.join(";", names), "childTextFileUrl", String.join(";", urls), "childText", s(a, 4), "ossFilePath", String.join(";", urls)));
            }
            // feedback and uploads
            case "api/baZi/saveUserContact": {
                if (u == null) return err("请先登录");
                if (r.s("contactData") == null) return err("请填写反馈内容");
                feedback.add(0, m("channel", r.s("channel", ""), "contactData", r.s("contactData"), "contactType", r.i("contactType", 3), "id", nextId++,
                        "replyMessage", "", "replyTime", "", "status", 0, "userId", u.id, "username", r.s("username", u.nick),
                        "imgSrc", r.s("imgSrc", ""), "createTime", now()));
                return ok();
            }
            case "api/baZi/getUserContactOnPage": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> f : feedback) if (u != null && u.id.equals(f.get("userId"))) l.add(f);
                return paged(l, page, r.i("limit", 15), "data");
            }
            case "api/androidSdk/get/temporaryVoucher": {
                String ak = "STS." + hex(8);
                keys.add(ak);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                return m("StatusCode", 200, "AccessKeyId", ak, "AccessKeySecret", hex(15), "SecurityToken", hex(24), "Expiration", f.format(new Date(System.currentTimeMillis() + 3600_000)));
            }
        }
        return file(p);
    }

    /** Files and pages it serves: uploaded objects, paper and book documents, attachments, images, HTML pages. */
    Object file(String p) throws Exception {
        if (objects.containsKey(p)) return new Res(objectTypes.get(p), objects.get(p));
        if (p.matches("files/img/\\w+\\.png")) return new Res("image/png", png(p));
        Matcher f = Pattern.compile("(files|pages)/(\\w+)/?(\\d*)(-\\d+)?(\\.\\w+)?").matcher(p);
        if (!f.matches()) return null;
        int id = f.group(3).isEmpty() ? 0 : Integer.parseInt(f.group(3));
        String k = f.group(2), doc = "application/msword";
        JsonArray a;
        if (f.group(1).equals("pages")) {
            if (d.getAsJsonObject("pages").has(k)) return page("", d.getAsJsonObject("pages").get(k).getAsString());
            if (!k.matches("msg|news|radar")) return null;
            a = row(k.equals("msg") ? "messages" : k, id);
            int t = k.equals("msg") ? 4 : k.equals("news") ? 3 : 2;
            return a == null ? null : page(s(a, t), "<h3>" + s(a, t) + "</h3>" + s(a, t + 2));
        }
        switch (k) {
            case "paper": return (a = row("papers", id)) == null ? null : new Res(doc, paperDoc(a));
            case "msg": return (a = row("messages", id)) == null ? null : new Res(doc, html(s(a, 4), "<h3>" + s(a, 4) + "</h3>" + s(a, 6)));
            case "radar":
                a = row("radar", id);
                if (a == null || f.group(4) == null) return null;
                int n = Integer.parseInt(f.group(4).substring(1));
                if (n > a.get(5).getAsJsonArray().size()) return null;
                String name = a.get(5).getAsJsonArray().get(n - 1).getAsString();
                return new Res(f.group(5).equals(".doc") ? doc : "application/vnd.ms-excel",
                        html(name, "<h3>" + s(a, 2) + "</h3><p>附件：" + name + "</p><p>" + s(a, 1) + "　" + s(a, 3) + "</p>" + s(a, 4)));
            case "book":
                for (JsonElement e : d.getAsJsonArray("books")) if (e.getAsJsonObject().get("id").getAsInt() == id) return new Res(doc, bookDoc(e.getAsJsonObject()));
        }
        return null;
    }

    // ---------------------------------------------------------------- builders

    Map<String, Object> questions(List<Long> ids, User u, int page, int limit, boolean fin, int type, int paperId) {
        List<Object> l = new ArrayList<>();
        int done = 0;
        for (Long id : ids) if (u != null && u.done.containsKey(id)) done++;
        for (Long id : page(ids, page, limit)) {
            JsonArray a = qs.get(id), o = a.get(4).getAsJsonArray();
            Map<String, Object> q = m("collectStatus", u != null && u.collect.contains(id) ? 1 : 0, "id", id, "isCorrect", false,
                    "paperId", paperId == 0 ? a.get(1).getAsInt() : paperId, "isFinished", fin && u != null && u.done.containsKey(id), "quesType", a.get(2).getAsInt(),
                    "subjectType", nodes.get(a.get(1).getAsInt()).subject.id, "type", type, "question", s(a, 3), "answer", s(a, 5), "analysis", s(a, 6),
                    "content", "", "selectOptions", "", "editContent", "", "status", 1, "isNeedAddWrong", false);
            for (int i = 0; i < 5; i++) q.put("option" + (char) ('A' + i), i < o.size() ? o.get(i).getAsString() : "");
            l.add(q);
        }
        return ok("data", l, "count", ids.size(), "total", ids.size(), "doneSize", done);
    }

    int done(User u, Node n) {
        int c = 0;
        if (u != null) for (Long id : n.q) if (u.done.containsKey(id)) c++;
        return c;
    }

    Map<String, Object> cert(Node n, User u) {
        List<Object> c = new ArrayList<>();
        for (Node k : n.kids) c.add(cert(k, u));
        return m("childData", c, "count", String.valueOf(n.q.size()), "doneCount", String.valueOf(done(u, n)), "id", n.id, "isSelect", false,
                "name", n.name, "allDoneCount", u == null ? 0 : u.done.size());
    }

    Map<String, Object> tiku(Node n, User u) {
        List<Object> c = new ArrayList<>();
        for (Node k : n.kids) c.add(tiku(k, u));
        return m("allDoneCount", done(u, n), "childData", c, "count", n.q.size(), "doneCount", done(u, n), "id", n.id, "name", n.name,
                "parentId", n.pid, "select", false, "open", false);
    }

    boolean canDl(User u, JsonArray paper) {
        return u != null && (!u.vip.isEmpty() || u.papers.contains(paper.get(0).getAsInt()) || u.credits > 0);
    }

    int dl(JsonArray paper) {
        return paper.get(8).getAsInt() + downloads.getOrDefault("p" + s(paper, 0), 0);
    }

    int papers(int col, int v) {
        int c = 0;
        for (JsonArray a : rows("papers")) if (a.get(col).getAsInt() == v) c++;
        return c;
    }

    Map<String, Object> writing(JsonArray a, User u) {
        return m("downloadCount", dl(a), "fileSize", String.valueOf(paperDoc(a).length / 1024.0), "id", a.get(0).getAsInt(), "isDownLoad", canDl(u, a) ? 1 : 0,
                "paperFileName", s(a, 1) + ".doc", "paperFileUrl", baseUrl() + "files/paper/" + s(a, 0) + ".doc", "provinceName", s(a, 4),
                "status", 1, "time", s(a, 7), "type", a.get(2).getAsInt());
    }

    Map<String, Object> point(JsonArray a, User u) {
        JsonObject b = pointBook.get(a.get(0).getAsInt());
        int sort = 0;
        for (JsonElement e : b.getAsJsonArray("points")) { sort++; if (e.equals(a)) break; }
        return m("knowledgeChapter", s(a, 1), "knowledgeSummary", s(a, 2), "knowledgePoints", s(a, 3), "answer", s(a, 4), "pointsSort", sort,
                "type", 1, "status", 1, "id", a.get(0).getAsInt(), "subjectType", b.get("sid").getAsInt(), "knowledgeFileId", b.get("id").getAsInt(),
                "favoriteStatus", u != null && u.fav.contains(a.get(0).getAsInt()) ? 1 : 0, "pointStatus", 0);
    }

    Map<String, Object> news(JsonArray a) {
        int t = a.get(1).getAsInt();
        return m("downloadCount", 0, "fileUrl", "", "id", a.get(0).getAsLong(), "type", t, "typeName", t == 7 ? "项目政策" : t == 15 ? "考试动态" : "省级资讯",
                "title", s(a, 3), "content", s(a, 5), "time", s(a, 4));
    }

    Map<String, Object> msg(JsonArray a) {
        boolean svc = s(a, 1).equals("考试服务"), doc = s(a, 1).equals("资料下载");
        return m("downloadCount", downloads.getOrDefault("m" + s(a, 0), 0), "fileUrl", doc ? baseUrl() + "files/msg/" + s(a, 0) + ".doc" : "",
                "id", a.get(0).getAsLong(), "type", a.get(2).getAsInt(), "typeName", s(a, 3), "title", s(a, 4),
                "content", svc ? baseUrl() + "pages/msg/" + s(a, 0) + ".html" : s(a, 6), "time", s(a, 5));
    }

    byte[] paperDoc(JsonArray p) {
        StringBuilder b = new StringBuilder("<h2>" + s(p, 1) + "</h2><p>" + s(p, 4) + "　" + s(p, 5) + "　" + s(p, 7) + "</p>"), k = new StringBuilder();
        int i = 0;
        for (JsonElement e : p.get(9).getAsJsonArray()) {
            JsonArray q = qs.get(e.getAsLong()), o = q.get(4).getAsJsonArray();
            b.append("<p>").append(++i).append(". ").append(s(q, 3)).append("</p><p>");
            for (int j = 0; j < o.size(); j++) b.append((char) ('A' + j)).append(". ").append(o.get(j).getAsString()).append("　");
            b.append("</p>");
            k.append("<p>").append(i).append(". ").append(s(q, 5)).append("　").append(s(q, 6)).append("</p>");
        }
        return html(s(p, 1), i == 0 ? b + "<p>本卷题目暂未录入。</p>" : b + "<h3>参考答案</h3>" + k);
    }

    byte[] bookDoc(JsonObject b) {
        StringBuilder s = new StringBuilder("<h2>" + str(b, "name") + "</h2>");
        String ch = "", su = "";
        for (JsonElement e : b.getAsJsonArray("points")) {
            JsonArray a = e.getAsJsonArray();
            if (!ch.equals(s(a, 1))) s.append("<h3>").append(ch = s(a, 1)).append("</h3>");
            if (!su.equals(s(a, 2))) s.append("<h4>").append(su = s(a, 2)).append("</h4>");
            s.append("<p><b>").append(s(a, 3)).append("</b>：").append(s(a, 4)).append("</p>");
        }
        return html(str(b, "name"), s.toString());
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(U8);
    }

    static Res page(String title, String body) {
        return new Res("text/html;charset=utf-8", html(title, body));
    }

    static byte[] png(String seed) throws Exception {
        BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("code", 200, "msg", "成功");
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> err(String msg) {
        return m("code", 0, "msg", msg);
    }

    /** Copies the named fields of a (all when none are named) into o. */
    static Map<String, Object> all(Map<String, Object> o, JsonObject a, String... names) {
        for (Map.Entry<String, JsonElement> e : a.entrySet())
            if (names.length == 0 || Arrays.asList(names).contains(e.getKey())) o.put(e.getKey(), e.getValue());
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> o, String k) {
        return (List<Object>) o.get(k);
    }

    static <T> List<T> page(List<T> l, int page, int limit) {
        int from = Math.max(0, (page - 1) * Math.max(1, limit));
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(1, limit))));
    }

    static Map<String, Object> paged(List<Object> l, int page, int limit, String key) {
        return ok(key, page(l, page, limit), "count", l.size(), "pageCount", (l.size() + Math.max(1, limit) - 1) / Math.max(1, limit));
    }

    List<JsonArray> rows(String k) {
        List<JsonArray> l = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(k)) l.add(e.getAsJsonArray());
        return l;
    }

    JsonArray row(String k, long id) {
        for (JsonArray a : rows(k)) if (a.get(0).getAsLong() == id) return a;
        return null;
    }

    JsonObject goods(int id) {
        for (JsonElement e : d.getAsJsonArray("goods")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject server(int id, int type) {
        for (JsonElement e : d.getAsJsonArray("servers"))
            if (id == 0 ? e.getAsJsonObject().get("serverType").getAsInt() == type || type == 0 : e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return id == 0 ? d.getAsJsonArray("servers").get(0).getAsJsonObject() : null;
    }

    User byName(String n) {
        for (User u : users.values()) if (u.name.equals(n)) return u;
        return null;
    }

    int prov(String name) {
        int i = 0;
        for (JsonElement e : d.getAsJsonArray("provinces")) { i++; if (e.getAsString().equals(name)) return i; }
        return 0;
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0);
            if (c != 0) return c > 0;
        }
        return false;
    }

    static String s(JsonArray a, int i) { return a.get(i).getAsString(); }

    static String str(JsonObject o, String k) { return o.get(k).getAsString(); }

    static String size(byte[] b) { return String.format("%.1fKB", b.length / 1024.0); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    String hex(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(String.format("%02x", rnd.nextInt(256)));
        return s.toString();
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }
}
