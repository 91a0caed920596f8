package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the paths of the account, rebate, message and gold coin services that need code (part of the server
 * stand-in), for the screens of com.alnolia.phone.tab.my and tab.goldcoins; the data and plain paths are in
 * data-tabmy.json. Every path here is the signed-in user's (401 without a session, see UserRoutes.session); the gold
 * paths also check the request's sign (MD5 of path, the other parameters sorted as name=value& and userid=ID; 403
 * when it doesn't match). Money is in yuan, gold in coins; the gold config's goldRatio coins make 1 yuan.
 */
final class TabmyRoutes {

    private TabmyRoutes() {
    }

    static void install() {
        route("plus-api/base/user/getUserAccountBase", req -> ok(account(req)));
        route("plus-api/user/withdraw/v2/stats", TabmyRoutes::withdrawStats);
        route("plus-api/user/withdraw/v2/records", req -> page(req, mine(req, "withdraws", "userid"), 10));
        route("plus-api/user/withdraw/withdraw", req -> withdraw(req, false));
        route("plus-api/user/withdraw/quickWithdraw", req -> withdraw(req, true));
        route("plus-api/user/income/list", req -> page(req, filter(mine(req, "incomes", "userid"), req, "type", "status"), 10));
        route("opex-api/opex/transfer/history", req -> page(req, filter(mine(req, "transfers", "userid"), req, "status"), 10));
        route("opex-api/opex/transfer/create", TabmyRoutes::transfer);
        route("rebate-api/rebate/medal/getMyMealRebateTotle", req -> ok(one(mine(req, "medalTotals", "userid"))));
        route("rebate-api/rebate/medal/getMyMealRebateLst", req -> page(req, mine(req, "medals", "userid"), 10));
        route("plus-api/user/ranking/getRankingPosition", TabmyRoutes::rankingPosition);
        route("plus-api/user/pushSetting/detail", req -> ok(pushSetting(req)));
        route("plus-api/user/pushSetting/update", TabmyRoutes::updatePushSetting);
        route("svideo-api/microvision/message/list", req -> page(req, filter(mine(req, "messages", "userid"), req, "type"), 10));
        route("svideo-api/microvision/message/unReadList", TabmyRoutes::unread);
        route("svideo-api/microvision/message/update", TabmyRoutes::readMessage);
        route("svideo-api/microvision/movieSetIsAvailable", TabmyRoutes::movieSetAvailable);
        route("svideo-api/author/getMyFollow", TabmyRoutes::relations);
        route("api/notify_client.json", TabmyRoutes::notifyClient);
        route("plus-api/vip/user/getVipInfo", TabmyRoutes::vipInfo);
        route("plus-api/vip/user/getTicketList", TabmyRoutes::tickets);
        route("plus-api/vip/price/list", req -> old(0, "prices", array(collection("vipPrices")), null));
        route("plus-api/vip/product/detail", TabmyRoutes::product);
        route("plus-api/vip/exchange", TabmyRoutes::exchange);
        route("plus-api/order/unifiedOrder", TabmyRoutes::order);
        route("plus-api/order/queryPayStatus", TabmyRoutes::payStatus);
        route("rebate-api/gold/user/getUserInfo", req -> ok(goldUser(signed(req, "/gold/user/getUserInfo"))));
        route("rebate-api/gold/user/goldRecord", req -> {
            List<JsonObject> records = mine(signed(req, "/gold/user/goldRecord"), "goldRecords", "userId");
            // recordType 0: all records, 1 coins earned, 2 coins spent
            return page(req, "0".equals(req.param("recordType")) ? records : filter(records, req, "recordType"), 10);
        });
        route("rebate-api/gold/user/goldExchange", TabmyRoutes::goldExchange);
        route("rebate-api/gold/user/bindingInvitedCode", TabmyRoutes::bindInvitedCode);
    }

    /** The signed-in user's id. */
    private static String me(Req req) {
        return UserRoutes.session(req).get("id").getAsString();
    }

    /** The signed-in user's items of a collection (field holds the user id). */
    private static List<JsonObject> mine(Req req, String from, String field) {
        String id = me(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : collection(from)) if (id.equals(item.get(field).getAsString())) out.add(item);
        return out;
    }

