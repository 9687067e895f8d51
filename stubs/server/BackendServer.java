// Stand-in for the app's backend: one JDK-only HTTP server answering the app's paths from seed.txt and in-memory state.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String IMG = "http://file.portal.example/img/";
    static final Object LOCK = new Object();
    static File dir;
    static final Random RND = new Random();

    static class User { String id, phone, password, nick = "", head = ""; }
    static class Member { String id, name, pic, desc; int domain; }
    static class Article { String id, memberId, cover, title, desc, content, pics = ""; int ctType, catId, read, likes; long date; }
    static class Comment { String id, ctId, userId, content; long date; int support; }
    static class Collect { String id, userId, ctId; long date; }

    static final Map<Integer, String> tabs = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Member> members = new LinkedHashMap<>();
    static final Map<String, Article> articles = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Collect> collects = new ArrayList<>();
    static final Map<String, Set<String>> follows = new HashMap<>();
    static final Map<String, Set<String>> liked = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final List<String[]> feedback = new ArrayList<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static int nextUser = 1, nextComment = 1, nextCollect = 1, nextUpload = 1;

    public static void main(String[] args) throws Exception {
        dir = new File(System.getProperty("backend.dir", new File("stubs/server/seed.txt").exists() ? "stubs/server" : "."));
        loadSeed(new File(dir, "seed.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 0), 50);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static String img(String name) { return name == null || name.isEmpty() ? "" : IMG + name + ".png"; }

    static void loadSeed(File f) throws Exception {
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] s = line.split("\\|", -1);
            switch (s[0]) {
                case "tab": tabs.put(Integer.parseInt(s[1]), s[2]); break;
                case "user": {
                    User u = new User(); u.id = s[1]; u.phone = s[2]; u.password = s[3]; u.nick = s[4]; u.head = img(s[5]);
                    users.put(u.id, u); nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1); break;
                }
                case "member": {
                    Member m = new Member(); m.id = s[1]; m.domain = Integer.parseInt(s[2]); m.name = s[3]; m.pic = img(s[4]); m.desc = s[5];
                    members.put(m.id, m); break;
                }
                case "article": {
                    Article a = new Article(); a.id = s[1]; a.ctType = Integer.parseInt(s[2]); a.memberId = s[3]; a.catId = Integer.parseInt(s[4]);
                    a.date = Long.parseLong(s[5]); a.read = Integer.parseInt(s[6]); a.likes = Integer.parseInt(s[7]); a.cover = img(s[8]);
                    a.title = s[9]; a.desc = s[10]; a.content = s[11].replace("\\n", "\n");
                    if (!s[12].isEmpty()) {
                        List<Object> pics = new ArrayList<>();
                        for (String p : s[12].split(",")) pics.add(m("url", "/img/" + p + ".png"));
                        a.pics = json(pics);
                    }
                    articles.put(a.id, a); break;
                }
                case "comment": {
                    Comment c = new Comment(); c.id = s[1]; c.ctId = s[2]; c.userId = s[3]; c.date = Long.parseLong(s[4]);
                    c.support = Integer.parseInt(s[5]); c.content = s[6];
                    comments.add(c); nextComment = Math.max(nextComment, Integer.parseInt(c.id) + 1); break;
                }
                default: throw new IllegalArgumentException("bad seed line: " + line);
            }
        }
    }

    // ---------- HTTP ----------

    static void handle(HttpExchange ex) {
        try {
            URI u = ex.getRequestURI();
            String path = u.getScheme() == null && u.getAuthority() != null ? "//" + u.getAuthority() + u.getPath() : u.getPath();
            path = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(u.getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, p, files);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);

            if (path.startsWith("/img/") || path.startsWith("/upload/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                byte[] data = null;
                if (path.startsWith("/img/")) {
                    File f = new File(new File(dir, "img"), name);
                    if (!name.contains("/") && !name.contains("..") && f.isFile()) data = Files.readAllBytes(f.toPath());
                } else synchronized (LOCK) { data = uploads.get(name); }
                if (data == null) { send(ex, 404, "text/plain; charset=utf-8", "404 Not Found"); return; }
                send(ex, 200, imageType(data), data);
                return;
            }
            boolean page = path.equals("/qth/qth/index.html") || path.equals("/qth/qth/about.html");
            String out;
            synchronized (LOCK) {
                out = !page ? route(path, p, files) : path.endsWith("about.html") ? aboutPage() : articlePage(p.get("id"));
            }
            if (out == null) send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>404 Not Found</h1></body></html>");
            else send(ex, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8", out);
        } catch (Throwable e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain; charset=utf-8", "500 " + e); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, int code, String type, String body) throws Exception {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String b = ct.substring(ct.toLowerCase().indexOf("boundary=") + 9).split(";")[0].trim();
        if (b.startsWith("\"")) b = b.substring(1, b.length() - 1);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int hEnd = indexOf(body, crlf2, start);
            if (next < 0 || hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) files.put(name, data);
                else p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String headerParam(String headers, String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------- JSON ----------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String json(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }

    static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) { if (!first) sb.append(','); first = false; write(sb, x); }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static String ok(Object data) { return json(m("resultCode", 10000, "resultData", data)); }
    static String fail(String msg) { return json(m("resultCode", 10001, "resultMessage", msg)); }
    static String aok(String msg, Object data) { return json(m("status", 200, "msg", msg, "data", data)); }
    static String afail(int status, String msg) { return json(m("status", status, "msg", msg, "data", null)); }

    // ---------- state helpers ----------

    static String v(Map<String, String> p, String k) { String s = p.get(k); return s == null ? "" : s.trim(); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }

    static Set<String> follows(String userId) { return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>()); }
    static Set<String> liked(String ctId) { return liked.computeIfAbsent(ctId, k -> new HashSet<>()); }
    static boolean isSub(String userId, String memberId) { return follows.containsKey(userId) && follows.get(userId).contains(memberId); }
    static int subCount(String memberId) { int n = 0; for (Set<String> s : follows.values()) if (s.contains(memberId)) n++; return n; }
    static int likes(Article a) { return a.likes + liked(a.id).size(); }

    static Collect collectOf(String userId, String ctId) {
        for (Collect c : collects) if (c.userId.equals(userId) && c.ctId.equals(ctId)) return c;
        return null;
    }

    static int collectCount(String ctId) { int n = 0; for (Collect c : collects) if (c.ctId.equals(ctId)) n++; return n; }

    static User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    static List<Article> sorted(Collection<Article> in) {
        List<Article> list = new ArrayList<>(in);
        list.sort((a, b) -> a.date != b.date ? Long.compare(b.date, a.date) : Integer.compare(num(b.id, 0), num(a.id, 0)));
        return list;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Math.max(1, num(v(p, "pageSize"), 10)), page = Math.max(1, num(v(p, "page"), 1));
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> newsItem(Article a, String userId, String deviceId) {
        Member mb = members.get(a.memberId);
        return m("id", a.id, "ctType", a.ctType, "title", a.title, "MemberName", mb.name, "member_id", mb.id, "portrait", mb.pic,
                "coverUrl", a.cover, "pics", a.pics, "dreamRead", "" + a.read, "dreamAttitude", "" + likes(a),
                "updateDate", "" + a.date, "create_date", "" + a.date, "isCollect", collectOf(userId, a.id) != null ? 1 : 0,
                "isAttitude", liked(a.id).contains(deviceId) ? 1 : 0, "isAnaSub", isSub(userId, mb.id) ? 1 : 0,
                "userid", userId, "cateGoryName", tabs.getOrDefault(a.catId, ""));
    }

    static Map<String, Object> memberItem(Member mb, String userId) {
        return m("id", mb.id, "name", mb.name, "description", mb.desc, "pic", mb.pic, "isSub", isSub(userId, mb.id) ? 1 : 0);
    }

    static Map<String, Object> commentItem(Comment c) {
        User u = users.get(c.userId);
        Article a = articles.get(c.ctId);
        String name = u == null ? "" : !u.nick.isEmpty() ? u.nick : u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 3);
        return m("id", c.id, "ctId", c.ctId, "ctType", a == null ? "" : "" + a.ctType, "title", a == null ? "" : a.title,
                "userId", c.userId, "userName", name, "headimg", u == null ? "" : u.head, "commentNowContent", c.content,
                "commenNowtime", "" + c.date, "createDate", "" + c.date, "support", c.support, "type", a == null ? "" : "" + a.ctType);
    }

    static List<Comment> commentsNewest(String ctId, String userId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if ((ctId == null || c.ctId.equals(ctId)) && (userId == null || c.userId.equals(userId))) list.add(c);
        list.sort((a, b) -> a.date != b.date ? Long.compare(b.date, a.date) : Integer.compare(num(b.id, 0), num(a.id, 0)));
        return list;
    }

    static Map<String, Object> userInfo(User u) {
        return m("userId", u.id, "cellPhoneNum", u.phone, "nickName", u.nick, "headImage", u.head);
    }

    // ---------- routes ----------

    static String route(String path, Map<String, String> p, Map<String, byte[]> files) {
        String userId = v(p, "userId");
        User user = users.get(userId);
        switch (path) {
            case "/app/domain/findPC/list": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, String> e : tabs.entrySet()) list.add(m("id", e.getKey(), "name", e.getValue()));
                return ok(list);
            }
            case "/app/content/recommand/list": {
                int cat = num(v(p, "categoryId"), 1);
                List<Article> all = new ArrayList<>();
                for (Article a : sorted(articles.values())) if (cat == 1 || a.catId == cat) all.add(a);
                List<Object> out = new ArrayList<>();
                for (Article a : page(all, p)) out.add(newsItem(a, userId, v(p, "deviceId")));
                return ok(out);
            }
            case "/app/content/detail": {
                Article a = articles.get(v(p, "id"));
                if (a == null) return fail("文章不存在");
                a.read++;
                Member mb = members.get(a.memberId);
                return ok(m("id", a.id, "ctType", "" + a.ctType, "title", a.title, "description", a.desc, "content", a.content,
                        "memberId", mb.id, "memberName", mb.name, "portrait", mb.pic, "coverUrl", a.cover, "picsOrgin", a.pics,
                        "read", a.read, "attitude", "" + likes(a), "isAttitude", liked(a.id).contains(v(p, "deviceId")) ? 1 : 0,
                        "isCollect", collectOf(userId, a.id) != null ? 1 : 0, "isSub", isSub(userId, mb.id) ? 1 : 0,
                        "catId", "" + a.catId, "catName", tabs.getOrDefault(a.catId, ""), "createDate", "" + a.date, "updateDate", "" + a.date));
            }
            case "/app/operation/attitude":
            case "/app/operation/unattitude": {
                Article a = articles.get(v(p, "id"));
                if (a == null) return fail("文章不存在");
                if (userId.isEmpty()) return fail("缺少设备号");
                boolean like = path.endsWith("/attitude");
                if (like && !liked(a.id).add(userId)) return fail("您已经点过赞了");
                if (!like && !liked(a.id).remove(userId)) return fail("您还没有点赞");
                return ok(m("attitude", "" + likes(a)));
            }
            case "/app/operation/collect":
            case "/app/operation/uncollect": {
                if (user == null) return fail("用户不存在，请先登录");
                Article a = articles.get(v(p, "id"));
                if (a == null) return fail("文章不存在");
                Collect c = collectOf(userId, a.id);
                if (path.endsWith("/collect")) {
                    if (c != null) return fail("您已经收藏过了");
                    c = new Collect(); c.id = "" + nextCollect++; c.userId = userId; c.ctId = a.id; c.date = now();
                    collects.add(c);
                } else {
                    if (c == null) return fail("您还没有收藏");
                    collects.remove(c);
                }
                return ok(null);
            }
            case "/v3/comment/list": {
                if (!articles.containsKey(v(p, "id"))) return fail("文章不存在");
                List<Object> out = new ArrayList<>();
                for (Comment c : page(commentsNewest(v(p, "id"), null), p)) out.add(commentItem(c));
                return ok(out);
            }
            case "/v3/comment/create": {
                if (user == null) return fail("用户不存在，请先登录");
                if (!articles.containsKey(v(p, "id"))) return fail("文章不存在");
                if (v(p, "content").isEmpty()) return fail("评论内容不能为空");
                Comment c = new Comment(); c.id = "" + nextComment++; c.ctId = v(p, "id"); c.userId = userId;
                c.content = v(p, "content"); c.date = now();
                comments.add(c);
                return ok(commentItem(c));
            }
            case "/app/member/sub/list": {
                if (user == null) return fail("用户不存在，请先登录");
                List<Object> out = new ArrayList<>();
                for (String id : follows(userId)) {
                    Member mb = members.get(id);
                    Article last = null;
                    for (Article a : sorted(articles.values())) if (a.memberId.equals(id)) { last = a; break; }
                    out.add(m("id", mb.id, "name", mb.name, "portrait", mb.pic, "title", last == null ? "" : last.title,
                            "updateDate", last == null ? 0L : last.date));
                }
                return ok(out);
            }
            case "/app/member/domain/list": {
                int domain = num(v(p, "domain"), -1);
                if (domain < 0 || domain > 13) return fail("行业不存在");
                List<Object> out = new ArrayList<>();
                for (Member mb : members.values()) if (mb.domain == domain) out.add(memberItem(mb, userId));
                return ok(out);
            }
            case "/app/operation/sub":
            case "/app/operation/unsub": {
                if (user == null) return fail("用户不存在，请先登录");
                Member mb = members.get(v(p, "memberId"));
                if (mb == null) return fail("作者不存在");
                if (path.endsWith("/sub")) {
                    if (!follows(userId).add(mb.id)) return fail("您已经关注了");
                } else if (!follows(userId).remove(mb.id)) return fail("您还没有关注");
                return ok(m("subCount", subCount(mb.id)));
            }
            case "/app/search/PCindex": {
                String kw = v(p, "keyword").toLowerCase();
                List<Object> ms = new ArrayList<>(), cs = new ArrayList<>();
                if (!kw.isEmpty()) {
                    for (Member mb : members.values()) if (mb.name.toLowerCase().contains(kw)) ms.add(memberItem(mb, userId));
                    for (Article a : sorted(articles.values()))
                        if (a.title.toLowerCase().contains(kw))
                            cs.add(m("id", a.id, "ctType", "" + a.ctType, "title", a.title, "memberName", members.get(a.memberId).name));
                }
                return ok(m("member", ms, "content", cs));
            }
            case "/app/member/detail": {
                Member mb = members.get(v(p, "memberId"));
                if (mb == null) return fail("作者不存在");
                int total = 0;
                for (Article a : articles.values()) if (a.memberId.equals(mb.id)) total++;
                return ok(m("id", mb.id, "name", mb.name, "pic", mb.pic, "description", mb.desc, "total", total,
                        "subCount", subCount(mb.id), "isSub", isSub(userId, mb.id) ? 1 : 0));
            }
            case "/app/content/memeber/list": {
                Member mb = members.get(v(p, "memberId"));
                if (mb == null) return fail("作者不存在");
                List<Article> all = new ArrayList<>();
                for (Article a : sorted(articles.values())) if (a.memberId.equals(mb.id)) all.add(a);
                List<Object> out = new ArrayList<>();
                for (Article a : page(all, p)) {
                    Map<String, Object> it = newsItem(a, userId, v(p, "deviceId"));
                    it.remove("MemberName"); it.remove("member_id"); it.remove("isAnaSub"); it.remove("userid"); it.remove("cateGoryName");
                    it.put("memberId", mb.id); it.put("memberName", mb.name);
                    out.add(it);
                }
                return ok(out);
            }
            case "/app/userCenter/collect/list": {
                if (user == null) return fail("用户不存在，请先登录");
                List<Object> out = new ArrayList<>();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    Collect c = collects.get(i);
                    if (!c.userId.equals(userId)) continue;
                    Article a = articles.get(c.ctId);
                    Member mb = members.get(a.memberId);
                    out.add(m("id", c.id, "ctId", a.id, "ctType", "" + a.ctType, "title", a.title, "coverUrl", a.cover,
                            "memberId", mb.id, "memberName", mb.name, "createDate", "" + c.date, "userId", userId,
                            "catId", "" + a.catId, "source", mb.name, "realCollect", "" + collectCount(a.id), "dreamCollect", "" + collectCount(a.id)));
                }
                return ok(out);
            }
            case "/app/userCenter/collect/delete": {
                if (user == null) return fail("用户不存在，请先登录");
                for (Collect c : collects)
                    if (c.id.equals(v(p, "id")) && c.userId.equals(userId) && (v(p, "ctId").isEmpty() || c.ctId.equals(v(p, "ctId")))) {
                        collects.remove(c);
                        return ok(null);
                    }
                return fail("没有这条收藏");
            }
            case "/app/userCenter/comment/list": {
                if (user == null) return fail("用户不存在，请先登录");
                List<Object> out = new ArrayList<>();
                for (Comment c : commentsNewest(null, userId)) out.add(commentItem(c));
                return ok(out);
            }
            case "/app/userCenter/comment/delete": {
                if (user == null) return fail("用户不存在，请先登录");
                for (Comment c : comments)
                    if (c.id.equals(v(p, "commentId"))) {
                        if (!c.userId.equals(userId)) return fail("只能删除自己的评论");
                        comments.remove(c);
                        return ok(null);
                    }
                return fail("评论不存在");
            }
            case "/app/appUser/feedback": {
                feedback.add(new String[]{v(p, "tel"), v(p, "content"), "" + now()});
                return ok(null);
            }
            default:
                return account(path, p, files, user);
        }
    }

    static String account(String path, Map<String, String> p, Map<String, byte[]> files, User user) {
        String phone = v(p, "phone");
        switch (path) {
            case "/app/appUser/sendSms": {
                String purpose = v(p, "isRestPassword");
                if (!phone.matches("1\\d{10}")) return afail(400, "手机号格式错误");
                if (!purpose.equals("0") && !purpose.equals("1")) return afail(400, "参数错误");
                if (purpose.equals("0") && userByPhone(phone) != null) return afail(502, "该手机号已注册");
                if (purpose.equals("1") && userByPhone(phone) == null) return afail(404, "该手机号未注册");
                String code = String.format("%06d", RND.nextInt(1000000));
                codes.put(phone + "|" + purpose, code);
                // The code is only printed to standard output, where TestBackend.smsCode reads it
                // back from the log file; no text message is sent.
                System.out.println("SMS to " + phone + ": " + code);
                System.out.flush();
                return aok("验证码已发送", null);
            }
            case "/app/appUser/register": {
                if (phone.isEmpty() || v(p, "password").isEmpty()) return afail(400, "手机号和密码不能为空");
                if (userByPhone(phone) != null) return afail(502, "该手机号已注册");
                String code = codes.get(phone + "|0");
                if (code == null || !code.equals(v(p, "mobileValidateCode"))) return afail(403, "验证码错误");
                codes.remove(phone + "|0");
                User u = new User(); u.id = "" + nextUser++; u.phone = phone; u.password = v(p, "password");
                users.put(u.id, u);
                return aok("注册成功", m("userId", u.id));
            }
            case "/app/appUser/login": {
                User u = userByPhone(v(p, "username"));
                if (u == null) return afail(404, "用户不存在");
                if (!u.password.equals(v(p, "password"))) return afail(401, "密码错误");
                return aok("登录成功", m("userId", u.id));
            }
            case "/app/appUser/getUserByUserid":
                return user == null ? afail(404, "用户不存在") : aok("成功", userInfo(user));
            case "/app/appUser/validatePhone":
                return userByPhone(phone) == null ? afail(404, "该手机号未注册") : aok("验证成功", null);
            case "/app/appUser/resetPassword": {
                User u = userByPhone(phone);
                if (u == null) return afail(404, "该手机号未注册");
                String code = codes.get(phone + "|1");
                if (code == null || !code.equals(v(p, "mobileValidateCode"))) return afail(403, "验证码错误");
                if (v(p, "password").isEmpty()) return afail(400, "密码不能为空");
                codes.remove(phone + "|1");
                u.password = v(p, "password");
                return aok("修改成功", null);
            }
            case "/app/appUser/updateUser": {
                if (user == null) return afail(404, "用户不存在");
                switch (v(p, "type")) {
                    case "1":
                        if (!user.password.equals(v(p, "oldPassword"))) return afail(401, "原密码错误");
                        if (v(p, "newPassword").isEmpty()) return afail(400, "新密码不能为空");
                        user.password = v(p, "newPassword");
                        break;
                    case "2":
                        if (v(p, "nickName").isEmpty()) return afail(400, "昵称不能为空");
                        user.nick = v(p, "nickName");
                        break;
                    case "3":
                        if (v(p, "headImge").isEmpty()) return afail(400, "头像地址不能为空");
                        user.head = v(p, "headImge");
                        break;
                    default:
                        return afail(400, "修改类型错误");
                }
                return aok("修改成功", userInfo(user));
            }
            case "/app/appUser/uploadAvatar": {
                byte[] data = files.get("file");
                if (data == null || data.length == 0) return afail(400, "请选择图片");
                String name = "avatar" + nextUpload++ + ".jpg";
                uploads.put(name, data);
                return aok("上传成功", m("returnPath", "/upload/" + name));
            }
            default:
                return null;
        }
    }

    // ---------- pages ----------

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body style=\"margin:16px;font-size:16px;line-height:1.6\">" + body + "</body></html>";
    }

    static String articlePage(String id) {
        Article a = id == null ? null : articles.get(id);
        if (a == null) return null;
        Member mb = members.get(a.memberId);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(a.title)).append("</h2><p style=\"color:#999\">").append(esc(mb.name)).append(" · ")
                .append(fmt.format(new Date(a.date * 1000))).append("</p>");
        if (a.ctType == 2) b.append("<p style=\"color:#999\">视频</p>");
        b.append("<img src=\"").append(a.cover).append("\" style=\"width:100%\">");
        for (String para : a.content.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
        StringBuilder more = new StringBuilder();
        for (Article o : sorted(articles.values()))
            if (o.memberId.equals(a.memberId) && !o.id.equals(a.id))
                more.append("<p><a href=\"javascript:void(0)\" onclick=\"jsInterface.javaFunction(").append(o.ctType).append(",'")
                        .append(o.id).append("')\">").append(esc(o.title)).append("</a></p>");
        if (more.length() > 0) b.append("<h4>相关阅读</h4>").append(more);
        return html(a.title, b.toString());
    }

    static String aboutPage() {
        return html("关于我们", "<h2>关于我们</h2><p>这是一款资讯阅读应用：按栏目浏览新闻，阅读文章、图集和视频，"
                + "关注感兴趣的作者，点赞、收藏、评论和分享。</p><p>版本 1.0</p><p>欢迎通过“意见反馈”告诉我们您的建议。</p>");
    }
}
