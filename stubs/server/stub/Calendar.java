package stub;

import static stub.StubServer.all;
import static stub.StubServer.fail;
import static stub.StubServer.list;
import static stub.StubServer.map;
import static stub.StubServer.num;
import static stub.StubServer.ok;
import static stub.StubServer.table;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stub.StubServer.Req;

/** Replacement server, calendar: day records, period settings, the pad test, quiz and BMI results. */
final class Calendar {
    private static final String[] DAY_FIELDS = {"is_period_start", "is_period_end", "is_make_love", "mood_type", "is_contrace",
        "temperature", "weight", "is_sports"};
    private static final Pattern RECORD = Pattern.compile("objrecord\\[(\\d+)\\]\\[(\\w+)\\]");

    private Calendar() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        h.put("user.adddateinfo", r -> {
            if (r.user() == null) {
                return fail(-4, "请先登录");
            }
            Map<String, String> rec = new TreeMap<>();
            for (String f : DAY_FIELDS) {
                rec.put(f, r.p(f));
            }
            return save(r, r.p("date"), rec);
        });
        h.put("user.adddateinfos", r -> {
            if (r.user() == null) {
                return fail(-4, "请先登录");
            }
            Map<String, Map<String, String>> recs = new TreeMap<>();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                Matcher m = RECORD.matcher(e.getKey());
                if (m.matches()) {
                    recs.computeIfAbsent(m.group(1), k -> new TreeMap<>()).put(m.group(2), e.getValue());
                }
            }
            for (Map<String, String> rec : recs.values()) {
                Object reply = save(r, rec.remove("date"), rec);
                if (!Integer.valueOf(0).equals(((Map<?, ?>) reply).get("status"))) {
                    return reply;
                }
            }
            return map("status", 0, "msg", "已保存" + recs.size() + "天");
        });
        h.put("user.getdateinfo", r -> r.user() == null ? fail(-4, "请先登录") : ok(days(r.uid())));
        h.put("mapi_user.setPeriodInfo", r -> {
            if (r.user() == null) {
                return fail(-4, "请先登录");
            }
            list("periods").add(map("user_id", r.uid(), "period_start_time", r.p("period_start_time"),
                    "period_time", r.p("period_time"), "period_week_time", r.p("period_week_time"),
                    "day_night_num", r.p("day_night_num"), "day_sun_use_num", r.p("day_sun_use_num")));
            return ok(null);
        });
        h.put("mapi_user.getPeriodInfo", r -> {
            Map<String, Object> p = period(r.p("userid").isEmpty() ? r.uid() : r.p("userid"), 0);
            return p == null ? fail(-1, "还没有经期设置") : ok(p);
        });
        h.put("mapi_user.adjustPeriodInfo", r -> {
            Map<String, Object> p = period(r.uid(), 0);
            if (p == null) {
                return fail(-1, "还没有经期设置");
            }
            Map<String, Object> q = new java.util.LinkedHashMap<>(p);
            q.put("period_start_time", r.p("last_jingqi_time"));
            q.put("period_week_time", r.p("period_week_time"));
            list("periods").add(q);
            return ok(null);
        });
        h.put("mapi_user.setRemainYimajin", r -> {
            if (r.user() == null) {
                return fail(-4, "请先登录");
            }
            r.user().put("remain_yimajin", num(r.p("num")));
            return ok(null);
        });
        h.put("mapi_user.getIsYimajin", r -> ok(map("isYimajin", table("yimajin").containsKey(r.uid()) ? 1 : 0)));
        h.put("mapi_user.setExamInfo", r -> {
            if (r.user() == null) {
                return fail(-4, "请先登录");
            }
            list("exams").add(map("user_id", r.uid(), "exam_id", num(r.p("exam_id")), "credit", num(r.p("credit")),
                    "status", num(r.p("status")), "desc", r.p("desc")));
            return ok(null);
        });
        h.put("mapi_user.setBmiInfo", r -> {
            double kg = Double.parseDouble(r.p("tizhong").isEmpty() ? "0" : r.p("tizhong"));
            double m = num(r.p("shengao")) / 100.0;
            if (r.user() == null || kg <= 0 || m <= 0) {
                return fail(r.user() == null ? -4 : -1, r.user() == null ? "请先登录" : "身高体重不正确");
            }
            list("bmis").add(map("user_id", r.uid(), "tizhong", kg, "shengao", num(r.p("shengao")), "bmi", (int) (kg / (m * m))));
            return ok(null);
        });
        h.put("mapi_system.yimajin", Calendar::yimajin);
    }

    /** Keeps one day's record ("yyyy年MM月dd日" or "yyyy-MM-dd") for the signed-in user, by "yyyy-MM-dd". */
    private static Object save(Req r, String date, Map<String, String> rec) {
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(date == null ? "" : date);
        if (!m.find()) {
            return fail(-1, "日期不正确");
        }
        String day = String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        for (String f : DAY_FIELDS) {
            String v = rec.getOrDefault(f, "");
            out.put(f, f.equals("temperature") || f.equals("weight") ? (Object) Double.valueOf(v.isEmpty() ? "0" : v)
                    : (Object) num(v));
        }
        days(r.uid()).put(day, out);
        return map("status", 0, "msg", "保存成功");
    }

    static Map<String, Object> days(String uid) {
        return (Map<String, Object>) table("dateinfo").computeIfAbsent(uid, k -> new TreeMap<String, Object>());
    }

    /** The user's period settings, latest (back = 0) or earlier (back = 1, ...); null if none. */
    static Map<String, Object> period(String uid, int back) {
        List<Map<String, Object>> mine = Plaza.newest(all("periods", "user_id", uid));
        return back < mine.size() ? mine.get(back) : null;
    }

    /** The pad test: the type whose daily pad count the user's answers reach (seed "yimajin_types"). */
    private static Object yimajin(Req r) {
        long pads = num(r.p("day_night_num")) + num(r.p("day_sun_use_num"));
        Map<String, Object> type = null;
        for (Map<String, Object> t : list("yimajin_types")) {
            if (pads >= num(t.get("min_pads"))) {
                type = t;
            }
        }
        if (num(r.p("period_time")) <= 0 || type == null) {
            return fail(-1, "请填写完整的经期信息");
        }
        if (r.user() != null) {
            table("yimajin").put(r.uid(), type.get("title"));
        }
        return ok(map("title", type.get("title"), "content", type.get("content"), "picurl", type.get("picurl"),
                "sunkissUrl", type.get("sunkissUrl"), "skillList", Experts.skillList(type.get("skills")),
                "expertList", Experts.expertList(type.get("experts"))));
    }
}