    /** Keeps the items whose fields equal the parameters of the same names that were sent. */
    private static List<JsonObject> filter(List<JsonObject> items, Req req, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject item : items) {
            for (String f : fields) {
                String want = req.param(f);
                if (want != null && (!item.has(f) || !item.get(f).getAsString().equals(want))) continue next;
            }
            out.add(item);
        }
        return out;
    }

    private static JsonObject one(List<JsonObject> items) {
        if (items.isEmpty()) throw new Fail(404, "没有数据");
        return items.get(0);
    }

    /** The user's money account, opened empty on first use. */
    private static JsonObject account(Req req) {
        List<JsonObject> mine = mine(req, "accounts", "userid");
        if (!mine.isEmpty()) return mine.get(0);
        JsonObject account = new JsonObject();
        account.addProperty("userid", me(req));
        account.addProperty("tzBalance", 0.0);
        account.addProperty("withdrawBalance", 0.0);
        collection("accounts").add(account);
        return account;
    }

    /** data = {totalWithdraw}: the yuan of the user's paid withdraws. */
    private static JsonObject withdrawStats(Req req) {
        double total = 0;
        for (JsonObject w : mine(req, "withdraws", "userid")) if (w.get("status").getAsInt() == 1) total += w.get("amount").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("totalWithdraw", total);
        return ok(data);
    }

    /**
     * amount: must be the offered withdraw amount (a quick one only when it is quick) and within the withdrawable
     * balance; a quick withdraw is paid at once, another waits for review.
     */
    private static JsonObject withdraw(Req req, boolean quick) {
        JsonObject account = account(req);
        double amount = number(req, "amount");
        JsonObject offer = collection("withdrawAmount").get(0);
        if (amount != offer.get("amount").getAsDouble() || quick && offer.get("isQuick").getAsInt() != 1) throw new Fail("提现金额不正确");
        if (account.get("withdrawBalance").getAsDouble() < amount) throw new Fail("可提现余额不足");
        account.addProperty("withdrawBalance", round(account.get("withdrawBalance").getAsDouble() - amount));
        JsonObject record = new JsonObject();
        record.addProperty("userid", me(req));
        record.addProperty("amount", amount);
        record.addProperty("status", quick ? 1 : 0);
        record.addProperty("createTime", now());
        record.addProperty("remark", "");
        collection("withdraws").add(0, record);
        return ok(record);
    }

    /**
     * amount: one of the transfer amounts, within the tz balance. The amount leaves the balance as red packages (a
     * transfer in progress and an income entry of type 8); data = {opexHongbao: the share of the packages}.
     */
    private static JsonObject transfer(Req req) {
        JsonObject account = account(req);
        double amount = number(req, "amount");
        JsonObject offer = null;
        for (JsonObject a : collection("transferAmounts")) if (a.get("amount").getAsDouble() == amount) offer = a;
        if (offer == null) throw new Fail("划转金额不正确");
        if (account.get("tzBalance").getAsDouble() < amount) throw new Fail("躺赚余额不足");
        account.addProperty("tzBalance", round(account.get("tzBalance").getAsDouble() - amount));
        int total = offer.get("total").getAsInt();
        JsonObject transfer = new JsonObject();
        transfer.addProperty("userid", me(req));
        transfer.addProperty("amount", (int) amount);
        transfer.addProperty("total", total);
        transfer.addProperty("received", 0);
        transfer.addProperty("status", 0);
        transfer.addProperty("createTime", now());
        transfer.addProperty("title", "我在看看发了" + total + "个红包");
        transfer.addProperty("subtitle", "新老用户都能领");
        transfer.addProperty("link", "https://micro.video.example/hongbao/" + (collection("transfers").size() + 1));
        transfer.addProperty("shareImgLink", "");
        collection("transfers").add(0, transfer);
        income(me(req), "8", "划转红包", -amount);
        JsonObject data = new JsonObject();
        data.add("opexHongbao", transfer);
        return ok(data);
    }

    private static void income(String user, String type, String title, double amount) {
        JsonObject income = new JsonObject();
        income.addProperty("userid", user);
        income.addProperty("type", type);
        income.addProperty("status", 1);
        income.addProperty("title", title);
        income.addProperty("amount", amount);
        income.addProperty("createTime", now());
        collection("incomes").add(0, income);
    }

    /** type: data = the user's place (1 first) in that ranking, 0 when not on it. */
    private static JsonObject rankingPosition(Req req) {
        String id = me(req), type = req.param("type");
        if (type == null) throw new Fail("type is required");
        int place = 0;
        for (JsonObject r : collection("rankings")) {
            if (!r.get("type").getAsString().equals(type)) continue;
            place++;
            if (r.get("userid").getAsString().equals(id)) return ok(place);
        }
        return ok(0);
    }

    /** The user's push settings, all on until changed. */
    private static JsonObject pushSetting(Req req) {
        List<JsonObject> mine = mine(req, "pushSettings", "userid");
        if (!mine.isEmpty()) return mine.get(0);
        JsonObject setting = new JsonObject();
        setting.addProperty("id", collection("pushSettings").size() + 1);
        setting.addProperty("userid", me(req));
        for (String f : new String[]{"system", "follow", "like", "at", "comment"}) setting.addProperty(f, 1);
        collection("pushSettings").add(setting);
        return setting;
    }

    /** id of the user's settings and each of system, follow, like, at, comment as 0 or 1. */
    private static JsonObject updatePushSetting(Req req) {
        JsonObject setting = pushSetting(req);
        if (!setting.get("id").getAsString().equals(req.param("id"))) throw new Fail(404, "没有这项设置");
        for (String f : new String[]{"system", "follow", "like", "at", "comment"}) {
            String v = req.param(f);
            if (v == null) continue;
            if (!v.matches("[01]")) throw new Fail(f + " is 0 or 1");
            setting.addProperty(f, Integer.parseInt(v));
        }
        return ok(setting);
    }

    /** data = the counts of unread messages: follow (type 2), like (3), commentAndAt (4), system (1). */
    private static JsonObject unread(Req req) {
        int[] counts = new int[5];
        for (JsonObject m : mine(req, "messages", "userid"))
            if (m.get("status").getAsInt() == 0) counts[m.get("type").getAsInt()]++;
        JsonObject data = new JsonObject();
        data.addProperty("system", counts[1]);
        data.addProperty("follow", counts[2]);
        data.addProperty("like", counts[3]);
        data.addProperty("commentAndAt", counts[4]);
        return ok(data);
    }

    /** id and status of one of the user's messages. */
    private static JsonObject readMessage(Req req) {
        String id = req.param("id"), status = req.param("status");
        if (status == null || !status.matches("[01]")) throw new Fail("status is 0 or 1");
        for (JsonObject m : mine(req, "messages", "userid")) {
            if (m.get("id").getAsString().equals(id)) {
                m.addProperty("status", Integer.parseInt(status));
                return ok(true);
            }
        }
        throw new Fail(404, "没有这条消息");
    }

    /** movieSetId: data = "1" when the set can still be played, else "0". */
    private static JsonObject movieSetAvailable(Req req) {
        String id = req.param("movieSetId");
        for (JsonObject s : collection("movieSets"))
            if (s.get("id").getAsString().equals(id)) return ok(s.get("available").getAsString());
        return ok("0");
    }

    /** visitUserId and type (1 the user's fans, 2 whom the user follows): a page of those users' profiles. */
    private static JsonObject relations(Req req) {
        String user = req.param("visitUserId"), type = req.param("type");
        if (user == null || type == null || !type.matches("[12]")) throw new Fail("visitUserId and type (1 or 2) are required");
        String mine = type.equals("1") ? "to" : "from", theirs = type.equals("1") ? "from" : "to";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : collection("relations")) {
            if (!r.get(mine).getAsString().equals(user)) continue;
            JsonObject profile = profile(r.get(theirs).getAsString());
            if (profile != null) out.add(profile);
        }
        return page(req, out, 10);
    }

    /** A user's profile {userId, nickName, headPicUrl, signature}: an author's, an up user's of the short videos, or an account's. */
    private static JsonObject profile(String id) {
        for (JsonObject a : collection("authors")) if (a.get("userId").getAsString().equals(id)) return a;
        JsonObject p = new JsonObject();
        p.addProperty("userId", Long.parseLong(id));
        for (JsonObject a : collection("mvAuthors")) {
            if (!a.get("id").getAsString().equals(id)) continue;
            p.add("nickName", a.get("nickName"));
            p.add("headPicUrl", a.get("headPic"));
            return p;
        }
        for (JsonObject u : collection("users")) {
            if (!u.get("id").getAsString().equals(id)) continue;
            p.add("nickName", u.get("nickName"));
            p.add("headPicUrl", u.get("avatar"));
            return p;
        }
        return null;
    }

    /**
     * userid: the account's avatar and nickname in the older form {status: 200, data: {user: {avatar150, nickname}}};
     * an unknown user gives status 404 and data {userid: null}. Characters beyond ASCII go as JSON unicode escapes, as
     * the older API wrote them (its caller decodes the body byte by byte).
     */
    private static JsonObject notifyClient(Req req) {
        JsonObject reply = new JsonObject(), data = new JsonObject();
        for (JsonObject u : collection("users")) {
            if (u.get("id").getAsString().equals(req.param("userid"))) {
                JsonObject user = new JsonObject();
                user.add("avatar150", u.get("avatar"));
                user.add("nickname", u.get("nickName"));
                data.add("user", user);
            }
        }
        if (!data.has("user")) data.add("userid", JsonNull.INSTANCE);
        reply.addProperty("status", data.has("user") ? 200 : 404);
        reply.add("data", data);
        StringBuilder ascii = new StringBuilder();
        for (char c : reply.toString().toCharArray()) ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return StubServer.text("application/json", ascii.toString());
    }

    /** A reply of the pay service's older form: {returnCode, data:{name: value, msg}} (13: refused, see msg). */
    private static JsonObject old(int returnCode, String name, JsonElement value, String msg) {
        JsonObject reply = ok(null), data = new JsonObject();
        if (name != null) data.add(name, value);
        if (msg != null) data.addProperty("msg", msg);
        reply.addProperty("returnCode", returnCode);
        reply.add("data", data);
        return reply;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    /** The user's VIP record: an ordinary user with a zero balance until a VIP is bought or exchanged. */
    private static JsonObject vip(Req req) {
        List<JsonObject> mine = mine(req, "vipInfos", "userid");
        if (!mine.isEmpty()) return mine.get(0);
        JsonObject vip = new JsonObject();
        vip.addProperty("userid", me(req));
        for (String f : new String[]{"isVip", "isVipMobile", "isVipYear", "vipLevel", "vipLevelGrowth", "vipLevelUpgrade", "balance"})
            vip.addProperty(f, 0);
        collection("vipInfos").add(vip);
        return vip;
    }

    private static JsonObject vipInfo(Req req) {
        JsonObject reply = ok(vip(req));
        reply.addProperty("returnCode", 0);
        return reply;
    }

    /** status and type of the user's tickets, a page of them and their count. */
    private static JsonObject tickets(Req req) {
        List<JsonObject> mine = filter(mine(req, "tickets", "userid"), req, "status", "type");
        JsonObject reply = old(0, "tickets", page(req, mine, 20).get("data"), null);
        reply.getAsJsonObject("data").addProperty("count", mine.size());
        return reply;
    }

    /** productId: the product with the user's price (a VIP pays half); 13 when it isn't on sale. */
    private static JsonObject product(Req req) {
        String id = req.param("productId");
        for (JsonObject p : collection("products")) {
            if (!p.get("productId").getAsString().equals(id)) continue;
            JsonObject product = p.deepCopy(), price = new JsonObject();
            long fen = p.get("price").getAsLong();
            price.addProperty("price", vip(req).get("isVip").getAsInt() == 1 ? fen / 2 : fen);
            product.add("userPrice", price);
            return old(0, "product", product, null);
        }
        return old(13, null, null, "该影片已下架");
    }

    /** code of an unused exchange card (a movie card only for its productId): data = "vip" (30 days more) or "movie". */
    private static JsonObject exchange(Req req) {
        String code = req.param("code");
        for (JsonObject card : collection("exchangeCards")) {
            if (!card.get("code").getAsString().equalsIgnoreCase(String.valueOf(code))) continue;
            if (card.get("used").getAsInt() == 1) throw new Fail("该兑换码已使用");
            String kind = card.get("kind").getAsString();
            if (kind.equals("movie") && !card.get("productId").getAsString().equals(req.param("productId")))
                throw new Fail("该兑换码不能兑换这部影片");
            card.addProperty("used", 1);
            card.addProperty("userid", me(req));
            if (kind.equals("vip")) {
                JsonObject vip = vip(req);
                vip.addProperty("isVip", 1);
                vip.addProperty("expireDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
            }
            return ok(kind);
        }
        throw new Fail(404, "兑换码不存在");
    }

    /** productId (a movie) or months (a VIP plan): a new unpaid order and the WeChat pay request for it. */
    private static JsonObject order(Req req) {
        String user = me(req), productId = req.param("productId"), months = req.param("months");
        long fen = -1;
        for (JsonObject p : collection("products")) if (p.get("productId").getAsString().equals(productId)) fen = p.get("price").getAsLong();
        for (JsonObject p : collection("vipPrices")) if ("0".equals(productId) && p.get("months").getAsString().equals(months)) fen = p.get("price").getAsLong();
        if (fen < 0) throw new Fail("没有这件商品");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "KK" + (100000 + collection("orders").size()));
        order.addProperty("userid", user);
        order.addProperty("amount", fen);
        order.addProperty("paid", false);
        collection("orders").add(order);
        JsonObject data = new JsonObject();
        data.add("orderId", order.get("orderId"));
        data.addProperty("appId", "wx0000kankan0000");
        data.addProperty("partnerId", "1000000001");
        data.addProperty("prepayId", "wx" + order.get("orderId").getAsString());
        data.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("packageValue", "Sign=WXPay");
        data.addProperty("sign", "unsigned");
        return ok(data);
    }

    /** orderId of the user's order: data = whether it was paid (nobody pays here: false). */
    private static JsonObject payStatus(Req req) {
        for (JsonObject o : mine(req, "orders", "userid"))
            if (o.get("orderId").getAsString().equals(req.param("orderId"))) return ok(o.get("paid").getAsBoolean());
        throw new Fail(404, "没有这个订单");
    }

    /** Refuses a request whose sign doesn't match its parameters. */
    private static Req signed(Req req, String path) {
        StringBuilder text = new StringBuilder(path);
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet())
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        String user = req.param("@userid");
        text.append("userid=").append(user == null ? "0" : user);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, md5)).equals(req.param("sign"))) throw new Fail(403, "签名错误");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return req;
    }

    /** The user's gold account, opened on the first visit (registered now, with a new invitation code). */
    private static JsonObject goldUser(Req req) {
        List<JsonObject> mine = mine(req, "goldUsers", "userId");
        if (!mine.isEmpty()) return mine.get(0);
        JsonObject user = new JsonObject();
        user.addProperty("userId", Long.parseLong(me(req)));
        user.addProperty("id", collection("goldUsers").size() + 1);
        for (String f : new String[]{"balance", "todayGold", "getGoldTotal", "beInvitedCode", "isDoExchange", "isVideoFirst"})
            user.addProperty(f, 0);
        user.addProperty("isInvitedFirst", 1);
        user.addProperty("isCanGold", 1);
        user.addProperty("invitedCode", 3000000 + Long.parseLong(me(req)));
        user.addProperty("registTime", now());
        collection("goldUsers").add(user);
        return user;
    }

    /** Turns all whole yuan of the user's gold into withdrawable money; data = the yuan. */
    private static JsonObject goldExchange(Req req) {
        JsonObject user = goldUser(signed(req, "/gold/user/goldExchange"));
        int ratio = goldRatio();
        int balance = user.get("balance").getAsInt(), yuan = balance / ratio;
        if (yuan < 1) throw new Fail("金币不足" + ratio + "，暂不能兑换");
        user.addProperty("balance", balance - yuan * ratio);
        user.addProperty("isDoExchange", 1);
        JsonObject account = account(req);
        account.addProperty("withdrawBalance", round(account.get("withdrawBalance").getAsDouble() + yuan));
        goldRecord(user, "兑换现金", -yuan * ratio);
        return ok(yuan);
    }

    /**
     * invitedCode: another user's invitation code, or 10000000 for none. Once per user; data = the coins awarded
     * (bindAward), "0" when the gold activity is closed.
     */
    private static JsonObject bindInvitedCode(Req req) {
        JsonObject user = goldUser(signed(req, "/gold/user/bindingInvitedCode"));
        String code = req.param("invitedCode");
        if (code == null) throw new Fail("请输入邀请码");
        if (user.get("beInvitedCode").getAsLong() != 0) throw new Fail("已经填写过邀请码");
        boolean known = code.equals("10000000");
        for (JsonObject u : collection("goldUsers"))
            if (u != user && u.get("invitedCode").getAsString().equals(code)) known = true;
        if (!known) throw new Fail(404, "邀请码不存在");
        JsonObject config = goldConfig();
        if (config.get("isOpen").getAsInt() != 1) return ok("0");
        int award = config.get("bindAward").getAsInt();
        user.addProperty("beInvitedCode", Long.parseLong(code));
        user.addProperty("balance", user.get("balance").getAsInt() + award);
        user.addProperty("todayGold", user.get("todayGold").getAsInt() + award);
        user.addProperty("getGoldTotal", user.get("getGoldTotal").getAsInt() + award);
        goldRecord(user, "填写邀请码奖励", award);
        return ok(String.valueOf(award));
    }

    private static void goldRecord(JsonObject user, String title, int gold) {
        JsonObject record = new JsonObject();
        record.add("userId", user.get("userId"));
        record.addProperty("recordType", gold > 0 ? 1 : 2);
        record.addProperty("title", title);
        record.addProperty("gold", gold);
        record.addProperty("createTime", now());
        collection("goldRecords").add(0, record);
    }

    /** The gold config (rebate-api/gold/config/getConfig). */
    private static JsonObject goldConfig() {
        return collection("goldConfig").get(0);
    }

    private static int goldRatio() {
        return goldConfig().get("goldRatio").getAsInt();
    }

    private static double number(Req req, String name) {
        try {
            return Double.parseDouble(req.param(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new Fail(name + " is not a number");
        }
    }

    private static double round(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
