/*
 * Sends push-token registration and update requests to a remote server through
 * HttpHandler.makeServiceCall with JSON bodies. It parses the reply as a JSON array and records
 * results in SharedPreference. gcmpost sends the device id, token, app version and screen metrics,
 * then stores the server's isvalid value and the current version code. gcmupdate sends the version
 * and token and stores only the version code under "fcm_update". Both write the static fields
 * result and jArray, which keep only the latest response.
 */
package brinoria.SpeedMaths;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to register and update the push token with the server.
 */
public final class ServerUtilities {
    /**
     * Shared by both methods and overwritten on every call.
     */
    private static JSONArray jArray;
    private static String result;

    /**
     * androidId is sent under the key "email", and the screen metrics are read from preferences by
     * key as strings.
     */
    public static void gcmpost(String regid, String androidId, String versionName, int versionCode, Context context) {
        SharedPreference sp = new SharedPreference();
        HttpHandler sh = new HttpHandler();
        JSONObject postDataParams = null;
        postDataParams = new JSONObject();

        try {
            postDataParams.put("email", androidId);
            postDataParams.put("regId", regid);
            postDataParams.put("vname", versionName);
            postDataParams.put("vcode", versionCode + "");
            postDataParams.put("andver", Build.VERSION.RELEASE);
            postDataParams.put("sw", context.getResources().getString(R.string.screen_identification));
            postDataParams.put("asw", sp.getString(context, "smallestWidth"));
            postDataParams.put("w", sp.getString(context, "widthPixels"));
            postDataParams.put("h", sp.getString(context, "heightPixels"));
            postDataParams.put("d", sp.getString(context, "density"));

            System.out.println("regId1 : " + regid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null result means no usable reply; it is only logged and no preference changes.
        result = sh.makeServiceCall("https://www.appserver.example/appgcm/gcmspeedmaths/register.php", postDataParams);

        System.out.println("response : " + result);
        try {
            System.out.println("ERROR----" + result);
            if (result == null) {
                System.out.println("ERROR----" + result + "1");
            } else {
                System.out.println("ERROR----" + result + "2");
                // A reply that is not a JSON array throws JSONException, which is caught and
                // logged, so nothing is stored.
                jArray = new JSONArray(result);
                System.out.println("result---/" + result);

                // Each element overwrites "isvalids", so the last element wins; an empty array
                // stores nothing.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    int isvalid = obj.getInt("isvalid");
                    System.out.println("isvalided value==" + (obj.getInt("isvalid")));

                    sp.putInt(context, "isvalids", isvalid);

                    // The stored version comes from Utils.getversioncode, not from the versionCode
                    // argument, and is written to both "vcode" and "fcm_update".
                    int versionCodes = Utils.getversioncode(context);
                    sp.putInt(context, "vcode", versionCodes);
                    sp.putInt(context, "fcm_update", versionCodes);
                }
            }
        } catch (JSONException e) {
            System.out.println("ERROR----" + result + "3");
        } catch (ParseException e) {
            System.out.println("ERROR----" + result + "4");
        }
    }

    /**
     * Sends the token under "regid", lower case, unlike "regId" in gcmpost, and the device id from
     * Utils.androidId under "email".
     */
    public static void gcmupdate(final Context mContext, final String versionName, final int versionCode, String regid) {
        SharedPreference sp = new SharedPreference();
        HttpHandler sh = new HttpHandler();
        JSONObject postDataParams = null;
        postDataParams = new JSONObject();
        try {
            postDataParams.put("vname", versionName);
            postDataParams.put("vcode", Integer.toString(versionCode));
            postDataParams.put("email", Utils.androidId(mContext) + "");
            postDataParams.put("regid", regid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = sh.makeServiceCall("https://www.appserver.example/appgcm/gcmspeedmaths/update.php", postDataParams);
        System.out.println("response : " + result);

        try {
            System.out.println("ERROR----" + result);
            if (result == null) {
                System.out.println("ERROR----" + result + "1");
            } else {
                System.out.println("ERROR----" + result + "2");
                jArray = new JSONArray(result);
                System.out.println("result---/" + result);
                for (int i = 0; i < jArray.length(); i++) {
                    // The element content is not used; any non-empty array records the current
                    // version code in "fcm_update", and an empty array leaves it unchanged.
                    jArray.getJSONObject(i);
                    int versionCodes = Utils.getversioncode(mContext);
                    sp.putInt(mContext, "fcm_update", versionCodes);
                }
            }
        } catch (JSONException e) {
            System.out.println("ERROR----" + result + "3");
        } catch (ParseException e) {
            System.out.println("ERROR----" + result + "4");
        }
    }
}
