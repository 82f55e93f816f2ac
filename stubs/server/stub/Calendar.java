package stub;

import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, calendar: day records, period settings, quiz and BMI results. */
final class Calendar {
    private Calendar() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
    }
}
