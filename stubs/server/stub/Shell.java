/*
 * Registers handlers, keyed mostly by requestMethod, that answer from and change the shared
 * in-memory store through StubServer's list, table and find helpers, and return an ok or fail
 * envelope or raw bytes. Sign-up needs a code from sendMobileCode first: the code is kept in the
 * mobilecodes table under the mobile number and dropped once sign-up succeeds. Both sign-up and
 * login go through signedIn, which stores a fresh token that Req.user later matches. The
 * package-visible helpers brief and notifyReply build writer summaries and reply notifications.
 */
package stub;

import static stub.StubServer.all;
import static stub.StubServer.fail;
import static stub.StubServer.find;
import static stub.StubServer.list;
import static stub.StubServer.map;
import static stub.StubServer.newId;
import static stub.StubServer.ok;
import static stub.StubServer.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, shell and accounts: start-up data, mobile code, sign-up, login, profile, pings. */
final class Shell {
    private static final Random RANDOM = new Random();

    private Shell() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("user.startup", r -> {
            Map<String, Object> data = new java.util.LinkedHashMap<>(table("startup"));
            data.remove("startupImageDict");
            return ok(data);
        });
        h.put("User.startup", r -> ok(map("startupImageDict", table("startup").get("startupImageDict"))));
        h.put("user.getversioninfo", r -> ok(map("version", table("startup").get("version"),
                "app_isupdate", table("startup").get("app_isupdate"), "app_updateurl", table("startup").get("app_updateurl"))));
        // the app's download (update, recommended app): a few bytes stand for the package
        h.put("app.apk", r -> "PK stub package".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        h.put("track.androidad", r -> {
            list("tracks").add(new java.util.LinkedHashMap<>(r.params));
            return ok(null);
        });
        h.put("user.trace", r -> {
            list("traces").add(map("user_id", r.uid(), "trace", r.p("trace")));
            return ok(null);
        });
        h.put("user.sendmobilecode", Shell::sendMobileCode);
        h.put("user.signup", Shell::signUp);
        h.put("User.login", Shell::login);
        h.put("User.profile", Shell::profile);
        h.put("User.ping", Shell::ping);
        h.put("User.notificationinfo", r -> {
            Map<String, Object> n = find("notifications", "id", r.p("id"));
            return ok(map("notification", n));
        });
        h.put("User.saveavatar", r -> {
            Map<String, Object> u = r.user();
            if (u == null) {
                return fail(-1, "请先登录");
            }
            u.put("avatar", Uploads.url(r.p("picurl")));
            u.put("avatar4", u.get("avatar"));
            return ok(map("avatar", u.get("avatar")));
        });
        h.put("User.saveprofile", r -> {
            Map<String, Object> u = find("users", "userid", r.p("user[user_id]"));
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            u.put("realname", r.p("user[realname]"));
            u.put("birthday", r.p("user[birthday]"));
            list("dynamics").add(map("id", newId(), "user_id", u.get("userid"), "type", 32, "created", Plaza.now(),
                    "realname", u.get("realname"), "birthday", u.get("birthday"), "local_name", u.get("local_name")));
            return ok(null);
        });
        h.put("User.savebaby", r -> {
            Map<String, Object> u = find("users", "userid", r.p("babysetting[user_id]"));
            if (u == null) {
                return fail(-1, "用户不存在");
            }
            u.put("babysetting", List.of(map("status", r.p("babysetting[status]"),
                    "pregnancy", r.p("babysetting[pregnancy]"), "birthday", r.p("babysetting[birthday]"))));
            u.put("babytime", List.of("备孕期", "备孕中", "怀孕中", "宝宝已出生").get((int) StubServer.num(r.p("babysetting[status]"))));
            return ok(null);
        });
        // the mall page's share button: its own query names what is shared
        h.put("", r -> ok(map("title", r.p("title"), "content", r.p("content"), "pic", r.p("pic"), "url", r.p("url"))));
    }

