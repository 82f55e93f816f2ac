package stub;

import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, experts and AMS: expert home, questions, institutions, applications, scans. */
final class Experts {
    private Experts() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
    }
}
