// Replacement for the app's backend API server (api-server and upgrade-server hosts): serves the calls the app makes on in-memory state seeded from stubs/server/seed.json.
package wecare.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes are matched case-insensitively on decoded path segments, with "User" and "Users" alike.
 * Ids go out as 32 lower-case hex digits and are accepted with or without dashes.
 */
public class ApiServer {
    static final long MINUTE = 60_000L;
    static final SecureRandom RANDOM = new SecureRandom();
    static final Pattern DATE = Pattern.compile(
            "(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");
    /** Output key, source key: the vehicle list carries both parsers' names. */
    static final String[] ALIASES = {"Series", "Serie", "LYId", "LYID", "LicensePlateNumber", "LicenseNumber",
            "Mileage", "KM", "SalesName", "ModelName", "Models", "ModelName", "SalesVersion", "ModelVersion",
            "SalesYear", "ModelYear", "FuelLabel", "FuelClass", "DriveModality", "DrivingForm", "CarBodyType",
            "BodyForm", "VehicleBrand", "BrandName", "VehicleManufacturer", "ManufacturerName", "LogoImageUrl",
            "BrandLogUrl", "FrontTiresNorms", "TyreSpecFrontM", "BehindTiresNorms", "TyreSpecRearM",
            "SpareWheelNorms", "TyreSpecSpare", "CylinderVolume", "EngineCapacityML"};
    /** The vehicle fields that count towards the profile percent. */
    static final String[] PROFILE = {"WVMID", "PurchaseDate", "KM", "LicenseNumber", "EngineNumber", "Color"};