    private static Object sendMobileCode(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(-1, "手机号格式不正确");
        }
        if (find("users", "email", mobile) != null) {
            return fail(-2, "该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        table("mobilecodes").put(mobile, code);
        // No text message is sent: the code only goes to standard output, so the console is the
        // only place to read it when signing up.
        System.out.println("[stub] SMS to " + mobile + ": " + code);
        return map("status", "0", "msg", "验证码已发送");
    }

    private static Object signUp(Req r) {
        String mobile = r.p("email");
        if (find("users", "email", mobile) != null) {
            return fail(-2, "该手机号已注册");
        }
        if (r.p("mobilecode").isEmpty() || !r.p("mobilecode").equals(table("mobilecodes").get(mobile))) {
            return fail(-3, "验证码错误");
        }
        if (r.p("passwd").length() < 6) {
            return fail(-4, "密码至少6位");
        }
        table("mobilecodes").remove(mobile);
        String id = newId();
        Map<String, Object> u = map("userid", id, "email", mobile, "passwd", r.p("passwd"), "token", "",
                "realname", "用户" + mobile.substring(7), "vip", "novip", "maishou", 0, "newer", 1, "attest", 0,
                "avatar", Uploads.url("seed-avatar"), "avatar4", Uploads.url("seed-avatar"),
                "device_id", r.p("device_id"), "birthday", "", "babytime", "备孕期", "local_name", "",
                "level", 1, "credit", 0, "star", 0, "intro", "", "sex", "2",
                "babysetting", List.of(map("status", "0", "birthday", "", "pregnancy", "")));
        list("users").add(u);
        Map<String, Object> reply = signedIn(u);
        ((Map<String, Object>) reply.get("data")).put("reg_active", "1");
        return reply;
    }

    private static Object login(Req r) {
        Map<String, Object> u = r.p("email").isEmpty() ? null : find("users", "email", r.p("email"));
        if (u == null || !r.p("passwd").equals(u.get("passwd"))) {
            return fail(-1, "账号或密码错误");
        }
        return signedIn(u);
    }

    /** A fresh token and the user as the login parsers read it. */
    private static Map<String, Object> signedIn(Map<String, Object> u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> user = new java.util.LinkedHashMap<>(u);
        user.remove("passwd");
        user.remove("token");
        user.put("pellavio_invitFriendUrl_android", table("startup").get("invite_url") + "?uid=" + u.get("userid"));
        return ok(map("YR_TOKEN", u.get("token"), "user", user));
    }

    /** The user as threads, posts and messages show their writer. */
    static Map<String, Object> brief(String userid) {
        Map<String, Object> u = find("users", "userid", userid);
        if (u == null) {
            u = map("realname", "", "avatar", "", "attest", 0, "vip", "novip", "newer", 0, "maishou", 0);
        }
        return map("userid", userid, "realname", u.get("realname"), "avatar", u.get("avatar"), "attest", u.get("attest"),
                "babytime", u.getOrDefault("babytime", "备孕期"), "vip", u.get("vip"), "newer", u.get("newer"),
                "maishou", u.get("maishou"));
    }

    private static Object profile(Req r) {
        Map<String, Object> u = find("users", "userid", r.p("userid"));
        if (u == null) {
            return fail(-1, "用户不存在");
        }
        String id = (String) u.get("userid");
        Map<String, Object> user = new java.util.LinkedHashMap<>(u);
        user.remove("passwd");
        user.remove("token");
        List<Object> babies = new ArrayList<>();
        for (Object b : (List<?>) u.get("babysetting")) {
            babies.add(map("title", u.get("babytime"), "realname", u.get("realname"), "sex", u.get("sex"),
                    "avatar", u.get("avatar")));
        }
        user.put("babysetting", babies);
        int follower = all("follows", "friend_id", id).size();
        int following = all("follows", "user_id", id).size();
        user.putAll(map("fancount", follower, "advicecount", Experts.replies(id).size(),
                "opinioncount", all("threads", "user_id", id).size()));
        return ok(map("friend_cnt", follower + following, "following_cnt", following, "follower_cnt", follower,
                "fav_cnt", all("favs", "user_id", id).size(), "skill_cnt", all("skillfavs", "user_id", id).size(),
                "is_attention", find("follows", "user_id", r.uid(), "friend_id", id) != null, "user", user));
    }

    /** Plaza threads created since last_time (the feed's newest): their count; the user's newest notification's id. */
    private static Object ping(Req r) {
        String uid = r.uid();
        int count = 0;
        Object newest = null;
        for (Map<String, Object> n : list("notifications")) {
            if (n.get("to").equals(uid) && StubServer.num(n.get("created")) > StubServer.num(r.p("last_time"))) {
                newest = Integer.valueOf((String) n.get("id"));
            }
        }
        for (Map<String, Object> t : list("threads")) {
            count += StubServer.num(t.get("created")) > StubServer.num(r.p("last_time")) ? 1 : 0;
        }
        return ok(map("bang_cnt", count, "notification", newest, "message_cnt", all("messages", "to", uid, "read", false).size()));
    }

    /** Tells a thread's writer of a reply (User.ping, User.notificationinfo). */
    static void notifyReply(String to, String from, String threadId, String content) {
        if (!to.equals(from)) {
            list("notifications").add(map("id", newId(), "to", to, "created", Long.toString(System.currentTimeMillis() / 1000),
                    "content", java.net.URLEncoder.encode(content, java.nio.charset.StandardCharsets.UTF_8),
                    "dataObj", map("id", threadId), "user", brief(from)));
        }
    }
}
