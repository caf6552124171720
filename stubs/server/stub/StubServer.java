/*
 * Stand-in for the app's backend (HttpConstant.SERVER_URL_PORT), which cannot be had here.
 * It answers every request the app makes (see README) and does the work for real: it keeps users,
 * SMS codes (printed on the console, in place of the SMS gateway), roles, avatars, role profiles
 * and category locks in memory, and reads its content (categories, levels, words with their
 * translations, the latest version) from data.json. The zips it serves hold placeholder files:
 * one solid square picture and one short tone a word. The licence server part always refuses.
 *
 * Run: java -cp <gson.jar> stubs/server/stub/StubServer.java HOST PORT [stubs/server/data.json]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final Gson gson = new Gson();

    final JsonObject data;
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<Long, JsonObject> roles = new ConcurrentHashMap<>();
    public final Map<Long, String> roleOwners = new ConcurrentHashMap<>();
    final Map<Long, Long> roleCreated = new ConcurrentHashMap<>();
    public final Map<Long, Long> avatars = new ConcurrentHashMap<>();
    public final List<JsonObject> profiles = new ArrayList<>();
    public final Map<Long, Map<String, Integer>> locks = new ConcurrentHashMap<>();
    public final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    /** Paths starting with one of these answer 404, as a server that fails them. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    final AtomicLong nextRoleId = new AtomicLong(1);
    final Random random = new Random();

    StubServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 2 ? args[2] : "stubs/server/data.json";
        start(args[0], Integer.parseInt(args[1]), new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        System.out.println("stand-in server on http://" + args[0] + ":" + args[1]);
    }

    public static StubServer start(String host, int port, String dataJson) throws IOException {
        StubServer server = new StubServer(JsonParser.parseString(dataJson).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.substring(1).split("/");
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object answer;
        try {
            answer = down.stream().anyMatch(path::startsWith) ? null : route(ex, path, p, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = ajax(500, e.toString(), null);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/zip" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, Object> ajax(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ajax(200, "操作成功", data);
    }

    Object route(HttpExchange ex, String path, String[] p, String body) {
        // --- accounts
        if (path.equals("/member/user/login")) {
            JsonObject u = JsonParser.parseString(body).getAsJsonObject();
            String stored = users.get(str(u, "username"));
            if (stored == null) return ajax(404, "用户不存在", null);
            if (!stored.equals(str(u, "password"))) return ajax(401, "密码错误", null);
            return ajax(200, "登录成功", null);
        }
        if (path.equals("/member/versions/latest")) return ok(data.get("version"));
        if (path.startsWith("/sms/register_get_code/") || path.startsWith("/sms/resetpwd/")) {
            String phone = p[2];
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ajax(200, "验证码已发送", null);
        }
        if (path.startsWith("/sms/register/")) {
            JsonObject u = JsonParser.parseString(body).getAsJsonObject();
            String username = str(u, "username");
            if (!p[2].equals(smsCodes.get(username))) return ajax(500, "验证码错误", null);
            if (users.containsKey(username)) return ajax(500, "用户名已存在", null);
            users.put(username, str(u, "password"));
            smsCodes.remove(username);
            return ajax(200, "注册成功", null);
        }
        if (path.startsWith("/member/user/resetpwd/")) {
            JsonObject u = JsonParser.parseString(body).getAsJsonObject();
            String username = str(u, "username");
            if (!p[3].equals(smsCodes.get(username)) || !users.containsKey(username)) return ajax(500, "验证码错误", null);
            users.put(username, str(u, "password"));
            smsCodes.remove(username);
            return ajax(200, "修改成功", null);
        }
        if (path.equals("/authkey/auth")) return ajax(403, "激活码无效", null);
        if (path.startsWith("/member/userstatus/getuserstatus/")) return ok(new JsonArray());

        // --- roles
        if (path.startsWith("/member/role_character/rolelist/")) {
            List<JsonObject> list = new ArrayList<>();
            roles.forEach((id, role) -> {
                if (p[3].equals(roleOwners.get(id))) list.add(role);
            });
            return ok(list);
        }
        if (path.startsWith("/member/role_character/rolecreate/")) {
            JsonObject role = JsonParser.parseString(body).getAsJsonObject();
            long id = nextRoleId.getAndIncrement();
            role.addProperty("id", id);
            if (!role.has("wordCardListCreatedDate")) {
                role.addProperty("wordCardListCreatedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            roles.put(id, role);
            roleOwners.put(id, p[3]);
            roleCreated.put(id, System.currentTimeMillis());
            return ok(role);
        }
        if (path.startsWith("/member/role_character/roleupdate/")) {
            JsonObject role = JsonParser.parseString(body).getAsJsonObject();
            long id = role.get("id").getAsLong();
            if (!roles.containsKey(id)) return ajax(404, "角色不存在", null);
            roles.put(id, role);
            return ok(role);
        }
        if (path.startsWith("/member/role_character/roledelete/")) {
            int before = roles.size();
            roles.values().removeIf(role -> p[3].equals(str(role, "nickname")));
            return before > roles.size() ? "删除成功" : "角色不存在";
        }
        if (path.startsWith("/member/role_character/roleuseday/")) {
            Long created = roleCreated.get(Long.parseLong(p[3]));
            return ok(created == null ? 0 : (System.currentTimeMillis() - created) / 86_400_000L);
        }
        if (path.equals("/member/roleavatar/updateorcreate")) {
            JsonObject avatar = JsonParser.parseString(body).getAsJsonObject();
            avatars.put(avatar.get("roleId").getAsLong(), avatar.get("avatarId").getAsLong());
            return ok(avatar);
        }
        if (path.startsWith("/member/roleavatar/getbyid/")) {
            Long roleId = Long.parseLong(p[3]);
            Long avatarId = avatars.get(roleId);
            if (avatarId == null) return ok(null);
            JsonObject avatar = new JsonObject();
            avatar.addProperty("roleId", roleId);
            avatar.addProperty("avatarId", avatarId);
            return ok(avatar);
        }
        if (path.equals("/member/info_character/create")) {
            synchronized (profiles) {
                profiles.add(JsonParser.parseString(body).getAsJsonObject());
            }
            return ok(null);
        }

        // --- categories, levels, locks, counts
        if (path.equals("/member/category/listnopage0/normal")) return ok(fields("normal", "categoryId", "categoryName", "categoryNameCn"));
        if (path.equals("/member/category/listnopage0/pata")) return ok(fields("pata", "categoryId", "categoryName", "categoryNameCn"));
        if (path.equals("/member/categorylevel/listnopage")) return ok(fields(null, "categoryId", "level"));
        if (path.equals("/member/categorylevel/listnopage0/pata")) return ok(fields("pata", "categoryId", "level"));
        if (path.startsWith("/member/categorylock/listnopage/")) {
            List<JsonObject> list = new ArrayList<>();
            locks.getOrDefault(parseId(p[3]), new HashMap<>()).forEach((name, isLock) -> {
                JsonObject c = category(name);
                if (c == null) return;
                JsonObject lock = new JsonObject();
                lock.add("categoryId", c.get("categoryId"));
                lock.addProperty("isLock", isLock);
                list.add(lock);
            });
            return ok(list);
        }
        if (path.startsWith("/member/categorylock/unlock/")) {
            locks.computeIfAbsent(parseId(p[4]), k -> new ConcurrentHashMap<>()).put(p[3], Integer.parseInt(p[5]));
            return ok(null);
        }
        if (path.equals("/member/category/listcount/")) return ok(counts(null, null));
        if (path.equals("/member/category/listcount0/")) return ok(counts("normal", null));
        if (path.equals("/member/category/listcount0/pata")) return ok(counts("pata", null));
        if (path.startsWith("/member/category/categorize/")) {
            JsonObject role = JsonParser.parseString(body).getAsJsonObject();
            String map = str(role, "first".equals(p[3]) ? "wordMapList" : "wordMapListSecond");
            JsonObject done = map == null ? new JsonObject() : JsonParser.parseString(map).getAsJsonObject();
            return ok(counts(null, done));
        }

        // --- words
        if (path.startsWith("/member/word/list/")) {
            JsonArray words = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (p[3].equals(c.getAsJsonObject().get("categoryId").getAsString())) {
                    for (String w : c.getAsJsonObject().getAsJsonObject("words").keySet()) {
                        JsonObject word = new JsonObject();
                        word.addProperty("word", w);
                        words.add(word);
                    }
                }
            }
            return words;
        }
        if (path.startsWith("/member/word_cn/gettranslate/")) {
            JsonObject c = category(p[4]);
            if (c == null || !c.getAsJsonObject("words").has(p[3])) return ok(null);
            JsonObject wordCn = new JsonObject();
            wordCn.addProperty("word", p[3]);
            wordCn.add("wordCn", c.getAsJsonObject("words").get(p[3]));
            return ok(wordCn);
        }

        // --- resource zips
        if (path.startsWith("/member/files/get/")) {
            byte[] zip = zip(p[3]);
            if (zip == null) return ok(null);
            CRC32 crc = new CRC32();
            crc.update(zip);
            JsonObject f = new JsonObject();
            f.addProperty("fileId", crc.getValue());
            f.addProperty("fileName", p[3]);
            f.addProperty("fileSize", zip.length);
            f.addProperty("downloadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + p[3]);
            return ok(f);
        }
        if (path.startsWith("/files/")) return zip(p[1]);
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long parseId(String id) {
        return "null".equals(id) ? null : Long.parseLong(id);
    }

    List<JsonObject> categoriesOf(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (type == null || type.equals(str(c.getAsJsonObject(), "type"))) list.add(c.getAsJsonObject());
        }
        return list;
    }

    JsonObject category(String name) {
        for (JsonObject c : categoriesOf(null)) {
            if (name.equals(str(c, "categoryName"))) return c;
        }
        return null;
    }

    /** The categories of type (all with null), each with only the given keys. */
    List<JsonObject> fields(String type, String... keys) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categoriesOf(type)) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, c.get(k));
            list.add(o);
        }
        return list;
    }

    /** Per category: its word count, or with done, how many of its words are keys of done. */
    List<JsonObject> counts(String type, JsonObject done) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categoriesOf(type)) {
            int n = 0;
            for (String w : c.getAsJsonObject("words").keySet()) {
                if (done == null || done.has(w)) n++;
            }
            JsonObject o = new JsonObject();
            o.add("category", c.get("categoryName"));
            o.addProperty("count", n);
            list.add(o);
        }
        return list;
    }

    /**
     * resource.zip: every word's picture and sound; {category}_image.zip: {word}.png;
     * {language}_{category}_audio.zip: {word}.wav, for the languages data.json gives.
     */
    byte[] zip(String name) {
        return zips.computeIfAbsent(name, n -> {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            if (n.equals("resource.zip")) {
                for (JsonObject c : categoriesOf(null)) {
                    for (String w : c.getAsJsonObject("words").keySet()) {
                        entries.put(w + ".png", png(w));
                        entries.put(w + ".wav", wav(w));
                    }
                }
            } else if (n.endsWith("_image.zip")) {
                JsonObject c = category(n.substring(0, n.length() - 10));
                if (c == null) return null;
                for (String w : c.getAsJsonObject("words").keySet()) {
                    entries.put(w + ".png", png(w));
                }
            } else if (n.endsWith("_audio.zip") && n.indexOf('_') > 0) {
                String language = n.substring(0, n.indexOf('_'));
                JsonObject c = category(n.substring(language.length() + 1, n.length() - 10));
                if (c == null || !data.getAsJsonArray("audioLanguages").contains(new com.google.gson.JsonPrimitive(language))) return null;
                for (String w : c.getAsJsonObject("words").keySet()) {
                    entries.put(w + ".wav", wav(w));
                }
            }
            if (entries.isEmpty()) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    ZipEntry entry = new ZipEntry(e.getKey());
                    entry.setTime(0);
                    out.putNextEntry(entry);
                    out.write(e.getValue());
                    out.closeEntry();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bytes.toByteArray();
        });
    }

    /** A 64x64 square in a colour of its own for each word. */
    static byte[] png(String word) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((word.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** A 0.2 s tone, 16 kHz mono 16-bit, its pitch from the word. */
    static byte[] wav(String word) {
        int samples = 3200;
        double freq = 300 + (word.hashCode() & 0x1ff);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (6000 * Math.sin(2 * Math.PI * freq * i / 16000)));
        return b.array();
    }
}
