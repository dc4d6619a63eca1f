// Stands in for the e-learning backend: accounts, log-in, registration, SMS and mail codes
// (kept in the outbox), passwords, profile, QR web log-in and WeChat binding.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.done;
import static backend.Backend.empty;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;

final class Users {

    private static final String KEY = "AES_KEY_16_BYTES";

    static void register(Backend b) {
        String sys = "data/user/systemUser/";
        b.api(sys + "userLoginPost", false, r -> {
            if (empty(r.s("loginCode")) || empty(r.s("p"))) {
                throw fail(400, "账号和密码不能为空");
            }
            if (empty(r.s("collegeId"))) {
                throw fail(400, "请选择学校");
            }
            JsonObject u = byLogin(b, r.s("loginCode"), r.s("collegeId"));
            if (u == null || !str(u, "_password").equals(decrypt(r.s("p")))) {
                throw fail(400, "账号或密码错误");
            }
            return logIn(b, u);
        });
        b.api("api/user/info", true, r -> user(r.user, r.token));
        b.api("biz/user/user_biz/currentUser", true, r -> mine(r.user));
        b.api(sys + "updPassword", true, r -> {
            if (!str(r.user, "_password").equals(decrypt(r.s("oldPassword")))) {
                throw fail(400, "原密码错误");
            }
            r.user.addProperty("_password", decrypt(r.s("password")));
            return done("密码修改成功");
        });
        b.api("biz/user/sendSms/sendSms", false, r -> {
            String phone = r.s("phoneNumber");
            if (empty(phone) || !phone.matches("1\\d{10}")) {
                return obj("code", 200, "success", false, "message", "手机号格式不正确");
            }
            b.newCode(phone, "SMS");
            return obj("code", 200, "success", true, "message", "发送成功");
        });
        b.api("biz/user/sendSms/valid", false, r -> flag(b.checkCode(r.s("phoneNumber"), r.s("smsCode"))));
        b.api(sys + "forgetPassword", false, r -> {
            JsonObject u = byMobile(b, r.s("mobile"));
            if (u == null || !empty(r.s("collegeId")) && !r.s("collegeId").equals(str(u, "collegeId"))) {
                throw fail(404, "该手机号未注册");
            }
            u.addProperty("_password", decrypt(r.s("password")));
            return done("密码修改成功");
        });
        b.api(sys + "getSystemUserByMobile", false, r -> {
            JsonObject u = byMobile(b, r.s("mobile"));
            return u == null ? new Backend.Raw(Backend.JSON, new byte[0])
                    : obj("userId", str(u, "userId"), "loginCode", str(u, "loginCode"), "realName", str(u, "realName"),
                    "mobile", str(u, "mobile"), "collegeId", str(u, "collegeId"));
        });
        b.api(sys + "register", false, r -> {
            for (String k : new String[]{"collegeId", "mobile", "password", "realName", "sysCode"}) {
                if (empty(r.s(k))) {
                    throw fail(400, "请填写完整信息");
                }
            }
            JsonObject college = b.need("colleges", "collegeId", r.s("collegeId"), "学校不存在");
            if (byLogin(b, r.s("sysCode"), r.s("collegeId")) != null) {
                throw fail(400, "该学号已注册");
            }
            if (byMobile(b, r.s("mobile")) != null) {
                throw fail(400, "该手机号已注册");
            }
            JsonObject u = b.add("users", obj("userId", b.newId(), "loginCode", r.s("sysCode"), "sysCode", r.s("sysCode"),
                    "realName", r.s("realName"), "collegeId", r.s("collegeId"), "collegeName", str(college, "collegeName"),
                    "roles", "4", "mobile", r.s("mobile"), "email", "", "avatar", "", "openId", "",
                    "_password", decrypt(r.s("password"))));
            return obj("code", 200, "flag", "success", "message", "注册成功", "data", obj("userId", str(u, "userId")));
        });
        b.api("data/user/college/getCollegeByCoorperativeType", false, r -> {
            List<String> types = new ArrayList<>();
            if (r.obj().has("coorperativeTypes") && r.obj().get("coorperativeTypes").isJsonArray()) {
                for (JsonElement e : r.obj().getAsJsonArray("coorperativeTypes")) {
                    types.add(e.getAsString());
                }
            }
            String name = r.s("collegeName");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.rows("colleges")) {
                if ((types.isEmpty() || types.contains(str(c, "coorperativeType")))
                        && (empty(name) || str(c, "collegeName").contains(name))) {
                    list.add(Backend.pub(c));
                }
            }
            return ok(list);
        });
        b.api(sys + "verifyUserMail", false, r -> {
            String email = r.s("email");
            JsonObject owner = b.find("users", "email", email);
            if (r.s("password") != null) {
                JsonObject u = r.user != null ? r.user : b.find("users", "userId", r.s("userId"));
                if (u == null || !str(u, "_password").equals(r.s("password"))) {
                    throw fail(400, "密码错误");
                }
                if (!email.equals(str(u, "email"))) {
                    throw fail(400, "邮箱与账号不符");
                }
            } else if ("10010".equals(r.s("teachingType"))) {
                if (owner == null) {
                    throw fail(404, "该邮箱未绑定账号");
                }
            } else if (owner != null) {
                throw fail(400, "该邮箱已被绑定");
            }
            return done("验证通过");
        });
        b.api("biz/user/sendMail/sendMail", false, r -> {
            String email = r.s("email");
            if (empty(email) || !email.contains("@")) {
                throw fail(400, "邮箱格式不正确");
            }
            b.newCode(email, "mail");
            return obj("code", 200, "success", true, "message", "发送成功");
        });
        b.api("biz/user/sendMail/valid", false, r -> flag(b.checkCode(r.s("email"), r.s("smsCode"))));
        b.api(sys + "fixUserMail", true, r -> {
            JsonObject owner = b.find("users", "email", r.s("email"));
            if (owner != null && owner != r.user) {
                throw fail(400, "该邮箱已被绑定");
            }
            r.user.addProperty("email", r.s("email"));
            return done("绑定成功");
        });
        b.api("biz/user/sendMail/resetPwd", false, r -> {
            JsonObject u = b.need("users", "email", r.s("email"), "该邮箱未绑定账号");
            u.addProperty("_password", decrypt(r.s("password")));
            return done("密码修改成功");
        });
        b.api(sys + "updSystemUser", true, r -> {
            JsonObject other = byMobile(b, r.s("mobile"));
            if (other != null && other != r.user) {
                throw fail(400, "手机号已被注册");
            }
            for (String k : new String[]{"email", "realName", "avatar", "mobile"}) {
                if (r.s(k) != null) {
                    r.user.addProperty(k, r.s(k));
                }
            }
            return obj("code", 200, "message", "修改成功", "data", mine(r.user));
        });
        b.api(sys + "setSystemUserToken", true, r -> {
            JsonObject qr = b.need("qrCodes", "qrCode", r.s("qrCode"), "二维码已失效");
            String state = r.s("state");
            String now = str(qr, "state");
            boolean scanned = "1".equals(now) && r.uid().equals(str(qr, "userId"));
            boolean allowed = "1".equals(state) ? "0".equals(now) || scanned
                    : scanned && ("2".equals(state) || "3".equals(state));
            if (!allowed) {
                throw fail(400, "二维码已失效");
            }
            qr.addProperty("state", state);
            qr.addProperty("userId", r.uid());
            return ok(obj("qrCode", r.s("qrCode"), "state", state));
        });
        String wx = "data/user/wechat/";
        b.api(wx + "mobileLogin", false, r -> {
            JsonObject u = empty(r.s("openId")) ? null : b.find("users", "openId", r.s("openId"));
            if (u == null) {
                throw fail(404, "该微信未绑定账号");
            }
            return logIn(b, u);
        });
        b.api(wx + "bind", false, r -> {
            JsonObject u = byLogin(b, r.s("loginCode"), r.s("collegeId"));
            if (u == null) {
                throw fail(404, "账号不存在");
            }
            if (r.s("password") != null && !str(u, "_password").equals(decrypt(r.s("password")))) {
                throw fail(400, "密码错误");
            }
            if (r.s("password") == null && u != r.user) {
                throw fail(401, "请先登录");
            }
            JsonObject owner = empty(r.s("openId")) ? null : b.find("users", "openId", r.s("openId"));
            if (empty(r.s("openId")) || owner != null && owner != u) {
                throw fail(400, "该微信已绑定其他账号");
            }
            u.addProperty("openId", r.s("openId"));
            return done("绑定成功");
        });
        b.api(wx + "unBind", true, r -> {
            JsonObject u = byLogin(b, r.s("loginCode"), r.s("collegeId"));
            if (u == null || !str(u, "_password").equals(decrypt(r.s("password")))) {
                throw fail(400, "密码错误");
            }
            if (empty(str(u, "openId")) || !str(u, "openId").equals(r.s("openId"))) {
                throw fail(400, "未绑定该微信");
            }
            u.addProperty("openId", "");
            return done("解绑成功");
        });
    }

    private static JsonObject byLogin(Backend b, String loginCode, String collegeId) {
        for (JsonObject u : b.rows("users")) {
            if (str(u, "loginCode").equals(loginCode) && str(u, "collegeId").equals(collegeId)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject byMobile(Backend b, String mobile) {
        return empty(mobile) ? null : b.find("users", "mobile", mobile);
    }

    private static JsonObject logIn(Backend b, JsonObject u) {
        return user(u, b.newToken(u));
    }

    /** The log-in answer (UserBean at the top level). */
    private static JsonObject user(JsonObject u, String token) {
        return obj("userId", str(u, "userId"), "loginCode", str(u, "loginCode"), "realName", str(u, "realName"),
                "sysCode", str(u, "sysCode"), "collegeId", str(u, "collegeId"), "collegeName", str(u, "collegeName"),
                "roles", str(u, "roles"), "avatar", str(u, "avatar"), "accessToken", token);
    }

    /** The profile answer (MineBean at the top level). */
    static JsonObject mine(JsonObject u) {
        return obj("userId", str(u, "userId"), "realName", str(u, "realName"), "sysCode", str(u, "sysCode"),
                "email", str(u, "email"), "avatar", str(u, "avatar"), "mobile", str(u, "mobile"),
                "openId", str(u, "openId"), "collegeId", str(u, "collegeId"), "collegeName", str(u, "collegeName"),
                "roles", str(u, "roles"));
    }

    private static JsonObject flag(boolean right) {
        return right ? obj("code", 200, "flag", "success", "message", "验证成功")
                : obj("code", 200, "flag", "error", "message", "验证码错误或过期");
    }

    static String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail(400, "密码格式不正确");
        }
    }
}
