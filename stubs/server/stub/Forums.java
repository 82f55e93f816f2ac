package stub;

import static stub.StubServer.all;
import static stub.StubServer.fail;
import static stub.StubServer.find;
import static stub.StubServer.list;
import static stub.StubServer.map;
import static stub.StubServer.newId;
import static stub.StubServer.num;
import static stub.StubServer.ok;
import static stub.StubServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, forums, messages and the home tab (day's recommendations, skill texts and comments). */
final class Forums {
    private Forums() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("feature.topbang", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : list("forums")) {
                List<Object> latest = new ArrayList<>();
                for (Map<String, Object> t : page(threadsOf(f), 1, 3)) {
                    latest.add(map("thread_id", t.get("id"), "title", t.get("content"), "view_num", t.get("clicks"),
                            "comment_num", t.get("replies"), "picurl", t.get("thumburl"),
                            "thread_avatar", Shell.brief((String) t.get("user_id")).get("avatar")));
                }
                List<Object> owners = new ArrayList<>();
                for (Object id : (List<?>) f.get("owner")) {
                    owners.add(map("avatar", Shell.brief((String) id).get("avatar")));
                }
                Map<String, Object> j = forumJson(f);
                j.put("thread_list", latest);
                j.put("owner", owners);
                out.add(j);
            }
            return ok(map("list", out));
        });
        h.put("bang.bangthread", r -> {
            Map<String, Object> f = find("forums", "id", r.p("fid"));
            if (f == null) {
                return fail(-1, "版块不存在");
            }
            Set<String> members = new LinkedHashSet<>((List<String>) f.get("owner"));
            for (Map<String, Object> t : threadsOf(f)) {
                members.add((String) t.get("user_id"));
            }
            List<Object> member = new ArrayList<>();
            for (String id : members) {
                member.add(map("user_id", id, "avatar", Shell.brief(id).get("avatar"),
                        "is_manager", ((List<?>) f.get("owner")).contains(id) ? "1" : "0"));
            }
            Map<String, Object> head = forumJson(f);
            head.put("is_submit", String.valueOf(head.get("is_submit")));
            head.put("member", member);
            return ok(map("head", head, "list", Plaza.threads(page(threadsOf(f), num(r.p("page")),
                    Math.max(1, num(r.p("page_size")))), r.uid())));
        });
        h.put("bang.zhuanlan", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : list("forums")) {
                if ("zhulanhui".equals(f.get("tpl_type"))) {
                    List<Object> items = new ArrayList<>();
                    for (Map<String, Object> t : threadsOf(f)) {
                        items.add(map("id", t.get("id"), "title", t.get("content"), "type", t.get("type"),
                                "zhuanlan_img_url", t.get("thumburl")));
                    }
                    Map<String, Object> j = forumJson(f);
                    out.add(map("name", f.get("name"), "icon", f.get("background"), "replies", j.get("total_comment"),
                            "clicks", j.get("total_view"), "list", items));
                }
            }
            return ok(out);
        });
        h.put("Message.send", r -> send(r, r.p("to"), null));
        h.put("Message.replay", r -> send(r, null, find("dialogs", "id", r.p("thread"))));
        h.put("Message.dialog", Forums::dialog);
        h.put("Message.inbox", Forums::inbox);
        h.put("Message.sysbox", Forums::sysbox);
        h.put("Message.announce", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : page(Plaza.newest(list("announcements")), num(r.p("page")), 10)) {
                out.add(map("content", a.get("content"), "created", a.get("created")));
            }
            return map("status", "0", "data", map("messages", out));
        });
        h.put("user.getrecommend", Forums::recommend);
        h.put("Skill.detail", r -> {
            Map<String, Object> s = find("skills", "id", r.p("skill_id"));
            if (s == null) {
                return fail(-1, "内容不存在");
            }
            Map<String, Object> j = new java.util.LinkedHashMap<>(s);
            j.put("username", map("realname", s.get("author")));
            j.put("comments", comments(s.get("id"), 0));
            return ok(map("skill", j));
        });
        h.put("Skill.fav", r -> {
            String uid = r.uid();
            String id = r.p("skill_id");
            if (uid.equals("0") || find("skills", "id", id) == null) {
                return ok(map("success", false, "msg", uid.equals("0") ? "请先登录" : "内容不存在"));
            }
            if (find("skillfavs", "user_id", uid, "skill_id", id) != null) {
                return ok(map("success", false, "msg", "已经收藏过了"));
            }
            list("skillfavs").add(map("user_id", uid, "skill_id", id));
            return ok(map("success", true, "msg", "收藏成功"));
        });
        h.put("comment.create", r -> {
            Map<String, Object> u = r.user();
            if (u == null || r.p("content").trim().isEmpty()) {
                return fail(-1, u == null ? "请先登录" : "内容不能为空");
            }
            list("comments").add(map("id", newId(), "app", r.p("app"), "ref", r.p("ref"), "user_id", u.get("userid"),
                    "content", r.p("content"), "parent", r.p("parent"), "created", Plaza.now()));
            return map("status", "0", "msg", "发布成功");
        });
        h.put("Comment.skill", r -> ok(map("comments", comments(r.p("ref"), (int) num(r.p("offset"))))));
    }

    private static List<Map<String, Object>> threadsOf(Map<String, Object> f) {
        return Plaza.newest(all("threads", "bangbang_id", f.get("id")));
    }

    private static Map<String, Object> forumJson(Map<String, Object> f) {
        long views = 0;
        long replies = 0;
        for (Map<String, Object> t : threadsOf(f)) {
            views += num(t.get("clicks"));
            replies += num(t.get("replies"));
        }
        return map("id", num(f.get("id")), "name", f.get("name"), "background", f.get("background"),
                "total_view", String.valueOf(views), "total_comment", String.valueOf(replies), "tpl_type", f.get("tpl_type"),
                "slogon", f.get("slogon"), "is_submit", f.get("is_submit"));
    }

    private static String time(Object seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(seconds) * 1000));
    }

    /** A message to user "to" (a new dialog, or theirs with the sender), or a reply in dialog d. */
    private static Object send(Req r, String to, Map<String, Object> d) {
        String uid = r.uid();
        if (uid.equals("0") || r.p("content").isEmpty() && r.p("picurl").isEmpty()) {
            return fail(-1, uid.equals("0") ? "请先登录" : "内容不能为空");
        }
        if (d == null && to != null && find("users", "userid", to) != null) {
            for (Map<String, Object> x : list("dialogs")) {
                if (x.get("a").equals(uid) && x.get("b").equals(to) || x.get("a").equals(to) && x.get("b").equals(uid)) {
                    d = x;
                }
            }
            if (d == null) {
                d = map("id", newId(), "a", uid, "b", to);
                list("dialogs").add(d);
            }
        }
        if (d == null || !d.get("a").equals(uid) && !d.get("b").equals(uid)) {
            return fail(-2, "对话不存在");
        }
        list("messages").add(map("id", newId(), "dialog", d.get("id"), "from", uid,
                "to", d.get("a").equals(uid) ? d.get("b") : d.get("a"), "content", r.p("content"),
                "content_pic", Uploads.url(r.p("picurl")), "created", Plaza.now(), "read", false));
        return map("status", "0", "msg", "发送成功", "data", map("thread", d.get("id")));
    }

    private static Object dialog(Req r) {
        String uid = r.uid();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list("messages")) {
            if (m.get("dialog").equals(r.p("thread")) && (m.get("from").equals(uid) || m.get("to").equals(uid))) {
                if (m.get("to").equals(uid)) {
                    m.put("read", true);
                }
                Map<String, Object> from = Shell.brief((String) m.get("from"));
                out.add(map("show_userid", m.get("from"), "content", m.get("content"), "created", time(m.get("created")),
                        "user_avatar", from.get("avatar"), "user_name", from.get("realname"), "content_pic", m.get("content_pic")));
            }
        }
        return map("status", "0", "data", map("messages", out));
    }

    /** The signed-in user's dialogs, the latest first, each with its last message and the other person. */
    private static Object inbox(Req r) {
        String uid = r.uid();
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (Map<String, Object> m : Plaza.newest(list("messages"))) {
            if ((m.get("from").equals(uid) || m.get("to").equals(uid)) && seen.add(m.get("dialog"))) {
                String other = (String) (m.get("from").equals(uid) ? m.get("to") : m.get("from"));
                Map<String, Object> o = Shell.brief(other);
                rows.add(map("content", m.get("content"), "created", time(m.get("created")), "msg_id", m.get("dialog"),
                        "show_userid", other, "user_avatar", o.get("avatar"), "user_name", o.get("realname")));
            }
        }
        return map("status", "0", "data", map("messages", page(rows, num(r.p("page")), 10)));
    }

    /** System messages: who follows the signed-in user (type 4) and who replied to their threads. */
    private static Object sysbox(Req r) {
        String uid = r.uid();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : Plaza.newest(list("dynamics"))) {
            Number type = (Number) d.get("type");
            Map<String, Object> t = find("threads", "id", String.valueOf(d.get("ref")));
            Map<String, Object> from = Shell.brief((String) d.get("user_id"));
            if (type.intValue() == 12 && uid.equals(d.get("ref"))) {
                boolean friend = find("follows", "user_id", uid, "friend_id", d.get("user_id")) != null;
                rows.add(map("content", from.get("realname") + "关注了你", "created", time(d.get("created")),
                        "user_avatar", from.get("avatar"), "user_name", from.get("realname"), "type", 4,
                        "send_userid", num(d.get("user_id")), "isfriend", friend ? 1 : 0));
            } else if (type.intValue() == 24 && t != null && uid.equals(t.get("user_id")) && !uid.equals(d.get("user_id"))) {
                rows.add(map("content", from.get("realname") + "回复了你：" + d.get("comment_con"), "created",
                        time(d.get("created")), "user_avatar", from.get("avatar"), "user_name", from.get("realname"), "type", 0));
            }
        }
        return map("status", "0", "data", map("messages", page(rows, num(r.p("page")), 10)));
    }

    /** Today's skill texts, the star sign's luck (by the user's birthday, else today) and the day's care. */
    private static Object recommend(Req r) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int day = today.get(java.util.Calendar.DAY_OF_YEAR);
        List<Map<String, Object>> skills = list("skills");
        List<Object> rec = new ArrayList<>();
        for (int i = 0; i < Math.min(3, skills.size()); i++) {
            Map<String, Object> s = skills.get((day + i) % skills.size());
            rec.add(map("skill_id", num(s.get("id")), "pic", ((List<?>) s.get("pic")).get(0), "title", s.get("title"),
                    "desc", s.get("intro")));
        }
        Map<String, Object> u = find("users", "userid", r.p("user_id"));
        String birthday = u == null ? "" : (String) u.get("birthday");
        int md = birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")
                ? Integer.parseInt(birthday.substring(5, 7) + birthday.substring(8, 10))
                : (today.get(java.util.Calendar.MONTH) + 1) * 100 + today.get(java.util.Calendar.DAY_OF_MONTH);
        Map<String, Object> star = null;
        for (Map<String, Object> s : list("stars")) {
            long from = num(s.get("from"));
            long to = num(s.get("to"));
            if (from <= to ? md >= from && md <= to : md >= from || md <= to) {
                star = s;
            }
        }
        List<Map<String, Object>> cares = list("cares");
        Map<String, Object> care = cares.get(day % cares.size());
        return ok(map("dayrecommend", rec,
                "dayluck", map("year", String.valueOf(today.get(java.util.Calendar.YEAR)), "star", num(star.get("star")),
                        "skill_id", num(skills.get(day % skills.size()).get("id")), "star_start", star.get("start"),
                        "star_end", star.get("end"), "star_desc", star.get("desc")),
                "care", map("well", care.get("well"), "bad", care.get("bad"))));
    }

    private static List<Object> comments(Object ref, int offset) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Plaza.newest(list("comments"))) {
            if ("skill".equals(c.get("app")) && c.get("ref").equals(String.valueOf(ref))) {
                Map<String, Object> u = find("users", "userid", (String) c.get("user_id"));
                out.add(map("id", c.get("id"), "content", c.get("content"), "showAvatar4", u.get("avatar4"),
                        "baby_age", u.get("babytime"), "created_at", time(c.get("created")), "realname", u.get("realname")));
            }
        }
        return out.subList(Math.min(offset, out.size()), Math.min(offset + 10, out.size()));
    }
}
