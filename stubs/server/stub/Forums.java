package stub;

import java.util.Map;
import java.util.function.Function;
import stub.StubServer.Req;

/** Replacement server, forums, messages and the home tab. */
final class Forums {
    private Forums() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
    }
}
