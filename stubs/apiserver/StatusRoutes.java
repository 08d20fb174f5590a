// Part of the stand-in for the app's API server: statuses, comments, uncovers, tags, search, square and ranks.
package apiserver;

import apiserver.ApiServer.Req;
import apiserver.Store.Comment;
import apiserver.Store.Status;
import apiserver.Store.Tag;
import apiserver.Store.Uncover;
import apiserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class StatusRoutes {
    private final Store st;

    private StatusRoutes(Store st) { this.st = st; }

    static void register(ApiServer s) {
        StatusRoutes r = new StatusRoutes(s.store);
        s.on("POST", "status", r::add);
        s.on("GET", "status", q -> r.st.statusDetail(r.visible(q), q.viewer));
        s.on("POST", "status/delete", r::delete);
        s.on("POST", "status/buy", r::buy);
        s.on("POST", "status/report", r::report);
        s.on("POST", "status/uncover", r::uncover);
        s.on("GET", "status/uncovers", r::uncovers);
        s.on("GET", "status/uncovers/unhandle/count", q -> Store.map("uncover_count", r.requests(x -> x.authorId.equals(q.user().id) && x.state == 2).size()));
        s.on("GET", "status/uncovers/me", r::uncoversMe);
        s.on("POST", "status/uncover/handle", r::handleUncover);
        s.on("POST", "status/uncovers/agreeAll", q -> {
            for (Uncover x : r.requests(y -> y.authorId.equals(q.user().id) && y.state == 2)) x.state = 3;
            return ApiServer.ok();
        });
        s.on("GET", "status/uncovers/mine", r::myUncovers);
        s.on("POST", "status/comment", r::comment);
        s.on("POST", "status/comment/delete", r::deleteComment);
        s.on("GET", "status/comments", r::comments);
        s.on("GET", "statuses/hot", q -> r.ranked(q, r.hot(q)));
        s.on("GET", "statuses/idol", q -> r.feed(q, r.idolFilter(q.user(), true)));
        s.on("GET", "statuses/recommend", q -> r.feed(q, x -> q.viewer == null || !r.idolFilter(q.viewer, true).test(x)));
        s.on("GET", "statuses/tag", r::byTag);
        s.on("GET", "statuses/user", r::byUser);
        s.on("GET", "status/videos/recommend", q -> r.videos(q, x -> true));
        s.on("GET", "status/videos/idol", q -> r.videos(q, r.idolFilter(q.user(), false)));
        s.on("GET", "status/videos/thumbnail/recommend", q -> r.thumbs(q, x -> true));
        s.on("GET", "status/videos/thumbnail/idol", q -> r.thumbs(q, r.idolFilter(q.user(), false)));
        s.on("GET", "tag/defaultTags", r::defaultTags);
        s.on("GET", "tag/name", r::tagDetail);
        s.on("GET", "tags/recommend", r::recommendTags);
        s.on("GET", "search", r::search);
        s.on("GET", "search/status", q -> Store.page(r.searchStatuses(q), q.s("cursor"), q.i("count", 20), null, r::statusHit));
        s.on("GET", "search/user", q -> Store.page(r.searchUsers(q), q.s("cursor"), q.i("count", 20), null, r::userHit));
        s.on("GET", "search/tag", q -> Store.page(r.searchTags(q), q.s("cursor"), q.i("count", 20), null, r::tagHit));
        s.on("GET", "square/recommend", r::square);
        s.on("GET", "other/ranks", r::ranks);
    }

    private static List<JsonElement> jsonList(String raw) {
        List<JsonElement> out = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) return out;
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
            if (e.isJsonArray()) for (JsonElement x : (JsonArray) e) out.add(x);
        } catch (RuntimeException ex) {
            throw Store.err("ParamsInvalidError", "bad list " + raw);
        }
        return out;
    }

    private static Object num(JsonObject o, String k, boolean bool) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return bool ? (Object) false : (Object) 0;
        return bool ? (Object) e.getAsBoolean() : (Object) e.getAsDouble(); // a plain number: Gson writes its lazy number as an object
    }

    private Object add(Req q) {
        User u = q.user();
        int type = q.i("dataType", 1);
        if (type < 1 || type > 3) throw Store.err("ParamsInvalidError", "dataType must be 1, 2 or 3");
        Status s = new Status();
        s.seq = st.nextSeq();
        s.id = String.valueOf(s.seq);
        s.userId = u.id;
        s.createdAt = System.currentTimeMillis();
        s.dataType = type;
        s.uncoverType = q.i("uncoverType", 0);
        s.price = Math.max(0, q.i("price", 0));
        s.origin = q.s("origin", "");
        s.present = q.s("present", "");
        s.thumbnail = q.s("thumbnail", "");
        s.text = q.s("text", "");
        s.otherimg = q.s("otherimg", "");
        s.mainColor = q.s("mainColor", "");
        if (s.present.isEmpty() && s.origin.isEmpty()) throw Store.err("ParamsInvalidError", "origin or present is needed");
        if (s.thumbnail.isEmpty() && type == 1) s.thumbnail = s.present;
        for (JsonElement e : jsonList(q.s("faces"))) {
            JsonObject f = e.getAsJsonObject();
            s.faces.add(Store.map("faceId", f.has("faceId") ? f.get("faceId").getAsString() : "", "faceX", num(f, "faceX", false),
                    "faceY", num(f, "faceY", false), "faceS", num(f, "faceS", false), "faceR", num(f, "faceR", false),
                    "faceL", num(f, "faceL", false), "faceM", num(f, "faceM", true)));
        }
        for (JsonElement e : jsonList(q.s("tags"))) {
            String name = (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim().replaceFirst("^#", "");
            if (!name.isEmpty() && !s.tags.contains(name)) s.tags.add(name);
        }
        for (JsonElement e : jsonList(q.s("atList"))) {
            JsonObject a = e.getAsJsonObject();
            String id = a.has("userId") ? a.get("userId").getAsString() : "";
            User target = st.users.get(id);
            if (target != null) s.ats.add(new String[]{id, target.nick});
        }
        st.statuses.put(s.id, s);
        for (String t : s.tags) st.tag(t);
        for (String[] at : s.ats) st.notify(at[0], u, "at", u.nick + " mentioned you", s, 0);
        return st.statusView(s, u);
    }

    private Status visible(Req q) {
        Status s = st.needStatus(q.need("statusId"));
        if (st.hidden(q.viewer, s.userId)) throw shield(q.viewer, s.userId);
        return s;
    }

    static Store.ApiError shield(User viewer, String otherId) {
        return viewer.blacks.containsKey(otherId) ? Store.err("TargetIsShieldError", "you blocked this user")
                : Store.err("ShieldByTargetUserError", "this user blocked you");
    }

    private Status own(Req q, String key) {
        Status s = st.needStatus(q.need(key));
        if (!s.userId.equals(q.user().id)) throw Store.err("PermissionDeniedError", "not your status");
        return s;
    }

    private Object delete(Req q) {
        own(q, "statusId").deletedAt = System.currentTimeMillis();
        return ApiServer.ok();
    }

    private Object buy(Req q) {
        User u = q.user();
        Status s = visible(q);
        if (s.userId.equals(u.id) || s.price <= 0) throw Store.err("ParamsInvalidError", "nothing to buy");
        if (s.buyers.contains(u.id)) throw Store.err("StatusAlreadyBuyError", "already bought");
        st.credit(u, -s.price, "buy_status", "Bought a status");
        User author = st.users.get(s.userId);
        st.credit(author, s.price, "sell_status", u.nick + " bought your status");
        s.buyers.add(u.id);
        st.notify(author.id, u, "buy", u.nick + " bought your status", s, s.price);
        return ApiServer.ok();
    }

    private Object report(Req q) {
        User u = q.user();
        Status s = st.needStatus(q.need("targetId"));
        if (!s.reporters.add(u.id)) throw Store.err("ReportAlreadyExistsError", "already reported");
        st.reports.add(Store.map("kind", "status", "target", s.id, "by", u.id, "type", q.i("type", 0), "at", System.currentTimeMillis()));
        return ApiServer.ok();
    }

    private Object uncover(Req q) {
        User u = q.user();
        Status s = visible(q);
        int n = q.i("uncoverCount", 1);
        if (n < 1) throw Store.err("ParamsInvalidError", "uncoverCount must be positive");
        if (!st.canSeeOrigin(s, u)) throw Store.err("PermissionDeniedError", "buy this status first");
        boolean first = !st.uncoveredBy(s, u);
        Uncover x = new Uncover();
        x.seq = st.nextSeq();
        x.statusId = s.id;
        x.userId = u.id;
        x.authorId = s.userId;
        x.count = n;
        x.createdAt = System.currentTimeMillis();
        x.state = first ? 2 : 0;
        st.uncovers.add(x);
        s.uncoverCount += n;
        if (first) st.notify(s.userId, u, "uncover", u.nick + " uncovered your status", s, 0);
        return ApiServer.ok();
    }

    private Object uncovers(Req q) {
        Status s = visible(q);
        Map<String, Uncover> latest = new LinkedHashMap<>();
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (Uncover x : st.uncovers)
            if (x.statusId.equals(s.id)) {
                latest.put(x.userId, x);
                totals.merge(x.userId, x.count, Integer::sum);
            }
        List<Uncover> list = new ArrayList<>(latest.values());
        list.sort(Comparator.comparing((Uncover x) -> -x.seq));
        return Store.page(list, q.s("cursor"), q.i("count", 20), x -> x.seq, x -> {
            User u = st.users.get(x.userId);
            return Store.map("uncover_user_id", u.id, "uncover_user_nick", u.nick, "uncover_user_avatar", st.url(u.avatar),
                    "uncover_user_flag", st.flag(u), "uncover_count", totals.get(x.userId), "user_relation_status", st.relation(q.viewer, u));
        });
    }

    // ---- uncover requests: a user's first uncover of a status asks its author

    private List<Uncover> requests(Predicate<Uncover> p) {
        List<Uncover> list = new ArrayList<>();
        for (Uncover x : st.uncovers) if (x.state != 0 && st.statuses.get(x.statusId).live() && p.test(x)) list.add(x);
        Collections.reverse(list);
        return list;
    }

    private Object uncoversMe(Req q) {
        User me = q.user();
        return Store.page(requests(x -> x.authorId.equals(me.id) && x.state == 2), q.s("cursor"), q.i("count", 20), x -> x.seq, x -> {
            User u = st.users.get(x.userId);
            Status s = st.statuses.get(x.statusId);
            return Store.map("uncover_id", String.valueOf(x.seq), "uncover_create_at", x.createdAt, "status_id", s.id,
                    "status_data_type", s.dataType, "status_image", st.url(s.thumbnail.isEmpty() ? s.present : s.thumbnail),
                    "user_id", u.id, "user_nick", u.nick, "user_avatar", st.url(u.avatar), "user_gender", u.gender,
                    "relation_status", st.relation(me, u));
        });
    }

    private Object handleUncover(Req q) {
        User me = q.user();
        String id = q.need("uncoverId");
        int action = q.i("action", 0);
        if (action != 3 && action != 4) throw Store.err("ParamsInvalidError", "action must be 3 or 4");
        for (Uncover x : requests(y -> y.authorId.equals(me.id) && String.valueOf(y.seq).equals(id))) {
            x.state = action;
            return ApiServer.ok();
        }
        throw Store.err("UncoverNotFoundError", "no such uncover request");
    }

    private Object myUncovers(Req q) {
        User me = q.user();
        return Store.page(requests(x -> x.userId.equals(me.id)), q.s("cursor"), q.i("count", 20), x -> x.seq, x -> {
            Status s = st.statuses.get(x.statusId);
            return Store.map("uncover_id", String.valueOf(x.seq), "status_id", s.id, "status_data_type", s.dataType,
                    "status_image", st.url(s.thumbnail.isEmpty() ? s.present : s.thumbnail), "uncover_status", x.state);
        });
    }

    private Map<String, Object> commentView(Comment c) {
        User u = st.users.get(c.userId), t = st.users.get(c.targetId);
        return Store.map("comment_target_id", c.targetId, "comment_target_nick", t == null ? "" : t.nick,
                "comment_user_id", u.id, "comment_user_nick", u.nick, "comment_user_avatar", st.url(u.avatar),
                "comment_user_flag", st.flag(u), "comment_id", c.id, "comment_text", c.text, "comment_type", c.type,
                "comment_mime", c.mime, "comment_media", c.media, "comment_create_at", c.createdAt);
    }

    private Object comment(Req q) {
        User u = q.user();
        Status s = visible(q);
        Comment c = new Comment();
        c.seq = st.nextSeq();
        c.id = String.valueOf(c.seq);
        c.statusId = s.id;
        c.userId = u.id;
        c.type = q.i("type", 0);
        c.mime = q.i("mime", 0);
        c.text = q.s("text", "");
        String code = q.s("code");
        if (c.mime == 1 && code != null && !code.isEmpty())
            c.media = st.faces.containsKey(code) ? st.url(st.faces.get(code).image) : st.url(code);
        if (c.text.trim().isEmpty() && c.media.isEmpty()) throw Store.err("ParamsInvalidError", "empty comment");
        if (c.type == 1) {
            User target = st.needUser(q.need("targetId"));
            c.targetId = target.id;
        }
        c.createdAt = System.currentTimeMillis();
        st.comments.put(c.id, c);
        st.notify(s.userId, u, "comment", u.nick + " commented: " + c.text, s, 0);
        if (!c.targetId.isEmpty() && !c.targetId.equals(s.userId)) st.notify(c.targetId, u, "comment", u.nick + " replied: " + c.text, s, 0);
        return commentView(c);
    }

    private Object deleteComment(Req q) {
        User u = q.user();
        Comment c = st.comments.get(q.need("commentId"));
        if (c == null) throw Store.err("CommentNotFoundError", "no such comment");
        Status s = st.statuses.get(c.statusId);
        if (!c.userId.equals(u.id) && (s == null || !s.userId.equals(u.id))) throw Store.err("PermissionDeniedError", "not your comment");
        st.comments.remove(c.id);
        return ApiServer.ok();
    }

    private Object comments(Req q) {
        Status s = visible(q);
        List<Comment> list = new ArrayList<>();
        for (Comment c : st.comments.values()) if (c.statusId.equals(s.id) && !st.hidden(q.viewer, c.userId)) list.add(c);
        Collections.reverse(list);
        return Store.page(list, q.s("cursor"), q.i("count", 20), c -> c.seq, this::commentView);
    }

    // ---- lists

    private Predicate<Status> idolFilter(User u, boolean withOwn) {
        return s -> u.idols.containsKey(s.userId) || (withOwn && s.userId.equals(u.id));
    }

    private Predicate<Status> base(Req q, Predicate<Status> p) {
        int all = q.i("all", 1);
        return s -> p.test(s) && !st.hidden(q.viewer, s.userId) && (all != 0 || s.dataType == 1);
    }

    private Object feed(Req q, Predicate<Status> p) {
        return Store.page(st.statusList(base(q, p)), q.s("cursor"), q.i("count", 20), s -> s.seq, s -> st.statusView(s, q.viewer));
    }

    private int score(Status s) { return s.uncoverCount + 2 * st.commentCount(s.id) + 5 * s.buyers.size(); }

    private List<Status> hot(Req q) {
        long since = System.currentTimeMillis() - 7 * Store.DAY;
        List<Status> list = st.statusList(base(q, s -> s.createdAt >= since));
        list.sort(Comparator.comparing((Status s) -> -score(s)).thenComparing(s -> -s.seq));
        return list;
    }

    private Object ranked(Req q, List<Status> list) {
        return Store.page(list, q.s("cursor"), q.i("count", 20), null, s -> st.statusView(s, q.viewer));
    }

    private Map<String, Object> tagStatus(Status s, User viewer) {
        User a = st.users.get(s.userId);
        return Store.map("status_user_id", a.id, "status_user_nick", a.nick, "status_user_avatar", st.url(a.avatar),
                "status_user_flag", st.flag(a), "status_id", s.id, "status_present", st.media(s, s.present),
                "status_origin", st.canSeeOrigin(s, viewer) ? st.media(s, s.origin) : "", "status_thumbnail", st.url(s.thumbnail),
                "status_data_type", s.dataType, "status_uncover_type", s.uncoverType, "status_face_type", st.faceType(s),
                "status_uncover_count", s.uncoverCount);
    }

    private Object byTag(Req q) {
        String tag = q.need("tag").replaceFirst("^#", "");
        List<Status> list = st.statusList(base(q, s -> s.tags.contains(tag)));
        return Store.page(list, q.s("cursor"), q.i("count", 20), s -> s.seq, s -> tagStatus(s, q.viewer));
    }

    private Object byUser(Req q) {
        User u = st.needUser(q.s("userId") == null || q.s("userId").isEmpty() ? q.user().id : q.s("userId"));
        if (st.hidden(q.viewer, u.id)) throw shield(q.viewer, u.id);
        List<Status> list = st.statusList(base(q, s -> s.userId.equals(u.id)));
        return Store.page(list, q.s("cursor"), q.i("count", 20), s -> s.seq, s -> Store.map("status_id", s.id,
                "status_data_type", s.dataType, "status_thumbnail", st.url(s.thumbnail.isEmpty() ? s.present : s.thumbnail),
                "status_face_type", st.faceType(s), "status_main_color", s.mainColor));
    }

    private List<Status> videoList(Req q, Predicate<Status> p) {
        return st.statusList(s -> s.dataType == 2 && p.test(s) && !st.hidden(q.viewer, s.userId));
    }

    private Object videos(Req q, Predicate<Status> p) {
        return Store.page(videoList(q, p), q.s("cursor"), q.i("count", 20), s -> s.seq, s -> Store.map("status_id", s.id,
                "status_user_avatar", st.url(st.users.get(s.userId).avatar), "status_thumbnail", st.url(s.thumbnail),
                "status_uncover_count", s.uncoverCount, "status_delete_at", s.createdAt + Store.VIDEO_LIFE));
    }

    private Object thumbs(Req q, Predicate<Status> p) {
        List<Object> out = new ArrayList<>();
        for (Status s : videoList(q, p)) if (out.size() < 3) out.add(st.url(s.thumbnail));
        return new Store.Page(out, String.valueOf(out.size()));
    }

    // ---- tags

    private Map<String, Object> tagView(Tag t) {
        return Store.map("tag_id", t.id, "tag_name", t.name, "tag_image", st.url(t.image));
    }

    private Object defaultTags(Req q) {
        List<Object> out = new ArrayList<>();
        for (Tag t : st.tags.values()) if (t.isDefault) out.add(tagView(t));
        return new Store.Page(out, String.valueOf(out.size()));
    }

    private Object tagDetail(Req q) {
        Tag t = st.tags.get(q.need("tag").replaceFirst("^#", ""));
        if (t == null) throw Store.err("TagNotFoundError", "no such tag");
        t.viewCount++;
        return Store.map("tag_id", t.id, "tag_name", t.name, "tag_view_count", t.viewCount, "tag_use_count", st.tagUse(t.name),
                "tag_banner", st.url(t.banner), "tag_description", t.description, "tag_link_pack", t.linkPack);
    }

    private List<Tag> tagsByUse() {
        List<Tag> list = new ArrayList<>(st.tags.values());
        list.sort(Comparator.comparing((Tag t) -> -st.tagUse(t.name)).thenComparing(t -> -t.viewCount).thenComparing(t -> t.seq));
        return list;
    }

    private Object recommendTags(Req q) {
        return Store.page(tagsByUse(), q.s("cursor"), q.i("count", 10), null,
                t -> Store.map("tag_name", t.name, "tag_image", st.url(t.image), "tag_use_count", st.tagUse(t.name)));
    }

    // ---- search

    private static boolean has(String text, String kw) { return text != null && text.toLowerCase().contains(kw); }

    private String keyword(Req q) { return q.need("keyword").trim().replaceFirst("^#", "").toLowerCase(); }

    private List<Status> searchStatuses(Req q) {
        String kw = keyword(q);
        return st.statusList(s -> !st.hidden(q.viewer, s.userId)
                && (has(s.text, kw) || (s.dataType == 3 && has(s.present, kw)) || s.tags.stream().anyMatch(t -> has(t, kw))));
    }

    private List<User> searchUsers(Req q) {
        String kw = keyword(q);
        List<User> out = new ArrayList<>();
        for (User u : st.users.values()) if (has(u.nick, kw) && !st.hidden(q.viewer, u.id)) out.add(u);
        return out;
    }

    private List<Tag> searchTags(Req q) {
        String kw = keyword(q);
        List<Tag> out = new ArrayList<>();
        for (Tag t : tagsByUse()) if (has(t.name, kw)) out.add(t);
        return out;
    }

    private Object statusHit(Status s) {
        return Store.map("search_id", s.id, "search_text", s.dataType == 3 ? s.present : s.text, "search_image", st.url(s.thumbnail));
    }

    private Object userHit(User u) {
        return Store.map("search_id", u.id, "search_text", u.nick, "search_image", st.url(u.avatar));
    }

    private Object tagHit(Tag t) {
        return Store.map("search_id", t.id, "search_text", t.name, "search_image", st.url(t.image));
    }

    private Object search(Req q) {
        List<Object> ss = new ArrayList<>(), us = new ArrayList<>(), ts = new ArrayList<>();
        for (Status s : searchStatuses(q)) if (ss.size() < 3) ss.add(statusHit(s));
        for (User u : searchUsers(q)) if (us.size() < 3) us.add(userHit(u));
        for (Tag t : searchTags(q)) if (ts.size() < 3) ts.add(tagHit(t));
        return Store.map("statuses", ss, "users", us, "tags", ts);
    }

    // ---- square and ranks

    private Object square(Req q) {
        List<Status> list = st.statusList(s -> s.dataType != 2 && !st.hidden(q.viewer, s.userId));
        list.sort(Comparator.comparing((Status s) -> -score(s)).thenComparing(s -> -s.seq));
        List<Object> out = new ArrayList<>();
        for (Status s : list.subList(0, Math.min(9, list.size()))) {
            User a = st.users.get(s.userId);
            out.add(Store.map("status_id", s.id, "status_user_id", a.id, "status_user_nick", a.nick,
                    "status_user_avatar", st.url(a.avatar), "status_thumbnail", st.url(s.thumbnail), "status_data_type", s.dataType,
                    "status_face_type", st.faceType(s), "status_uncover_count", s.uncoverCount, "status_main_color", s.mainColor));
        }
        return out;
    }

    private Object ranks(Req q) {
        String type = q.s("type", "week");
        int days = type.equals("day") ? 1 : type.equals("week") ? 7 : type.equals("month") ? 30 : type.equals("season") ? 91 : type.equals("year") ? 365 : -1;
        if (days < 0) throw Store.err("ParamsInvalidError", "type must be day, week, month, season or year");
        long since = System.currentTimeMillis() - days * Store.DAY;
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) if (st.uncoversOf(u.id, since) > 0) list.add(u);
        list.sort(Comparator.comparing((User u) -> -st.uncoversOf(u.id, since)).thenComparing(u -> u.createdAt));
        List<Object> out = new ArrayList<>();
        for (User u : list.subList(0, Math.min(50, list.size())))
            out.add(Store.map("user_id", u.id, "user_nick", u.nick, "user_avatar", st.url(u.avatar), "user_flag", st.flag(u),
                    "user_relation_status", st.relation(q.viewer, u), "user_uncover_count", st.uncoversOf(u.id, since)));
        return out;
    }
}
