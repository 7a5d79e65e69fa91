/*
 * Stand-in for the Unity bridge library's host activity (com.fkcq.common, served by no registry):
 * the activity that hosts the game. It makes itself UnityPlayer.currentActivity and holds the role
 * fields; the hooks the C# side calls only log, except that CreateRole and UpdatePlayerInfo take
 * the role data (a JSON object whose keys are the field names; keys left out keep their value) and
 * UpdateLevel the level. No engine view is shown.
 */
package com.fkcq.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends Activity {
    protected String httpUrl = "";
    protected String zoneId = "";
    protected String zoneName = "";
    protected String roleId = "";
    protected String roleName = "";
    protected String roleLevel = "";
    protected String vip = "0";
    /** Role creation time in seconds since the epoch, "" when the game gave none. */
    protected String roleCTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    public void Print(String text) {
        Log.d("Unity", text);
    }

    public void Login() {
        Print("Login");
    }

    public void LoginOut() {
        Print("LoginOut");
    }

    public void Pay(String payInfo) {
        Print("Pay " + payInfo);
    }

    public void CreateRole(String roleData) {
        Print("CreateRole " + roleData);
        readRole(roleData);
    }

    public void UpdateLevel(int level) {
        Print("UpdateLevel " + level);
        roleLevel = String.valueOf(level);
    }

    public void UpdatePlayerInfo(String playerInfo) {
        Print("UpdatePlayerInfo " + playerInfo);
        readRole(playerInfo);
    }

    public void Exit() {
        Print("Exit");
    }

    private void readRole(String data) {
        try {
            JSONObject role = new JSONObject(data);
            zoneId = role.optString("zoneId", zoneId);
            zoneName = role.optString("zoneName", zoneName);
            roleId = role.optString("roleId", roleId);
            roleName = role.optString("roleName", roleName);
            roleLevel = role.optString("roleLevel", roleLevel);
            vip = role.optString("vip", vip);
            roleCTime = role.optString("roleCTime", roleCTime);
        } catch (JSONException e) {
            Print("role data is not a JSON object: " + data);
        }
    }
}
