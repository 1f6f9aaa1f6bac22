// Stands in for the scheme's member API server behind claimStatus.php, which can't be had here: a small HTTP
// server on 127.0.0.1 that answers every act the app sends from data.json and from what earlier requests stored.
package com.quanorix.custom.maxcare.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    private final Map<String, String> registered = new HashMap<>();

    private ApiServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on 127.0.0.1 at the port (0: any free port), with the data file of "maxcare.api.data". */
    public static ApiServer start(int port) {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("maxcare.api.data", "stubs/api-server/data.json")), UTF_8)) {
            ApiServer server = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                    new JsonParser().parse(in).getAsJsonObject());
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters of each request received for the act, oldest first. */
    public List<Map<String, String>> requests(String act) {
        return Collections.unmodifiableList(new ArrayList<>(requests.getOrDefault(act, List.of())));
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out = "Not found".getBytes(UTF_8);
        int code = 404;
        if (ex.getRequestURI().getPath().endsWith("/claimStatus.php")) {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String act = p.getOrDefault("act", "");
            synchronized (this) {
                out = answer(act, p).toString().getBytes(UTF_8);
                requests.computeIfAbsent(act, k -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(p));
            }
            code = 200;
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String part : s.split("&")) {
            int i = part.indexOf('=');
            if (part.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
        }
    }

    private JsonElement answer(String act, Map<String, String> p) {
        JsonObject r = new JsonObject(), resp = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject m;
        switch (act) {
            case "MemberLogin":
                boolean byId = "2".equals(p.get("login_type"));
                m = byId ? member("EmiratesID", p.get("emi_id")) : member("uemail", p.get("uname"));
                if (m == null || (byId ? !same(m, "DOB", p.get("dob")) || email(m).isEmpty() : !str(m, "upwd").equals(p.get("upwd"))))
                    return reply("success", 0, "Invalid login details");
                JsonObject pr = prof(m), d = new JsonObject(), t = new JsonObject();
                d.addProperty("ucard_id", str(pr, "CardNumber"));
                d.addProperty("uemail", email(m));
                d.addProperty("uid", str(m, "uid"));
                d.addProperty("umax_id", str(pr, "MemberMaxID"));
                t.addProperty("IPNetwork", str(pr, "IPNetwork"));
                t.addProperty("memberPhone", str(pr, "member_phone"));
                t.addProperty("member_emirates_id", str(pr, "EmiratesID"));
                t.addProperty("member_dob", str(pr, "DOB"));
                r.addProperty("success", 1);
                r.add("members_data", d);
                r.add("members_tob", t);
                return r;
            case "UploadDeviceInfo":
                if (member("CardNumber", p.get("cardid")) == null || blank(p.get("DeviceToken")) || p.get("DeviceToken").equals("null")) {
                    r.addProperty("resp", "Unknown card or no device token");
                    r.addProperty("success", 0);
                    r.addProperty("message", "Unknown card or no device token");
                    return r;
                }
                return reply("success", 1, "Device registered");
            case "help":
                if (member("CardNumber", p.get("card_no")) == null) return reply("status", "0", "Card not found");
                if (blank(p.get("mobile"))) return reply("status", "0", "Please give a mobile number");
                return reply("status", "1", "Thank you, our team will call you on " + p.get("mobile") + " shortly");
            case "GetMemberProfile": // CardStatus's details button adds the typed pair, as claimStatus takes it
                m = p.containsKey("type") ? typedMember(p) : member("CardNumber", p.get("cardid"));
                if (m == null) return reply("success", 0, "Member not found");
                list.add(prof(m));
                r.addProperty("success", 1);
                r.add("members_profile", list);
                return r;
            case "cardStatus":
                for (JsonElement e : data.getAsJsonArray("members")) {
                    JsonObject pm = prof(e.getAsJsonObject());
                    if (!str(e.getAsJsonObject(), "policy_number").equalsIgnoreCase(p.getOrDefault("policy_number", ""))) continue;
                    if (p.containsKey("MemberMaxID")) {
                        if (str(pm, "MemberMaxID").equals(p.get("MemberMaxID"))) list.add(pm);
                    } else {
                        JsonObject c = new JsonObject();
                        c.addProperty("MemberName", str(pm, "MemberName"));
                        c.addProperty("MemberMaxID", str(pm, "MemberMaxID"));
                        list.add(c);
                    }
                }
                if (list.size() == 0) return reply("success", 0, "No member found for this policy");
                r.addProperty("success", 1);
                r.add(p.containsKey("MemberMaxID") ? "members_profile" : "card_details", list);
                return r;
            case "claimStatus":
                m = typedMember(p);
                List<JsonObject> claims = m != null ? claims(str(prof(m), "CardNumber")) : List.of();
                String pg = p.getOrDefault("page", "1");
                int page = pg.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(pg) : 1;
                r.addProperty("total", claims.size());
                if ((page - 1) * PAGE_SIZE >= claims.size()) {
                    r.addProperty("success", 0);
                    r.addProperty("message", claims.isEmpty() ? "No claims found for these details" : "No more claims");
                    return r;
                }
                for (JsonObject c : claims.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, claims.size())))
                    list.add(row(c, "member_name", "patient", "approval_date", "approval_date", "Clinician", "clinician",
                            "encounter_date", "encounter_date", "provider_name", "provider", "approval_amount", "amount"));
                r.addProperty("success", 1);
                r.add("claim_details", list);
                return r;
            case "ClaimSearch":
                m = member("CardNumber", p.get("card_id"));
                m = m != null ? m : member("uemail", p.get("card_id"));
                for (JsonObject c : m == null ? List.<JsonObject>of() : claims(str(prof(m), "CardNumber"))) {
                    JsonObject o = row(c, "provider_name", "provider", "status", "status", "amount", "amount");
                    o.addProperty("claim_date", str(c, "encounter_date").substring(0, 10));
                    list.add(o);
                }
                if (list.size() == 0) return reply("success", 0, "No claims found");
                r.addProperty("success", 1);
                r.add("claims", list);
                return r;
            case "Status":
            case "CorpStatus":
                String corp = null, from = p.get("fromDate"), to = p.get("toDate");
                if (act.equals("CorpStatus")) {
                    m = member("corp_id", p.get("corpId"));
                    m = m != null ? m : member("uemail", p.get("corpId"));
                    corp = m == null ? "" : str(m, "corp_id");
                    if (corp.isEmpty()) return reply("success", 0, "Unknown corporate id");
                }
                try {
                    LocalDate.parse(from);
                    LocalDate.parse(to);
                } catch (RuntimeException e) {
                    return reply("success", 0, "Please give dates as yyyy-MM-dd");
                }
                for (JsonElement e : data.getAsJsonArray("claims")) {
                    JsonObject c = e.getAsJsonObject();
                    String day = str(c, "encounter_date").substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    if (corp != null && !corp.equals(str(member("CardNumber", str(c, "card")), "corp_id"))) continue;
                    list.add(row(c, "PatientName", "patient", "ApprovalDate", "approval_date", "Provider", "provider",
                            "Clinician", "clinician", "EncounterDate", "encounter_date", "eRxPrescriptionStatus", "status"));
                }
                if (list.size() == 0) return reply("success", 0, "No claims in this period");
                JsonObject dtls = new JsonObject();
                dtls.add("claims", list);
                r.addProperty("success", 1);
                r.add("claim_dtls", dtls);
                return r;
            case "checkin":
                if (member("CardNumber", p.get("card_no")) == null) return reply("status", "0", "Card not found");
                if (blank(p.get("mobile"))) return reply("status", "0", "Please give a mobile number");
                for (JsonElement e : data.getAsJsonArray("providers")) // the app stores and sends "!" for "'"
                    if (str(e.getAsJsonObject(), "PROVIDER").replace("'", "!").equals(p.get("provider")))
                        return reply("status", "1", "You are checked in at " + str(e.getAsJsonObject(), "PROVIDER"));
                return reply("status", "0", "Provider not found");
            case "complain":
                if (blank(p.get("complainant_name")) || blank(p.get("description")))
                    return reply("success", 0, "Please give your name and the complaint");
                return reply("success", 1, "Your complaint is registered, reference C" + (requests("complain").size() + 1));
            case "VerifyUsr":
                String key = p.containsKey("emirates_id") ? "EmiratesID" : p.containsKey("card_id") ? "CardNumber" : "uid";
                m = member(key, p.getOrDefault("emirates_id", p.getOrDefault("card_id", p.get("card_uid"))));
                r.addProperty("success", m == null && key.equals("EmiratesID") ? 2 : m == null || !same(m, "DOB", p.get("dob")) ? 0 : 1);
                if (r.get("success").getAsInt() == 1) {
                    resp.addProperty("uid", str(prof(m), "CardNumber"));
                    resp.addProperty("maxid", str(prof(m), "MemberMaxID"));
                    resp.addProperty("name", str(prof(m), "MemberName"));
                } else {
                    resp.addProperty("error", m == null ? "Member not found" : "Details do not match our records");
                }
                r.add("resp", resp);
                return r;
            case "UsrActivation":
                m = member("CardNumber", p.get("cardid"));
                if (m != null && !email(m).isEmpty()) {
                    resp.addProperty("regid", str(m, "uid"));
                    resp.addProperty("cardid", str(prof(m), "CardNumber"));
                    r.addProperty("success", "0");
                } else if (m == null || blank(p.get("email")) || !p.get("email").contains("@")) {
                    resp.addProperty("error", m == null ? "Card not found" : "Please give a valid email");
                    r.addProperty("success", 2);
                } else {
                    registered.put(str(prof(m), "CardNumber"), p.get("email"));
                    resp.addProperty("error", "An activation link has been sent to " + p.get("email"));
                    r.addProperty("success", 1);
                }
                r.add("resp", resp);
                return r;
            case "ValidateEmail":
                m = member("MemberMaxID", p.get("maxid"));
                if (m == null) return reply("success", 2, "Member not found");
                if (!email(m).isEmpty() && !email(m).equalsIgnoreCase(p.get("email")))
                    return reply("success", 0, "Already registered with another email");
                return reply("success", 1, "Email verified");
            case "resetPassword":
                m = member("CardNumber", p.get("card_id"));
                r.addProperty("status", m != null && !email(m).isEmpty() && str(m, "uid").equals(p.get("id")) ? "OK" : "ERROR");
                r.addProperty("resp", r.get("status").getAsString().equals("OK")
                        ? "A password reset link has been sent to " + email(m) : "Invalid reset request");
                return r;
            case "getDentalClinicOffers":
                String id = p.getOrDefault("cl_id", "").replace("'", "");
                for (JsonElement e : data.getAsJsonArray("offers"))
                    if (id.isEmpty() || id.equals(str(e.getAsJsonObject(), "cl_id"))) list.add(e);
                return list;
            case "ProvidersList":
                r.addProperty("success", 1);
                r.add("providerslist", data.getAsJsonArray("providers"));
                return r;
            default:
                return reply("success", 0, "Unknown act: " + act);
        }
    }

    private static JsonObject reply(String key, Object value, String message) {
        JsonObject r = new JsonObject();
        if (value instanceof Number) r.addProperty(key, (Number) value);
        else r.addProperty(key, (String) value);
        r.addProperty("message", message);
        return r;
    }

    /** The member whose key (top level or profile) equals the value, ignoring case, or null. */
    private JsonObject member(String key, String value) {
        if (blank(value)) return null;
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if ((m.has(key) ? str(m, key) : str(prof(m), key)).equalsIgnoreCase(value.trim())) return m;
        }
        return null;
    }

    /** The member the typed pair names: type 2 uname with upwd, else emirate_id with dob; null when they don't match. */
    private JsonObject typedMember(Map<String, String> p) {
        boolean byEmail = "2".equals(p.get("type"));
        JsonObject m = byEmail ? member("uemail", p.get("uname")) : member("EmiratesID", p.get("emirate_id"));
        return m != null && (byEmail ? str(m, "upwd").equals(p.get("upwd")) : same(m, "DOB", p.get("dob"))) ? m : null;
    }

    /** The member's login email: from the data, else from a registration; "" when not registered. */
    private String email(JsonObject m) {
        return !str(m, "uemail").isEmpty() ? str(m, "uemail") : registered.getOrDefault(str(prof(m), "CardNumber"), "");
    }

    private List<JsonObject> claims(String card) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("claims"))
            if (str(e.getAsJsonObject(), "card").equals(card)) out.add(e.getAsJsonObject());
        return out;
    }

    /** A reply row: pairs of (reply key, claim key). */
    private static JsonObject row(JsonObject c, String... keys) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keys.length; i += 2) o.addProperty(keys[i], str(c, keys[i + 1]));
        return o;
    }

    private static boolean same(JsonObject m, String key, String value) {
        return value != null && str(prof(m), key).equals(value.trim());
    }

    private static JsonObject prof(JsonObject m) {
        return m.getAsJsonObject("profile");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
