/*
 * Keeps the first file of each upload in memory under a new id and serves it back from
 * /files/<id>, drawing a plain 48-pixel PNG for unknown ids that begin with seed-.
 */
package stub;

import static stub.StubServer.map;
import static stub.StubServer.newId;
import static stub.StubServer.table;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;
import stub.StubServer.Req;

/** Replacement server, uploads: the *_up.php paths keep the bytes; /files/<id> gives them back. */
final class Uploads {
    private Uploads() {
    }

    static void register(Map<String, Function<Req, Object>> h) {
        for (String path : new String[] {"img_up.php", "mobile_avatar_up.php", "mamabang_img_up.php", "skill_imgf_up.php"}) {
            h.put(path, Uploads::upload);
        }
        h.put("/files/", r -> {
            String path = r.x.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1);
            Object bytes = table("files").get(id);
            return bytes != null ? bytes : id.startsWith("seed-") ? placeholder(id) : null;
        });
    }

    /** The URL of a stored file (an upload id, or a seed picture's name); a URL stays as it is. */
    static String url(String id) {
        return id.isEmpty() || id.startsWith("http") ? id : "http://upload.example/files/" + id;
    }

    private static Object upload(Req r) {
        if (r.files.isEmpty()) {
            return map("status", "fail", "error", "没有收到图片");
        }
        String id = newId();
        table("files").put(id, r.files.values().iterator().next());
        return map("status", "success", "info", map("id", id), "showPic", map("show1", url(id)));
    }

    /** A seed picture: a small solid square, its colour taken from its name. */
    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, name.hashCode() | 0x808080);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
