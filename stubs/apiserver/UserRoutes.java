// Part of the stand-in for the app's API server: accounts, relations, coins, cash, messages and push settings.
package apiserver;

import apiserver.ApiServer.Req;
import apiserver.Store.CoinLog;
import apiserver.Store.Note;
import apiserver.Store.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class UserRoutes {
    static final List<String> HOBBIES = Collections.unmodifiableList(java.util.Arrays.asList(
            "photography", "travel", "music", "movies", "games", "food", "sports", "reading", "pets", "fashion"));

    private final ApiServer server;
    private final Store st;

    private UserRoutes(ApiServer server) {
        this.server = server;
        this.st = server.store;
    }

    static void register(ApiServer s) {
        UserRoutes r = new UserRoutes(s);
        s.on("POST", "user/signUp", r::signUp);
        s.on("POST", "user/signIn", r::signIn);
        s.on("POST", "user/findPassword", r::findPassword);
        s.on("POST", "user/bindPhone", r::bindPhone);
        s.on("POST", "user/isExists", r::isExists);
        s.on("GET", "user", q -> r.st.userFull(r.visibleUser(q, q.need("userId")), q.viewer, false));
        s.on("GET", "user/self", q -> { // with the access token the user holds, as the sign-in answer carries it
            Map<String, Object> m = r.st.userFull(q.user(), q.user(), false);
            m.put("user_access_token", q.headers.getFirst("X-Access-token"));
            return m;
        });
        s.on("GET", "users/info", r::usersInfo);
        s.on("GET", "users/recommend", q -> Store.page(r.recommendable(q), q.s("cursor"), q.i("count", 10), null, u -> r.recUser(u, q.viewer, true)));
        s.on("GET", "users/recommend/random", r::randomUsers);
        s.on("POST", "user/update", r::update);
        s.on("POST", "user/report", r::report);
        s.on("POST", "user/isPhones", r::isPhones);
        s.on("GET", "user/defaultTags", q -> Store.page(HOBBIES, q.s("cursor"), q.i("count", 20), null, h -> h));
        s.on("GET", "relation/idols", q -> r.relationPage(q, r.idolsOf(r.target(q))));
        s.on("GET", "relation/fans", q -> r.relationPage(q, r.st.fans(r.target(q))));
        s.on("GET", "relation/blacks", r::blacks);
        s.on("POST", "relation/idols", r::follow);
        s.on("POST", "relation/idol/delete", r::unfollow);
        s.on("POST", "relation/black", r::block);
        s.on("POST", "relation/black/delete", r::unblock);
        s.on("GET", "relation/idols/search", r::searchIdols);
        s.on("GET", "user/coin/info", r::coinInfo);
        s.on("POST", "user/coin/daily", r::daily);
        s.on("GET", "user/coin/details", r::coinDetails);
        s.on("GET", "cash/info", r::cashInfo);
        s.on("POST", "cash/bindAccount", r::bindAccount);
        s.on("POST", "cash/add", r::cash);
        s.on("GET", "message/notifications", r::notifications);
        s.on("GET", "message/notifications/group", r::groupNotifications);
        s.on("GET", "message/notifications/count", q -> Store.map("notification_count", r.st.unread(q.user().id, false)));
        s.on("POST", "message/notification/read", q -> {
            Note n = r.note(q);
            for (Note x : r.notes(n.userId, false)) if (x == n || (n.kind.equals("fan") && x.kind.equals("fan"))) x.read = true;
            return ApiServer.ok();
        });
        s.on("POST", "message/notification/delete", q -> {
            r.note(q).deleted = true;
            return ApiServer.ok();
        });
        s.on("POST", "message/notifications/last", r::readAll);
        s.on("GET", "message/buys", r::buys);
        s.on("GET", "user/pushSet", r::pushSet);
        s.on("POST", "user/pushSet", r::setPush);
    }

    // ---- accounts

    private JsonObject decrypt(Req q, String field) {
        String cipher = q.need(field);
        try {
            return new JsonParser().parse(server.aesDecrypt(cipher)).getAsJsonObject();
        } catch (Store.ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            throw Store.err("EncryptKeyError", "the encrypted body is not JSON");
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private User snsUser(String type, String openId) {
        for (User u : st.users.values()) if (openId != null && openId.equals(u.openId) && String.valueOf(type).equals(u.openType)) return u;
        return null;
    }

    private Object signUp(Req q) {
        JsonObject cred = decrypt(q, "user");
        String phone = str(cred, "phone"), openId = str(cred, "openId");
        User u;
        if (phone != null) {
            String password = str(cred, "password"), code = str(cred, "verifyCode");
            if (password == null || password.length() < 6) throw Store.err("ParamsInvalidError", "password too short");
            if (st.userByPhone(phone) != null) throw Store.err("PhoneAlreadyBindError", "this phone is already registered");
            st.useCode(phone, 1, code, true);
            u = st.newUser(q.s("nick"), q.i("gender", 0), q.s("avatar"));
            u.phone = phone.trim();
            u.password = password;
        } else if (openId != null) {
            String type = str(cred, "type");
            if (snsUser(type, openId) != null) throw Store.err("SnsAlreadyBindError", "this account is already registered");
            u = st.newUser(q.s("nick"), q.i("gender", 0), q.s("avatar"));
            u.openId = openId;
            u.openType = String.valueOf(type);
        } else {
            throw Store.err("ParamsInvalidError", "neither phone nor sns credentials");
        }
        if (u.nick.trim().isEmpty()) u.nick = "user" + u.id;
        u.province = q.s("province", "");
        u.city = q.s("city", "");
        return st.userFull(u, u, true);
    }

    private Object signIn(Req q) {
        JsonObject cred = decrypt(q, "user");
        String phone = str(cred, "phone"), openId = str(cred, "openId");
        User u;
        if (phone != null) {
            u = st.userByPhone(phone.trim());
            if (u == null) throw Store.err("UserNotFoundError", "no user with this phone");
            if (!u.password.equals(str(cred, "password"))) throw Store.err("UserPasswordError", "wrong phone or password");
        } else if (openId != null) {
            u = snsUser(str(cred, "type"), openId);
            if (u == null) throw Store.err("UserNotFoundError", "sign up first");
        } else {
            throw Store.err("ParamsInvalidError", "neither phone nor sns credentials");
        }
        return st.userFull(u, u, true);
    }

    private Object findPassword(Req q) {
        String phone = q.need("phone").trim(), password = q.need("password");
        User u = st.userByPhone(phone);
        if (u == null) throw Store.err("UserNotFoundError", "no user with this phone");
        if (password.length() < 6) throw Store.err("ParamsInvalidError", "password too short");
        st.useCode(phone, 2, q.need("verifyCode"), false);
        u.password = password;
        return ApiServer.ok();
    }

    private Object bindPhone(Req q) {
        User u = q.user();
        String phone = q.need("phone").trim(), password = q.need("password");
        if (u.phone != null) throw Store.err("UserAlreadyBindError", "you already have a phone");
        if (st.userByPhone(phone) != null) throw Store.err("PhoneAlreadyBindError", "this phone belongs to another account");
        if (password.length() < 6) throw Store.err("ParamsInvalidError", "password too short");
        st.useCode(phone, 3, q.need("verifyCode"), false);
        u.phone = phone;
        u.password = password;
        return ApiServer.ok();
    }

    private Object isExists(Req q) {
        String field = q.need("field"), value = q.need("value");
        boolean exists = false;
        for (User u : st.users.values())
            if (field.equals("phone") ? value.trim().equals(u.phone) : field.equals("nick") ? value.equals(u.nick)
                    : field.equals("mail") && value.equals(u.mail)) exists = true;
        return Store.map("is_exist", exists);
    }

    private User visibleUser(Req q, String id) {
        User u = st.needUser(id);
        if (q.viewer != null && u.blacks.containsKey(q.viewer.id)) throw Store.err("ShieldByTargetUserError", "this user blocked you");
        return u;
    }

    private Object usersInfo(Req q) {
        List<Object> out = new ArrayList<>();
        for (String id : Store.splitIds(q.need("userIds"))) {
            User u = st.users.get(id);
            if (u != null) out.add(Store.map("user_id", u.id, "user_nick", u.nick, "user_avatar", st.url(u.avatar)));
        }
        return out;
    }

    private List<User> recommendable(Req q) {
        List<User> list = new ArrayList<>();
        for (User u : st.users.values())
            if (st.relation(q.viewer, u) >= 3 && st.relation(q.viewer, u) <= 4 && !st.hidden(q.viewer, u.id)) list.add(u);
        list.sort(Comparator.comparing((User u) -> -(st.fans(u).size() * 3 + st.statusCount(u.id) + st.uncoversOf(u.id, 0))).thenComparing(u -> u.createdAt));
        return list;
    }

    private Map<String, Object> recUser(User u, User viewer, boolean withStatuses) {
        java.util.Set<String> uncoverers = new java.util.HashSet<>();
        for (Store.Uncover x : st.uncovers) if (x.authorId.equals(u.id)) uncoverers.add(x.userId);
        Map<String, Object> m = Store.map("user_id", u.id, "user_nick", u.nick, "user_avatar", st.url(u.avatar),
                "user_description", u.description, "user_gender", u.gender, "user_birthday", u.birthday,
                "user_uncover_user_count", uncoverers.size(), "user_relation_status", st.relation(viewer, u));
        if (withStatuses) {
            m.put("user_flag", st.flag(u));
            List<Object> recent = new ArrayList<>();
            for (Store.Status s : st.statusList(s -> s.userId.equals(u.id) && s.dataType != 2))
                if (recent.size() < 3) recent.add(Store.map("status_present", st.url(s.thumbnail.isEmpty() ? s.present : s.thumbnail)));
            m.put("user_statuses", recent);
        }
        return m;
    }

    private Object randomUsers(Req q) {
        List<User> list = recommendable(q);
        Collections.shuffle(list, st.random);
        List<Object> out = new ArrayList<>();
        for (User u : list.subList(0, Math.min(Math.max(q.i("count", 3), 0), list.size()))) out.add(recUser(u, q.viewer, false));
        return out;
    }

    private Object update(Req q) {
        User u = q.user();
        String field = q.need("field"), value = q.s("value", "");
        switch (field) {
            case "nick":
                if (value.trim().isEmpty()) throw Store.err("ParamsInvalidError", "empty nick");
                u.nick = value.trim();
                break;
            case "gender":
                u.gender = value.equals("1") ? 1 : value.equals("2") ? 2 : 0;
                break;
            case "avatar": u.avatar = value; break;
            case "description": u.description = value; break;
            case "birthday": u.birthday = value; break;
            case "province": u.province = value; break;
            case "city": u.city = value; break;
            case "school": u.school = value; break;
            case "job": u.job = value; break;
            case "mail": u.mail = value; break;
            case "name": u.name = value; break;
            case "tags":
            case "hobbies":
                u.hobbies = new ArrayList<>(Store.splitIds(value));
                break;
            default:
                throw Store.err("ParamsInvalidError", "unknown field " + field);
        }
        return ApiServer.ok();
    }

    private Object report(Req q) {
        User u = q.user(), target = st.needUser(q.need("targetId"));
        for (Map<String, Object> r : st.reports)
            if ("user".equals(r.get("kind")) && target.id.equals(r.get("target")) && u.id.equals(r.get("by")))
                throw Store.err("ReportAlreadyExistsError", "already reported");
        st.reports.add(Store.map("kind", "user", "target", target.id, "by", u.id, "type", q.i("type", 0), "at", System.currentTimeMillis()));
        return ApiServer.ok();
    }

    private Object isPhones(Req q) {
        User me = q.user();
        List<Object> out = new ArrayList<>();
        for (String phone : Store.splitIds(q.need("phones"))) {
            String p = phone.replaceAll("[\\s-]", "");
            User u = st.userByPhone(p);
            if (u == null && p.startsWith("+86")) u = st.userByPhone(p.substring(3));
            if (u != null && !u.id.equals(me.id))
                out.add(Store.map("user_id", u.id, "user_nick", u.nick, "user_avatar", st.url(u.avatar), "user_phone", phone,
                        "user_relation_status", st.relation(me, u)));
        }
        return out;
    }

    // ---- relations

    private User target(Req q) {
        String id = q.s("targetId");
        return id == null || id.isEmpty() ? q.user() : visibleUser(q, id);
    }

    private List<User> idolsOf(User u) {
        List<User> out = new ArrayList<>();
        for (String id : u.idols.keySet()) out.add(st.users.get(id));
        Collections.reverse(out);
        return out;
    }

    private Object relationPage(Req q, List<User> list) {
        return Store.page(list, q.s("cursor"), q.i("count", 20), null, u -> {
            Map<String, Object> m = st.userBrief(u, q.viewer);
            m.putAll(recUser(u, q.viewer, false)); // the idol grid's gender, birthday and uncoverers
            return m;
        });
    }

    private Object blacks(Req q) {
        User me = q.user();
        List<User> list = new ArrayList<>();
        for (String id : me.blacks.keySet()) list.add(st.users.get(id));
        Collections.reverse(list);
        return Store.page(list, q.s("cursor"), q.i("count", 20), null, u -> st.userBrief(u, me));
    }

    private Object follow(Req q) {
        User me = q.user();
        List<String> ids = Store.splitIds(q.need("targetIds"));
        if (ids.isEmpty()) throw Store.err("ParamsInvalidError", "no targets");
        for (String id : ids) {
            User t = st.needUser(id);
            if (t.id.equals(me.id)) throw Store.err("ParamsInvalidError", "you cannot follow yourself");
            if (me.blacks.containsKey(t.id)) throw Store.err("TargetIsShieldError", "unblock this user first");
            if (t.blacks.containsKey(me.id)) throw Store.err("ShieldByTargetUserError", "this user blocked you");
        }
        for (String id : ids) {
            if (me.idols.containsKey(id)) continue;
            me.idols.put(id, st.nextSeq());
            st.notify(id, me, "fan", me.nick + " followed you", null, 0);
        }
        return ApiServer.ok();
    }

    private Object unfollow(Req q) {
        User me = q.user();
        if (me.idols.remove(q.need("targetId")) == null) throw Store.err("NoIdolError", "you do not follow this user");
        return ApiServer.ok();
    }

    private Object block(Req q) {
        User me = q.user(), t = st.needUser(q.need("targetId"));
        if (t.id.equals(me.id)) throw Store.err("ParamsInvalidError", "you cannot block yourself");
        if (t.admin == 1) throw Store.err("CantShieldAdminError", "admins cannot be blocked");
        if (me.blacks.containsKey(t.id)) throw Store.err("TargetAlreadyShieldError", "already blocked");
        me.blacks.put(t.id, System.currentTimeMillis());
        me.idols.remove(t.id);
        t.idols.remove(me.id);
        return ApiServer.ok();
    }

    private Object unblock(Req q) {
        User me = q.user();
        if (me.blacks.remove(q.need("targetId")) == null) throw Store.err("UserNotFoundError", "this user is not blocked");
        return ApiServer.ok();
    }

    private Object searchIdols(Req q) {
        User me = q.user();
        String kw = q.s("keyword", "").trim().toLowerCase();
        List<User> list = new ArrayList<>();
        for (User u : idolsOf(me)) if (u.nick.toLowerCase().contains(kw)) list.add(u);
        return Store.page(list, q.s("cursor"), q.i("count", 10), null, u -> st.userBrief(u, me));
    }

    // ---- coins and cash

    private Object coinInfo(Req q) {
        User u = q.user();
        String today = Store.today();
        int todayCoins = 0;
        for (CoinLog l : st.coinLogs)
            if (l.userId.equals(u.id) && l.amount > 0 && Store.DAILY.containsKey(l.type)
                    && new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(l.createdAt)).equals(today)) todayCoins += l.amount;
        Map<String, Object> daily = Store.map();
        for (Map.Entry<String, Integer> e : Store.DAILY.entrySet())
            daily.put(e.getKey(), Store.map("count", u.dailyTimes.getOrDefault(e.getKey(), 0), "rule", e.getValue(),
                    "fixed", today.equals(u.daily.get(e.getKey()))));
        return Store.map("coin", u.coins, "coin_day", todayCoins, "coin_daily", daily);
    }

    private Object daily(Req q) {
        st.daily(q.user(), q.need("type"));
        return ApiServer.ok();
    }

    private Object coinDetails(Req q) {
        User u = q.user();
        List<CoinLog> list = new ArrayList<>();
        for (CoinLog l : st.coinLogs) if (l.userId.equals(u.id)) list.add(l);
        Collections.reverse(list);
        return Store.page(list, q.s("cursor"), q.i("count", 20), l -> l.seq, l -> Store.map("coin_text", l.text,
                "coin_count", l.amount, "coin_state", l.type.equals("cash") ? 1 : 0, "coin_create_at", l.createdAt));
    }

    private Object cashInfo(Req q) {
        User u = q.user();
        // cash_count is in withdrawable units, at the app's rate of 100 coins a unit (WithdrawActivity).
        Map<String, Object> m = Store.map("cash_count", u.coins / 100);
        if (!u.cashAccount.isEmpty()) m.put("cash_account", Store.map("alipay", u.cashAccount));
        return m;
    }

    private Object bindAccount(Req q) {
        User u = q.user();
        String account = q.need("account").trim();
        u.cashAccountType = q.i("accountType", 1);
        u.cashAccount = account;
        return ApiServer.ok();
    }

    private Object cash(Req q) {
        User u = q.user();
        int count = q.i("count", 0);
        if (u.cashAccount.isEmpty()) throw Store.err("ParamsInvalidError", "bind an account first");
        String account = q.s("account");
        if (account != null && !account.trim().isEmpty() && !account.trim().equals(u.cashAccount))
            throw Store.err("ParamsInvalidError", "the account is not the bound one");
        if (count <= 0) throw Store.err("ParamsInvalidError", "count must be positive");
        st.credit(u, -count * 100, "cash", "Withdrawal to " + u.cashAccount);
        st.cashOrders.add(Store.map("id", st.newId(), "user_id", u.id, "count", count, "account_type", u.cashAccountType,
                "account", u.cashAccount, "state", "pending", "at", System.currentTimeMillis()));
        return ApiServer.ok();
    }

    // ---- messages

    private List<Note> notes(String userId, boolean buys) {
        List<Note> list = new ArrayList<>();
        for (Note n : st.notes.values()) if (n.userId.equals(userId) && !n.deleted && n.kind.equals("buy") == buys) list.add(n);
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> noteView(Note n) {
        User from = st.users.get(n.fromId);
        return Store.map("notification_id", n.id, "notification_user_nick", from == null ? "" : from.nick,
                "notification_user_avatar", from == null ? "" : st.url(from.avatar), "notification_text", n.text,
                "notification_image", st.url(n.image), "notification_is_read", n.read, "notification_is_delete", !n.deleted, // the app reads it as "may be deleted"
                "notification_jump", n.jump);
    }

    private Object notifications(Req q) {
        User u = q.user();
        List<Note> list = notes(u.id, false), fans = new ArrayList<>();
        for (Note n : new ArrayList<>(list))
            if (n.kind.equals("fan")) {
                list.remove(n);
                if (!n.read) fans.add(n);
            }
        Store.Page p = Store.page(list, q.s("cursor"), 20, n -> n.seq, this::noteView);
        Map<String, Object> body = Store.map("meta", Store.map("code", "", "message", "ok"), "data", p.data, "next", p.next);
        String cursor = q.s("cursor");
        if (!fans.isEmpty() && (cursor == null || cursor.isEmpty() || cursor.equals("0"))) {
            Map<String, Object> head = noteView(fans.get(0));
            head.put("notification_text", fans.size() == 1 ? fans.get(0).text : fans.size() + " new fans");
            body.put("fans", head);
        }
        return new ApiServer.Raw(body);
    }

    /** The notifications of a group (1 recommendations, 2 events, 3 penalties, 4 notices): group 2 holds the square's events, the others none here. */
    @SuppressWarnings("unchecked")
    private Object groupNotifications(Req q) {
        q.user(); // signed-in users only, as the other message routes
        List<Object> list = new ArrayList<>();
        if (q.i("type", 0) == 2)
            for (Map<String, Object> e : st.events) {
                Map<String, Object> jump = (Map<String, Object>) e.get("event_jump");
                list.add(Store.map("notification_id", "event-" + list.size(), "notification_text", jump.get("jump_title"),
                        "notification_image", e.get("event_image"), "jump", jump));
            }
        return Store.page(list, q.s("cursor"), q.i("count", 20), null, n -> n);
    }

    private Note note(Req q) {
        Note n = st.notes.get(q.need("notificationId"));
        if (n == null || n.deleted || !n.userId.equals(q.user().id)) throw Store.err("NotificationNotFoundError", "no such notification");
        st.dirty.add(n.userId);
        return n;
    }

    private Object readAll(Req q) {
        User u = q.user();
        for (Note n : notes(u.id, false)) n.read = true;
        st.dirty.add(u.id);
        return ApiServer.ok();
    }

    private Object buys(Req q) {
        User u = q.user();
        List<Note> list = notes(u.id, true);
        Store.Page p = Store.page(list, q.s("cursor"), q.i("count", 20), n -> n.seq, n -> {
            User from = st.users.get(n.fromId);
            return Store.map("buy_user_nick", from.nick, "buy_user_avatar", st.url(from.avatar), "buy_text", n.text,
                    "buy_image", st.url(n.image), "buy_is_read", n.read, "buy_jump", n.jump);
        });
        for (Note n : list) n.read = true;
        st.dirty.add(u.id);
        return p;
    }

    private Object pushSet(Req q) {
        User u = q.user();
        Map<String, Object> m = Store.map();
        for (String t : Store.PUSH_TYPES) m.put(t, u.push.get(t));
        return m;
    }

    private Object setPush(Req q) {
        User u = q.user();
        String type = q.need("type");
        if (!u.push.containsKey(type)) throw Store.err("ParamsInvalidError", "unknown push type " + type);
        u.push.put(type, q.i("status", 1) != 0);
        return ApiServer.ok();
    }
}
