package stub;

import static stub.StubServer.after;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, plaza: the feed, threads and replies, reports, loves and favourites, follows, dynamics. */
final class Plaza {
    private Plaza() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("bang.gchang", r -> ok(map("list", threads(page(newest(list("threads")), num(r.p("page")),
                Math.max(1, num(r.p("size")))), r.uid()))));
        h.put("Bang.Thread", Plaza::thread);
        h.put("Bang.newthread", Plaza::newThread);
        h.put("Bang.newpost", Plaza::newPost);
        h.put("Bang.report", r -> {
            if (find("threads", "id", r.p("id")) == null) {
                return fail(-1, "帖子不存在");
            }
            list("reports").add(map("id", r.p("id"), "user_id", r.uid()));
            return map("status", 0, "msg", "举报成功");
        });
        h.put("Bang.lovethread", r -> mark(r, "loves", true, "已喜欢"));
        h.put("Bang.unlovethread", r -> mark(r, "loves", false, "已取消喜欢"));
        h.put("Bang.favthread", r -> mark(r, "favs", true, "收藏成功"));
        h.put("Bang.unfavthread", r -> mark(r, "favs", false, "已取消收藏"));
        h.put("share.record", r -> {
            list("shares").add(map("user_id", r.uid(), "channel", r.p("channel"), "type", r.p("type"), "content", r.p("content")));
            return ok(null);
        });
        h.put("User.addfriend", r -> follow(r, r.p("friend_id")));
        h.put("User.dynamic", Plaza::dynamics);
    }

    /** The seed's threads and replies as their writers' dynamics (User.dynamic), as newThread and newPost add them. */
    static void seedDynamics() {
        for (Map<String, Object> t : list("threads")) {
            list("dynamics").add(map("id", newId(), "user_id", t.get("user_id"), "type", 25, "created", t.get("created"),
                    "ref", t.get("id")));
            for (Map<String, Object> p : (List<Map<String, Object>>) t.get("posts")) {
                list("dynamics").add(map("id", newId(), "user_id", p.get("user_id"), "type", 24, "created", p.get("created"),
                        "ref", t.get("id"), "comment_con", p.get("content")));
            }
        }
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> all) {
        List<Map<String, Object>> l = new ArrayList<>(all);
        Collections.reverse(l);
        return l;
    }

    static String shown(Object seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(num(seconds) * 1000));
    }

    static String now() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    static List<Object> threads(List<Map<String, Object>> ts, String uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ts) {
            out.add(threadJson(t, uid));
        }
        return out;
    }

    /** A thread in the shape the feed, forum and expert parsers read, with its writer and its replies. */
    static Map<String, Object> threadJson(Map<String, Object> t, String uid) {
        Map<String, Object> j = new java.util.LinkedHashMap<>(t);
        String id = (String) t.get("id");
        Map<String, Object> forum = find("forums", "id", String.valueOf(t.get("bangbang_id")));
        j.put("orig_content", t.get("content"));
        j.put("h_created", shown(t.get("created")));
        j.put("bangbang_logo", forum == null ? "" : forum.get("background"));
        j.put("isfav", find("favs", "thread_id", id, "user_id", uid) != null ? 1 : 0);
        j.put("islove", find("loves", "thread_id", id, "user_id", uid) != null ? 1 : 0);
        j.put("user", Shell.brief((String) t.get("user_id")));
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) t.get("posts")) {
            Map<String, Object> pj = new java.util.LinkedHashMap<>(p);
            pj.put("h_created", shown(p.get("created")));
            pj.put("user", Shell.brief((String) p.get("user_id")));
            posts.add(pj);
        }
        j.put("posts", posts);
        j.put("newpicurl", t.get("picurl").toString().isEmpty() ? List.of()
                : List.of(map("bigPic", t.get("picurl"), "smallPic", t.get("thumburl"))));
        return j;
    }

    private static Object thread(Req r) {
        Map<String, Object> t = find("threads", "id", r.p("id"));
        if (t == null) {
            return fail(-1, "帖子不存在");
        }
        t.put("clicks", num(t.get("clicks")) + 1);
        Map<String, Object> j = threadJson(t, r.uid());
        return ok(map("thread", j, "posts", j.remove("posts")));
    }

    private static Object newThread(Req r) {
        Map<String, Object> u = r.user();
        if (u == null) {
            return fail(-1, "请先登录");
        }
        if (r.p("thread[content]").trim().isEmpty()) {
            return fail(-2, "内容不能为空");
        }
        String pic = Uploads.url(r.p("picurl"));
        String expert = r.p("expert_uid");
        Map<String, Object> t = map("id", newId(), "type", num(r.p("thread[type]")), "content", r.p("thread[content]"),
                "tag", "", "user_id", u.get("userid"), "is_private", num(r.p("thread[is_private]")), "replies", 0,
                "created", now(), "updated", now(), "datatag", num(r.p("thread[datatag]")), "clicks", 0, "mood", 0,
                "private_bang", 0, "treasureid", num(r.p("treasureid")), "productid", num(r.p("productid")),
                "bangbang_id", r.p("bangbang_id").isEmpty() ? "0" : r.p("bangbang_id"), "flash_goods", "",
                "thread_type", num(r.p("thread[type]")), "mood_pic", "", "mini_pic", "", "sort", 0, "ding", 0,
                "userlevel", u.get("level"), "local_city_id", 0, "babybirthday", u.get("birthday"), "hot", 0,
                "picurl", pic, "thumburl", pic, "treasureurl", "", "producturl", "",
                "url", "http://m.forum.example/thread/", "baby_age", u.get("babytime"), "isshare",
                num(r.p("thread[share]")), "expert_uid", expert.isEmpty() ? "0" : expert, "posts", new ArrayList<>());
        t.put("url", t.get("url") + (String) t.get("id"));
        list("threads").add(t);
        list("dynamics").add(map("id", newId(), "user_id", u.get("userid"), "type", 25, "created", now(), "ref", t.get("id")));
        return ok(map("id", t.get("id")));
    }

    private static Object newPost(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> t = find("threads", "id", r.p("post[thread_id]"));
        if (u == null || t == null) {
            return fail(-1, u == null ? "请先登录" : "帖子不存在");
        }
        if (r.p("post[content]").trim().isEmpty()) {
            return fail(-2, "内容不能为空");
        }
        String pic = Uploads.url(r.p("picurl"));
        Map<String, Object> p = map("id", newId(), "thread_id", t.get("id"), "user_id", u.get("userid"),
                "content", r.p("post[content]"), "created", now(), "parent", r.p("parent"),
                "treasureid", num(r.p("treasureid")), "productid", num(r.p("productid")), "picurl", pic,
                "smallpicurl", pic, "treasureurl", "", "producturl", "", "product_rmd_num", "", "product_rmd_id", "");
        ((List<Map<String, Object>>) t.get("posts")).add(p);
        t.put("replies", num(t.get("replies")) + 1);
        t.put("updated", now());
        list("dynamics").add(map("id", newId(), "user_id", u.get("userid"), "type", 24, "created", now(),
                "ref", t.get("id"), "comment_con", p.get("content")));
        Shell.notifyReply((String) t.get("user_id"), (String) u.get("userid"), (String) t.get("id"), (String) p.get("content"));
        return map("status", "0", "msg", "发布成功", "data", map("id", p.get("id")));
    }

    /** Love or favourite (on), or take it back (off), for the signed-in user: raw {status, msg}. */
    private static Object mark(Req r, String store, boolean on, String msg) {
        String uid = r.uid();
        String id = r.p("thread_id");
        if (uid.equals("0") || find("threads", "id", id) == null) {
            return fail(-1, uid.equals("0") ? "请先登录" : "帖子不存在");
        }
        list(store).removeAll(all(store, "thread_id", id, "user_id", uid));
        if (on) {
            list(store).add(map("thread_id", id, "user_id", uid));
        }
        return map("status", 0, "msg", msg);
    }

    /** Follows friend_id for the signed-in user: {status, msg, data:{flag ("2" = already)}}. */
    static Object follow(Req r, String friend) {
        String uid = r.uid();
        Map<String, Object> f = find("users", "userid", friend);
        if (uid.equals("0") || f == null) {
            return map("status", "-4", "msg", uid.equals("0") ? "请先登录" : "用户不存在", "data", map("flag", "0"));
        }
        if (find("follows", "user_id", uid, "friend_id", friend) != null) {
            return map("status", "0", "msg", "已关注", "data", map("flag", "2"));
        }
        list("follows").add(map("user_id", uid, "friend_id", friend));
        list("dynamics").add(map("id", newId(), "user_id", uid, "type", 12, "created", now(), "ref", friend));
        return map("status", "0", "msg", "关注成功", "data", map("flag", "1"));
    }

    private static Object dynamics(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : after(newest(all("dynamics", "user_id", r.p("userid"))), r.p("offsetid"), 10)) {
            String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(num(d.get("created")) * 1000));
            Map<String, Object> c = map("show_time", shown(d.get("created")));
            Map<String, Object> t = find("threads", "id", String.valueOf(d.get("ref")));
            int type = ((Number) d.get("type")).intValue();
            if (type == 12) {
                Map<String, Object> f = find("users", "userid", (String) d.get("ref"));
                c.put("attention_username", f.get("realname"));
                c.put("skill_ownerid", d.get("ref"));
            } else if (type == 32) {
                c.putAll(map("realname", d.get("realname"), "birthday", d.get("birthday"), "local_name", d.get("local_name")));
            } else if (t == null) {
                continue;
            } else {
                c.put("threads", threadJson(t, r.uid()));
                c.put("comment_con", d.getOrDefault("comment_con", ""));
            }
            out.add(map("create_time", time, "id", d.get("id"), "type", type, "content", c));
        }
        return ok(out);
    }
}
