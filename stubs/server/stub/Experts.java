package stub;

import static stub.StubServer.after;
import static stub.StubServer.all;
import static stub.StubServer.fail;
import static stub.StubServer.find;
import static stub.StubServer.list;
import static stub.StubServer.map;
import static stub.StubServer.num;
import static stub.StubServer.ok;
import static stub.StubServer.page;
import static stub.StubServer.table;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, experts and the other AMS calls: expert home, questions, institutions, applications, scans. */
final class Experts {
    private Experts() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("expert.index", r -> ok(map("banner", list("banners"), "speaker", list("speakers"),
                "bigsort", list("bigsorts"), "hotquestion", questions("0"))));
        h.put("expert.gethotquestion", r -> ok(questions(r.p("offset"))));
        h.put("expert.parenttag", r -> {
            Map<String, Object> b = find("bigsorts", "id", r.p("id"));
            return b == null ? fail(-1, "分类不存在") : ok(map("smallsort", b.get("smallsort")));
        });
        h.put("expert.childtag", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : experts()) {
                if (((List<?>) e.get("tags")).contains(r.p("id"))) {
                    out.add(map("user_id", e.get("userid"), "realname", e.get("realname"), "avatar", e.get("avatar"),
                            "intro", e.get("intro"), "job", e.get("job"), "org_id", num(e.get("org_id")),
                            "job_title", e.get("job_title")));
                }
            }
            return ok(page(out, num(r.p("page")), 10));
        });
        h.put("expert.expertinfo", Experts::info);
        h.put("question.answers", r -> ok(answers(r.p("user_id"), r.p("offsetid"), false)));
        h.put("user.answers", r -> ok(answers(r.p("user_id"), r.p("offsetid"), true)));
        h.put("bang.threads", r -> {
            return ok(Plaza.threads(after(Plaza.newest(all("threads", "user_id", r.p("user_id"))), r.p("offsetid"), 10),
                    r.uid()));
        });
        h.put("relationship.follow", r -> Plaza.follow(r, r.p("friend_id")));
        h.put("expert.addlaud", r -> {
            String uid = r.uid();
            if (find("users", "userid", r.p("user_id")) == null) {
                return fail(-1, "专家不存在");
            }
            if (!uid.equals("0") && find("lauds", "user_id", uid, "expert", r.p("user_id")) != null) {
                return fail(-2, "已经赞过了");
            }
            list("lauds").add(map("user_id", uid, "expert", r.p("user_id")));
            return map("status", 0, "msg", "赞+1");
        });
        h.put("expert.orginfo", r -> {
            Map<String, Object> o = find("orgs", "id", r.p("org_id"));
            if (o == null) {
                return fail(-1, "机构不存在");
            }
            List<Object> staff = new ArrayList<>();
            for (Map<String, Object> e : experts()) {
                if (String.valueOf(e.get("org_id")).equals(o.get("id"))) {
                    staff.add(map("id", e.get("userid"), "user_id", e.get("userid"), "org_id", num(o.get("id")),
                            "org_name", o.get("org_name"), "add_time", num(e.get("add_time")), "realname", e.get("realname"),
                            "avatar", e.get("avatar"), "is_attention", find("follows", "user_id", r.uid(), "friend_id", e.get("userid")) != null ? 1 : 0,
                            "expert_title", e.get("expert_title")));
                }
            }
            return ok(map("org_name", o.get("org_name"), "intro", o.get("intro"), "experinfo", staff,
                    "org_pic", o.get("org_pic")));
        });
        h.put("expert.consultation", r -> ok(list("consultations")));
        h.put("user.applyexpert", r -> {
            if (r.p("realname").trim().isEmpty() || !r.p("mobile").matches("1\\d{10}")) {
                return fail(-1, r.p("realname").trim().isEmpty() ? "请填写姓名" : "手机号格式不正确");
            }
            list("applications").add(map("user_id", r.uid(), "realname", r.p("realname"), "mobile", r.p("mobile"),
                    "intro", r.p("intro"), "org_name", r.p("org_name"), "picurl", Uploads.url(r.p("picurl"))));
            return map("status", 0, "msg", "提交成功", "data", map("status", 0, "msg", "提交成功"));
        });
        h.put("mapi_scan.finish", Experts::scan);
    }

    static List<Map<String, Object>> experts() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : list("users")) {
            if (u.containsKey("tags")) {
                out.add(u);
            }
        }
        return out;
    }

    static List<Object> skillList(Object ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> s = find("skills", "id", String.valueOf(id));
            out.add(map("name", s.get("title"), "id", num(s.get("id"))));
        }
        return out;
    }

    static List<Object> expertList(Object ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> e = find("users", "userid", String.valueOf(id));
            out.add(map("realname", e.get("realname"), "userid", e.get("userid"), "avatar", e.get("avatar"),
                    "intro", e.get("intro")));
        }
        return out;
    }

    /** Questions put to an expert (threads with expert_uid), newest first, after the question offset. */
    private static List<Object> questions(String offset) {
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Map<String, Object> t : Plaza.newest(list("threads"))) {
            if (num(t.get("expert_uid")) > 0) {
                qs.add(t);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : after(qs, offset, 10)) {
            Map<String, Object> e = find("users", "userid", String.valueOf(t.get("expert_uid")));
            String best = "";
            for (Map<String, Object> p : (List<Map<String, Object>>) t.get("posts")) {
                best = best.isEmpty() && p.get("user_id").equals(t.get("expert_uid")) ? (String) p.get("content") : best;
            }
            out.add(map("question_id", t.get("id"), "qa_title", t.get("content"), "expert", 1, "score", 0,
                    "status", best.isEmpty() ? 0 : 1, "answer_num", t.get("replies"), "best_answer", best, "app", "bang",
                    "ref", num(t.get("id")), "expert_answer", best.isEmpty() ? 0 : 1, "images", t.get("picurl"),
                    "content", t.get("content"), "realname", e == null ? "" : e.get("realname"),
                    "avatar", e == null ? "" : e.get("avatar"), "intro", e == null ? "" : e.get("intro"),
                    "job", e == null ? "" : e.get("job"), "org_id", e == null ? 0 : num(e.get("org_id")),
                    "answer_uid", num(t.get("expert_uid")), "views", t.get("clicks"), "replies", t.get("replies")));
        }
        return out;
    }

    /** The user's replies to threads, newest first. */
    static List<Map<String, Object>> replies(String uid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : list("threads")) {
            for (Map<String, Object> p : (List<Map<String, Object>>) t.get("posts")) {
                if (p.get("user_id").equals(uid)) {
                    mine.add(0, p);
                }
            }
        }
        return mine;
    }

    /** The user's replies to threads, newest first, after offsetid (from it, when inclusive). */
    private static List<Object> answers(String uid, String offsetId, boolean inclusive) {
        List<Map<String, Object>> mine = replies(uid);
        String from = inclusive && num(offsetId) > 0 ? Long.toString(num(offsetId) + 1) : offsetId;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : after(mine, from, 10)) {
            Map<String, Object> t = find("threads", "id", (String) p.get("thread_id"));
            Map<String, Object> asker = Shell.brief((String) t.get("user_id"));
            Map<String, Object> me = find("users", "userid", uid);
            out.add(map("id", num(p.get("id")), "qid", t.get("id"), "content", p.get("content"), "qa_title", t.get("content"),
                    "nickname", asker.get("realname"), "user_title", me.getOrDefault("expert_title", ""),
                    "avatar", asker.get("avatar"), "thread_id", num(t.get("id")), "is_icon", t.get("picurl").toString().isEmpty() ? 0 : 1,
                    "views", t.get("clicks"), "replies", t.get("replies")));
        }
        return out;
    }

    private static Object info(Req r) {
        Map<String, Object> e = find("users", "userid", r.p("user_id"));
        if (e == null || !e.containsKey("tags")) {
            return fail(-1, "专家不存在");
        }
        String id = (String) e.get("userid");
        Map<String, Object> o = find("orgs", "id", String.valueOf(e.get("org_id")));
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> b : list("bigsorts")) {
            for (Map<String, Object> s : (List<Map<String, Object>>) b.get("smallsort")) {
                if (((List<?>) e.get("tags")).contains(String.valueOf(s.get("id")))) {
                    tags.add(s.get("title"));
                }
            }
        }
        return ok(map("intro", e.get("intro"), "avatar", e.get("avatar"), "realname", e.get("realname"),
                "is_attention", find("follows", "user_id", r.uid(), "friend_id", id) != null ? 1 : 0, "org_id", num(e.get("org_id")),
                "org_name", o == null ? "" : o.get("org_name"), "fancount", all("follows", "friend_id", id).size(), "laud", all("lauds", "expert", id).size(), "tags", tags,
                "expert_title", e.get("expert_title"), "advicecount", replies(id).size(), "opinioncount", all("threads", "user_id", id).size(),
                "job_title", e.get("job_title")));
    }

    /**
     * A scanned product (seed "products", found by the code in the scanned text) and, for a signed-in user,
     * their health from what they sent: BMI, the mood quiz's score, period length and its change, finished quizzes.
     */
    private static Object scan(Req r) {
        String text = URLDecoder.decode(r.p("urlparams"), StandardCharsets.UTF_8);
        Map<String, Object> product = null;
        for (Map<String, Object> p : list("products")) {
            product = text.contains((String) p.get("code")) ? p : product;
        }
        if (product == null) {
            return fail(-1, "无法识别该条码");
        }
        Map<String, Object> data = map("isLogin", 0, "title", product.get("title"), "content", product.get("content"),
                "healthIndex", 0, "mood", 0, "bmi", 0, "periodDay", 0, "periodFloat", 0.0,
                "feedbackUrl", product.get("feedbackUrl"), "buyUrl", product.get("buyUrl"),
                "examList", new ArrayList<>(), "skillList", skillList(product.get("skills")),
                "expertList", expertList(product.get("experts")));
        String uid = r.uid();
        if (!uid.equals("0")) {
            int health = 100;
            long bmi = 0;
            for (Map<String, Object> b : list("bmis")) {
                bmi = b.get("user_id").equals(uid) ? num(b.get("bmi")) : bmi;
            }
            health -= bmi > 0 && (bmi < 19 || bmi > 25) ? 15 : 0;
            long mood = 0;
            List<Object> done = new ArrayList<>();
            for (Map<String, Object> x : list("exams")) {
                if (x.get("user_id").equals(uid) && num(x.get("status")) == 1) {
                    mood = num(x.get("exam_id")) == num(table("scan").get("mood_exam_id")) ? num(x.get("credit")) : mood;
                    done.remove(x.get("exam_id"));
                    done.add(x.get("exam_id"));
                }
            }
            health -= mood > 53 ? 15 : 0;
            Map<String, Object> p = Calendar.period(uid, 0);
            Map<String, Object> before = Calendar.period(uid, 1);
            long days = p == null ? 0 : num(p.get("period_time"));
            health -= days > 0 && (days < 3 || days > 7) ? 10 : 0;
            data.putAll(map("isLogin", 1, "healthIndex", health, "mood", mood, "bmi", bmi, "periodDay", days,
                    "periodFloat", before == null ? 0.0 : (double) (days - num(before.get("period_time"))), "examList", done));
        }
        return ok(data);
    }
}
