/*
 * Holds one signed-in account's six fields and turns them into a JSONObject and back under the
 * same keys, so that what toJson writes, fromJson reads again.
 */
package com.alnolia.phone.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account as the server returns it and as it is kept between starts.
 */
public class User {
    public String id;
    public String username;
    public String nickName;
    public String avatar;
    public String sessionId;
    public String ticket;

    /**
     * JSONObject.put with a null value removes that key instead of storing it, so a field that is
     * null is left out here.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("username", username).put("nickName", nickName)
                .put("avatar", avatar).put("sessionId", sessionId).put("ticket", ticket);
    }

    /**
     * optString with a null default makes each missing key a null field, so a partial or empty
     * object gives a partly filled User and no exception.
     */
    static User fromJson(JSONObject json) {
        User user = new User();
        user.id = json.optString("id", null);
        user.username = json.optString("username", null);
        user.nickName = json.optString("nickName", null);
        user.avatar = json.optString("avatar", null);
        user.sessionId = json.optString("sessionId", null);
        user.ticket = json.optString("ticket", null);
        return user;
    }
}
