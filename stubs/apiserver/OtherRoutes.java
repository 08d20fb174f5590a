// Part of the stand-in for the app's API server: keys, time, codes, uploads, ads, events, feedback and packs.
package apiserver;

import apiserver.ApiServer.Req;
import apiserver.Store.Face;
import apiserver.Store.Pack;
import apiserver.Store.User;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OtherRoutes {
    private final Store st;

    private OtherRoutes(ApiServer server) { this.st = server.store; }

    static void register(ApiServer s) {
        OtherRoutes r = new OtherRoutes(s);
        s.on("POST", "systemInfo", q -> Store.map("secret_key", s.secretCipher));
        s.on("GET", "other/serverTime", q -> Store.map("server_time", System.currentTimeMillis()));
        s.on("POST", "other/qiniuToken", q -> Store.map("qiniu_token", s.qiniuToken(q.need("bucket"), q.s("name"))));
        s.on("POST", "other/createVerifyCode", r::createCode);
        s.on("POST", "other/verifyCode", q -> {
            r.st.checkCode(q.need("phone"), q.i("type", 1), q.need("verifyCode"), false).verified = true;
            return ApiServer.ok();
        });
        s.on("POST", "other/feedback", r::feedback);
        s.on("GET", "other/launchAd", r::launchAd);
        s.on("GET", "square/events", q -> r.st.events);
        s.on("GET", "packs", r::packs);
        s.on("GET", "pack", r::pack);
        s.on("POST", "pack/buy", r::buyPack);
        s.on("GET", "pack/faces", r::faces);
        s.on("GET", "pack/newCount", r::newCount);
        s.on("GET", "pack/faces/recommend", r::recommendFaces);
    }

    private Object createCode(Req q) {
        String phone = q.need("phone").trim();
        int type = q.i("type", 1);
        if (!phone.matches("\\+?[0-9 -]{5,20}")) throw Store.err("ParamsInvalidError", "bad phone number");
        if (type == 1 && st.userByPhone(phone) != null) throw Store.err("PhoneAlreadyBindError", "this phone is already registered");
        if (type == 2 && st.userByPhone(phone) == null) throw Store.err("UserNotFoundError", "no user with this phone");
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.codes.put(phone + "|" + type, new Store.Code(code));
        st.lastCode.put(phone, code);
        System.out.println("[apiserver] verify code for " + phone + ": " + code);
        return ApiServer.ok();
    }

    private Object feedback(Req q) {
        String text = q.s("content");
        if (text == null || text.trim().isEmpty()) throw Store.err("ParamsInvalidError", "empty feedback");
        Map<String, Object> f = Store.map("user_id", q.viewer == null ? "" : q.viewer.id, "at", System.currentTimeMillis());
        for (String k : new String[]{"content", "phone", "phoneType", "platform", "platformVersion", "appVersion"}) f.put(k, q.s(k));
        st.feedbacks.add(f);
        return ApiServer.ok();
    }

    private Object launchAd(Req q) {
        return Store.map("is_show", true, "image", st.url(st.adImage), "url", st.url("ad.html"));
    }

    // ---- packs

    private Pack needPack(Req q) {
        Pack p = st.packs.get(q.need("packId"));
        if (p == null) throw Store.err("PackNotFoundError", "no such pack");
        return p;
    }

    private boolean owns(User u, Pack p) { return p.price <= 0 || bought(u, p); }

    /** user_is_buy: only what the user took through pack/buy (free packs too), as PackDetailActivity reads it. */
    private boolean bought(User u, Pack p) { return u != null && u.packIds.contains(p.id); }

    private List<Pack> packList() {
        List<Pack> list = new ArrayList<>(st.packs.values());
        list.sort(Comparator.comparing((Pack p) -> -p.seq));
        return list;
    }

    private Object packs(Req q) {
        return Store.page(packList(), q.s("cursor"), q.i("count", 20), p -> p.seq, p -> Store.map("pack_id", p.id,
                "pack_title", p.title, "pack_icon", st.url(p.icon), "pack_price", p.price, "pack_face_count", p.faceIds.size(),
                "pack_down_count", p.downCount, "user_is_buy", bought(q.viewer, p)));
    }

    private Object pack(Req q) {
        Pack p = needPack(q);
        List<Object> images = new ArrayList<>(), faces = new ArrayList<>(), links = new ArrayList<>();
        for (String id : p.faceIds) {
            Face f = st.faces.get(id);
            images.add(st.url(f.image));
            faces.add(Store.map("face_id", f.id, "face_image_bt", st.url(f.image)));
        }
        for (Pack o : packList())
            if (!o.id.equals(p.id))
                links.add(Store.map("pack_id", o.id, "pack_title", o.title, "pack_icon", st.url(o.icon),
                        "pack_face_count", String.valueOf(o.faceIds.size()), "pack_down_count", String.valueOf(o.downCount)));
        return Store.map("pack_id", p.id, "pack_title", p.title, "pack_description", p.description, "pack_icon", st.url(p.icon),
                "pack_expire", "", "pack_price", p.price, "pack_face_count", p.faceIds.size(), "pack_down_count", p.downCount,
                "pack_face_type", p.faceType, "pack_images", images, "pack_faces", faces, "pack_links", links,
                "user_is_buy", bought(q.viewer, p));
    }

    private Object buyPack(Req q) {
        User u = q.user();
        Pack p = needPack(q);
        if (u.packIds.contains(p.id)) throw Store.err("PackAlreadyBuyError", "already bought");
        if (p.price > 0) st.credit(u, -p.price, "buy_pack", "Bought the pack " + p.title);
        u.packIds.add(p.id);
        p.downCount++;
        return ApiServer.ok();
    }

    private Map<String, Object> faceView(Face f) {
        return Store.map("face_id", f.id, "face_type", f.type, "face_place_type", f.placeType, "face_scale", f.scale,
                "face_image_bt", st.url(f.image), "face_image_src", st.url(f.image));
    }

    private Object faces(Req q) {
        Pack p = needPack(q);
        if (!owns(q.viewer, p)) throw Store.err("PermissionDeniedError", "buy this pack first");
        List<Object> out = new ArrayList<>();
        for (String id : p.faceIds) out.add(faceView(st.faces.get(id)));
        return out;
    }

    private Object newCount(Req q) {
        long since = 0;
        try {
            since = Long.parseLong(q.s("cursor", "0").trim());
        } catch (NumberFormatException e) {
            throw Store.err("ParamsInvalidError", "bad cursor");
        }
        int n = 0;
        long newest = since;
        for (Pack p : st.packs.values()) {
            if (p.seq > since) n++;
            newest = Math.max(newest, p.seq);
        }
        return new Store.Page(Store.map("pack_count", n), String.valueOf(newest));
    }

    private Object recommendFaces(Req q) {
        List<Object> out = new ArrayList<>();
        long newest = 0;
        for (Pack p : st.packs.values()) {
            if (p.price > 0) continue;
            for (String id : p.faceIds) {
                Face f = st.faces.get(id);
                Map<String, Object> m = faceView(f);
                m.put("face_is_recommend", f.recommended);
                out.add(m);
                newest = Math.max(newest, Long.parseLong(f.id));
            }
        }
        return new Store.Page(out, String.valueOf(newest));
    }
}
