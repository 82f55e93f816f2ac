package stub;

import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, plaza: the feed, thread details, replies, reports, loves and favourites, personal dynamics. */
final class Plaza {
    private Plaza() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
    }
}
