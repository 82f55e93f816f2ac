package stub;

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
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/**
 * Replacement server, forums, messages and the home tab. Stored: threads {id, user_id, content, bangbang_id,
 * datatag, is_private, picurl, created (s), replies, clicks, ...}, posts {id, thread_id, user_id, content, created},
 * messages {id, thread, from, to, content, picurl, created, read}, follows {user_id, friend_id}, favs, skill_comments,
 * exams; seed: forums, columns, skills, stars, care, sysmessages, announcements.
 */
final class Forums {
    private static final int[] STAR_ENDS = {419, 520, 621, 722, 822, 922, 1023, 1122, 1221, 119, 218, 320};

    private Forums() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("feature.topbang", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : list("forums")) {
                List<Object> top = new ArrayList<>();
                if ("zhulanhui".equals(f.get("tpl_type"))) {
                    for (Map<String, Object> c : list("columns")) {
                        for (Map<String, Object> i : (List<Map<String, Object>>) c.get("list")) {
                            top.add(map("thread_id", i.get("id"), "title", i.get("title"), "view_num", c.get("clicks"),
                                    "comment_num", c.get("replies"), "picurl", Uploads.url((String) i.get("zhuanlan_img_url"))));
                        }
                    }
                } else {
                    for (Map<String, Object> t : page(threadsOf(f.get("id")), 1, 2)) {
                        top.add(map("thread_id", num(t.get("id")), "title", t.get("content"), "view_num", t.get("clicks"),
                                "comment_num", t.get("replies"), "picurl", Uploads.url(String.valueOf(t.getOrDefault("picurl", "")))));
                    }
                }
                List<Object> owners = new ArrayList<>();
                for (Object id : (List<?>) f.get("owner")) {
                    owners.add(map("avatar", Shell.brief(String.valueOf(id)).get("avatar")));
                }
                Map<String, Object> row = head(f);
                row.put("background", Uploads.url((String) f.get("background")));
                row.put("tpl_type", f.get("tpl_type"));
                row.put("is_submit", num(f.get("is_submit")));
                row.put("thread_list", top);
                row.put("owner", owners);
                out.add(row);
            }
            return ok(map("list", out));
        });
        h.put("bang.bangthread", r -> {
            Map<String, Object> f = find("forums", "id", r.p("fid"));
            if (f == null) {
                return fail(-1, "帮帮不存在");
            }
            List<Object> threads = new ArrayList<>();
            for (Map<String, Object> t : page(threadsOf(f.get("id")), num(r.p("page")), Math.max(1, num(r.p("page_size"))))) {
                threads.add(thread(t));
            }
            List<Object> members = new ArrayList<>();
            for (Object id : (List<?>) f.get("owner")) {
                Map<String, Object> u = Shell.brief(String.valueOf(id));
                members.add(map("user_id", id, "avatar", u.get("avatar"), "is_manager", "1"));
            }
            Map<String, Object> head = head(f);
            head.put("background", Uploads.url((String) f.get("background")));
            head.put("is_submit", String.valueOf(f.get("is_submit")));
            head.put("member", members);
            return ok(map("head", head, "list", threads));
        });
        h.put("bang.zhuanlan", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : list("columns")) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> i : (List<Map<String, Object>>) c.get("list")) {
                    Map<String, Object> item = new LinkedHashMap<>(i);
                    item.put("zhuanlan_img_url", Uploads.url((String) i.get("zhuanlan_img_url")));
                    items.add(item);
                }
                out.add(map("name", c.get("name"), "icon", Uploads.url((String) c.get("icon")), "replies", c.get("replies"),
                        "clicks", c.get("clicks"), "list", items));
            }
            return ok(out);
        });
        h.put("Message.inbox", r -> messages(r, inbox(r.uid())));
        h.put("Message.sysbox", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : list("sysmessages")) {
                if (m.get("to").equals(r.uid()) || m.get("to").equals("*")) {
                    Map<String, Object> row = new LinkedHashMap<>(m);
                    Map<String, Object> from = Shell.brief(String.valueOf(m.get("send_userid")));
                    row.put("user_name", m.containsKey("user_name") ? m.get("user_name") : from.get("realname"));
                    row.put("user_avatar", from.get("avatar"));
                    row.put("isfriend", follows(r.uid(), String.valueOf(m.get("send_userid"))) ? 1 : 0);
                    rows.add(0, row);
                }
            }
            return messages(r, rows);
        });
        h.put("Message.announce", r -> messages(r, list("announcements")));
        h.put("Message.dialog", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : list("messages")) {
                if (m.get("thread").equals(r.p("thread")) && (m.get("from").equals(r.uid()) || m.get("to").equals(r.uid()))) {
                    Map<String, Object> u = Shell.brief((String) m.get("from"));
                    if (m.get("to").equals(r.uid())) {
                        m.put("read", true);
                    }
                    rows.add(map("show_userid", m.get("from"), "content", m.get("content"), "created", m.get("created"),
                            "user_avatar", u.get("avatar"), "user_name", u.get("realname"),
                            "content_pic", Uploads.url((String) m.get("picurl"))));
                }
            }
            return ok(map("messages", rows));
        });
        h.put("Message.send", r -> {
            if (r.user() == null || find("users", "userid", r.p("to")) == null) {
                return fail(-1, r.user() == null ? "请先登录" : "用户不存在");
            }
            String thread = null;
            for (Map<String, Object> m : list("messages")) {
                if (m.get("from").equals(r.uid()) && m.get("to").equals(r.p("to"))
                        || m.get("to").equals(r.uid()) && m.get("from").equals(r.p("to"))) {
                    thread = (String) m.get("thread");
                }
            }
            return send(r, thread == null ? newId() : thread, r.p("to"));
        });
        h.put("Message.replay", r -> {
            Map<String, Object> first = find("messages", "thread", r.p("thread"));
            if (r.user() == null || first == null) {
                return fail(-1, r.user() == null ? "请先登录" : "对话不存在");
            }
            return send(r, r.p("thread"), first.get("from").equals(r.uid()) ? (String) first.get("to") : (String) first.get("from"));
        });
        h.put("User.addfriend", r -> {
            if (r.user() == null || find("users", "userid", r.p("friend_id")) == null) {
                return map("status", "-4", "msg", r.user() == null ? "请先登录" : "用户不存在", "data", map("flag", "0"));
            }
            if (follows(r.uid(), r.p("friend_id"))) {
                return map("status", "0", "msg", "", "data", map("flag", "2"));
            }
            list("follows").add(map("user_id", r.uid(), "friend_id", r.p("friend_id")));
            if (!follows(r.p("friend_id"), r.uid())) {
                list("sysmessages").add(map("id", newId(), "to", r.p("friend_id"), "type", 4, "send_userid", num(r.uid()),
                        "content", Shell.brief(r.uid()).get("realname") + "想加你为好友", "created", now()));
            }
            return map("status", "0", "msg", "", "data", map("flag", "1"));
        });
        h.put("user.getrecommend", Forums::recommend);
        h.put("Skill.detail", r -> {
            Map<String, Object> s = find("skills", "id", r.p("skill_id"));
            if (s == null) {
                return fail(-1, "内容不存在");
            }
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : list("skill_comments")) {
                if (c.get("skill_id").equals(s.get("id"))) {
                    Map<String, Object> u = Shell.brief((String) c.get("user_id"));
                    comments.add(map("id", c.get("id"), "content", c.get("content"), "showAvatar4", u.get("avatar"),
                            "baby_age", u.get("babytime"), "created_at", c.get("created_at"), "realname", u.get("realname")));
                }
            }
            Map<String, Object> skill = new LinkedHashMap<>(s);
            skill.put("pic", List.of(Uploads.url((String) s.get("pic"))));
            skill.put("username", map("realname", s.get("author")));
            skill.put("comments", comments);
            return ok(map("skill", skill));
        });
        h.put("Skill.fav", r -> {
            if (r.user() == null) {
                return ok(map("success", false, "msg", "请先登录"));
            }
            for (Map<String, Object> f : list("favs")) {
                if (f.get("user_id").equals(r.uid()) && r.p("skill_id").equals(f.get("skill_id"))) {
                    return ok(map("success", false, "msg", "已经收藏过了"));
                }
            }
            list("favs").add(map("user_id", r.uid(), "skill_id", r.p("skill_id")));
            return ok(map("success", true, "msg", ""));
        });
        h.put("comment.create", r -> {
            if (r.user() == null || find("skills", "id", r.p("ref")) == null || r.p("content").trim().isEmpty()) {
                return fail(-1, r.user() == null ? "请先登录" : "评论失败");
            }
            list("skill_comments").add(map("id", newId(), "skill_id", r.p("ref"), "user_id", r.uid(),
                    "content", r.p("content"), "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return ok(null);
        });
        h.put("user.answers", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : list("posts")) {
                Map<String, Object> t = find("threads", "id", String.valueOf(p.get("thread_id")));
                if (t != null && p.get("user_id").equals(r.p("user_id")) && "13".equals(String.valueOf(t.get("datatag")))) {
                    Map<String, Object> asker = Shell.brief(String.valueOf(t.get("user_id")));
                    rows.add(0, map("id", num(p.get("id")), "qid", num(t.get("id")), "thread_id", num(t.get("id")),
                            "content", p.get("content"), "qa_title", t.get("content"), "nickname", asker.get("realname"),
                            "user_title", asker.get("babytime"), "avatar", asker.get("avatar")));
                }
            }
            // the adapter drops its last row before appending, so a next page starts with the offsetid row again
            long off = num(r.p("offsetid"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : rows) {
                if ((off <= 0 || num(a.get("id")) <= off) && out.size() < 10) {
                    out.add(a);
                }
            }
            return ok(out);
        });
        h.put("mapi_user.setExamInfo", r -> {
            StubServer.table("exams").put(r.p("user_id") + "/" + r.p("exam_id"),
                    map("credit", r.p("credit"), "status", r.p("status"), "desc", r.p("desc")));
            return ok(null);
        });
        h.put("mapi_user.setBmiInfo", r -> {
            StubServer.table("bmi").put(r.uid(), new LinkedHashMap<>(r.params));
            return ok(null);
        });
    }

    /** A forum's counts as the index and the forum page show them. */
    private static Map<String, Object> head(Map<String, Object> f) {
        long views = num(f.get("views"));
        long comments = 0;
        for (Map<String, Object> t : threadsOf(f.get("id"))) {
            views += num(t.get("clicks"));
            comments += num(t.get("replies"));
        }
        return map("id", num(f.get("id")), "name", f.get("name"), "slogon", f.get("slogon"),
                "total_view", Long.toString(views), "total_comment", Long.toString(comments));
    }

    /** A forum's threads, newest first. */
    private static List<Map<String, Object>> threadsOf(Object forumId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list("threads")) {
            if (String.valueOf(t.get("bangbang_id")).equals(String.valueOf(forumId))) {
                out.add(0, t);
            }
        }
        return out;
    }

    /** A stored thread as the forum and plaza lists read it: the writer and the first three replies. */
    static Map<String, Object> thread(Map<String, Object> t) {
        Map<String, Object> out = new LinkedHashMap<>(t);
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> p : list("posts")) {
            if (String.valueOf(p.get("thread_id")).equals(String.valueOf(t.get("id"))) && posts.size() < 3) {
                Map<String, Object> post = new LinkedHashMap<>(p);
                post.put("h_created", when(p.get("created")));
                post.put("user", Shell.brief(String.valueOf(p.get("user_id"))));
                posts.add(post);
            }
        }
        Map<String, Object> f = find("forums", "id", String.valueOf(t.get("bangbang_id")));
        String pic = Uploads.url(String.valueOf(t.getOrDefault("picurl", "")));
        out.put("id", num(t.get("id")));
        out.put("user_id", num(t.get("user_id")));
        out.put("picurl", pic);
        out.put("thumburl", pic);
        out.put("bangbang_logo", f == null ? "" : Uploads.url((String) f.get("background")));
        out.put("private_bang", f != null && num(f.get("id")) == 9 ? 1 : 0);
        out.put("h_created", when(t.get("created")));
        out.put("user", Shell.brief(String.valueOf(t.get("user_id"))));
        out.put("posts", posts);
        return out;
    }

    private static String when(Object seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(num(seconds) * 1000));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean follows(String userId, String friendId) {
        for (Map<String, Object> f : list("follows")) {
            if (f.get("user_id").equals(userId) && f.get("friend_id").equals(friendId)) {
                return true;
            }
        }
        return false;
    }

    /** Ten rows a page, as MessageActivity pages them. */
    private static Object messages(Req r, List<Map<String, Object>> rows) {
        return ok(map("messages", page(rows, Math.max(1, num(r.p("page"))), 10)));
    }

    /** One row per conversation of the user, newest first: its last message and the other user. */
    private static List<Map<String, Object>> inbox(String uid) {
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        for (Map<String, Object> m : list("messages")) {
            if (m.get("from").equals(uid) || m.get("to").equals(uid)) {
                last.remove(m.get("thread"));
                last.put((String) m.get("thread"), m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : last.values()) {
            String other = (String) (m.get("from").equals(uid) ? m.get("to") : m.get("from"));
            Map<String, Object> u = Shell.brief(other);
            rows.add(0, map("msg_id", m.get("thread"), "show_userid", other, "content",
                    String.valueOf(m.get("content")).isEmpty() ? "[图片]" : m.get("content"), "created", m.get("created"),
                    "user_avatar", u.get("avatar"), "user_name", u.get("realname")));
        }
        return rows;
    }

    private static Object send(Req r, String thread, String to) {
        if (r.p("content").trim().isEmpty() && r.p("picurl").isEmpty()) {
            return fail(-1, "内容不能为空");
        }
        list("messages").add(map("id", newId(), "thread", thread, "from", r.uid(), "to", to, "content", r.p("content"),
                "picurl", r.p("picurl"), "created", now(), "read", false));
        return map("status", "0", "msg", "", "data", map("thread", thread));
    }

    /** The home tab: the recommended skills, the day's sign (from the user's birthday, else today) and care tips. */
    private static Object recommend(Req r) {
        List<Object> days = new ArrayList<>();
        for (Map<String, Object> s : list("skills")) {
            if (num(s.get("recommend")) == 1) {
                days.add(map("skill_id", num(s.get("id")), "pic", Uploads.url((String) s.get("pic")), "title", s.get("title"),
                        "desc", s.get("desc")));
            }
        }
        Map<String, Object> u = find("users", "userid", r.p("user_id"));
        Calendar c = Calendar.getInstance();
        String birthday = u == null ? "" : String.valueOf(u.get("birthday"));
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            c.set(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5, 7)) - 1,
                    Integer.parseInt(birthday.substring(8)));
        }
        int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int star = 10; // 12-22 .. 1-19
        for (int i = 0; i < 12; i++) {
            int start = STAR_ENDS[(i + 11) % 12] + 1;
            if (i != 9 && md >= start && md <= STAR_ENDS[i]) {
                star = i + 1;
            }
        }
        Map<String, Object> s = list("stars").get(star - 1);
        int end = STAR_ENDS[star - 1];
        int start = STAR_ENDS[(star + 10) % 12] + 1;
        List<Map<String, Object>> care = list("care");
        Map<String, Object> tip = care.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % care.size());
        return ok(map("dayrecommend", days,
                "dayluck", map("year", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), "star", star,
                        "skill_id", num(s.get("skill_id")), "star_start", start / 100 + "." + start % 100,
                        "star_end", end / 100 + "." + end % 100, "star_desc", s.get("desc")),
                "care", tip));
    }
}