    final HttpServer http;
    final String base;
    final JSONObject seed;
    final byte[] png;
    /** The upgrade settings as ShareGlobalConfig.json serves them (tests may change versions). */
    public final JSONObject config;
    /** The SMS code last issued per phone number and not yet used. */
    public final Map<String, String> captchas = new HashMap<>();
    final Map<String, Long> sentAt = new HashMap<>(), verifiedAt = new HashMap<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>(), vehicles = new LinkedHashMap<>();
    /** token -> user id; tokens replaced by RefreshToken stay valid until their time in expiry. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Long> expiry = new HashMap<>();
    /** Year styles (full model data) by LYId and by WVMId; the model's cycles by WVMId. */
    final Map<String, JSONObject> styles = new LinkedHashMap<>(), byWvm = new HashMap<>(), cycles = new HashMap<>();
    final Map<String, JSONObject> shops = new LinkedHashMap<>();

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, new File(System.getProperty("wecare.seed", "stubs/server/seed.json")));
    }

    public ApiServer(int port, File seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
            config = (JSONObject) absolute(seed.getJSONObject("config"));
            load();
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedFile, e);
        }
        png = placeholder();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts the server alone: args [port (default 8080)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = args.length > 1 ? new ApiServer(port, new File(args[1])) : start(port);
        System.out.println("API server at " + s.url() + "  (run the app with -Dwecare.server=" + s.url() + ")");
    }

    private void load() throws JSONException {
        JSONArray brands = seed.getJSONArray("brands");
        for (int b = 0; b < brands.length(); b++) {
            JSONObject brand = brands.getJSONObject(b);
            brand.put("LogUrl", base + "/images/brands/" + brand.getString("Code") + ".png");
            JSONObject brandData = pick(brand, "Code", "Description", "LogUrl", "Name");
            for (JSONObject maker : list(brand.getJSONArray("Makers"))) {
                JSONObject makerData = pick(maker, "Name", "Code", "Description");
                for (JSONObject serie : list(maker.getJSONArray("Series")))
                    for (JSONObject model : list(serie.getJSONArray("Models")))
                        for (JSONObject st : list(model.getJSONArray("Styles"))) {
                            JSONObject full = new JSONObject(model.getJSONObject("Spec").toString());
                            for (Iterator<String> k = st.keys(); k.hasNext(); ) {
                                String key = k.next();
                                full.put(key, st.get(key));
                            }
                            full.put("Serie", serie.getString("Serie")).put("ModelName", model.getString("ModelName"))
                                    .put("Manufacturer", maker.getString("Name")).put("Brand", brand.getString("Name"))
                                    .put("ManufacturerData", makerData).put("VehicleBrandData", brandData);
                            styles.put(full.getString("LYId"), full);
                            byWvm.put(id(full.getString("WVMId")), full);
                            cycles.put(id(full.getString("WVMId")), model.getJSONObject("Cycles"));
                        }
            }
        }
        for (JSONObject shop : list(seed.getJSONArray("shops"))) shops.put(id(shop.getString("StoreId")), shop);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, decoded path segments, query, body, and the segments the last match captured. */
    class Req {
        final HttpExchange ex;
        final String method, body;
        final List<String> seg = new ArrayList<>(), args = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String p : q.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8).toLowerCase(),
                        URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** Matches "api/users/{x}/vehicles"-style patterns ("*" captures a segment). */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(m) || p.length != seg.size()) return false;
            args.clear();
            for (int i = 0; i < p.length; i++) {
                String s = seg.get(i).toLowerCase();
                if (p[i].equals("*")) args.add(seg.get(i));
                else if (!p[i].equals(s.equals("user") ? "users" : s)) return false;
            }
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }

        String token() {
            for (String k : new String[]{"Authorization", "AccessToken", "Access-Token", "Token", "access_token"}) {
                String t = ex.getRequestHeaders().getFirst(k);
                if (t != null && !t.trim().isEmpty()) return t.trim().replaceFirst("(?i)^(Bearer|Token)\\s+", "");
            }
            return query.get("access_token");
        }

        JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                throw new Fail(400, "body is not a JSON object");
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                out = route(r);
            }
            if (out == null) throw new Fail(404, "no route for " + r.method + " " + ex.getRequestURI());
        } catch (Fail f) {
            status = f.status;
            out = f.getMessage();
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        String type = out instanceof byte[] ? "image/png" : out instanceof String
                ? (((String) out).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8"
                : "application/json; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws JSONException {
        String last = r.seg.isEmpty() ? "" : r.seg.get(r.seg.size() - 1).toLowerCase();
        if (r.method.equals("GET") && last.matches(".+\\.(png|jpe?g|gif)")) return png;
        if (r.is("GET", "pages/*")) {
            String page = seed.getJSONObject("pages").optString(r.arg(0).replaceFirst("\\.html?$", ""), null);
            if (page == null) throw new Fail(404, "no page");
            return page;
        }
        if (r.is("POST", "app/shareglobalconfig.json") || r.is("GET", "app/shareglobalconfig.json")) return config;
        // session and account
        if (r.is("POST", "api/users/sendcaptcha")) return sendCaptcha(r.query.get("phonenumber"));
        if (r.is("POST", "api/users/verifycaptcha"))
            return verifyCaptcha(r.query.get("phonenumber"), r.query.get("captcha"));
        if (r.is("POST", "api/users/login")) return login(r);
        if (r.is("GET", "api/users/*/hasvehicles")) {
            boolean has = !owned(auth(r, r.arg(0))).isEmpty();
            return res(has ? 0 : 1, has ? "已有车辆" : "尚未添加车辆");
        }
        if (r.is("POST", "api/users/*/refreshtoken")) {
            JSONObject u = auth(r, r.arg(0));
            expiry.put(r.token(), System.currentTimeMillis() + 5 * MINUTE);
            return res(0, "").put("Info", "").put("AccessToken", issueToken(u));
        }
        if (r.is("POST", "api/users/*")) return editUser(r);
        // catalogue
        if (r.is("GET", "api/vehicles/getbrands")) {
            auth(r, null);
            JSONArray a = new JSONArray();
            for (JSONObject b : list(seed.getJSONArray("brands"))) a.put(pick(b, "Name", "Code", "Description", "LogUrl"));
            return a;
        }
        if (r.is("GET", "api/vehicles/getmanufacturerbybrand/*")) {
            auth(r, null);
            return makers(r.arg(0));
        }
        if (r.is("GET", "api/vehicles/manufacturer/*/model/*")) {
            auth(r, null);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject s : styles.values())
                if (s.getJSONObject("ManufacturerData").getString("Code").equalsIgnoreCase(r.arg(0))
                        && s.getString("ModelName").equals(r.arg(1))) found.add(s);
            return byYear(found);
        }
        if (r.is("GET", "api/vehicles/vin/*")) {
            auth(r, null);
            return byYear(decodeVin(r.arg(0).trim().toUpperCase()));
        }
        if (r.is("GET", "api/vehicles/lyid/*")) {
            auth(r, null);
            JSONObject s = styles.get(r.arg(0));
            if (s == null) throw new Fail(404, "unknown LYId");
            return s;
        }
        if (r.is("GET", "api/vehicles/*/maintenanceitems")) {
            auth(r, null);
            return catalogueItems(id(r.arg(0)));
        }
        // the user's vehicles
        if (r.is("POST", "api/users/*/vehicles/create")) return createVehicle(auth(r, r.arg(0)), r.json());
        if (r.is("GET", "api/users/*/vehicles")) {
            // Sent with a token by the home screen, without one by the mileage screen.
            JSONObject u = r.token() != null ? auth(r, r.arg(0)) : users.get(id(r.arg(0)));
            JSONArray a = new JSONArray();
            if (u != null) for (JSONObject v : owned(u)) a.put(vehicleJson(v));
            return a;
        }
        if (r.is("POST", "api/users/*/vehicles/*/addmaintenancereocrd")) {
            JSONObject v = vehicle(r.arg(1), auth(r, r.arg(0))), b = r.json();
            JSONArray codes = b.optJSONArray("MaintenanceCodes");
            if (codes == null || codes.length() == 0) return res(-1, "请选择保养项目");
            String err = addRecord(v, b.optString("LastDate"), b.optDouble("LastKM", -1), codes,
                    b.isNull("StoreId") ? "" : id(b.optString("StoreId")));
            return err != null ? res(-1, err) : res(0, "保养记录已保存");
        }
        if (r.is("POST", "api/users/*/vehicles/*/addmaintenancereocrdlist")) {
            JSONObject v = vehicle(r.arg(1), auth(r, r.arg(0)));
            JSONArray rows;
            try {
                rows = new JSONArray(r.body);
            } catch (JSONException e) {
                throw new Fail(400, "body is not a JSON array");
            }
            if (rows.length() == 0) return res(-1, "请至少填写一项保养记录");
            for (JSONObject row : list(rows)) {
                String err = recordError(row.optString("LastDate"), row.optDouble("LastKM", -1), row.optString("MaintenanceCode"));
                if (err != null) return res(-1, row.optString("MaintenanceCode") + ": " + err);
            }
            for (JSONObject row : list(rows))
                addRecord(v, row.optString("LastDate"), row.optDouble("LastKM", -1),
                        new JSONArray().put(row.optString("MaintenanceCode")), "");
            return res(0, "保养记录已保存");
        }
        if (r.is("POST", "api/users/*/vehicles/*/updateinfo")) {
            JSONObject v = vehicle(r.arg(1), auth(r, r.arg(0))), b = r.json();
            for (String k : new String[]{"LicenseNumber", "EngineNumber", "Color"})
                if (!b.isNull(k)) v.put(k, b.getString(k).trim());
            return res(0, "车辆信息已更新");
        }
        if (r.is("POST", "api/users/*/vehicles/*/maintenance")) return book(r);
        if (r.is("GET", "api/vehicles/*/maintenancerecords")) return history(vehicle(r.arg(0), null));
        if (r.is("GET", "api/vehicles/*/lastchosestore")) {
            JSONObject shop = shops.get(vehicle(r.arg(0), null).optString("LastStoreId"));
            return shop != null ? shop : new JSONObject();
        }
        if (r.is("POST", "api/vehicles/*/updatekm")) {
            JSONObject v = vehicle(r.arg(0), null), b = r.json();
            double km = b.optDouble("km", b.optDouble("KM"));
            if (Double.isNaN(km) || km < 0) return res(-1, "里程无效");
            if (km < v.getDouble("KM")) return res(-1, "新里程不能小于当前里程 " + num(v.getDouble("KM")));
            v.put("KM", num(km));
            return res(0, "里程已更新");
        }
        if (r.is("GET", "api/stores")) return new JSONArray(shops.values());
        return null;
    }

    // ---------------------------------------------------------------- session

    private JSONObject sendCaptcha(String phone) throws JSONException {
        if (phone == null || !phone.trim().matches("\\d{11}")) return res(-1, "请输入正确的手机号码");
        phone = phone.trim();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        captchas.put(phone, code);
        sentAt.put(phone, System.currentTimeMillis());
        System.out.println("[SMS] to " + phone + ": verification code " + code);
        return res(0, "验证码已发送");
    }

    private JSONObject verifyCaptcha(String phone, String code) throws JSONException {
        phone = phone == null ? "" : phone.trim();
        Long t = sentAt.get(phone);
        if (code == null || !code.trim().equals(captchas.get(phone)) || System.currentTimeMillis() - t > 10 * MINUTE)
            return res(-1, "验证码错误或已过期").put("Info", "验证码错误或已过期");
        captchas.remove(phone);
        verifiedAt.put(phone, System.currentTimeMillis());
        JSONObject u = userByPhone(phone);
        if (u == null) {
            String id = newId();
            u = new JSONObject().put("Id", id).put("Name", "车主" + phone.substring(phone.length() - 4))
                    .put("Gender", 0).put("Mobile", phone).put("Email", "").put("ZipCode", "").put("Address", "")
                    .put("Birthday", "");
            users.put(id, u);
        }
        return userReply(u).put("AccessToken", issueToken(u));
    }

    /** Profile by phone; with no password it needs a verification within 10 minutes or a valid token. */
    private JSONObject login(Req r) throws JSONException {
        JSONObject b = r.json();
        String phone = b.optString("PhoneNumber").trim();
        JSONObject u = userByPhone(phone);
        Long t = verifiedAt.get(phone);
        boolean ok = u != null && (t != null && System.currentTimeMillis() - t < 10 * MINUTE
                || r.token() != null && u.getString("Id").equals(userOf(r.token())));
        return ok ? userReply(u) : res(-1, "请先用短信验证码登录");
    }

    private JSONObject editUser(Req r) throws JSONException {
        JSONObject u = users.get(id(r.arg(0))), b = r.json();
        if (u == null) return res(-1, "用户不存在");
        int n = 0;
        for (String k : new String[]{"Name", "Email", "Address", "ZipCode", "Birthday", "Gender"})
            if (b.has(k) && !b.isNull(k)) {
                u.put(k, k.equals("Gender") ? b.getInt(k) : b.getString(k).trim());
                n++;
            }
        return n == 0 ? res(-1, "没有要修改的信息") : res(0, "修改成功");
    }

    private String issueToken(JSONObject u) throws JSONException {
        String t = u.getString("Id") + "-" + newId();
        tokens.put(t, u.getString("Id"));
        return t;
    }

    private String userOf(String token) {
        Long until = expiry.get(token);
        return until != null && until < System.currentTimeMillis() ? null : tokens.get(token);
    }

    /** The token's user (401 when missing or unknown); 403 when the path names another user. */
    private JSONObject auth(Req r, String pathUser) {
        String t = r.token(), uid = t == null ? null : userOf(t);
        if (uid == null) throw new Fail(401, "missing or unknown access token");
        if (pathUser != null && !id(pathUser).equals(uid)) throw new Fail(403, "token belongs to another user");
        return users.get(uid);
    }

    private JSONObject userByPhone(String phone) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("Mobile").equals(phone)) return u;
        return null;
    }

    private static JSONObject userReply(JSONObject u) throws JSONException {
        return new JSONObject(u.toString()).put("Code", 0).put("Description", "").put("Info", "");
    }

    // ---------------------------------------------------------------- catalogue

    private JSONArray makers(String brandCode) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : list(seed.getJSONArray("brands"))) {
            if (!b.getString("Code").equalsIgnoreCase(brandCode)) continue;
            for (JSONObject m : list(b.getJSONArray("Makers"))) {
                JSONArray series = new JSONArray();
                for (JSONObject s : list(m.getJSONArray("Series"))) {
                    JSONArray models = new JSONArray();
                    for (JSONObject md : list(s.getJSONArray("Models")))
                        models.put(new JSONObject().put("ManufacturerCode", m.getString("Code"))
                                .put("ManufacturerName", m.getString("Name")).put("ModelName", md.getString("ModelName")));
                    series.put(new JSONObject().put("Serie", s.getString("Serie")).put("ManufacturerModels", models));
                }
                out.put(new JSONObject().put("ManufacturerCode", m.getString("Code"))
                        .put("ManufacturerName", m.getString("Name")).put("SerieVehicleModels", series));
            }
        }
        return out;
    }

    /** Year styles grouped by model year, newest first, each as the short VMData. */
    private static JSONArray byYear(List<JSONObject> found) throws JSONException {
        Map<String, JSONArray> years = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JSONObject s : found)
            years.computeIfAbsent(s.getString("ModelYear"), y -> new JSONArray())
                    .put(pick(s, "WVMId", "LYId", "Manufacturer", "Brand", "Serie", "ModelName", "ModelVersion",
                            "ModelYear", "PriceReference", "YearStartProduction", "MIITCode", "MaxOutputKW",
                            "TyreSpecFront", "TyreSpecRear"));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : years.entrySet())
            out.put(new JSONObject().put("ModelYear", e.getKey()).put("Models", e.getValue()));
        return out;
    }

    /** VIN table first; else the maker code (WMI, chars 1-3) and the model-year letter (char 10). */
    private List<JSONObject> decodeVin(String vin) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) return out;
        JSONArray known = seed.getJSONObject("vins").optJSONArray(vin);
        if (known != null) {
            for (int i = 0; i < known.length(); i++)
                if (styles.containsKey(known.getString(i))) out.add(styles.get(known.getString(i)));
            return out;
        }
        int y = "ABCDEFGHJKLMNPRSTVWXY123456789".indexOf(vin.charAt(9));
        for (JSONObject b : list(seed.getJSONArray("brands"))) {
            if (y < 0 || !b.getJSONArray("Wmi").toString().contains("\"" + vin.substring(0, 3) + "\"")) continue;
            for (JSONObject s : styles.values())
                if (s.getString("Brand").equals(b.getString("Name"))
                        && Integer.parseInt(s.getString("ModelYear")) % 30 == (2010 + y) % 30) out.add(s);
        }
        return out;
    }

    private JSONObject itemBase(String code, int km, int months, JSONObject style) throws JSONException {
        JSONArray d = seed.getJSONObject("items").optJSONArray(code);
        String name = d == null ? code : d.getString(0), spec = d == null ? "" : d.getString(3);
        if (spec.startsWith("@")) spec = style.optString(spec.substring(1));
        return new JSONObject().put("MaintenanceCode", code).put("Name", name)
                .put("CategoryCode", d == null ? "其他" : d.getString(1)).put("CycleKM", String.valueOf(km))
                .put("CycleMonth", String.valueOf(months)).put("CycleActionDesc", d == null ? "" : d.getString(2))
                .put("TipImgUrl", base + "/images/tips/" + code + ".png").put("TipUrl", base + "/pages/about.html")
                .put("Spec", spec);
    }

    private JSONArray catalogueItems(String wvmId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject cyc = cycles.get(wvmId), style = byWvm.get(wvmId);
        if (cyc == null) return out;
        int n = 0;
        for (Iterator<String> k = cyc.keys(); k.hasNext(); ) {
            String code = k.next();
            JSONObject it = itemBase(code, cyc.getJSONArray(code).getInt(0), cyc.getJSONArray(code).getInt(1), style);
            String spec = (String) it.remove("Spec");
            out.put(it.put("Id", itemId(code)).put("PartMinQuantity", 1).put("ParMaxQuantity", 1)
                    .put("IsLimitVehicleModel", true).put("CycleType", "KM_MONTH").put("CycleAction", "Replace")
                    .put("SortNum", ++n)
                    .put("PartTypeData", new JSONObject().put("Code", code).put("Name", it.getString("Name"))
                            .put("Description", it.getString("CycleActionDesc")))
                    .put("VimPartSpecDatas", new JSONObject().put("Id", itemId(code + "/spec"))
                            .put("SpecType", "规格").put("SpecValue", spec)));
        }
        return out;
    }

    // ---------------------------------------------------------------- vehicles, records, bookings

    private JSONObject createVehicle(JSONObject u, JSONObject b) throws JSONException {
        JSONObject style = b.isNull("WVMID") ? null : byWvm.get(id(b.getString("WVMID")));
        if (style == null) return res(-1, "请选择有效的车型");
        double km = b.optDouble("KM", -1);
        if (Double.isNaN(km) || km < 0) return res(-1, "里程无效");
        LocalDateTime bought = parse(b.isNull("PurchaseDate") ? "" : b.getString("PurchaseDate"));
        if (bought == null || bought.toLocalDate().isAfter(LocalDate.now())) return res(-1, "购买日期无效");
        JSONObject v = new JSONObject(b.toString());
        String[][] fromModel = {{"LYID", "LYId"}, {"Serie", "Serie"}, {"ModelName", "ModelName"},
                {"ModelVersion", "ModelVersion"}, {"ModelYear", "ModelYear"}, {"PriceReference", "PriceReference"},
                {"MIITCode", "MIITCode"}, {"EngineCapacityL", "EngineCapacityL"}, {"EngineCapacityML", "EngineCapacityML"},
                {"TurboType", "TurboType"}, {"FuelType", "FuelType"}, {"FuelClass", "FuelClass"},
                {"DrivingForm", "DrivingForm"}, {"BodyForm", "BodyForm"}, {"TankCapacityL", "TankCapacityL"},
                {"TyreSpecFront", "TyreSpecFront"}, {"TyreSpecRear", "TyreSpecRear"}, {"TyreSpecSpare", "TyreSpecSpare"},
                {"TyreSpecFrontM", "TyreSpecFront"}, {"TyreSpecRearM", "TyreSpecRear"}, {"Vin", ""}, {"LicenseNumber", ""},
                {"EngineNumber", ""}, {"Color", ""}};
        for (String[] k : fromModel)
            if (v.isNull(k[0])) v.put(k[0], k[1].isEmpty() ? "" : style.optString(k[1]));
        JSONObject brand = style.getJSONObject("VehicleBrandData"), maker = style.getJSONObject("ManufacturerData");
        if (v.isNull("BrandCode") || v.getString("BrandCode").isEmpty())
            v.put("BrandCode", brand.get("Code")).put("BrandName", brand.get("Name")).put("BrandLogUrl", brand.get("LogUrl"));
        if (v.isNull("ManufacturerCode") || v.getString("ManufacturerCode").isEmpty())
            v.put("ManufacturerCode", maker.get("Code")).put("ManufacturerName", maker.get("Name"));
        String id = newId();
        v.put("VehicleId", id).put("UserId", u.getString("Id")).put("WVMID", id(style.getString("WVMId")))
                .put("KM", num(km)).put("PurchaseDate", bought.toLocalDate().toString()).put("Records", new JSONArray());
        vehicles.put(id, v);
        return res(0, id);
    }

    private static String recordError(String date, double km, String code) {
        LocalDateTime when = parse(date);
        if (when == null || when.toLocalDate().isAfter(LocalDate.now())) return "保养日期无效";
        if (Double.isNaN(km) || km < 0) return "保养里程无效";
        return code == null || code.isEmpty() ? "保养项目无效" : null;
    }

    /** Adds one record done by the owner; returns an error text or null. */
    private String addRecord(JSONObject v, String date, double km, JSONArray codes, String storeId) throws JSONException {
        for (int i = 0; i < codes.length(); i++) {
            String err = recordError(date, km, codes.optString(i));
            if (err != null) return err;
        }
        LocalDateTime when = parse(date);
        boolean shop = shops.containsKey(storeId);
        v.getJSONArray("Records").put(new JSONObject().put("Id", newId())
                .put("ReservedDate", when.toLocalDate() + " 00:00:00").put("KM", num(km))
                .put("StoreId", shop ? storeId : "").put("Status", 6).put("IsFromUser", true).put("Codes", codes));
        if (shop) v.put("LastStoreId", storeId);
        if (km > v.getDouble("KM")) v.put("KM", num(km));
        return null;
    }

    private JSONObject book(Req r) throws JSONException {
        JSONObject v = vehicles.get(id(r.arg(1))), b = r.json();
        if (v == null || !v.getString("UserId").equals(id(r.arg(0)))) return res(-1, "车辆不存在");
        LocalDateTime when = parse(b.isNull("DateTime") ? "" : b.getString("DateTime"));
        if (when == null) return res(-1, "预约时间无效");
        if (when.toLocalDate().isBefore(LocalDate.now())) return res(-1, "预约日期不能早于今天");
        String store = b.isNull("StoreId") ? "" : id(b.getString("StoreId"));
        if (!shops.containsKey(store)) return res(-1, "请选择保养门店");
        JSONArray codes = new JSONArray();
        JSONArray items = b.optJSONArray("Items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            String c = it.optString("TypeCode", it.optString("MaintenanceCode", it.optString("Code")));
            if (!c.isEmpty() && !c.equals("null")) codes.put(c);
        }
        if (codes.length() == 0) return res(-1, "请选择保养项目");
        v.getJSONArray("Records").put(new JSONObject().put("Id", newId())
                .put("ReservedDate", when.toString().replace('T', ' ') + (when.getSecond() == 0 ? ":00" : ""))
                .put("KM", v.get("KM")).put("StoreId", store).put("Status", 0).put("IsFromUser", false)
                .put("Codes", codes).put("UserName", b.optString("UserName")).put("Phone", b.optString("PhoneNumber")));
        v.put("LastStoreId", store);
        return res(0, "预约成功");
    }

    private JSONArray history(JSONObject v) throws JSONException {
        List<JSONObject> recs = list(v.getJSONArray("Records"));
        recs.sort((a, c) -> c.optString("ReservedDate").compareTo(a.optString("ReservedDate")));
        JSONArray out = new JSONArray();
        for (JSONObject rec : recs) {
            JSONObject shop = shops.get(rec.getString("StoreId"));
            JSONArray parts = new JSONArray(), codes = rec.getJSONArray("Codes");
            for (int i = 0; i < codes.length(); i++) {
                JSONArray d = seed.getJSONObject("items").optJSONArray(codes.getString(i));
                String name = d == null ? codes.getString(i) : d.getString(0);
                parts.put(new JSONObject().put("PartName", name).put("Price", 0).put("Quantity", 1)
                        .put("PartCategoryId", itemId(codes.getString(i))).put("Channel", 0).put("PartBrand", "")
                        .put("MaintenanceCode", codes.getString(i)).put("TypeName", name));
            }
            out.put(new JSONObject().put("Id", rec.get("Id")).put("ReservedDate", rec.get("ReservedDate"))
                    .put("StoreName", shop == null ? "" : shop.get("Name"))
                    .put("StoreAddress", shop == null ? "" : shop.get("Address")).put("KM", rec.get("KM"))
                    .put("LicensePlateNumber", v.optString("LicenseNumber")).put("MechanicName", "")
                    .put("Status", rec.get("Status")).put("Phone", rec.optString("Phone"))
                    .put("SalesPrice", 0).put("Parts", parts).put("IsFromUser", rec.get("IsFromUser")));
        }
        return out;
    }

    /** The vehicle with the keys of both parsers, its items split into due and not due. */
    private JSONObject vehicleJson(JSONObject v) throws JSONException {
        JSONObject o = new JSONObject(v.toString());
        o.remove("Records");
        for (int i = 0; i < ALIASES.length; i += 2) o.put(ALIASES[i], v.opt(ALIASES[i + 1]));
        o.put("FuelTankCubage", (int) v.optDouble("TankCapacityL", 0));
        double km = v.getDouble("KM");
        LocalDate today = LocalDate.now();
        JSONArray due = new JSONArray(), notDue = new JSONArray();
        JSONObject cyc = cycles.get(v.getString("WVMID"));
        boolean realDue = false;
        String soonest = null, soonestName = "";
        for (Iterator<String> k = cyc.keys(); k.hasNext(); ) {
            String code = k.next();
            int cycKm = cyc.getJSONArray(code).getInt(0), cycMonths = cyc.getJSONArray(code).getInt(1);
            JSONObject last = null;
            for (JSONObject rec : list(v.getJSONArray("Records")))
                if (rec.getBoolean("IsFromUser") && rec.getJSONArray("Codes").toString().contains("\"" + code + "\"")
                        && (last == null || compare(rec, last) > 0)) last = rec;
            boolean estimated = last == null;
            LocalDate lastDate = estimated ? LocalDate.parse(v.getString("PurchaseDate"))
                    : LocalDate.parse(last.getString("ReservedDate").substring(0, 10));
            double lastKm = estimated ? 0 : last.getDouble("KM");
            LocalDate nextDate = lastDate.plusMonths(cycMonths);
            double nextKm = lastKm + cycKm;
            boolean isDue = km >= nextKm || !today.isBefore(nextDate);
            realDue |= isDue && !estimated;
            long daysUsed = today.toEpochDay() - lastDate.toEpochDay(), daysCycle = nextDate.toEpochDay() - lastDate.toEpochDay();
            JSONObject it = itemBase(code, cycKm, cycMonths, byWvm.get(v.getString("WVMID")));
            String spec = (String) it.remove("Spec");
            it.put("TypeCode", code).put("TypeName", it.getString("Name")).put("PartName", it.getString("Name"))
                    .put("PartBrand", "").put("IsOriginal", "").put("IsEstimated", estimated)
                    .put("LastDate", lastDate.toString()).put("LastKM", num(lastKm))
                    .put("NextDate", nextDate.toString()).put("NextKM", num(nextKm))
                    .put("VimPartSpecDatas", new JSONArray().put(new JSONObject().put("SpecNameCN", "规格").put("SpecValue", spec)))
                    .put("PartCategoryId", itemId(code)).put("PartId", itemId(code + "/part"))
                    .put("Description", it.getString("CycleActionDesc")).put("StorePackagePrice", 0).put("StoreServicePrice", 0)
                    .put("LastMaintenanceTime", lastDate + " 00:00:00").put("LastMaintenanceMileage", num(lastKm))
                    .put("NextMaintenanceTime", nextDate + " 00:00:00").put("NextMaintenanceMileage", num(nextKm))
                    .put("CurrentPercentage", Math.min(1, Math.max((km - lastKm) / cycKm, (double) daysUsed / daysCycle)))
                    .put("HasItems", true);
            (isDue ? due : notDue).put(it);
            if (!isDue && (soonest == null || nextDate.toString().compareTo(soonest) < 0)) {
                soonest = nextDate.toString();
                soonestName = it.getString("Name");
            }
        }
        int filled = 0;
        for (String k : PROFILE) if (!v.isNull(k) && !v.getString(k).trim().isEmpty() && !v.getString(k).equals("0")) filled++;
        String msg = due.length() > 0
                ? (realDue ? "有" + due.length() + "项保养已到期，请尽快保养"
                : "按购车日期估算有" + due.length() + "项保养可能已到期，请录入保养记录")
                : soonest == null ? "" : "暂无到期保养项目，下一项：" + soonestName + " " + soonest;
        return o.put("NeedMaintenanceItems", due).put("VehicleMaintenanceItems", notDue)
                .put("Percent", filled * 100 / PROFILE.length)
                .put("AlertType", due.length() == 0 ? 0 : realDue ? 1 : 2).put("AlertMessage", msg);
    }

    private JSONObject vehicle(String vehicleId, JSONObject owner) throws JSONException {
        JSONObject v = vehicles.get(id(vehicleId));
        if (v == null) throw new Fail(404, "unknown vehicle");
        if (owner != null && !v.getString("UserId").equals(owner.getString("Id"))) throw new Fail(403, "not your vehicle");
        return v;
    }

    private List<JSONObject> owned(JSONObject u) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : vehicles.values()) if (v.getString("UserId").equals(u.getString("Id"))) out.add(v);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static int compare(JSONObject a, JSONObject b) throws JSONException {
        int c = a.getString("ReservedDate").compareTo(b.getString("ReservedDate"));
        return c != 0 ? c : Double.compare(a.getDouble("KM"), b.getDouble("KM"));
    }

    static JSONObject res(int code, String description) throws JSONException {
        return new JSONObject().put("Code", code).put("Description", description);
    }

    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.opt(k));
        return out;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Whole numbers go out without ".0" (the app re-parses some as integers). */
    static Object num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
    }

    /** Guid text as sent by the app (32 hex, or dashed, braces) to 32 lower-case hex. */
    static String id(String s) {
        return s == null ? "" : s.replaceAll("[-{}\\s]", "").toLowerCase();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String itemId(String code) {
        return UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    static LocalDateTime parse(String s) {
        Matcher m = DATE.matcher(s == null ? "" : s.trim());
        if (!m.matches()) return null;
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prefixes the seed's server-relative URLs ("/pages/...", "/images/...") with this server's URL. */
    private Object absolute(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> k = j.keys(); k.hasNext(); ) {
                String key = k.next();
                j.put(key, absolute(j.get(key)));
            }
        } else if (o instanceof String && ((String) o).startsWith("/")) {
            return base + o;
        }
        return o;
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0E0E0));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(0x9E9E9E));
        g.drawRect(0, 0, 63, 63);
        g.drawLine(0, 0, 63, 63);
        g.drawLine(0, 63, 63, 0);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
