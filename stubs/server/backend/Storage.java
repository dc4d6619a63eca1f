// Stands in for the e-learning backend: the file store (upload, resource records, download and
// media), the document preview page, the live page, the agreement/privacy page, and a plain
// stand-in for WeChat's code-for-openid exchange.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;

final class Storage {

    static void register(Backend b) {
        b.api("data/resource/resource/getResourceInfo", true, r -> {
            JsonObject res = b.find("fileResources", "resourceHashcode", r.s("resourceHashcode"));
            return res == null || empty(r.s("resourceHashcode")) ? new Backend.Raw(Backend.JSON, new byte[0]) : Backend.pub(res);
        });
        b.api("data/resource/file/uploadWithBlock", true, r -> {
            if (r.file == null) {
                throw fail(400, "没有上传文件");
            }
            String name = empty(r.s("name")) ? r.fileName : r.s("name");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            String hash = empty(r.s("resourceHashcode")) ? b.newId() : r.s("resourceHashcode");
            String path = "upload/" + hash + (ext.isEmpty() ? "" : "." + ext);
            JsonObject f = b.find("files", "path", path);
            if (f == null) {
                f = b.add("files", obj("path", path));
            }
            f.addProperty("name", name);
            f.addProperty("base64", Base64.getEncoder().encodeToString(r.file));
            return obj("resourceName", name, "resourcePath", path, "resourceOriginalPath", path, "resourceFileName", name,
                    "resourceExtension", ext, "resourceSize", r.file.length, "resourceHashcode", hash);
        });
        b.api("data/resource/resource/addResource", true, r -> {
            if (b.find("files", "path", r.s("resourcePath")) == null) {
                throw fail(404, "文件不存在");
            }
            JsonObject res = b.find("fileResources", "resourceHashcode", r.s("resourceHashcode"));
            if (res == null) {
                res = b.add("fileResources", obj("resourceId", b.newId()));
            }
            for (String k : new String[]{"resourceName", "resourcePath", "resourceOriginalPath", "resourceFileName",
                    "resourceExtension", "resourceSize", "resourceHashcode", "resourceType"}) {
                res.add(k, Backend.json(r.obj().get(k)));
            }
            res.addProperty("createUser", r.uid());
            return ok(Backend.pub(res));
        });
        b.page("/data/resource/file/download", r -> file(b, r.params.get("path")));
        b.page("/media/", r -> file(b, r.path.substring(1)));
        b.page("/onlinePreview", r -> {
            if (empty(r.params.get("tid")) || !b.tokens.containsKey(r.params.get("tid"))) {
                throw fail(401, "请先登录");
            }
            String url = new String(Base64.getMimeDecoder().decode(
                    r.params.get("url").trim().replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8).trim();
            String path = url.contains("path=") ? url.substring(url.indexOf("path=") + 5) : url;
            JsonObject f = b.find("files", "path", path);
            if (f != null) {
                String link = "/data/resource/file/download?path=" + path;
                String body = path.matches(".*\\.(png|jpg|jpeg|gif)$") ? "<img src=\"" + link + "\"/>"
                        : path.endsWith(".txt") ? "<pre>" + esc(new String(bytes(f), StandardCharsets.UTF_8)) + "</pre>"
                        : "<p>" + bytes(f).length + " 字节</p><a href=\"" + link + "\">下载</a>";
                return html(str(f, "name"), body);
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return html("外部链接", "<a href=\"" + esc(path) + "\">" + esc(path) + "</a>");
            }
            throw fail(404, "文件不存在");
        });
        b.page("/live_streaming/mobile.html", r -> {
            StringBuilder body = new StringBuilder();
            JsonObject viewer = b.find("users", "userId", b.tokens.get(String.valueOf(r.params.get("token"))));
            if (viewer != null) {
                body.append("<p>").append(esc(str(viewer, "realName"))).append("</p>");
            }
            JsonObject course = b.find("courses", "classId", r.params.get("teachingArrangementClassId"));
            for (JsonObject k : b.rows("calendars")) {
                if (course != null && str(k, "arrangeId").equals(str(course, "teachingArrangementId"))
                        && Backend.num(k, "living") == 1) {
                    body.append("<p>正在直播：").append(esc(str(k, "calendarName"))).append("</p>");
                }
            }
            JsonObject res = b.find("resources", "resId", r.params.get("resId"));
            if (res != null) {
                body.append("<p>直播：").append(esc(str(res, "resourceName"))).append("</p>");
            }
            return html("直播课堂", body.length() == 0 ? "<p>当前没有直播</p>" : body.toString());
        });
        b.page("/", r -> {
            JsonObject pages = b.db.getAsJsonObject("pages");
            return html("用户协议与隐私政策", "<h3 id=\"agreement\">用户协议</h3><p>" + esc(str(pages, "agreement"))
                    + "</p><h3 id=\"privacy\">隐私政策</h3><p>" + esc(str(pages, "privacy")) + "</p>");
        });
        // Any non-empty code is accepted and becomes the openid "wx_" plus that code, and only
        // openid is returned. Other parameters such as appid and secret are ignored. WeChat's own
        // endpoint checks the app credentials and the code, and also returns access_token,
        // expires_in, refresh_token and scope.
        b.page("/wechat/sns/oauth2/access_token", r -> {
            String code = r.params.get("code");
            if (empty(code)) {
                throw fail(400, "invalid code");
            }
            return obj("openid", "wx_" + code);
        });
    }

    private static Object file(Backend b, String path) {
        JsonObject f = b.find("files", "path", path);
        if (f == null) {
            throw fail(404, "文件不存在");
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : ext.equals("png") ? "image/png"
                : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("pdf") ? "application/pdf"
                : ext.equals("txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        return new Backend.Raw(type, bytes(f));
    }

    private static byte[] bytes(JsonObject f) {
        return f.has("text") ? str(f, "text").getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(str(f, "base64"));
    }

    private static Backend.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Backend.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
