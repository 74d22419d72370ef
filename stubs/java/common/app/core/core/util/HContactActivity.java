package common.app.core.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * STAND-IN for 7moor's customer-service chat (com.m7.imkfsdk, not served here): a plain screen that says that
 * no agent can be reached from here.
 */
public class HContactActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HContactActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        text.setText("在线客服暂不可用：这里联系不到客服人员。");
        setContentView(text);
    }
}
