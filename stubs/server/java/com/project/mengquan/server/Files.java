/*
 * Cuts the multipart body apart by hand and keeps the file bytes in db.files under a random name
 * that keeps the lowercased extension. It then records an uploads row whose link points at
 * files/NAME. Width and height come from ImageIO for images and stay 0 for videos or unreadable
 * files.
 */
package com.project.mengquan.server;

import static com.project.mengquan.server.Db.o;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Backend stand-in for tests: api/upload/post (multipart) keeps the file and serves it back at files/NAME. */
final class Files {
    private static final Pattern VIDEO = Pattern.compile(".*\\.(mp4|mov|3gp|avi|mkv|webm)$", Pattern.CASE_INSENSITIVE);

    static void register(MockServer s, Db db) {
        s.on("POST api/upload/post", q -> {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(q.contentType));
            if (!b.find()) throw MockServer.refuse("请选择文件");
            Map<String, String> fields = new HashMap<>();
            String fileName = null;
            byte[] file = null;
            // ISO-8859-1 maps bytes 1:1, so the parts can be cut as text and turned back into bytes
            String all = new String(q.body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head), value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                if (fn.find()) {
                    fileName = fn.group(1);
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            if (file == null || file.length == 0) throw MockServer.refuse("请选择文件");
            String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String stored = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
            db.files.put(stored, file);
            boolean video = VIDEO.matcher(stored).matches();
            BufferedImage img = video ? null : image(file);
            String link = db.base + "files/" + stored;
            Integer idx = fields.containsKey("idx") && fields.get("idx").trim().matches("\\d+") ? Integer.parseInt(fields.get("idx").trim()) : null;
            return db.add("uploads", o("type", video ? 2 : 1, "link", link, "thumbnail", link,
                    "width", img == null ? 0 : img.getWidth(), "height", img == null ? 0 : img.getHeight(), "duration", "0", "idx", idx));
        });
    }

    private static BufferedImage image(byte[] file) {
        try {
            return ImageIO.read(new ByteArrayInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".webp") ? "image/webp" : VIDEO.matcher(p).matches() ? "video/mp4" : "application/octet-stream";
    }
}
