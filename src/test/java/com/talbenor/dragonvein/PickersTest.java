package com.talbenor.dragonvein;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talbenor.app.activity.AppAboutActivity;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommInputDialog;
import com.talbenor.app.activity.CommSelectDialog;
import com.talbenor.app.activity.CommSelectFullDialog;
import com.talbenor.dragonvein.activity.UserSelectAvatarDialogActivity;
import com.talbenor.dragonvein.activity.UserSelectDate2Dialog;
import com.talbenor.dragonvein.view.WheelView;
import com.talbenor.widget.ScrollPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each picker returns the chosen value as its callers read it in onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/** any screen of the app can start them */
	private final BaseAppActivity caller = TestStart.start(new Intent(App.instance, AppAboutActivity.class));

	private <T extends Activity> T started() {
		return TestStart.start(shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void pickersReturnTheChosenValue() {
		// gender wheel (UserInfoActivity, 213): the wheel starts at the value given, the user scrolls up to 男
		CommSelectDialog.callSelectDialg(caller, "gender", new ArrayList<>(Arrays.asList("男", "女")), "女", 213);
		Activity wheelDialog = started();
		WheelView wheel = (WheelView) ((ViewGroup) wheelDialog.findViewById(R.id.layout_main)).getChildAt(0);
		wheel.scrollTo(0, 0);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		wheelDialog.findViewById(R.id.btnDialog1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(wheelDialog).getResultCode());
		assertEquals("男", shadowOf(wheelDialog).getResultIntent().getStringExtra("dialog.result"));
		assertEquals("gender", shadowOf(wheelDialog).getResultIntent().getStringExtra("activity.type"));

		// year range (UserHistoryEditActivity, 212): moving the start past the end pushes the end on
		caller.startActivityForResult(new Intent(caller, UserSelectDate2Dialog.class)
				.putExtra("activity.param", "2005").putExtra("activity.param2", "2005"), 212);
		Activity dateDialog = started();
		ScrollPicker from = (ScrollPicker) dateDialog.findViewById(R.id.datepicker1);
		from.getChildAt(0).performClick(); // the increment button
		dateDialog.findViewById(R.id.btnDialog1).performClick();
		assertEquals("2006", shadowOf(dateDialog).getResultIntent().getStringExtra("result1"));
		assertEquals("2007", shadowOf(dateDialog).getResultIntent().getStringExtra("result2"));

		// industry list (TagSelectActivity, 211)
		CommSelectFullDialog.callSelectDialog(caller, "industry", "行业选择", "", new ArrayList<>(Arrays.asList("互联网", "金融")), "", 211, 1);
		Activity fullDialog = started();
		ListView list = (ListView) fullDialog.findViewById(R.id.datapicker1);
		shadowOf(list).performItemClick(1);
		fullDialog.findViewById(R.id.btnDialog1).performClick();
		assertEquals("金融", shadowOf(fullDialog).getResultIntent().getStringExtra("dialog.result"));

		// text input (request 231 of TagSelectActivity and BusinessCardActivity)
		caller.startActivityForResult(new Intent(caller, CommInputDialog.class).putExtra("activity.type", "input"), 231);
		Activity input = started();
		((EditText) input.findViewById(R.id.edInput)).setText(" 新标签 ");
		input.findViewById(R.id.btnDialog2).performClick();
		assertEquals("新标签", shadowOf(input).getResultIntent().getStringExtra("dialog.result"));

		// avatar source (UserInfoActivity, 203): album
		UserSelectAvatarDialogActivity.showPicSourceSelectDialog(caller);
		Activity avatar = started();
		avatar.findViewById(R.id.btnDialog2).performClick();
		assertEquals(2002, shadowOf(avatar).getResultCode());
	}
}
