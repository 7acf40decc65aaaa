// Stand-in for the web pay SDK, which can't be had here: it opens the order's pay_url
// and reports no payment (it sends none of the SDK's broadcasts).
package pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Pay {

    public static void startPay(final Activity activity, String json) {
        final String url = new Gson().fromJson(json, JsonObject.class).get("pay_url").getAsString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
