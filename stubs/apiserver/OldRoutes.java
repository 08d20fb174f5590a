// Part of the stand-in for the app's API server: the endpoints of the old generation (util/ParseJson over Volley and
// NetworkTools), in the JSON shapes it parses, from the same in-memory state. Its requests carry no auth token and
// name the user by the user_id parameter; paths hold ids (statuses/user/{id}/idol), so these routes match patterns.
package apiserver;

import apiserver.Store.Comment;
import apiserver.Store.Face;
import apiserver.Store.Status;
import apiserver.Store.Uncover;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OldRoutes {
    /** The old notice and push types, by their codes from 1 (as the notes' kinds; "buy" is a coin notice). */
    private static final String[] KINDS = {"uncover", "agree", "like", "comment", "system", "fan", "at", "pack", "buy"};
    private final Map<Pattern, ApiServer.Route> routes = new LinkedHashMap<>();
    private final Store st;
    private final ApiServer server;

    OldRoutes(Store st, ApiServer server) {
        this.st = st;
        this.server = server;
        // The old sign-in screens (activity/LoginVCCodeActivity, LoginCityActivityNew, LoginRegisterActivity): codes, a phone's
        // sign-up, a password reset and a phone bound, as the primary's routes do them, answered {"status": 1}. Ahead of
        // "POST user/([^/]+)", which would take user/findPassword.
        java.util.function.BiFunction<ApiServer.Req, String, Object> oldStatus = (q, route) -> { // the code is verifyCode there
            if (q.s("verify_code") != null) q.params.put("verifyCode", q.s("verify_code"));
            server.routes.get(route).call(q);
            return new ApiServer.Raw(Store.map("status", 1));
        };
        routes.put(Pattern.compile("POST createVerifyCode"), q -> oldStatus.apply(q, "POST other/createVerifyCode"));
        routes.put(Pattern.compile("POST verifyCode"), q -> oldStatus.apply(q, "POST other/verifyCode"));
        routes.put(Pattern.compile("POST user/findPassword"), q -> oldStatus.apply(q, "POST user/findPassword"));
        routes.put(Pattern.compile("POST user/([^/]+)/bind"), q -> {
            q.params.put("user_id", q.s("1"));
            q.viewer = signedIn(q);
            return oldStatus.apply(q, "POST user/bindPhone");
        });
        routes.put(Pattern.compile("POST signUp"), q -> { // a phone with the code it verified (type 1), or a mail; the user as signIn answers
            String mail = q.s("mail"), phone = mail == null ? q.need("phone").trim() : null, password = q.need("password");
            if (mail == null && st.userByPhone(phone) != null) throw Store.err("PhoneAlreadyBindError", "this phone is already registered");
            for (User x : st.users.values()) if (mail != null && mail.equals(x.mail)) throw Store.err("MailAlreadyBindError", "this mail is already registered");
            if (password.length() < 6) throw Store.err("ParamsInvalidError", "password too short");
            if (mail == null) st.useCode(phone, 1, q.s("verify_code"), true);
            User u = st.newUser(q.s("nick"), q.i("gender", 0), q.s("avatar"));
            u.phone = phone;
            if (mail != null) u.mail = mail;
            u.password = password;
            u.province = q.s("province", "");
            u.city = q.s("city", "");
            return new ApiServer.Raw(self(u, st.issueToken(u)));
        });
        routes.put(Pattern.compile("GET user/(mail|phone)/isexist"), q -> {
            q.params.put("field", q.s("1"));
            return new ApiServer.Raw(Store.map("isexist", ((Map<?, ?>) server.routes.get("POST user/isExists").call(q)).get("is_exist")));
        });
        routes.put(Pattern.compile("GET faces/recommend"), this::recommendFaces);
        routes.put(Pattern.compile("GET statuses/public"), q -> statuses(q, x -> true));
        routes.put(Pattern.compile("GET statuses/user/([^/]+)/idol"), q -> statuses(q, x -> {
            User u = st.users.get(q.s("1"));
            return u != null && (u.idols.containsKey(x.userId) || x.userId.equals(u.id));
        }));
        routes.put(Pattern.compile("GET statuses/user/([^/]+)"), this::userStatuses);
        routes.put(Pattern.compile("POST statuses/delete"), q -> {
            User u = signedIn(q);
            for (com.google.gson.JsonElement id : new com.google.gson.JsonParser().parse(q.need("ids")).getAsJsonArray()) {
                Status s = st.needStatus(id.getAsString());
                if (!s.userId.equals(u.id)) throw Store.err("PermissionDeniedError", "not your status");
                s.deletedAt = System.currentTimeMillis();
            }
            return new ApiServer.Raw(Store.map("status", "1"));
        });
        routes.put(Pattern.compile("POST signIn"), this::signIn);
        routes.put(Pattern.compile("GET other/qiniutoken"), q -> new ApiServer.Raw(Store.map("token", server.qiniuToken(q.need("bucket"), q.s("name")))));
        routes.put(Pattern.compile("POST user/([^/]+)"), this::updateUser);
        routes.put(Pattern.compile("POST user_face"), q -> { // a face contributed to the shop, kept for review
            User u = st.needUser(q.s("user_id"));
            st.userFaces.add(Store.map("user_id", u.id, "nick", q.s("nick", ""), "description", q.s("description", ""),
                    "image", q.need("image"), "create_at", System.currentTimeMillis()));
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("GET statuses/recommend"), this::findStatuses);
        routes.put(Pattern.compile("GET user/([^/]+)/info"), q -> new ApiServer.Raw(chatUser(st.needUser(q.s("1")))));
        routes.put(Pattern.compile("GET users/info"), q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (com.google.gson.JsonElement id : new com.google.gson.JsonParser().parse(q.need("user_ids")).getAsJsonArray()) {
                User u = st.users.get(id.getAsString());
                if (u != null) out.add(chatUser(u));
            }
            return new ApiServer.Raw(Store.map("users", out));
        });
        routes.put(Pattern.compile("GET tags/recommend"), this::findTags);
        routes.put(Pattern.compile("GET users/recommend"), this::findUsers);
        routes.put(Pattern.compile("GET topics"), this::topics);
        routes.put(Pattern.compile("GET topic/([^/]+)"), this::topic);
        routes.put(Pattern.compile("GET statuses/tag/([^/]+)"), q -> { // a page of a tag's statuses (the path holds the tag, URL-encoded)
            String tag;
            try {
                tag = java.net.URLDecoder.decode(q.s("1"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return statuses(q, x -> x.tags.contains(tag));
        });
        routes.put(Pattern.compile("GET tag/head"), q -> { // a tag page's header, counted as the primary's tag/name; shown when the tag has a banner
            Store.Tag t = st.tags.get(q.need("tag").replaceFirst("^#", ""));
            if (t == null) throw Store.err("TagNotFoundError", "no such tag");
            t.viewCount++;
            return new ApiServer.Raw(Store.map("banner", st.url(t.banner), "description", t.description, "use_count", st.tagUse(t.name),
                    "view_count", t.viewCount, "is_show", !t.banner.isEmpty()));
        });
        routes.put(Pattern.compile("GET tags/hot"), q -> { // the names of the most used tags
            List<Store.Tag> tags = new ArrayList<>(st.tags.values());
            tags.sort(java.util.Comparator.comparing((Store.Tag t) -> -st.tagUse(t.name)));
            List<String> out = new ArrayList<>();
            for (Store.Tag t : tags.subList(0, Math.min(tags.size(), q.i("count", 10)))) out.add(t.name);
            return new ApiServer.Raw(Store.map("tags", out));
        });
        routes.put(Pattern.compile("GET user/([^/]+)/(idols|following|fans|followers)"), q -> { // those the user follows or their fans, the latest follow first, a page older than time (a follow's seq); next is the page's last; none older answers an error, which ends the old lists' paging
            User viewer = viewer(q), u = st.needUser(q.s("1"));
            Map<String, Long> since = new LinkedHashMap<>();
            if (q.s("2").equals("idols") || q.s("2").equals("following")) since.putAll(u.idols);
            else for (User o : st.fans(u)) since.put(o.id, o.idols.get(u.id));
            List<String> ids = new ArrayList<>(since.keySet());
            ids.sort(java.util.Comparator.comparing((String id) -> -since.get(id)));
            long time = parseTime(q.s("time"));
            List<Map<String, Object>> out = new ArrayList<>();
            long next = time;
            for (String id : ids) {
                if (since.get(id) >= time) continue;
                if (out.size() == q.i("count", 20)) break;
                User o = st.needUser(id);
                out.add(Store.map("user_id", o.id, "nick", o.nick, "avatar", st.url(o.avatar), "description", o.description,
                        "relation_status", st.relation(viewer, o), "flag", st.flag(o), "update_at", since.get(id)));
                next = since.get(id);
            }
            if (out.isEmpty()) throw Store.err("RelationNotFoundError", "no one older");
            return new ApiServer.Raw(Store.map("next", next, q.s("2"), out));
        });
        routes.put(Pattern.compile("GET user/([^/]+)/blacks"), q -> { // those the user blocked, the latest first
            q.params.put("user_id", q.s("1"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : signedIn(q).blacks.keySet()) {
                User b = st.needUser(id);
                out.add(0, Store.map("_id", b.id, "nick", b.nick, "avatar", st.url(b.avatar), "flag", st.flag(b)));
            }
            return new ApiServer.Raw(Store.map("blacks", out));
        });
        routes.put(Pattern.compile("POST user/([^/]+)/black/([^/]+)(/delete)?"), q -> { // a user blocked or unblocked (/delete) by the user of the path, holding token, by the primary's relation/black
            q.params.put("user_id", q.s("1"));
            q.viewer = signedIn(q);
            q.params.put("targetId", q.s("2"));
            server.routes.get(q.s("3") == null ? "POST relation/black" : "POST relation/black/delete").call(q);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("GET user/([^/]+)"), q -> new ApiServer.Raw(otherUser(st.needUser(q.s("1")), viewer(q))));
        routes.put(Pattern.compile("POST user/([^/]+)/coin"), q -> { // a daily coin task by its old code: 5 check-in, 6 share, 7 post, 8 invite
            q.params.put("user_id", q.s("1"));
            int code = q.i("type", 0);
            st.daily(signedIn(q), code < 5 || code > 8 ? "" : new String[]{"checkin", "share_topic", "status", "invite"}[code - 5]);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("POST status"), q -> { // a release: the primary's new status under the old field names, with a poll's options
            q.viewer = signedIn(q);
            q.params.put("dataType", q.s("type", "1"));
            q.params.put("atList", q.s("at_list", "[]").replace("\"userID\"", "\"userId\""));
            com.google.gson.JsonArray faces = new com.google.gson.JsonArray(); // the covers used, by their ids alone
            for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(q.s("face_ids", "[]")).getAsJsonArray()) {
                com.google.gson.JsonObject f = new com.google.gson.JsonObject();
                f.add("faceId", e);
                faces.add(f);
            }
            q.params.put("faces", faces.toString());
            Status s = st.needStatus(String.valueOf(((Map<?, ?>) server.routes.get("POST status").call(q)).get("status_id")));
            for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(q.s("answers", "[]")).getAsJsonArray()) s.answers.add(e.getAsString());
            s.rightAnswer = q.i("right_answer", 0);
            return new ApiServer.Raw(Store.map("_id", s.id));
        });
        routes.put(Pattern.compile("POST status/([^/]+)/uncover"), q -> { // an uncover asked from the old launcher: the primary's, whose first one asks the author
            q.viewer = signedIn(q);
            q.params.put("statusId", q.s("1"));
            q.params.put("uncoverCount", q.s("uncover_count", "1")); // the looks of the old status page come in counts
            server.routes.get("POST status/uncover").call(q);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("POST user/([^/]+)/notifications/([1-9])/reset"), q -> { // the user's notices of one old type (KINDS) read
            q.params.put("user_id", q.s("1"));
            User u = signedIn(q);
            String kind = KINDS[q.i("2", 1) - 1];
            for (Store.Note n : st.notes.values()) if (n.userId.equals(u.id) && n.kind.equals(kind)) n.read = true;
            return new ApiServer.Raw(Store.map("is_success", true, "status", 1)); // status: as ParseJson.resetNotification reads it
        });
        routes.put(Pattern.compile("GET user/([^/]+)/notifications/([1-9])"), q -> { // a page of the user's notices of one old type (KINDS) older than time (ms), newest first
            q.params.put("user_id", q.s("1"));
            User u = signedIn(q);
            long time = parseTime(q.s("time"));
            String kind = KINDS[q.i("2", 1) - 1];
            List<Map<String, Object>> out = new ArrayList<>();
            String next = String.valueOf(time);
            List<Store.Note> notes = new ArrayList<>(st.notes.values());
            java.util.Collections.reverse(notes);
            for (Store.Note n : notes) {
                if (!n.userId.equals(u.id) || n.deleted || !n.kind.equals(kind) || n.createdAt >= time) continue;
                if (out.size() == q.i("count", 20)) break;
                User from = st.users.get(n.fromId);
                Map<String, Object> m = Store.map("user_id", n.fromId, "nick", from == null ? "" : from.nick, "avatar", from == null ? "" : st.url(from.avatar),
                        "text", n.text, "image", st.url(n.image), "status_id", n.statusId, "is_read", n.read);
                if (from != null) m.put("flag", st.flag(from));
                out.add(m);
                next = String.valueOf(n.createdAt);
            }
            return new ApiServer.Raw(Store.map("next", next, "notifications", out));
        });
        routes.put(Pattern.compile("GET user/([^/]+)/coininfo"), q -> { // the user's coins, today's and the daily tasks, as the primary's user/coin/info
            q.params.put("user_id", q.s("1"));
            q.viewer = signedIn(q);
            return new ApiServer.Raw((Map<String, Object>) server.routes.get("GET user/coin/info").call(q));
        });
        routes.put(Pattern.compile("GET user/([^/]+)/push"), q -> { // the user's push settings, the primary's with the old "like"
            q.params.put("user_id", q.s("1"));
            User u = signedIn(q);
            Map<String, Object> m = Store.map("like", u.push.getOrDefault("like", true));
            for (String t : Store.PUSH_TYPES) m.put(t, u.push.get(t));
            return new ApiServer.Raw(m);
        });
        routes.put(Pattern.compile("POST user/([^/]+)/push"), q -> { // one push type (KINDS) turned on (status 1) or off
            q.params.put("user_id", q.s("1"));
            signedIn(q).push.put(KINDS[q.i("type", 1) - 1], q.i("status", 1) != 0);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("GET (statuses|users|tags)/search/([^/]+)"), this::search);
        routes.put(Pattern.compile("GET events"), q -> { // the square's events as the find tab's banner: type 1 a web page, 2 a tag's page
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : st.events) {
                Map<?, ?> jump = (Map<?, ?>) e.get("event_jump");
                out.add(Store.map("image", e.get("event_image"), "type", jump.get("jump_type"), "url", jump.get("jump_url"),
                        "tag", jump.get("jump_string"), "title", jump.get("jump_title"), "description", "", "imageUrl", jump.get("jump_share_image"),
                        "showToolbar", jump.get("jump_is_bar"), "showShare", jump.get("jump_is_share")));
            }
            return new ApiServer.Raw(Store.map("events", out));
        });
        routes.put(Pattern.compile("GET users/recommend/square"), q -> { // the find tab's recommended people: users/recommend's first page
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : (List<?>) ((Store.Page) server.routes.get("GET users/recommend").call(q)).data) {
                Map<?, ?> u = (Map<?, ?>) o;
                out.add(Store.map("_id", u.get("user_id"), "nick", u.get("user_nick"), "avatar", u.get("user_avatar")));
            }
            return new ApiServer.Raw(Store.map("users", out));
        });
        routes.put(Pattern.compile("POST status/([^/]+)/answer"), q -> { // a poll answered (option from 1), once; the right option uncovers the status for the viewer
            User u = signedIn(q);
            Status s = st.needStatus(q.s("1"));
            if (s.userId.equals(u.id)) return new ApiServer.Raw(Store.map("error", 5007));
            if (st.hidden(u, s.userId)) return new ApiServer.Raw(Store.map("error", 7002));
            if (s.answeredBy.putIfAbsent(u.id, q.i("answer", 0)) != null) return new ApiServer.Raw(Store.map("error", 5008));
            boolean right = s.rightAnswer > 0 && q.i("answer", 0) == s.rightAnswer;
            if (right && !st.uncoveredBy(s, u)) {
                Uncover x = new Uncover();
                x.seq = st.nextSeq();
                x.statusId = s.id;
                x.userId = u.id;
                x.authorId = s.userId;
                x.count = 1;
                x.createdAt = System.currentTimeMillis();
                x.state = 3;
                st.uncovers.add(x);
                s.uncoverCount++;
            }
            return new ApiServer.Raw(Store.map("result", right ? 1 : 0, "origin", right && st.canSeeOrigin(s, u) ? st.media(s, s.origin) : ""));
        });
        routes.put(Pattern.compile("GET questions/hot"), q -> { // the polls' questions, the most asked and picked first; a question's id is its first poll's
            Map<String, Status> first = new LinkedHashMap<>();
            Map<String, Integer> uses = new java.util.HashMap<>();
            for (Status s : st.statusList(x -> !x.answers.isEmpty())) {
                first.put(s.text, s);
                uses.merge(s.text, 1, Integer::sum);
            }
            List<Status> hot = new ArrayList<>(first.values());
            hot.sort(java.util.Comparator.comparing((Status s) -> -uses.get(s.text) - st.questionUses.getOrDefault(s.id, 0)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Status s : hot.subList(0, Math.min(hot.size(), 10))) out.add(Store.map("_id", s.id, "question", s.text));
            return new ApiServer.Raw(Store.map("questions", out));
        });
        routes.put(Pattern.compile("POST question/([^/]+)/use"), q -> {
            st.questionUses.merge(st.needStatus(q.s("1")).id, 1, Integer::sum);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("GET other/ranks"), q -> { // the rankings of the primary's other/ranks, for the user holding token: incr_count is the period's uncovers, uncover_count all of them
            q.viewer = st.userByToken(q.s("token", ""));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : (List<?>) server.routes.get("GET other/ranks").call(q)) {
                Map<?, ?> r = (Map<?, ?>) o;
                User u = st.needUser(String.valueOf(r.get("user_id")));
                out.add(Store.map("user_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar), "flag", st.flag(u),
                        "relation_status", r.get("user_relation_status"), "uncover_count", String.valueOf(st.uncoversOf(u.id, 0)),
                        "incr_count", String.valueOf(r.get("user_uncover_count"))));
            }
            return new ApiServer.Raw(Store.map("ranks", out));
        });
        routes.put(Pattern.compile("POST user/([^/]+)/fan/([^/]+)"), q -> { // a follow (ParseJson.addAttention): the user of the path, holding token, follows the second user, by the primary's relation/idols
            q.params.put("user_id", q.s("1"));
            q.viewer = signedIn(q);
            q.params.put("targetIds", q.s("2"));
            server.routes.get("POST relation/idols").call(q);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
        routes.put(Pattern.compile("POST status/([^/]+)/like(/delete)?"), q -> { // a like, or its removal (/delete); a like tells the author (the old notices' kind 3)
            User u = signedIn(q);
            Status s = st.needStatus(q.s("1"));
            if (st.hidden(u, s.userId)) return new ApiServer.Raw(Store.map("error", 7002));
            if (q.s("2") != null) s.likers.remove(u.id);
            else if (s.likers.add(u.id)) st.notify(s.userId, u, "like", u.nick + " liked your status", s, 0);
            return new ApiServer.Raw(Store.map("is_success", true, "like_count", s.likers.size()));
        });
        routes.put(Pattern.compile("GET packs"), q -> { // the shop's packs, the newest first (activity/CoverShopActivity)
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Pack p : st.packs.values())
                out.add(0, Store.map("_id", p.id, "title", p.title, "description", p.description, "icon", st.url(p.icon), "down_count", p.downCount,
                        "face_count", p.faceIds.size(), "create_at", p.createdAt, "update_at", p.createdAt, "price", p.price));
            return new ApiServer.Raw(Store.map("packs", out));
        });
        routes.put(Pattern.compile("GET pack/([^/]+)/faces"), q -> { // a pack's faces, which the old shop fetches before a buy; create_at keys each on the phone
            Store.Pack p = st.packs.get(q.s("1"));
            if (p == null) throw Store.err("PackNotFoundError", "no such pack");
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : p.faceIds) {
                Face f = st.faces.get(id);
                out.add(Store.map("_id", f.id, "image_bt", st.url(f.image), "image_src", st.url(f.image), "create_at", Long.parseLong(f.id)));
            }
            return new ApiServer.Raw(Store.map("faces", out));
        });
        routes.put(Pattern.compile("POST pack/([^/]+)/buy"), q -> { // the primary's pack/buy (too few coins answers an error, NoCoinError); the user's packs
            User u = signedIn(q);
            q.viewer = u;
            q.params.put("packId", q.s("1"));
            server.routes.get("POST pack/buy").call(q);
            return new ApiServer.Raw(Store.map("pack_ids", new ArrayList<>(u.packIds)));
        });
        routes.put(Pattern.compile("POST status/([^/]+)/report"), q -> {
            st.needStatus(q.s("1")).reporters.add(signedIn(q).id);
            return new ApiServer.Raw(Store.map("is_success", true, "status", 1)); // status: as the Retrofit callers read it (entity/BaseStatus)
        });
        // ---- uncover requests (a user's first uncover of a status asks its author; see Store.Uncover), by their ids (seq)
        routes.put(Pattern.compile("GET status/([^/]+)/uncovers"), q -> { // a status's requests, of one state if uncover_status names one
            Status s = st.needStatus(q.s("1"));
            String state = q.s("uncover_status", "");
            return requestPage(q, y -> y.statusId.equals(s.id) && (state.isEmpty() || state.equals(String.valueOf(y.state))));
        });
        routes.put(Pattern.compile("GET user/([^/]+)/uncovers"), q -> requestPage(q, y -> y.authorId.equals(q.s("1")))); // the requests to the user
        routes.put(Pattern.compile("GET user/([^/]+)/uncovers/statuses"), q -> { // the user's statuses with requests, by their newest request older than time (ms): the askers' nicks, newest first, how many, 2 while one waits
            long time = parseTime(q.s("time"));
            Map<String, List<Uncover>> byStatus = new LinkedHashMap<>();
            for (Uncover x : requests(y -> y.authorId.equals(q.s("1")))) byStatus.computeIfAbsent(x.statusId, k -> new ArrayList<>()).add(x);
            List<Map<String, Object>> out = new ArrayList<>();
            String next = String.valueOf(time);
            for (List<Uncover> list : byStatus.values()) {
                if (list.get(0).createdAt >= time) continue;
                if (out.size() == q.i("count", 20)) break;
                Status s = st.statuses.get(list.get(0).statusId);
                List<String> nicks = new ArrayList<>();
                boolean waiting = false;
                for (Uncover x : list) {
                    nicks.add(st.users.get(x.userId).nick);
                    waiting |= x.state == 2;
                }
                out.add(Store.map("status_id", s.id, "image", st.media(s, s.present), "nicks", nicks, "uncover_count", list.size(),
                        "uncover_status", waiting ? 2 : list.get(0).state));
                next = String.valueOf(list.get(0).createdAt);
            }
            return new ApiServer.Raw(Store.map("next", next, "statuses", out));
        });
        routes.put(Pattern.compile("GET status/([^/]+)/uncover_count"), q -> { // a status with its number of requests: waiting, agreed, refused
            Status s = st.needStatus(q.s("1"));
            int[] n = new int[5];
            List<Uncover> list = requests(x -> x.statusId.equals(s.id));
            for (Uncover x : list) n[x.state]++;
            return new ApiServer.Raw(Store.map("_id", s.id, "present", st.media(s, s.present), "text", s.text, "uncover_count", list.size(),
                    "uncover_count_detail", Store.map("request", n[2], "agree", n[3], "reject", n[4])));
        });
        routes.put(Pattern.compile("GET status/([^/]+)/uncover_users"), q -> { // who uncovered a status, the latest first, with their uncover counts; pages count from start
            Status s = st.needStatus(q.s("1"));
            User viewer = viewer(q);
            Map<String, Integer> totals = new LinkedHashMap<>();
            for (int i = st.uncovers.size() - 1; i >= 0; i--) {
                Uncover x = st.uncovers.get(i);
                if (x.statusId.equals(s.id)) totals.merge(x.userId, x.count, Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> body = Store.map("users", out);
            for (String id : page(q, new ArrayList<>(totals.keySet()), body)) {
                User u = st.users.get(id);
                out.add(Store.map("user_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar), "uncover_count", totals.get(id),
                        "relation_status", st.relation(viewer, u), "flag", st.flag(u)));
            }
            return new ApiServer.Raw(body);
        });
        routes.put(Pattern.compile("POST status/([^/]+)/uncovers/(agree|reject)"), q -> { // the author answers all waiting requests of a status
            User u = signedIn(q);
            Status s = st.needStatus(q.s("1"));
            if (!s.userId.equals(u.id)) throw Store.err("PermissionDeniedError", "not your status");
            for (Uncover x : requests(y -> y.statusId.equals(s.id) && y.state == 2)) x.state = q.s("2").equals("agree") ? 3 : 4;
            return new ApiServer.Raw(Store.map("status", 1));
        });
        routes.put(Pattern.compile("POST uncovers/(agree|reject)"), q -> { // the author answers all their waiting requests
            User u = signedIn(q);
            for (Uncover x : requests(y -> y.authorId.equals(u.id) && y.state == 2)) x.state = q.s("1").equals("agree") ? 3 : 4;
            return new ApiServer.Raw(Store.map("status", 1));
        });
        routes.put(Pattern.compile("POST uncover/([^/]+)/(agree|reject)"), q -> { // the author answers one waiting request
            User u = signedIn(q);
            for (Uncover x : requests(y -> y.authorId.equals(u.id) && y.state == 2 && String.valueOf(y.seq).equals(q.s("1")))) {
                x.state = q.s("2").equals("agree") ? 3 : 4;
                return new ApiServer.Raw(Store.map("status", 1));
            }
            throw Store.err("UncoverNotFoundError", "no such uncover request");
        });
        // ---- the old status page (ParseJson.getPhotoDetailData, getCommentList, addComment, deleteComment)
        routes.put(Pattern.compile("GET status/([^/]+)"), q -> new ApiServer.Raw(view(st.needStatus(q.s("1")), viewer(q))));
        routes.put(Pattern.compile("GET status/([^/]+)/comments"), q -> { // a page of a status's comments older than time (ms), newest first; next is the time to ask for the page after
            Status s = st.needStatus(q.s("1"));
            long time = parseTime(q.s("time"));
            List<Comment> all = new ArrayList<>(st.comments.values());
            List<Map<String, Object>> out = new ArrayList<>();
            long next = time;
            for (int i = all.size() - 1; i >= 0 && out.size() < q.i("count", 20); i--) {
                Comment c = all.get(i);
                if (!c.statusId.equals(s.id) || c.createdAt >= time || st.hidden(viewer(q), c.userId)) continue;
                out.add(oldComment(c));
                next = c.createdAt;
            }
            return new ApiServer.Raw(Store.map("next", next, "comments", out));
        });
        routes.put(Pattern.compile("POST status/([^/]+)/comment"), q -> { // the primary's status/comment under the old field names (type 1 replies to target_id; mime 1 is an emoticon, its keyword in code)
            q.viewer = signedIn(q);
            q.params.put("statusId", q.s("1"));
            q.params.put("targetId", q.s("target_id", ""));
            Map<?, ?> made = (Map<?, ?>) server.routes.get("POST status/comment").call(q);
            return new ApiServer.Raw(oldComment(st.comments.get(String.valueOf(made.get("comment_id")))));
        });
        routes.put(Pattern.compile("POST comment/([^/]+)/delete"), q -> { // by its writer or the status's author
            q.viewer = signedIn(q);
            q.params.put("commentId", q.s("1"));
            server.routes.get("POST status/comment/delete").call(q);
            return new ApiServer.Raw(Store.map("is_success", true));
        });
    }

    /** A comment as the old status page reads it. */
    private Map<String, Object> oldComment(Comment c) {
        User u = st.users.get(c.userId);
        User t = st.users.get(c.targetId);
        return Store.map("_id", c.id, "user_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar), "text", c.text,
                "status_id", c.statusId, "author_id", st.statuses.get(c.statusId).userId, "target_id", c.targetId,
                "target_nick", t == null ? "" : t.nick, "create_at", c.createdAt, "type", c.type, "flag", st.flag(u));
    }

    /** The old route for this request, with the ids of its path put into q's parameters as "1", "2", ...; null if none. */
    ApiServer.Route find(String method, String path, ApiServer.Req q) {
        for (Map.Entry<Pattern, ApiServer.Route> e : routes.entrySet()) {
            Matcher m = e.getKey().matcher(method + " " + path);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) q.params.put(String.valueOf(i), m.group(i));
                ApiServer.Route route = e.getValue();
                return r -> {
                    try {
                        return route.call(r);
                    } catch (Store.ApiError error) { // the old generation reads a failure as {"error": code}
                        return new ApiServer.Raw(Store.map("error", error.status));
                    }
                };
            }
        }
        return null;
    }

    /** A page of the uncover requests that p picks older than time (ms), newest first; next is the time to ask for the page after. */
    private Object requestPage(ApiServer.Req q, Predicate<Uncover> p) {
        long time = parseTime(q.s("time"));
        List<Map<String, Object>> out = new ArrayList<>();
        String next = String.valueOf(time);
        for (Uncover x : requests(y -> y.createdAt < time && p.test(y))) {
            if (out.size() == q.i("count", 10)) break;
            User u = st.users.get(x.userId);
            Status s = st.statuses.get(x.statusId);
            out.add(Store.map("_id", String.valueOf(x.seq), "user_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar),
                    "uncover_status", x.state, "image", st.media(s, s.present), "status_id", s.id, "flag", st.flag(u)));
            next = String.valueOf(x.createdAt);
        }
        return new ApiServer.Raw(Store.map("next", next, "uncovers", out));
    }

    /** The uncover requests (see Store.Uncover) of live statuses that p picks, newest first. */
    private List<Uncover> requests(Predicate<Uncover> p) {
        List<Uncover> list = new ArrayList<>();
        for (Uncover x : st.uncovers) if (x.state != 0 && st.statuses.get(x.statusId).live() && p.test(x)) list.add(0, x);
        return list;
    }

    /** The user the request names by user_id, if any. */
    private User viewer(ApiServer.Req q) {
        return st.users.get(q.s("user_id", ""));
    }

    /** The user the request names by user_id, who must hold the token it sends. */
    private User signedIn(ApiServer.Req q) {
        User u = st.needUser(q.s("user_id"));
        if (!u.id.equals(st.tokens.get(q.s("token", "")))) throw Store.err("AccessTokenError", "sign in first");
        return u;
    }

    /** Sign-in by mail (or phone) and password, by the openid of a social sign-in, or by a token still valid; the user with a new token. */
    private Object signIn(ApiServer.Req q) {
        User u = null;
        for (User x : st.users.values()) {
            boolean match = q.s("openid") != null ? q.s("openid").equals(x.openId)
                    : q.s("token") != null ? x.id.equals(q.s("user_id")) && x.id.equals(st.tokens.get(q.s("token")))
                    : (q.need("user").equals(x.mail) || q.need("user").equals(x.phone)) && q.need("password").equals(x.password);
            if (match) u = x;
        }
        if (u == null) throw Store.err("UserNotFoundError", "wrong user or password");
        return new ApiServer.Raw(self(u, st.issueToken(u)));
    }

    /** A change of one field of the profile (avatar, nick, name, gender, province, city, description: as user/update sets it) of the
     *  user the path names, who must hold the token sent; the user as signIn answers. */
    private Object updateUser(ApiServer.Req q) {
        User u = st.needUser(q.s("1"));
        if (!u.id.equals(st.tokens.get(q.need("token")))) throw Store.err("AccessTokenError", "sign in first");
        q.viewer = u;
        server.routes.get("POST user/update").call(q);
        return new ApiServer.Raw(self(u, q.s("token")));
    }

    /** The signed-in user as they see themselves, with their token. */
    private Map<String, Object> self(User u, String token) {
        Map<String, Object> m = otherUser(u, u);
        m.putAll(Store.map("token", token, "expires_in", 7 * Store.DAY, "update_at", u.createdAt,
                "create_at", u.createdAt, "mail", u.mail, "password_hx", u.hx, "pack_ids", new ArrayList<>(u.packIds),
                "followers_count", st.fans(u).size(), "following_count", u.idols.size(),
                "notification_count", Store.map()));
        for (int i = 0; i < KINDS.length; i++) {
            int n = 0;
            for (Store.Note x : st.notes.values()) if (x.userId.equals(u.id) && !x.read && !x.deleted && x.kind.equals(KINDS[i])) n++;
            ((Map<String, Object>) m.get("notification_count")).put(i == 8 ? "coin" : KINDS[i], n);
        }
        return m;
    }

    /** The old search of statuses, users or tags by a keyword (the path holds it, URL-encoded): the primary's search, 20 a page from page 1. */
    private Object search(ApiServer.Req q) {
        String kind = q.s("1");
        try {
            q.params.put("keyword", java.net.URLDecoder.decode(q.s("2"), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        q.params.put("cursor", String.valueOf((q.i("page", 1) - 1) * 20));
        q.params.put("count", "20");
        String[] names = kind.equals("statuses") ? new String[]{"status", "text", "present"} : kind.equals("users") ? new String[]{"user", "nick", "avatar"} : new String[]{"tag", "name", "image"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) ((Store.Page) server.routes.get("GET search/" + names[0]).call(q)).data) {
            Map<?, ?> hit = (Map<?, ?>) o;
            out.add(Store.map("_id", hit.get("search_id"), names[1], hit.get("search_text"), names[2], hit.get("search_image")));
        }
        return new ApiServer.Raw(Store.map(kind, out));
    }

    /** A user as the chat shows them. */
    private Map<String, Object> chatUser(User u) {
        return Store.map("_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar));
    }

    /** A user as another user sees them. */
    private Map<String, Object> otherUser(User u, User viewer) {
        return Store.map("_id", u.id, "gender", u.gender, "avatar", st.url(u.avatar), "name", u.name, "nick", u.nick,
                "province", u.province, "city", u.city, "uncover_count", st.uncoversOf(u.id, 0), "like_count", st.likesOf(u.id),
                "status_count", st.statusCount(u.id), "description", u.description, "relation_status", st.relation(viewer, u),
                "idol_count", u.idols.size(), "fan_count", st.fans(u).size(), "flag", st.flag(u));
    }

    /** The find tab's pages count from start ("0"); next is where the page after starts. */
    private static <T> List<T> page(ApiServer.Req q, List<T> all, Map<String, Object> body) {
        int start;
        try {
            start = Math.max(0, Integer.parseInt(q.s("start", "0").trim()));
        } catch (NumberFormatException e) {
            start = 0;
        }
        int end = Math.min(all.size(), start + q.i("count", 10));
        body.put("next", String.valueOf(end));
        return start >= end ? new ArrayList<>() : all.subList(start, end);
    }

    private Object findStatuses(ApiServer.Req q) {
        User viewer = viewer(q);
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> body = Store.map("statuses", out);
        for (Status s : page(q, st.statusList(x -> x.dataType != 2 && !st.hidden(viewer, x.userId)), body)) {
            User a = st.users.get(s.userId);
            out.add(Store.map("_id", s.id, "user_id", a.id, "nick", a.nick, "avatar", st.url(a.avatar), "flag", st.flag(a),
                    "lable", s.tags.isEmpty() ? "" : s.tags.get(0), "present", st.media(s, s.present),
                    "uncover_status", coverStatus(s, viewer), "uncover_count", s.uncoverCount,
                    "is_author", viewer != null && viewer.id.equals(s.userId)));
        }
        return new ApiServer.Raw(body);
    }

    /** A user's own space: a page of their statuses older than time (ms), newest first, in the shape of entity/MySpaceEntity (and of view). */
    private Object userStatuses(ApiServer.Req q) {
        long time = parseTime(q.s("time"));
        User viewer = q.s("user_id") == null ? st.userByToken(q.s("token")) : viewer(q); // the space as a grid (ParseJson.parseUserPhotos) names the viewer by token
        List<Map<String, Object>> out = new ArrayList<>();
        String next = String.valueOf(time);
        for (Status s : st.statusList(x -> x.dataType != 2 && x.userId.equals(q.s("1")) && x.createdAt < time)) {
            if (out.size() == q.i("count", 10)) break;
            Map<String, Object> m = view(s, viewer); // the full status too, which the space as a list (ParseJson.getSpaceList) reads
            m.putAll(Store.map("_id", s.id, "origin", st.canSeeOrigin(s, viewer) ? st.media(s, s.origin) : "",
                    "present", st.media(s, s.present), "text", s.text, "type", String.valueOf(s.dataType),
                    "uncover_status", st.uncoveredBy(s, viewer) ? "1" : "0",
                    "is_author", String.valueOf(viewer != null && viewer.id.equals(s.userId)),
                    "create_at", String.valueOf(s.createdAt), "face_type", 0));
            out.add(m);
            next = String.valueOf(s.createdAt);
        }
        return new ApiServer.Raw(Store.map("next", next, "statuses", out));
    }

    private Object findTags(ApiServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> body = Store.map("tags", out);
        for (Store.Tag t : page(q, new ArrayList<>(st.tags.values()), body)) {
            List<Status> tagged = st.statusList(x -> x.dataType != 2 && x.tags.contains(t.name));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Status s : tagged) pictures.add(Store.map("present", st.media(s, s.present)));
            out.add(Store.map("_id", t.id, "name", t.name, "use_count", tagged.size(), "statuses", pictures));
        }
        return new ApiServer.Raw(body);
    }

    private Object findUsers(ApiServer.Req q) {
        User viewer = viewer(q);
        boolean byTime = !q.s("time", "").isEmpty(); // RecommendUserAllActivity's pages: recommended (signed up) before time (ms), newest first
        long time = parseTime(q.s("time", ""));
        List<User> users = new ArrayList<>();
        for (User u : st.users.values()) if ((viewer == null || !u.id.equals(viewer.id)) && u.createdAt < time) users.add(byTime ? 0 : users.size(), u);
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> body = Store.map("users", out);
        for (User u : page(q, users, body)) {
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Status s : st.statusList(x -> x.dataType != 2 && x.userId.equals(u.id))) pictures.add(Store.map("_id", s.id, "present", st.media(s, s.present)));
            out.add(Store.map("_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar), "description", u.description,
                    "relation_status", st.relation(viewer, u), "statuses", pictures, "recommend", u.createdAt));
            if (byTime) body.put("next", String.valueOf(u.createdAt));
        }
        return new ApiServer.Raw(body);
    }

    /**
     * The topics are the tags with a banner, newest first, each as its statuses (type 1) and then, below them all, as
     * the people who posted under it (type 2, its id "u" and the tag's), all on the first page; next "0" asks for none older.
     */
    private Object topics(ApiServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Tag t : st.tags.values()) {
            if (t.banner.isEmpty()) continue;
            out.add(0, Store.map("_id", t.id, "name", t.name, "description", t.description, "image", st.url(t.banner), "type", 1));
            out.add(Store.map("_id", "u" + t.id, "name", t.name, "description", t.description, "image", st.url(t.banner), "type", 2));
        }
        return new ApiServer.Raw(Store.map("next", "0", "topics", q.s("time", "").equals("0") ? new ArrayList<>() : out));
    }

    /** A topic's page (see topics): its tag's statuses, newest first, or the people who posted them with their latest three, as content. */
    private Object topic(ApiServer.Req q) {
        for (Store.Tag t : st.tags.values()) {
            boolean people = q.s("1").equals("u" + t.id);
            if (!t.id.equals(q.s("1")) && !people) continue;
            User viewer = viewer(q);
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Map<String, Object>> posters = new LinkedHashMap<>();
            for (Status s : st.statusList(x -> x.dataType != 2 && x.tags.contains(t.name) && !st.hidden(viewer, x.userId))) {
                if (!people) out.add(view(s, viewer));
                User a = st.users.get(s.userId);
                List<Object> latest = (List<Object>) posters.computeIfAbsent(a.id, id -> Store.map("_id", a.id, "nick", a.nick, "avatar", st.url(a.avatar),
                        "description", a.description, "relation", st.relation(viewer, a), "statuses", new ArrayList<>())).get("statuses");
                if (latest.size() < 3) latest.add(Store.map("_id", s.id, "present", st.media(s, s.present)));
            }
            return new ApiServer.Raw(Store.map("content", people ? new ArrayList<>(posters.values()) : out));
        }
        throw Store.err("TagNotFoundError", "no such topic");
    }

    /** The recommended faces ("common" stickers) changed since time; image_src is the picture's address. */
    private Object recommendFaces(ApiServer.Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        long recommendAt = 0;
        for (Face f : st.faces.values()) {
            recommendAt++;
            list.add(Store.map("_id", f.id, "image_src", st.url(f.image), "image_bt", st.url(f.image),
                    "is_recommend", f.recommended, "recommend_at", recommendAt));
        }
        return new ApiServer.Raw(Store.map("next", System.currentTimeMillis(), "faces", list));
    }

    /** A page of statuses older than time (ms), newest first; next is the time to ask for the page after. */
    private Object statuses(ApiServer.Req q, Predicate<Status> p) {
        long time = parseTime(q.s("time"));
        int count = q.i("count", 10);
        User viewer = viewer(q);
        List<Map<String, Object>> out = new ArrayList<>();
        long next = time;
        for (Status s : st.statusList(x -> x.dataType != 2 && x.createdAt < time && !st.hidden(viewer, x.userId) && p.test(x))) {
            if (out.size() == count) break;
            out.add(view(s, viewer));
            next = s.createdAt;
        }
        return new ApiServer.Raw(Store.map("next", String.valueOf(next), "statuses", out));
    }

    private static long parseTime(String time) {
        try {
            return time == null || time.isEmpty() ? Long.MAX_VALUE : Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            throw Store.err("ParamsInvalidError", "bad time");
        }
    }

    /** The viewer's state on a status as the old launcher reads it: 0 blocked, 1 may ask to uncover, 2 asked, 3 agreed, 4 refused. */
    private int coverStatus(Status s, User viewer) {
        if (viewer == null) return 1;
        if (st.hidden(viewer, s.userId)) return 0;
        for (Uncover x : st.uncovers) if (x.statusId.equals(s.id) && x.userId.equals(viewer.id) && x.state != 0) return x.state;
        return 1;
    }

    /** How many answered each option of a status's poll, the first option first. */
    private static List<Integer> answerCounts(Status s) {
        List<Integer> counts = new ArrayList<>();
        for (int i = 1; i <= s.answers.size(); i++) counts.add(java.util.Collections.frequency(s.answeredBy.values(), i));
        return counts;
    }

    private Map<String, Object> view(Status s, User viewer) {
        User a = st.users.get(s.userId);
        int mine = viewer == null ? 0 : s.answeredBy.getOrDefault(viewer.id, 0);
        List<Map<String, Object>> uncovers = new ArrayList<>();
        for (Uncover x : st.uncovers) {
            User u = st.users.get(x.userId);
            if (x.statusId.equals(s.id) && u != null) uncovers.add(Store.map("user_id", u.id, "nick", u.nick, "avatar", st.url(u.avatar)));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : st.comments.values()) {
            if (!c.statusId.equals(s.id)) continue;
            User u = st.users.get(c.userId);
            User t = st.users.get(c.targetId);
            comments.add(Store.map("comment_id", c.id, "user_id", c.userId, "nick", u == null ? "" : u.nick, "text", c.text,
                    "target_id", c.targetId, "target_nick", t == null ? "" : t.nick, "type", c.type));
        }
        return Store.map("_id", s.id, "text", s.text, "user_id", a.id, "nick", a.nick, "avatar", st.url(a.avatar),
                "comment_count", st.commentCount(s.id), "is_like", viewer != null && s.likers.contains(viewer.id), "like_count", s.likers.size(),
                "is_report", viewer != null && s.reporters.contains(viewer.id),
                "uncover_status", coverStatus(s, viewer), "create_at", s.createdAt,
                "is_author", viewer != null && viewer.id.equals(s.userId),
                "origin", st.canSeeOrigin(s, viewer) ? st.media(s, s.origin) : "", "present", st.media(s, s.present),
                "uncover_count", s.uncoverCount, "user_location", a.city, "uncovers", uncovers, "comments", comments,
                "tags", new ArrayList<>(s.tags), "answers", new ArrayList<>(s.answers), "answer_counts", answerCounts(s),
                "user_answer", mine, "is_answer", mine > 0 && mine == s.rightAnswer, "flag", st.flag(a));
    }
}
