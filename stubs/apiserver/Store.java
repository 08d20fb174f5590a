// Part of the stand-in for the app's API server: the in-memory state and the rules shared by the routes.
package apiserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

final class Store {
    static final long DAY = 24L * 3600 * 1000;
    static final long VIDEO_LIFE = DAY;
    static final List<String> PUSH_TYPES = Collections.unmodifiableList(Arrays.asList("agree", "comment", "system", "fan", "at", "uncover"));
    static final Map<String, Integer> DAILY = Collections.unmodifiableMap(map("checkin", 5, "status", 10, "share_topic", 5, "invite", 20));

    final SecureRandom random = new SecureRandom();
    String base = "";
    private long seq = 10000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Status> statuses = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Uncover> uncovers = new ArrayList<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Pack> packs = new LinkedHashMap<>();
    final Map<String, Face> faces = new LinkedHashMap<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    final List<CoinLog> coinLogs = new ArrayList<>();
    final List<Map<String, Object>> cashOrders = new ArrayList<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> userFaces = new ArrayList<>(); // faces contributed to the shop (the old generation)
    final Map<String, Integer> questionUses = new HashMap<>(); // a poll question (its first poll's id) picked from the hot ones, times
    final List<Map<String, Object>> events = new ArrayList<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> dirty = new HashSet<>();
    String adImage = "";

    static final class User {
        String id, phone, password, openId, openType, nick = "", avatar = "", description = "", birthday = "";
        String school = "", job = "", mail = "", name = "", hx, cashAccount = "";
        String province = "", city = "";
        int gender, coins, cashAccountType, admin, recommend;
        long createdAt;
        List<String> hobbies = new ArrayList<>();
        final Set<String> packIds = new LinkedHashSet<>();
        final LinkedHashMap<String, Long> idols = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> blacks = new LinkedHashMap<>();
        final Map<String, Boolean> push = new HashMap<>();
        final Map<String, String> daily = new HashMap<>();
        final Map<String, Integer> dailyTimes = new HashMap<>();
    }

    static final class Status {
        String id, userId, origin = "", present = "", thumbnail = "", text = "", otherimg = "", mainColor = "";
        int dataType, uncoverType, price, uncoverCount;
        long seq, createdAt, deletedAt;
        List<Map<String, Object>> faces = new ArrayList<>();
        List<String[]> ats = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        final List<String> answers = new ArrayList<>(); // a poll's options; the viewer answers to uncover
        int rightAnswer; // the right option, from 1
        final Map<String, Integer> answeredBy = new HashMap<>(); // a viewer's id -> the option they answered (one answer each)
        final Set<String> buyers = new LinkedHashSet<>();
        final Set<String> reporters = new HashSet<>();
        final Set<String> likers = new LinkedHashSet<>(); // who liked it (the old generation's likes)
        boolean live() { return deletedAt == 0 && (dataType != 2 || createdAt + VIDEO_LIFE > System.currentTimeMillis()); }
    }

    static final class Comment {
        String id, statusId, userId, targetId = "", text = "", media = "";
        int type, mime;
        long seq, createdAt;
    }

    static final class Uncover {
        String statusId, userId, authorId;
        int count;
        int state; // on a user's first uncover of a status, their request to the author: 2 waiting, 3 agreed, 4 refused
        long seq, createdAt;
    }

    static final class Tag {
        String id, name, image = "", banner = "", description = "", linkPack = "";
        int viewCount;
        long seq;
        boolean isDefault;
    }

    static final class Pack {
        String id, title, description, icon;
        int price, faceType = 1, downCount;
        long seq, createdAt;
        final List<String> faceIds = new ArrayList<>();
    }

    static final class Face {
        String id, packId, image;
        int type = 1, placeType = 1;
        float scale = 1f;
        boolean recommended;
    }

    static final class Note {
        String id, userId, fromId, kind, text, image = "", statusId = "";
        int coin;
        long seq, createdAt;
        boolean read, deleted;
        Map<String, Object> jump;
    }

    static final class CoinLog {
        String id, userId, type, text;
        int amount, balance;
        long seq, createdAt;
    }

    static final class Code {
        final String code;
        boolean verified;
        Code(String code) { this.code = code; }
    }

