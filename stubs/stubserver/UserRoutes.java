package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import javax.imageio.ImageIO;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stand-in for the user service's paths (part of the server stand-in): sign-in, registering by mail with a captcha
 * or by SMS code, binding a phone and editing the profile, against the "users" of data-user.json (passwords kept as
 * SHA-256 hex; kankan@mail.example signs in with kankan123, 13800138000 with abc123456). A signed-in user's requests are checked by their userid and sessionid headers. Refusals carry the
 * service's status: 400 bad input, 401 wrong password or no session, 404 no such account, 701 wrong captcha, 702
 * wrong SMS code, 703 already registered. SMS codes aren't sent anywhere: they are printed on stderr.
 */
final class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Digits 0-9 in a 5x7 font, 7 rows of 5 bits (two hex digits a row) each. */
    private static final String FONT = "0E11131519110E040C040404040E0E11010204081F1F02040201110E02060A121F0202"
            + "1F101E0101110E0608101E11110E1F0102040808080E11110E11110E0E11110F01020C";

    private UserRoutes() {
    }

    static void install() {
        route("/user/login/xunleiKankan", UserRoutes::login);
        route("/user/register/captcha", UserRoutes::captcha);
        route("/user/register/mail", UserRoutes::mailRegister);
        route("/user/login/sms", req -> sendCode(req, null));
        route("/user/register/mobile", UserRoutes::smsRegister);
        route("/user/info/checkBindMobile", req -> ok(session(req).has("mobile")));
        route("/user/info/bindMobileSms", req -> sendCode(req, session(req)));
        route("/user/info/bindMobile", UserRoutes::bindMobile);
        route("/user/info/setUserInfo", UserRoutes::setUserInfo);
    }

    /** account (mail, phone or user name) and password: a new session for the user. */
    private static JsonObject login(Req req) {
        JsonObject user = byAccount(need(req, "account"));
        if (user == null) throw new Fail(404, "帐号不存在");
        if (!user.get("password").getAsString().equals(sha256(need(req, "password")))) throw new Fail(401, "密码错误");
        user.addProperty("sessionId", token());
        user.addProperty("ticket", token());
        return ok(view(user));
    }

    /** A 4-digit captcha: data {id, sign, image (PNG, base64)}; the code is good for one register attempt. */
    private static JsonObject captcha(Req req) throws Exception {
        String code = digits(4);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, 0xF0F0F0);
        for (int i = 0; i < code.length(); i++) {
            int d = code.charAt(i) - '0';
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(FONT.substring(d * 14 + row * 2, d * 14 + row * 2 + 2), 16);
                for (int col = 0; col < 5; col++)
                    if ((bits & (0x10 >> col)) != 0) fill(image, 10 + i * 22 + col * 3, 6 + row * 4 + (i % 2) * 2);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject captcha = new JsonObject();
        captcha.addProperty("id", token());
        captcha.addProperty("sign", token());
        captcha.addProperty("code", code);
        collection("captchas").add(captcha);
        JsonObject data = captcha.deepCopy();
        data.remove("code");
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(data);
    }

    private static void fill(BufferedImage image, int x, int y) {
        for (int dx = 0; dx < 3; dx++) for (int dy = 0; dy < 4; dy++) image.setRGB(x + dx, y + dy, 0x334455);
    }

    /** email, password and the captcha (captchaId, captchaSign, verifyCode): data {userid, username, usertype}. */
    private static JsonObject mailRegister(Req req) {
        JsonObject captcha = null;
        for (Iterator<JsonObject> it = collection("captchas").iterator(); it.hasNext(); ) {
            JsonObject c = it.next();
            if (c.get("id").getAsString().equals(req.param("captchaId"))) {
                it.remove();
                captcha = c;
            }
        }
        if (captcha == null || !captcha.get("sign").getAsString().equals(req.param("captchaSign"))
                || !captcha.get("code").getAsString().equals(req.param("verifyCode"))) throw new Fail(701, "验证码错误");
        String email = need(req, "email");
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Fail("邮箱格式不正确");
        JsonObject user = create(req, email, "email", email.substring(0, email.indexOf('@')));
        JsonObject data = new JsonObject();
        data.add("userid", user.get("id"));
        data.addProperty("username", email);
        data.addProperty("usertype", "mail");
        return ok(data);
    }

    /**
     * mobile and type (1 register, else binding, which needs a session): stores a 6-digit code. A number already
     * registered gets no register code; a number of another account can't be bound.
     */
    private static JsonObject sendCode(Req req, JsonObject binder) {
        String mobile = need(req, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        String type = binder == null ? need(req, "type") : "bind";
        JsonObject owner = byAccount(mobile);
        if (owner != null && (binder != null ? owner != binder : "1".equals(type)))
            throw new Fail(703, "手机号码已经注册过");
        collection("smsCodes").removeIf(c -> c.get("mobile").getAsString().equals(mobile)
                && c.get("type").getAsString().equals(type));
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("type", type);
        code.addProperty("code", digits(6));
        collection("smsCodes").add(code);
        System.err.println("stubserver: SMS code for " + mobile + ": " + code.get("code").getAsString());
        return ok(true);
    }

    /** Uses up the code sent to the mobile for the type; 702 when it doesn't match. */
    private static void checkCode(Req req, String type) {
        String mobile = need(req, "mobile"), given = need(req, "code");
        if (!collection("smsCodes").removeIf(c -> c.get("mobile").getAsString().equals(mobile)
                && c.get("type").getAsString().equals(type) && c.get("code").getAsString().equals(given)))
            throw new Fail(702, "短信验证码错误");
    }

    /** mobile, code and password: a new account named by the number. */
    private static JsonObject smsRegister(Req req) {
        String mobile = need(req, "mobile");
        if (byAccount(mobile) != null) throw new Fail(703, "手机号码已经注册过");
        checkCode(req, need(req, "type"));
        JsonObject user = create(req, mobile, "mobile", "用户" + mobile.substring(7));
        return ok(user.get("id"));
    }

    private static JsonObject bindMobile(Req req) {
        JsonObject user = session(req);
        checkCode(req, "bind");
        user.addProperty("mobile", need(req, "mobile"));
        return ok(true);
    }

    /** nickName (1-15 characters), sex (0 male, 1 female) and an avatar file, each optional; data = the profile. */
    private static JsonObject setUserInfo(Req req) {
        JsonObject user = session(req);
        String nickName = req.param("nickName"), sex = req.param("sex"), avatar = req.param("avatar");
        if (nickName != null && (nickName.trim().isEmpty() || nickName.length() > 15)) throw new Fail("昵称格式不符");
        if (sex != null && !sex.matches("[01]")) throw new Fail("sex is 0 or 1");
        if (nickName != null) user.addProperty("nickName", nickName.trim());
        if (sex != null) user.addProperty("sex", Integer.parseInt(sex));
        if (avatar != null)
            user.addProperty("avatar", "http://img.mediahub.example/avatar/" + user.get("id").getAsString() + "/" + avatar);
        JsonObject reply = ok(view(user));
        reply.addProperty("status", 200);
        return reply;
    }

    /** A new user with the password (6-16 characters) of the request; 703 when the account is taken. */
    private static JsonObject create(Req req, String account, String field, String nickName) {
        String password = need(req, "password");
        if (password.length() < 6 || password.length() > 16) throw new Fail("密码长度为6~16位");
        if (byAccount(account) != null) throw new Fail(703, "该帐号已经注册过");
        long id = 10000;
        for (JsonObject u : collection("users")) id = Math.max(id, u.get("id").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("id", id + 1);
        user.addProperty("username", account);
        user.addProperty(field, account);
        user.addProperty("nickName", nickName);
        user.addProperty("avatar", "");
        user.addProperty("password", sha256(password));
        collection("users").add(user);
        return user;
    }

    static JsonObject session(Req req) {
        String id = req.param("@userid"), sessionId = req.param("@sessionid");
        for (JsonObject u : collection("users"))
            if (u.get("id").getAsString().equals(id) && u.has("sessionId") && u.get("sessionId").getAsString().equals(sessionId))
                return u;
        throw new Fail(401, "请先登录");
    }

    private static JsonObject byAccount(String account) {
        for (JsonObject u : collection("users"))
            for (String field : new String[]{"username", "email", "mobile"})
                if (u.has(field) && u.get(field).getAsString().equalsIgnoreCase(account)) return u;
        return null;
    }

    /** The user as the app sees it: everything but the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    private static String need(Req req, String name) {
        String value = req.param(name);
        if (value == null) throw new Fail(name + " is missing");
        return value;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String token() {
        return new BigInteger(64, RANDOM).toString(16);
    }

    static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
