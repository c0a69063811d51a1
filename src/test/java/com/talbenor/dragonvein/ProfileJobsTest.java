package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.answer;
import static com.talbenor.dragonvein.TestStart.cardOfB;
import static com.talbenor.dragonvein.TestStart.client;
import static com.talbenor.dragonvein.TestStart.next;
import static com.talbenor.dragonvein.TestStart.open;
import static com.talbenor.dragonvein.TestStart.pick;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.activity.UserInfoActivity;
import com.talbenor.dragonvein.activity.UserInfoGuideDialog;
import com.talbenor.dragonvein.view.WheelView;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserProfileEntity;
import com.talbenor.widget.ScrollPicker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 张三 (A, id 1) edits his own profile from the "me" tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	private UserAccount a;

	/** A's profile screen, opened from the app's start: the "me" tab, 完善个人资料. */
	private Activity profile() {
		Activity me = TestStart.tab(TestStart.main("13800000001", "111111"), 3);
		a = App.ActiveUser();
		return open(me, R.id.item_updatemyinfo);
	}

	/**
	 * The wheel picker (CommSelectDialog) a row opens: the wheel is dragged a third of a row past
	 * item index and let go, snaps to it, and OK hands the item back to the row's screen.
	 */
	private static void wheel(Activity screen, int row, int index) {
		Activity picker = open(screen, row);
		WheelView wheel = (WheelView) ((ViewGroup) picker.findViewById(R.id.layout_main)).getChildAt(0);
		int height = wheel.getHeight() / 3;
		wheel.scrollTo(0, index * height + height / 3);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(index * height, wheel.getScrollY());
		picker.findViewById(R.id.btnDialog1).performClick();
		answer(screen, picker);
	}

	/** The year range picker (UserSelectDate2Dialog) a row opens: one year up on one of its pickers, OK. */
	private static void yearUp(Activity editor, int row, int picker) {
		Activity years = open(editor, row);
		((ScrollPicker) years.findViewById(picker)).getChildAt(0).performClick(); // its increment button
		years.findViewById(R.id.btnDialog1).performClick();
		answer(editor, years);
	}

	@Test
	public void theInfoGuideShowsBelowTheThresholds() throws Exception {
		// A (33% complete) taps 发消息 on B's card
		Activity card = cardOfB(1);
		a = App.ActiveUser();
		assertEquals(33, a.infoCompletePercent);
		card.findViewById(R.id.btn1).performClick();
		Activity guide = TestStart.start(next());
		assertEquals("你的资料完整度只有33%，完善资料能让好友更了解你", ((TextView) guide.findViewById(R.id.text_content)).getText().toString());
		guide.findViewById(R.id.btn_action).performClick();
		assertEquals(UserInfoActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		int[][] thresholds = {{UserInfoGuideDialog.SCENE_OPENCARD, 45}, {UserInfoGuideDialog.SCENE_ADDFRIEND, 65},
				{UserInfoGuideDialog.SCENE_SENDMSG, 85}};
		for (int[] scene : thresholds) {
			a.infoCompletePercent = scene[1] - 1;
			assertTrue(UserInfoGuideDialog.showDialog(card, a, scene[0], 0));
			a.infoCompletePercent = scene[1];
			assertFalse(UserInfoGuideDialog.showDialog(card, a, scene[0], 0));
		}
	}

	/** Taps the tag chip with this text on the tag picker. */
	private static void chip(Activity picker, String text) {
		ViewGroup tags = (ViewGroup) picker.findViewById(R.id.tags_group);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (text.equals(((TextView) tags.getChildAt(i).findViewById(R.id.txt_tag)).getText().toString())) {
				tags.getChildAt(i).findViewById(R.id.layout_tag_text).performClick();
				return;
			}
		}
		throw new AssertionError("no tag " + text);
	}

	@Test
	public void aPicksTagsSkillsAndIndustry() throws Exception {
		Activity info = profile();

		// personal tags: "+添加" opens the tag screen for himself, its tags come back selected
		Activity person = open(info, R.id.item_persontags);
		chip(person, "+添加");
		Activity add = TestStart.start(next());
		assertEquals("给自己加标签", ((TextView) add.findViewById(R.id.header_title)).getText().toString());
		((TextView) add.findViewById(R.id.tag_edit)).setText("爱读书");
		add.findViewById(R.id.add_tag_button).performClick();
		((TextView) add.findViewById(R.id.tag_edit)).setText("爱旅行");
		add.findViewById(R.id.add_tag_button).performClick();
		add.findViewById(R.id.action_text).performClick();
		answer(person, add);
		person.findViewById(R.id.btn_menu_right).performClick();
		answer(info, person);
		assertEquals("爱读书等2个标签", ListItemLib.getTextItemText(info, R.id.item_persontags));

		// industry: 互联网 in the industry list (CommSelectFullDialog), then one of its work fields
		Activity industry = open(info, R.id.item_industry);
		Activity industries = open(industry, R.id.item_industry);
		shadowOf((ListView) industries.findViewById(R.id.datapicker1)).performItemClick(0);
		industries.findViewById(R.id.btnDialog1).performClick();
		answer(industry, industries);
		chip(industry, "软件开发");
		industry.findViewById(R.id.btn_menu_right).performClick();
		answer(info, industry);
		assertEquals("互联网 软件开发", ListItemLib.getTextItemText(info, R.id.item_industry));

		// skills of that work field
		Activity skills = open(info, R.id.item_workskills);
		chip(skills, "Java");
		chip(skills, "安卓开发");
		skills.findViewById(R.id.btn_menu_right).performClick();
		answer(info, skills);
		assertEquals("Java等2个标签", ListItemLib.getTextItemText(info, R.id.item_workskills));

		waitFor(() -> client().GetTags(0).Skills.size() == 2 && client().GetTags(0).Personal.size() == 2
				&& "互联网/软件开发".equals(client().GetInfo(0).IndustryName));
		assertEquals("[爱旅行, 爱读书]", new TreeSet<>(client().GetTags(0).Personal.keySet()).toString());
		assertEquals("[Java, 安卓开发]", new TreeSet<>(client().GetTags(0).Skills.keySet()).toString());
	}

	@Test
	public void aEditsHisProfileAndAvatar() throws Exception {
		Activity info = profile();
		int percent = a.infoCompletePercent;
		ListItemLib.getItemEdit(info, R.id.item_name).setText("张三丰");
		ListItemLib.getItemEdit(info, R.id.item_company).setText("人脉科技");
		ListItemLib.getItemEdit(info, R.id.item_jobtitle).setText("工程师");
		// the gender wheel, from 男 on to 女
		wheel(info, R.id.item_gender, 1);
		assertEquals("女", ListItemLib.getTextItemText(info, R.id.item_gender));

		// avatar: the source picker's 从相册选择, the album a picture, the crop app writes its square
		Activity source = open(info, R.id.item_avatar);
		source.findViewById(R.id.btnDialog2).performClick();
		answer(info, source);
		Intent album = shadowOf(info).getNextStartedActivity();
		File picture = new File(info.getCacheDir(), "picture.jpg");
		PhotoUtils.compressAndSaveBitmapToSDCard(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), picture.getPath(), 90);
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		PhotoUtils.compressAndSaveBitmapToSDCard(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), out.getPath(), 90);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) info.findViewById(R.id.ico_pic)).getDrawable() != null);

		info.findViewById(R.id.btn_menu_right).performClick();
		assertTrue(info.isFinishing());
		waitFor(() -> "工程师".equals(client().GetInfo(0).JobTitle) && client().GetProfile(0).IsExist
				&& a.avatarId != null && a.infoCompletePercent != percent);
		UserEntity me = client().GetInfo(0);
		UserProfileEntity more = client().GetProfile(0).Profile;
		assertEquals("张三丰", me.UserName);
		assertEquals("人脉科技", me.CompanyName);
		assertEquals(2, more.Gender);
		assertEquals(a.avatarId, me.AvatarID);
		try (InputStream served = new URL(App.instance.getConfig().serverSetting.getAvatarUrl(a.avatarId, null)).openStream()) {
			assertTrue(served.readAllBytes().length > 0);
		}
		assertNotEquals(percent, a.infoCompletePercent);
	}

	/** Fills a row of the history editor. */
	private static void edit(Activity editor, int row, String text) {
		ListItemLib.getItemEdit(editor, row).setText(text);
	}

	/** Saves the editor and hands its entry back to the list. */
	private static void save(Activity editor, Activity list) {
		ListItemLib.getItemButton(editor, R.id.item_save).performClick();
		answer(list, editor);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aAddsEditsAndDeletesHistory() throws Exception {
		Activity info = profile();
		Activity works = open(info, R.id.item_workhis);
		ListView list = (ListView) works.findViewById(R.id.historys_list);
		Activity editor = open(works, R.id.btn_action);
		edit(editor, R.id.item_company, "人脉科技");
		edit(editor, R.id.item_jobtitle, "工程师");
		// the years start at 2000: moving the start a year on pushes the end past it
		yearUp(editor, R.id.item_worktime, R.id.datepicker1);
		save(editor, works);
		assertEquals("人脉科技 2001--2002 工程师", row(list, 0, R.id.txt_company) + " " + row(list, 0, R.id.txt_period) + " " + row(list, 0, R.id.txt_jobtitle));

		// a tap on the footer row beside its button opens nothing
		list.performItemClick(null, 1, 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		editor = TestStart.start(next());
		edit(editor, R.id.item_jobtitle, "经理");
		save(editor, works);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("经理", row(list, 0, R.id.txt_jobtitle));
		waitFor(() -> String.valueOf(client().GetProfile(0).Profile.WorksJson).contains("经理"));

		// a long press is taken by the delete dialog: the row's tap does not follow it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		pick(works, "删除");
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		waitFor(() -> "[]".equals(client().GetProfile(0).Profile.WorksJson));

		// education: the same list, an editor with a degree wheel (专科 on to 本科)
		Activity schools = open(info, R.id.item_eduhis);
		editor = open(schools, R.id.btn_action);
		edit(editor, R.id.item_school, "北京大学");
		edit(editor, R.id.item_specialty, "计算机");
		wheel(editor, R.id.item_academic, 1);
		yearUp(editor, R.id.item_edutime, R.id.datepicker2);
		save(editor, schools);
		list = (ListView) schools.findViewById(R.id.historys_list);
		assertEquals("北京大学 2000--2001 计算机/本科", row(list, 0, R.id.txt_company) + " " + row(list, 0, R.id.txt_period) + " " + row(list, 0, R.id.txt_jobtitle));
		waitFor(() -> String.valueOf(client().GetProfile(0).Profile.EducationsJson).contains("北京大学"));
	}
}