    Code checkCode(String phone, int type, String code, boolean mustBeVerified) {
        Code c = codes.get(phone.trim() + "|" + type);
        if (c == null) throw err("SmsNoPhoneError", "no code was sent to this phone");
        if (!c.code.equals(code == null ? "" : code.trim())) throw err("SmsWrongCodeError", "wrong code");
        if (mustBeVerified && !c.verified) throw err("SmsNotVerifyError", "verify the code first");
        return c;
    }

    void useCode(String phone, int type, String code, boolean mustBeVerified) {
        checkCode(phone, type, code, mustBeVerified);
        codes.remove(phone.trim() + "|" + type);
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        private static final long serialVersionUID = 1L;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static ApiError err(String code, String message) {
        int status = code.endsWith("NotFoundError") ? 404 : code.equals("AuthTokenError") || code.equals("AccessTokenError") ? 401
                : code.equals("PermissionDeniedError") || code.startsWith("Shield") ? 403 : 400;
        return new ApiError(status, code, message);
    }

    synchronized long nextSeq() { return ++seq; }

    String newId() { return String.valueOf(nextSeq()); }

    String randomString(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    String url(String key) {
        if (key == null || key.isEmpty()) return "";
        return key.startsWith("http://") || key.startsWith("https://") ? key : base + "files/" + key;
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static byte[] png(Color color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String image(String key, Color color, int w, int h) {
        files.put(key, png(color, w, h));
        return key;
    }

    // ---- seed

    void seed() {
        Color[] colours = {new Color(0xF4511E), new Color(0xFDD835), new Color(0x43A047), new Color(0x1E88E5),
                new Color(0x8E24AA), new Color(0x00ACC1), new Color(0x6D4C41), new Color(0xD81B60), new Color(0x3949AB)};
        Object[][] packSeed = {{"Basic faces", "Free everyday covers", 0}, {"Party faces", "Costume covers for a party", 30},
                {"Golden faces", "Shiny premium covers", 120}};
        int c = 0;
        for (Object[] p : packSeed) {
            Pack pack = new Pack();
            pack.seq = nextSeq();
            pack.id = String.valueOf(pack.seq);
            pack.createdAt = System.currentTimeMillis() - (packSeed.length - packs.size()) * DAY; // a day apart, as the phone keys a pack's download time by it
            pack.title = (String) p[0];
            pack.description = (String) p[1];
            pack.price = (Integer) p[2];
            pack.icon = image("pack-" + pack.id + "-icon.png", colours[c % colours.length].darker(), 96, 96);
            for (int i = 0; i < 3; i++, c++) {
                Face f = new Face();
                f.id = newId();
                f.packId = pack.id;
                f.image = image("face-" + f.id + ".png", colours[c % colours.length], 128, 128);
                f.recommended = i == 0;
                faces.put(f.id, f);
                pack.faceIds.add(f.id);
            }
            packs.put(pack.id, pack);
        }
        String[][] tagSeed = {{"selfie", "Cover your face, show your smile"}, {"pets", "Furry friends in disguise"},
                {"travel", "Places you have been"}, {"food", "What is on the plate"}, {"funny", "Make us laugh"}};
        for (int i = 0; i < tagSeed.length; i++) {
            Tag t = tag(tagSeed[i][0]);
            t.description = tagSeed[i][1];
            t.isDefault = true;
            t.image = image("tag-" + t.id + ".png", colours[(i + 4) % colours.length], 200, 200);
            t.banner = image("tag-" + t.id + "-banner.png", colours[(i + 4) % colours.length].brighter(), 750, 300);
        }
        Pack free = packs.values().iterator().next();
        tags.get("selfie").linkPack = free.id;
        adImage = image("launch-ad.png", new Color(0xFF7043), 720, 1280);
        image("sns-avatar.png", new Color(0x90A4AE), 100, 100); // the profile picture of the social sign-in stand-in's users
        String paid = new ArrayList<>(packs.keySet()).get(1);
        files.put("ad.html", ("<!DOCTYPE html><html><head><title>FaceCover</title></head><body><h1>New covers every week</h1>"
                + "<p>Open the shop to see them.</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        events.add(map("event_image", url(image("event-1.png", new Color(0x26A69A), 750, 300)), "event_jump", jump(7, paid, "", "Party faces")));
        events.add(map("event_image", url(image("event-2.png", new Color(0x5C6BC0), 750, 300)), "event_jump", jump(2, "", "selfie", "#selfie")));
        events.add(map("event_image", url(image("event-3.png", new Color(0xAB47BC), 750, 300)), "event_jump", jump(1, "", url("ad.html"), "FaceCover")));
    }

    Map<String, Object> jump(int type, String id, String string, String title) {
        return map("jump_type", type, "jump_id", id, "jump_string", type == 1 ? "" : string, "jump_url", type == 1 ? string : "",
                "jump_title", title, "jump_is_bar", true, "jump_is_share", false, "jump_share_image", "");
    }

    Tag tag(String name) {
        Tag t = tags.get(name);
        if (t == null) {
            t = new Tag();
            t.seq = nextSeq();
            t.id = String.valueOf(t.seq);
            t.name = name;
            tags.put(name, t);
        }
        return t;
    }

    int tagUse(String name) {
        int n = 0;
        for (Status s : statuses.values()) if (s.deletedAt == 0 && s.tags.contains(name)) n++;
        return n;
    }

    // ---- users and relations

    User newUser(String nick, int gender, String avatar) {
        User u = new User();
        u.id = newId();
        u.nick = nick == null ? "" : nick;
        u.gender = gender;
        u.avatar = avatar == null ? "" : avatar;
        u.hx = randomString(16);
        u.createdAt = System.currentTimeMillis();
        for (String t : PUSH_TYPES) u.push.put(t, true);
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = randomString(40);
        tokens.put(token, u.id);
        return token;
    }

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User needUser(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw err("UserNotFoundError", "no such user");
        return u;
    }

    int relation(User viewer, User target) {
        if (viewer == null) return 4;
        if (viewer.id.equals(target.id)) return 5;
        if (viewer.blacks.containsKey(target.id)) return 6;
        boolean idol = viewer.idols.containsKey(target.id), fan = target.idols.containsKey(viewer.id);
        return idol && fan ? 1 : idol ? 2 : fan ? 3 : 4;
    }

    boolean hidden(User viewer, String authorId) {
        if (viewer == null) return false;
        User a = users.get(authorId);
        return viewer.blacks.containsKey(authorId) || (a != null && a.blacks.containsKey(viewer.id));
    }

    List<User> fans(User u) {
        List<User> out = new ArrayList<>();
        for (User o : users.values()) if (o.idols.containsKey(u.id)) out.add(o);
        out.sort(Comparator.comparing((User o) -> -o.idols.get(u.id)));
        return out;
    }

    Map<String, Object> flag(User u) { return map("admin", u.admin, "recommend", u.recommend); }

    Map<String, Object> userBrief(User u, User viewer) {
        return map("user_id", u.id, "user_nick", u.nick, "user_avatar", url(u.avatar), "user_description", u.description,
                "user_relation_status", relation(viewer, u), "user_flag", flag(u));
    }

    Map<String, Object> userFull(User u, User viewer, boolean withToken) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        Map<String, Object> m = map("user_id", u.id, "user_nick", u.nick, "user_avatar", url(u.avatar),
                "user_description", u.description, "user_flag", flag(u), "user_password_hx", self ? u.hx : "",
                "user_phone", self && u.phone != null ? u.phone : "", "user_gender", u.gender,
                "user_province", u.province, "user_city", u.city, "user_birthday", u.birthday,
                "user_school", u.school, "user_job", u.job, "user_coin", self ? u.coins : 0,
                "user_uncover_count", uncoversOf(u.id, 0), "user_status_count", statusCount(u.id),
                "user_idol_count", u.idols.size(), "user_fan_count", fans(u).size(),
                "user_tags", new ArrayList<>(u.hobbies), "user_pack_ids", new ArrayList<>(u.packIds),
                "user_relation_status", relation(viewer, u), "user_mail", u.mail);
        if (withToken) m.put("user_access_token", issueToken(u));
        Status video = newestVideo(u.id);
        if (video != null)
            m.put("user_newest_video", map("status_id", video.id, "status_thumbnail", url(video.thumbnail),
                    "status_delete_at", video.createdAt + VIDEO_LIFE));
        return m;
    }

    int statusCount(String userId) {
        int n = 0;
        for (Status s : statuses.values()) if (s.userId.equals(userId) && s.live()) n++;
        return n;
    }

    int uncoversOf(String authorId, long since) {
        int n = 0;
        for (Uncover x : uncovers) if (x.authorId.equals(authorId) && x.createdAt >= since) n += x.count;
        return n;
    }

    Status newestVideo(String userId) {
        Status best = null;
        for (Status s : statuses.values())
            if (s.userId.equals(userId) && s.dataType == 2 && s.live() && (best == null || s.seq > best.seq)) best = s;
        return best;
    }

    // ---- statuses

    Status needStatus(String id) {
        Status s = id == null ? null : statuses.get(id);
        if (s == null || s.deletedAt != 0) throw err("StatusNotFoundError", "no such status");
        return s;
    }

    List<Status> statusList(Predicate<Status> p) {
        List<Status> out = new ArrayList<>();
        for (Status s : statuses.values()) if (s.live() && p.test(s)) out.add(s);
        out.sort(Comparator.comparing((Status s) -> -s.seq));
        return out;
    }

    /** The likes of the user's live statuses. */
    int likesOf(String userId) {
        int n = 0;
        for (Status s : statuses.values()) if (s.userId.equals(userId) && s.live()) n += s.likers.size();
        return n;
    }

    int commentCount(String statusId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.statusId.equals(statusId)) n++;
        return n;
    }

    boolean canSeeOrigin(Status s, User viewer) {
        return s.price <= 0 || (viewer != null && (viewer.id.equals(s.userId) || s.buyers.contains(viewer.id)));
    }

    boolean uncoveredBy(Status s, User viewer) {
        if (viewer == null) return false;
        for (Uncover x : uncovers) if (x.statusId.equals(s.id) && x.userId.equals(viewer.id)) return true;
        return false;
    }

    int faceType(Status s) {
        int t = 1;
        for (Map<String, Object> f : s.faces) {
            Face face = faces.get(String.valueOf(f.get("faceId")));
            if (face != null) t = Math.max(t, face.type == 2 ? 2 : 1);
        }
        return t;
    }

    String media(Status s, String value) { return s.dataType == 3 ? value : url(value); }

    Map<String, Object> statusView(Status s, User viewer) {
        User a = users.get(s.userId);
        List<Map<String, Object>> fs = new ArrayList<>();
        for (Map<String, Object> f : s.faces) {
            Face face = faces.get(String.valueOf(f.get("faceId")));
            fs.add(map("face_id", f.get("faceId"), "face_src", face == null ? "" : url(face.image),
                    "face_type", face == null ? 1 : face.type, "face_x", f.get("faceX"), "face_y", f.get("faceY"),
                    "face_s", f.get("faceS"), "face_r", f.get("faceR"), "face_l", f.get("faceL"), "face_m", f.get("faceM")));
        }
        List<Map<String, Object>> ats = new ArrayList<>();
        for (String[] at : s.ats) ats.add(map("user_id", at[0], "user_nick", at[1]));
        return map("status_user_id", a.id, "status_user_nick", a.nick, "status_user_avatar", url(a.avatar),
                "status_user_flag", flag(a), "user_uncover_status", uncoveredBy(s, viewer) ? 1 : 0, "status_id", s.id,
                "status_present", media(s, s.present), "status_origin", canSeeOrigin(s, viewer) ? media(s, s.origin) : "",
                "status_thumbnail", url(s.thumbnail), "status_main_color", s.mainColor, "status_data_type", s.dataType,
                "status_uncover_type", s.uncoverType, "status_price", s.price, "status_face_type", faceType(s),
                "status_text", s.text, "status_comment_count", commentCount(s.id), "status_uncover_count", s.uncoverCount,
                "status_faces", fs, "status_at_list", ats, "status_tags", new ArrayList<>(s.tags),
                "status_create_at", s.createdAt, "status_otherimg", url(s.otherimg),
                "user_is_author", viewer != null && viewer.id.equals(s.userId),
                "user_is_report", viewer != null && s.reporters.contains(viewer.id),
                "user_is_buy", viewer != null && s.buyers.contains(viewer.id));
    }

    Map<String, Object> statusDetail(Status s, User viewer) {
        Map<String, Object> m = statusView(s, viewer);
        m.put("user_relation_status", relation(viewer, users.get(s.userId)));
        m.put("status_delete_at", s.dataType == 2 ? s.createdAt + VIDEO_LIFE : s.deletedAt);
        m.put("status_buy_count", s.buyers.size());
        return m;
    }

    // ---- coins and notices

    /** The daily coin task of that type done by u, once a day. */
    void daily(User u, String type) {
        Integer amount = DAILY.get(type);
        if (amount == null) throw err("ParamsInvalidError", "unknown task " + type);
        if (today().equals(u.daily.get(type))) throw err("TaskAlreadyFinishError", "already done today");
        u.daily.put(type, today());
        u.dailyTimes.merge(type, 1, Integer::sum);
        credit(u, amount, type, "Daily task: " + type);
    }

    void credit(User u, int amount, String type, String text) {
        if (amount < 0 && u.coins + amount < 0) throw err("NoCoinError", "not enough coins");
        u.coins += amount;
        CoinLog l = new CoinLog();
        l.seq = nextSeq();
        l.id = String.valueOf(l.seq);
        l.userId = u.id;
        l.type = type;
        l.text = text;
        l.amount = amount;
        l.balance = u.coins;
        l.createdAt = System.currentTimeMillis();
        coinLogs.add(l);
    }

    void notify(String to, User from, String kind, String text, Status s, int coin) {
        User target = users.get(to);
        if (target == null || (from != null && from.id.equals(to)) || (from != null && target.blacks.containsKey(from.id))) return;
        Note n = new Note();
        n.seq = nextSeq();
        n.id = String.valueOf(n.seq);
        n.userId = to;
        n.fromId = from == null ? "" : from.id;
        n.kind = kind;
        n.text = text;
        n.coin = coin;
        n.createdAt = System.currentTimeMillis();
        if (s != null) {
            n.statusId = s.id;
            n.image = s.thumbnail.isEmpty() ? (s.dataType == 1 ? s.present : "") : s.thumbnail;
            n.jump = jump(s.dataType == 2 ? 4 : s.dataType == 3 ? 5 : 3, s.id, "", "");
        } else if (kind.equals("fan")) {
            n.jump = jump(10, to, "", "");
        } else {
            n.jump = jump(0, "", "", "");
        }
        notes.put(n.id, n);
        dirty.add(to);
    }

    int unread(String userId, boolean buys) {
        int n = 0;
        for (Note x : notes.values())
            if (x.userId.equals(userId) && !x.read && !x.deleted && x.kind.equals("buy") == buys) n++;
        return n;
    }

    Map<String, Object> counts(String userId) {
        int notes = userId == null ? 0 : unread(userId, false), buys = userId == null ? 0 : unread(userId, true);
        return map("notificationCount", map("notification", notes, "buy", buys));
    }

    // ---- paging

    static final class Page {
        final Object data;
        final String next;
        Page(Object data, String next) { this.data = data; this.next = next; }
    }

    static <T> Page page(List<T> items, String cursor, int count, Function<T, Long> key, Function<T, Object> view) {
        if (count <= 0) count = 20;
        long c = 0;
        try {
            c = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor.trim());
        } catch (NumberFormatException e) {
            throw err("ParamsInvalidError", "bad cursor");
        }
        int start = 0;
        if (key == null) start = (int) Math.max(0, Math.min(c, items.size()));
        else if (c > 0) while (start < items.size() && key.apply(items.get(start)) >= c) start++;
        List<Object> out = new ArrayList<>();
        int i = start;
        for (; i < items.size() && out.size() < count; i++) out.add(view.apply(items.get(i)));
        String next = key == null ? String.valueOf(i) : i > start ? String.valueOf(key.apply(items.get(i - 1))) : String.valueOf(c);
        return new Page(out, next);
    }

    static List<String> splitIds(String raw) {
        if (raw == null) return Collections.emptyList();
        String s = raw.trim();
        if (s.startsWith("[")) s = s.substring(1, s.endsWith("]") ? s.length() - 1 : s.length());
        List<String> out = new ArrayList<>();
        for (String p : Arrays.asList(s.split(","))) {
            String v = p.trim().replace("\"", "");
            if (!v.isEmpty()) out.add(v);
        }
        return out;
    }
}
