/*
 * A test screen that fills a TagsViewGroup with many randomly styled text chips, to exercise how
 * the group lays out children of mixed sizes. openSelf launches it from any Context. onCreate also
 * shows ChaoticUtil.getFeedTileText(null, this) in a text view.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.SysScreen;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.ChaoticUtil;

import java.util.Random;

public class CloudTaskTestActivity extends BaseAppActivity {

    private TagsViewGroup tagsViewGroup;
    private TextView textView;

    /**
     * Uses the caller's Context directly, with no extras.
     */
    public static void openSelf(Context context) {
        Intent intent = new Intent(context, CloudTaskTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds num chips, each a TextView wrapped in its own LinearLayout. The label is the fixed
     * prefix followed by the index, for example index 3 gives the prefix plus "3".
     */
    private void testTag(int num){
        int colors[] = {Color.BLACK, Color.BLUE, Color.GRAY, Color.GREEN, Color.RED};
        int textSizes[] = {20, 22, 24, 26, 28, 30, 32, 34, 38, 40};
        int padding[] = {10, 20, 30, 40, 50, 60};

        for (int i = 0; i < num; i++) {
            Random random = new Random();
            TextView textView = new TextView(this);
            // Each random index bound equals its array length: 10 text sizes (20 to 40 sp), 5
            // background colors and 6 paddings, so no index is out of range.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[random.nextInt(10)]);
            textView.setBackgroundColor(colors[random.nextInt(5)]);
            textView.setTextColor(Color.WHITE);

            LinearLayout linearLayout = new LinearLayout(this);
            // Random left and top padding, between 10 and 60 dip and converted with
            // SysScreen.dip2px, offsets each chip. Right and bottom padding are 0.
            linearLayout.setPadding(SysScreen.dip2px(padding[random.nextInt(6)]), SysScreen.dip2px(padding[random
                    .nextInt(6)]), 0, 0);
            textView.setText("测试" + i);

            linearLayout.addView(textView);
            tagsViewGroup.addView(linearLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_test);

        tagsViewGroup = (TagsViewGroup) findViewById(R.id.tag_test_group);
        textView = (TextView) findViewById(R.id.test_text);
        textView.setText(ChaoticUtil.getFeedTileText(null,this));
        // 100 chips are enough to wrap across many rows of the group.
        testTag(100);
    }
}
