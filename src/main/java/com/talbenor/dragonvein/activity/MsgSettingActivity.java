/*
 * Shows five on/off rows through initSwitch, which binds one layout item to one preference key.
 * Only night mode defaults to off.
 */
package com.talbenor.dragonvein.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.R;
import com.talbenor.libs.ChaoticUtil;

/**
 * Message settings: each switch is kept in the preference file "msgsetting" as "1" or "0".
 */
public class MsgSettingActivity extends BaseAppActivity {

	private static final String PREF_FILE = "msgsetting";

	private void initSwitch(int itemId, String title, final String key, boolean defaultOn) {
		View item = findViewById(itemId);
		ListItemLib.initItemTitle(item, title);
		CompoundButton button = (CompoundButton) item.findViewById(R.id.switch_btn);
		String value = ChaoticUtil.readPrefValue(this, PREF_FILE, key);
		// A zero-length stored value means the key was never written, so the default applies. Any
		// value other than "1", such as "0", shows unchecked.
		button.setChecked(value.length() == 0 ? defaultOn : "1".equals(value));
		// The listener is attached after setChecked, so restoring the saved state does not write
		// it back.
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChaoticUtil.writePrefValue(MsgSettingActivity.this, PREF_FILE, key, isChecked ? "1" : "0");
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_msg);
		initTitle("消息设置");
		initBackButton();

		initSwitch(R.id.item_message, "接收新消息通知", "message", true);
		initSwitch(R.id.item_voice, "声音", "voice", true);
		initSwitch(R.id.item_vibrate, "振动", "vibrate", true);
		initSwitch(R.id.item_nightmode, "夜间免打扰", "nightmode", false);
		initSwitch(R.id.item_hintunread, "提示未读消息", "hintunread", true);
	}
}
