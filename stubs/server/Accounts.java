// Stand-in for the app's back-end: the account endpoints (sign in by password, SMS code or
// QQ/WeChat, binding, register, verification codes, forgotten/changed/set password, token renewal).
// Passwords arrive as the md5 the app computes and are compared as such; a sign-in hands out a fresh
// token that later calls carry.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StandInServer.Req;

class Accounts {

    /** Fields of the flat sign-in reply copied from the account as they are. */
    private static final String[] SIGN_IN_FIELDS = {"account", "userId", "userType", "displayname", "imgurl",
            "orgrname", "balance", "isSign", "createlive", "weburl", "webtitle", "expireDate", "isHLFirst",
            "isavailable", "AuthTag", "areaId", "isBuyData", "responses"};

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    /** The flat object every sign-in answers (errorCode 1 and a new token), or 3 when the account
     *  has expired. */
    private JsonObject signIn(JsonObject u) {
        if (expired(u))
            return StandInServer.reply(3, "账号已过期");
        JsonObject out = StandInServer.reply(1);
        out.addProperty("token", store.issueToken(u.get("account").getAsString()));
        for (String f : SIGN_IN_FIELDS)
            out.add(f, u.get(f).deepCopy());
        out.add("Integral", u.get("integral"));
        return out;
    }

    private static boolean expired(JsonObject u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return u.get("expireDate").getAsString().compareTo(today) < 0;
    }

    /** bzt/v3/userLogin: userName, password (md5). Unknown account or wrong password: 2. */
    JsonObject login(Req r) {
        JsonObject u = store.account(r.p("userName"));
        if (u == null || !Store.samePassword(u, r.p("password")))
            return StandInServer.reply(2, "用户名或密码错误");
        return signIn(u);
    }

    /** bzt/v3/userLoginByVerifyCode: userName, verifyCode. Unknown account or wrong code: 2. */
    JsonObject loginSms(Req r) {
        JsonObject u = store.account(r.p("userName"));
        if (u == null || !store.useCode(r.p("userName"), r.p("verifyCode")))
            return StandInServer.reply(2, "用户名或验证码错误");
        return signIn(u);
    }

    /** bzt/loginByPlatform: platformType, uid. A QQ/WeChat id bound to no account: 5. */
    JsonObject loginByPlatform(Req r) {
        JsonObject binding = binding(r.p("platformType"), r.p("uid"));
        if (binding == null)
            return StandInServer.reply(5, "账号未绑定");
        return signIn(store.account(binding.get("account").getAsString()));
    }

    /** bzt/connectByPlatform: account, verifyCode, platformType, uid. Binds the QQ/WeChat id to the
     *  phone's account (made, without a password, when the phone has none) and signs in. */
    JsonObject connectByPlatform(Req r) {
        String phone = r.p("account");
        if (!store.useCode(phone, r.p("verifyCode")))
            return StandInServer.reply(2, "验证码错误");
        JsonObject u = store.account(phone);
        if (u == null)
            u = store.addAccount(phone, "", -1);
        JsonObject binding = binding(r.p("platformType"), r.p("uid"));
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("platformType", r.p("platformType"));
            binding.addProperty("uid", r.p("uid"));
            store.list("bindings").add(binding);
        }
        binding.addProperty("account", phone);
        return signIn(u);
    }

    private JsonObject binding(String platformType, String uid) {
        for (JsonElement e : store.list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("platformType").getAsString().equals(platformType) && b.get("uid").getAsString().equals(uid))
                return b;
        }
        return null;
    }

    /** bzt/sendVerifyCode: mobilePhone, flag (1 register, 2 forgot password, 3 SMS sign-in, 4 bind).
     *  Register with a known phone: 3; forgot password with an unknown one: 3; SMS sign-in with an
     *  unknown one: 2. Otherwise a new code is kept for the phone and printed. */
    JsonObject sendVerifyCode(Req r) {
        String phone = r.p("mobilePhone");
        String flag = r.p("flag");
        boolean known = store.account(phone) != null;
        if (phone.isEmpty())
            return StandInServer.reply(2, "手机号不能为空");
        if ("1".equals(flag) && known)
            return StandInServer.reply(3, "此手机号已注册");
        if ("2".equals(flag) && !known)
            return StandInServer.reply(3, "此手机号未注册");
        if ("3".equals(flag) && !known)
            return StandInServer.reply(2, "此手机号未注册");
        store.sendCode(phone);
        return StandInServer.reply(1);
    }

    /** bzt/v3/registeredUser: areaId, userName, password (md5), verifyCode, code (invitation, not
     *  checked). Stores the account and signs it in; known phone or wrong code: 2 with msg. */
    JsonObject register(Req r) {
        String phone = r.p("userName");
        if (phone.isEmpty() || r.p("password").isEmpty())
            return StandInServer.reply(3, "注册失败");
        if (store.account(phone) != null)
            return StandInServer.reply(2, "此手机号已注册");
        if (!store.useCode(phone, r.p("verifyCode")))
            return StandInServer.reply(2, "验证码错误");
        int areaId;
        try {
            areaId = Integer.parseInt(r.p("areaId"));
        } catch (NumberFormatException e) {
            areaId = -1;
        }
        return signIn(store.addAccount(phone, r.p("password"), areaId));
    }

    /** bzt/changePassword (forgotten password): userName, verifyCode, newPassword (md5).
     *  Unknown account: 2; wrong code: 3. */
    JsonObject forgotPassword(Req r) {
        JsonObject u = store.account(r.p("userName"));
        if (u == null || r.p("newPassword").isEmpty())
            return StandInServer.reply(2, "修改密码失败");
        if (!store.useCode(r.p("userName"), r.p("verifyCode")))
            return StandInServer.reply(3, "验证码错误");
        u.addProperty("password", r.p("newPassword"));
        return StandInServer.reply(1);
    }

    /** resetpwd: token, Oldepassword, Password (md5s). Wrong old password: 3; same as old: 4. */
    JsonObject changePassword(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        if (!Store.samePassword(u, r.p("Oldepassword")))
            return StandInServer.reply(3, "原密码错误");
        if (Store.samePassword(u, r.p("Password")))
            return StandInServer.reply(4, "和原密码相同");
        if (r.p("Password").isEmpty())
            return StandInServer.reply(2, "密码修改失败");
        u.addProperty("password", r.p("Password"));
        return StandInServer.reply(1);
    }

    /** setPassword: token, password (md5), for accounts made by binding that have none yet. */
    JsonObject setPassword(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        if (r.p("password").isEmpty())
            return StandInServer.reply(2, "设置密码失败");
        u.addProperty("password", r.p("password"));
        return StandInServer.reply(1);
    }

    /** bzt/v1/GetToken: account, timeStamp, sign, deviceId, devicetokens, deviceType.
     *  A new token for a known account: {errorCode:1, token, createlive}; unknown account: 2
     *  (the app signs out); expired account: 3. The sign is not checked: the app computes it from
     *  a time string other than the timeStamp it sends (MobileEduService.getToken). */
    JsonObject getToken(Req r) {
        JsonObject u = store.account(r.p("account"));
        if (u == null)
            return StandInServer.reply(2, "登录失效");
        if (expired(u))
            return StandInServer.reply(3, "账号已过期");
        JsonObject out = StandInServer.reply(1);
        out.addProperty("token", store.issueToken(u.get("account").getAsString()));
        out.add("createlive", u.get("createlive"));
        return out;
    }
}
