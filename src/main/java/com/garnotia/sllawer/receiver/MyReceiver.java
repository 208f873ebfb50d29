/*
 * Receives broadcasts from the push SDK: it logs an incoming intent with its extras, posts a
 * NewMessageEvent on EventBus, then dispatches by action. A custom message is parsed into an
 * UpdateBean and rebroadcast locally inside the app. An opened notification is routed to a screen
 * chosen from the "sta" value in its EXTRA JSON and, for most codes, from getIsLawer(); the "id"
 * value of the same JSON goes to that screen as an extra. Registration, received notifications,
 * rich-push callbacks and connection changes are only logged. printBundle, getSta and getId each
 * parse the same EXTRA string on their own.
 */
package com.garnotia.sllawer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garnotia.sllawer.constants.Constants;
import com.garnotia.sllawer.event.NewMessageEvent;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.UpdateBean;
import com.garnotia.sllawer.ui.activity.InvoiceDetailActivity;
import com.garnotia.sllawer.ui.activity.MessageDetailActivity;
import com.garnotia.sllawer.ui.activity.OnLineAskLNextCallBackActivity;
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailActivity;
import com.garnotia.sllawer.ui.activity.SplashActivity;
import com.garnotia.sllawer.ui.activity.UnCatchPlaceLawyerActivity;
import com.garnotia.sllawer.ui.activity.UnCatchTelLawyerActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception anywhere in the handler is caught and dropped, so a failure, such as a
        // null bundle when the intent carries no extras, ends handling of that broadcast with
        // nothing logged.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the event is posted, so if it throws, no NewMessageEvent is
            // sent for this broadcast.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Posted for every action that gets this far, not only for messages, so subscribers
            // also hear about registration and connection broadcasts.
            EventBus.getDefault().post(new NewMessageEvent());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged here; it is not kept.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Errors from parsing or rebroadcasting the message fall through to the catch at
                // the end of onReceive.
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is read for the log line only.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // Logging only: this parses EXTRA twice more, and bundle.getInt("id") reads a
                // top-level int extra, which is 0 when absent, not the id inside the JSON.
                Logger.d(TAG, "[MyReceiver] 要打开10" + getSta(bundle) + "id=" + getId(bundle) + "还是数字" + bundle.getInt("id"));
                // getSta never returns null, falling back to an empty string, so the string switch
                // below never receives null.
                String sta = getSta(bundle);
                // map the "sta" extra to a screen; unknown values open nothing
                int screen = -1;
                // The numbers 0 to 10 only name the target for the second switch. Example: EXTRA
                // {"sta":30} gives "30" through optString, so screen is 6; an empty EXTRA gives ""
                // and screen stays -1.
                switch (sta) {
                    case "10":
                        screen = 0;
                        break;
                    case "11":
                        screen = 1;
                        break;
                    case "12":
                        screen = 2;
                        break;
                    case "20":
                        screen = 3;
                        break;
                    case "21":
                        screen = 4;
                        break;
                    case "22":
                        screen = 5;
                        break;
                    case "30":
                        screen = 6;
                        break;
                    case "31":
                        screen = 7;
                        break;
                    case "32":
                        screen = 8;
                        break;
                    case "40":
                        screen = 9;
                        break;
                    case "50":
                        screen = 10;
                        break;

                }
                // For most codes one role gets the target screen and the other role goes to
                // SplashActivity; screens 9 and 10 (sta 40 and 50) open for both roles. Example:
                // EXTRA {"sta":"21","id":"5"} with getIsLawer() true gives screen 4 and opens
                // MessageDetailActivity with id "5" and type "1"; with false it opens
                // SplashActivity.
                switch (screen) {
                    case 0:
                        Logger.d(TAG, "[MyReceiver] 要打开" + "10");
                        if (HttpHelper.getInstance().getIsLawer()) {
                            Intent intent1 = new Intent(context, OnLineAskLNextCallBackActivity.class);
                            // Unlike every other case, this one forwards all extras of the
                            // notification, the EXTRA JSON included, rather than just the id.
                            intent1.putExtras(bundle);
                            // type is put as an int here and in case 10, but as a String for
                            // MessageDetailActivity, so each target screen must read it with the
                            // matching getter.
                            intent1.putExtra("type", 0);
                            // NEW_TASK is needed to start an activity from a receiver's context,
                            // which is not an activity; CLEAR_TOP removes activities above an
                            // existing instance of the target in its task.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            goToSplash(context);
                        }
                        break;
                    case 1:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            goToSplash(context);
                        } else {
                            Intent intent1 = new Intent(context, OnlineAskPDetailActivity.class);
                            // The id is the text from getId, or "" when the JSON has none, so the
                            // screen gets an empty string rather than no extra.
                            intent1.putExtra("id", getId(bundle));
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        break;
                    case 2:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            Intent intent1 = new Intent(context, MessageDetailActivity.class);
                            intent1.putExtra("id", getId(bundle));
                            // MessageDetailActivity gets type "0" here, "1" for sta 20 and 21, "2"
                            // for sta 30 and 31 and "3" for sta 40; this extra is what tells those
                            // cases apart.
                            intent1.putExtra("type", "0");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            goToSplash(context);
                        }
                        break;
                    case 3:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            goToSplash(context);
                        } else {
                            Intent intent1 = new Intent(context, MessageDetailActivity.class);
                            intent1.putExtra("id", getId(bundle));
                            intent1.putExtra("type", "1");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        Logger.d(TAG, "[MyReceiver] 要打开" + "10");
                        break;
                    // Screens 3 and 4 send the same type "1" and differ only in which role may
                    // open it: sta 20 serves the non-lawyer side, sta 21 the lawyer side.
                    case 4:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            Intent intent1 = new Intent(context, MessageDetailActivity.class);
                            intent1.putExtra("id", getId(bundle));
                            intent1.putExtra("type", "1");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            goToSplash(context);
                        }
                        break;
                    case 5:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            // No id or type is passed; the screen starts with no extras from the
                            // notification.
                            Intent intent1 = new Intent(context, UnCatchTelLawyerActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            goToSplash(context);
                        }
                        break;
                    case 6:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            Intent intent1 = new Intent(context, MessageDetailActivity.class);
                            intent1.putExtra("id", getId(bundle));
                            intent1.putExtra("type", "2");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);

                        } else {
                            goToSplash(context);
                        }
                        Logger.d(TAG, "[MyReceiver] 要打开" + "10");

                        break;
                    // Mirror of case 6: both open type "2", sta 30 for the lawyer side and sta 31
                    // for the other.
                    case 7:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            goToSplash(context);
                        } else {

                            Intent intent1 = new Intent(context, MessageDetailActivity.class);
                            intent1.putExtra("id", getId(bundle));
                            intent1.putExtra("type", "2");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        break;
                    case 8:
                        if (HttpHelper.getInstance().getIsLawer()) {
                            Intent intent1 = new Intent(context, UnCatchPlaceLawyerActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            goToSplash(context);
                        }
                        break;
                    // No role check: sta 40 and 50 open their screen whatever getIsLawer()
                    // returns.
                    case 9:
                        Intent intent1 = new Intent(context, MessageDetailActivity.class);
                        intent1.putExtra("id", getId(bundle));
                        intent1.putExtra("type", "3");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        break;
                    // intent1 from case 9 was declared directly in the switch block, whose scope
                    // all cases share, so this case needs its own name.
                    case 10:
                        Intent intent10 = new Intent(context, InvoiceDetailActivity.class);
                        intent10.putExtra("id", getId(bundle));
                        intent10.putExtra("type", 0);
                        intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent10);
                        break;
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fallback for a notification meant for the other role: SplashActivity opens with the same
     * flags as the direct targets but no extras, so the notification's id is not passed on.
     */
    private void goToSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with a getter suited to its known type: the notification id as int, the
        // connection flag as boolean, EXTRA expanded into one line per JSON key, and anything else
        // through the generic get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds no line; continue moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // A malformed EXTRA is logged and adds nothing, while the remaining keys are
                    // still printed; {"sta":"10","id":"3"} adds two lines, one per JSON key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the "sta" value of the EXTRA JSON as text. The loop body never looks at key, so each
     * pass re-reads the same EXTRA: the first pass that parses and holds "sta" returns it, an
     * empty EXTRA skips every pass, and a bundle with no keys or no "sta" ends with an empty
     * string.
     */
    private static String getSta(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        String id = "";
        for (String key : bundle.keySet()) {

            {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {

                    // optString turns a number into its text, so {"sta":10} and {"sta":"10"} both
                    // give "10" and reach the same case.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        if (myKey.equals("sta")) {
                            id = json.optString(myKey);
                            return id;


                        }

                    }

                } catch (JSONException e) {
                    // With a malformed EXTRA this logs once per bundle key before the empty result
                    // is returned.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            }
        }
        return sb.toString();

    }

    /**
     * Returns the "id" value of the EXTRA JSON as text, e.g. {"id":7} gives "7", stopping at the
     * first match; "" when there is none.
     */
    private static String getId(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        String id = "";
        for (String key : bundle.keySet()) {
            // Unlike getSta, only the EXTRA key is parsed, so the JSON is read at most once per
            // call.
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        if (myKey.equals("id")) {
                            id = json.optString(myKey);
                            return id;


                        }

                    }

                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        // Reached when EXTRA is missing, empty or malformed as well as when it lacks "id"; every
        // one of these gives the empty string.
        return id;
    }

    /**
     * A custom message carries the upgrade info, an UpdateBean as JSON, which is handed on to the
     * application's upgrade receiver.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // fastjson maps the MESSAGE JSON onto UpdateBean's properties; a parse error propagates to
        // onReceive's catch, so no broadcast is sent.
        UpdateBean info = JSON.parseObject(bundle.getString("cn.jpush.android.MESSAGE"), UpdateBean.class);
        Intent upgrade = new Intent(Constants.BROADCAST_UPDATE_UPGRADE_INFO);
        // putExtra only accepts the bean because UpdateBean is Serializable or Parcelable; the
        // receiver reads it back under the same UPGRADE_INFO key.
        upgrade.putExtra(Constants.UPGRADE_INFO, info);
        // Delivered only within this app's process, to receivers registered with
        // LocalBroadcastManager for that action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(upgrade);
    }
}
