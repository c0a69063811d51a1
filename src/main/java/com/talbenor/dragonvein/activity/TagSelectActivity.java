/*
 * Runs one tag-picking screen in one of three modes, chosen by the "activity.type" extra: an
 * industry with a single work field, up to five work-skill tags, or personal tags. onCreate sets
 * the layout for the mode and builds a list of TagItem entries in the shared instance-state
 * object. updateTagViewGroup redraws the tag views from that list, and its click handlers change
 * selectstatus and set the changed flag. Results from the add-tag screen and the selection dialogs
 * come back through onActivityResult, which edits the list and redraws it. Saving returns the
 * choice in a result Intent and, when "flag.save" is "1", also writes it into the active user's
 * profile, stores the profile and uploads it.
 */
package com.talbenor.dragonvein.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.activity.CommSelectFullDialog;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.IndustrySkill;
import com.talbenor.dragonvein.view.TagsViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagSelectActivity extends BaseAppActivity {

	private static final String LOGTAG = TagSelectActivity.class.getSimpleName();
	
	/**
	 * Holds the per-screen state in the base class's mInstanceStateData slot. Every method casts
	 * that field to this type, so onCreate must assign it before any other method runs.
	 * isinfochanged starts false, is set by user edits and new tags, and is read by checkCanExit
	 * to decide whether leaving needs a prompt.
	 */
	private class TagSelectInstanceData extends BaseAppActivity.InstanceStateData {
		private boolean isinfochanged;
		/**
		 * Ordered model behind the tag views. In person and work-skill mode, onActivityResult
		 * treats the last entry as the "+add" item: it removes it, appends new tags and re-appends
		 * it, so the add button stays at the end.
		 */
		private List<TagItem> mTags;
		/**
		 * Catalogue loaded by initCareerTagView or initIndustryTagView. Industry mode uses it to
		 * build the dialog list and to look up the chosen industry by name.
		 */
		private IndustrySkill mIndustrySkill;
		private String mIndustryName;
		private String mWorkFieldName;
		private String mIndustryId;
		private String mWorkFieldId;
		private TagSelectInstanceData() {
			isinfochanged = false;
		}
	}
	
	/**
	 * One tag in the model. selectstatus is 1 when selected and 0 (the default) when not. tagtype
	 * 1 marks the "+add" entry, which is never counted as selected and is never returned. id is
	 * filled only for work-field entries.
	 */
	private class TagItem{
		String title;
		String id;
		int selectstatus;
		int tagtype;
		
	}

	/**
	 * Views currently drawn as selected. The list is rebuilt on each redraw, and industry mode
	 * uses it to clear the previous single choice.
	 */
	private List<View> mSelectedTagTextViews;
	
	/**
	 * Inflates one tag layout, appends its root to the group and returns the inner layout_tag_text
	 * view. The caller sets the background, the TagItem and the click listener on that inner view.
	 * A null item adds nothing and returns null. The "+add" entry gets gray text.
	 */
	private View addTagView(TagsViewGroup g, Context context,TagItem item){
		if(item != null){
			View v = LayoutInflater.from(context).inflate(R.layout.view_tag2, null);
			View vv = v.findViewById(R.id.layout_tag_text);
			TextView t = (TextView)v.findViewById(R.id.txt_tag);
			if(t != null){
				t.setText(item.title);
				if(1 == item.tagtype) {
					t.setTextColor(this.getResources().getColor(R.color.font_gray_1));
				}
			}
			g.addView(v);			
			return vv;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns true when nothing has changed. It also returns true if the state is absent or the
	 * cast throws, so in those cases back exits without a prompt.
	 */
	private boolean checkCanExit(){
		boolean result = true;
		
		try{
			if(mInstanceStateData != null){
				TagSelectInstanceData d = (TagSelectInstanceData)mInstanceStateData;
				if(d != null){
					result = !d.isinfochanged;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Builds the result for the current mode and finishes. In industry mode the four name/id
	 * extras are returned, and the profile is saved first when flag.save is "1". In the two tag
	 * modes, the titles of selected non-add entries are collected in list order: [A(selected), B,
	 * C(selected), +add] gives ["A","C"]. Save errors in those branches are caught, so RESULT_OK
	 * is still set. An unknown mode finishes without setting a result.
	 */
	private void doSaveExitAction(){
		if ("activity.type.industry".equals(mActivityType)) {
			Intent data = new Intent();
			data.putExtra("activity.type", mActivityType);
			data.putExtra("tag.industry.name",((TagSelectInstanceData)mInstanceStateData).mIndustryName);
			data.putExtra("tag.industry.id",((TagSelectInstanceData)mInstanceStateData).mIndustryId);
			data.putExtra("tag.work.name",((TagSelectInstanceData)mInstanceStateData).mWorkFieldName);
			data.putExtra("tag.work.id",((TagSelectInstanceData)mInstanceStateData).mWorkFieldId);
			
			if("1".equals(this.getIntent().getStringExtra("flag.save"))){
				saveSubmitIndustryInfo();
			}
			
			this.setResult(Activity.RESULT_OK, data);
			this.finish();
		} else if ("activity.type.work.skill".equals(mActivityType)) {
			Intent data = new Intent();
			data.putExtra("activity.type", mActivityType);
			
			List<String> tagarray = new ArrayList<String>();
			for (int i = 0; i < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); i++) {
				TagItem titem = ((TagSelectInstanceData)mInstanceStateData).mTags.get(i);
				if(1 != titem.tagtype){
					if(1 == titem.selectstatus){
						tagarray.add(titem.title);
					}
				}
			}
			
			// The cast holds because tagarray was created as an ArrayList just above.
			data.putStringArrayListExtra("result", 
					(ArrayList<String>)tagarray);
			
			try{
				if("1".equals(this.getIntent().getStringExtra("flag.save"))){
					saveSubmitWorkSkillTagsInfo(tagarray);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			this.setResult(Activity.RESULT_OK,data);
			this.finish();
		} else if ("activity.type.person".equals(mActivityType)) {
			Intent data = new Intent();
			data.putExtra("activity.type", mActivityType);
			
			List<String> tagarray = new ArrayList<String>();
			for (int i = 0; i < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); i++) {
				TagItem titem = ((TagSelectInstanceData)mInstanceStateData).mTags.get(i);
				if(1 != titem.tagtype){
					if(1 == titem.selectstatus){
						tagarray.add(titem.title);
					}
				}
			}
			
			data.putStringArrayListExtra("result", 
					(ArrayList<String>)tagarray);
			
			try{
				if("1".equals(this.getIntent().getStringExtra("flag.save"))){
					saveSubmitPersonTagsInfo(tagarray);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			this.setResult(Activity.RESULT_OK,data);
			this.finish();
		}else{
			this.finish();
		}		
	}
	
	/**
	 * Lists the industry names in catalogue order and opens the full-screen selection dialog with
	 * the current industry preselected. The pick comes back in onActivityResult under request code
	 * 211. Nothing happens if the catalogue or its industry list is null.
	 */
	private void doSelectIndustry(){
		if(((TagSelectInstanceData)mInstanceStateData).mIndustrySkill != null && 
				((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustrys() != null){
			ArrayList<String> array = new ArrayList<String>();
			for(int i = 0 ; i < ((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustrys().size(); i++){
				array.add(((IndustrySkill.IndustryItem)((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustrys().get(i)).name);
			}
		
			// The dialog title literal means "industry selection".
			CommSelectFullDialog.callSelectDialog(this, "", "行业选择", "", array, 
					((TagSelectInstanceData)mInstanceStateData).mIndustryName, 211 , 1);
			}
	}
	
	/**
	 * Replaces mTags with one unselected, id-less entry per skill tag, flattened across all skills
	 * of the work field in their order. A null work or null skill list leaves mTags empty. The
	 * same name appearing under two skills gives two entries.
	 */
	private void fillSkillTags(IndustrySkill.Gson_WorkItem work){
		if(((TagSelectInstanceData)mInstanceStateData).mTags == null){
			((TagSelectInstanceData)mInstanceStateData).mTags = new ArrayList<TagItem>();
		}
		((TagSelectInstanceData)mInstanceStateData).mTags.clear();
		if(work != null && work.skills != null){
			for(int i = 0; i< work.skills.size(); i++){
				IndustrySkill.Gson_SkillItem skill = work.skills.get(i);
				if(skill.skilltags != null){
					for(int j = 0; j < skill.skilltags.size(); j++){
						IndustrySkill.Gson_SkillTagItem g = skill.skilltags.get(j);
						TagItem item = new TagItem();
						item.title = g.name;
						((TagSelectInstanceData)mInstanceStateData).mTags.add(item);
					}
				}								
			}
		}
	}
	
	/**
	 * Replaces mTags with one entry per work field of the industry, keeping each id. The entry
	 * whose name equals mWorkFieldName is marked selected, and mWorkFieldId is refreshed from it.
	 * item must be non-null because its name is read for the header.
	 */
	private void fillWorkTags(IndustrySkill.IndustryItem item){
		if(((TagSelectInstanceData)mInstanceStateData).mTags == null){
			((TagSelectInstanceData)mInstanceStateData).mTags = new ArrayList<TagItem>();
		}
		((TagSelectInstanceData)mInstanceStateData).mTags.clear();
		TextView m = (TextView)findViewById(R.id.txt_top_left);
		if(m != null){
			// The literal appended to the industry name means "direction (single choice)".
			m.setText(item.name +  "方向(单选)");
		}
		if(item.works != null){
			for(int i = 0; i < item.works.size(); i++ ){
				TagItem tt = new TagItem();
				tt.title = item.works.get(i).name;
				tt.id = item.works.get(i).id;
				if(!TextUtils.isEmpty(((TagSelectInstanceData)mInstanceStateData).mWorkFieldName)){
					if(((TagSelectInstanceData)mInstanceStateData).mWorkFieldName.equals(tt.title)){
						tt.selectstatus = 1;
						((TagSelectInstanceData)mInstanceStateData).mWorkFieldId = tt.id;
					}
				}
				((TagSelectInstanceData)mInstanceStateData).mTags.add(tt);
			}
		}				
	}
	
	/**
	 * Counts selected entries, excluding the "+add" item. The work-skill limit of five is checked
	 * against this count, so it must be called before an entry is marked selected.
	 */
	private int getSelectedTagCount(){
		int count = 0;
		for(int i = 0; i < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); i++){
			TagItem tt = ((TagSelectInstanceData)mInstanceStateData).mTags.get(i);
			if(1 != tt.tagtype){
				if(1 == tt.selectstatus){
					count ++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Lazily creates the selected-view list, so callers never see null.
	 */
	private List<View> getSelectedTagViews(){
		if(this.mSelectedTagTextViews == null){
			this.mSelectedTagTextViews = new ArrayList<View>();
		}
		return this.mSelectedTagTextViews;
	}
	
	/**
	 * Sets headers for the work field, loads the catalogue for the given industry and work field,
	 * and fills the skill tags. It then merges the caller's earlier tags: matching titles are
	 * marked selected, and unknown titles are appended as new selected entries. Finally the "+add"
	 * entry is appended and the group drawn, both only when the tag group view exists.
	 */
	private void initCareerTagView(List<String> tags){
		TextView m = (TextView)findViewById(R.id.txt_top_left);
		if(m != null){
			m.setText(idStr(R.string.tag_career_select) + "(" + 
					((TagSelectInstanceData)mInstanceStateData).mWorkFieldName + ")");
		}
		m = (TextView)findViewById(R.id.txt_top_right);
		if(m != null){
			// The literal means "at most 5 can be chosen".
			m.setText("最多可选5个");
		}
		
		((TagSelectInstanceData)mInstanceStateData).mIndustrySkill = new IndustrySkill();
		((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.initializeIndustryWorkSkill(
				((TagSelectInstanceData)mInstanceStateData).mIndustryName,
				((TagSelectInstanceData)mInstanceStateData).mWorkFieldName);
		
		IndustrySkill.IndustryItem item = ((TagSelectInstanceData)mInstanceStateData).
			mIndustrySkill.getIndustryItem(((TagSelectInstanceData)mInstanceStateData).mIndustryName);
		fillSkillTags(item == null ? null : 
			item.getWorkFieldItem(((TagSelectInstanceData)mInstanceStateData).mWorkFieldName));
		
		if(((TagSelectInstanceData)mInstanceStateData).mTags != null){
			//添加用户数据中之前已经添加的数据
			if(tags != null){
				for(int i = 0; i < tags.size(); i++){
					String tag = tags.get(i);
					if(!TextUtils.isEmpty(tag)){
						TagItem newtag = null;
						// Every entry with the same title is marked selected, and newtag keeps the
						// last match. newtag stays null only when nothing matched, which sends the
						// title to the append branch below.
						for(int j = 0; j < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); j++){
							if(tag.equals(((TagSelectInstanceData)mInstanceStateData).mTags.get(j).title)){
								newtag = ((TagSelectInstanceData)mInstanceStateData).mTags.get(j);
								newtag.selectstatus = 1;
							}
						}
						if(newtag == null){
							newtag = new TagItem();
							newtag.title = tag;
							newtag.selectstatus = 1;
							((TagSelectInstanceData)mInstanceStateData).mTags.add(newtag);
						}
					}			
				}
			}
		}
			
		TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
		if(g != null){
			TagItem addtag = new TagItem();
			addtag.title = "+"+idStr(R.string.addtag);
			addtag.tagtype = 1;
			((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
			updateTagViewGroup(g,this);
		}
	}
	
	/**
	 * Shows the current industry name on the list row, or the selection prompt when it is empty;
	 * clicks reach onClick. Loads the whole catalogue. If the current name is found, the name and
	 * id are taken from the catalogue and its work fields are filled. Otherwise mTags stays empty
	 * and the group is drawn empty.
	 */
	private void initIndustryTagView(){
		View v = null;
		if(TextUtils.isEmpty(((TagSelectInstanceData)mInstanceStateData).mIndustryName)){
			v = ListItemLib.initTextListItem(this, R.id.item_industry, 0, 
					idStr(R.string.industry_select), null, 1);
		}else{
			v = ListItemLib.initTextListItem(this, R.id.item_industry, 0, 
					((TagSelectInstanceData)mInstanceStateData).mIndustryName, null, 1);
		}
		if(v != null){
			v.setOnClickListener(this);
		}
		
		((TagSelectInstanceData)mInstanceStateData).mIndustrySkill = new IndustrySkill();
		((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.initializeIndustryWork();
		IndustrySkill.IndustryItem item = ((TagSelectInstanceData)mInstanceStateData).
				mIndustrySkill.getIndustryItem(((TagSelectInstanceData)mInstanceStateData).mIndustryName);
		if(item == null){
			if(((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustrys() != null){
				if(((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustrys().size() > 0){
				}
			}
		}
		
		if(item != null){
			((TagSelectInstanceData)mInstanceStateData).mIndustryName = item.name;
			((TagSelectInstanceData)mInstanceStateData).mIndustryId = item.id;
			fillWorkTags(item);
		}
			      
		TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
		if(g != null){
			updateTagViewGroup(g,this);
		}        
	}
	
	/**
	 * Adds each passed title as a selected entry, as given, then appends the "+add" entry. It
	 * relies on onCreate having created mTags.
	 */
	private void initPersonTagView(List<String> tags){
		TextView m = (TextView)findViewById(R.id.txt_top_left);
		if(m != null){
			m.setText(idStr(R.string.tag_personal));
		}
		
		if(tags != null){
			for(int i = 0; i < tags.size(); i++){
				TagItem newtag = new TagItem();
				newtag.title = tags.get(i);
				newtag.selectstatus = 1;
				((TagSelectInstanceData)mInstanceStateData).mTags.add(newtag);
			}
		}
        
		TagItem addtag = new TagItem();
		addtag.title = "+"+idStr(R.string.addtag);
		addtag.tagtype = 1;
		((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
		
		TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
		if(g != null){	
			updateTagViewGroup(g,this);
		}
	}
	
	/**
	 * Shows the right menu button labelled save. Tapping it always runs doSaveExitAction, whether
	 * or not anything changed.
	 */
	private void initSaveButton(){
		View v = findViewById(R.id.btn_menu_right);
		if(v != null){
			v.setVisibility(View.VISIBLE);
			this.updateViewText(v, idStr(R.string.save));
			v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					doSaveExitAction();
				}				
			});
		}
	}
	
	/**
	 * Copies the four fields into the profile. The display name joins industry and work field with
	 * a slash, e.g. "IT" and "Design" give "IT/Design", or is the industry alone when the work
	 * field is empty. The profile is then stored and uploaded. Nothing happens when the profile is
	 * null.
	 */
	private void saveSubmitIndustryInfo(){
		UserAccount.ProfileInfo info = App.ActiveUser().getProfile();
		if(info != null){
			info.industryId = ((TagSelectInstanceData)mInstanceStateData).mIndustryId;
			info.industryName = ((TagSelectInstanceData)mInstanceStateData).mIndustryName;
			info.workFieldId = ((TagSelectInstanceData)mInstanceStateData).mWorkFieldId;
			info.workFieldName = ((TagSelectInstanceData)mInstanceStateData).mWorkFieldName;
			if(TextUtils.isEmpty(info.workFieldName)){
				info.industryDisplayName = info.industryName;
			}else{
				info.industryDisplayName = info.industryName + "/" + info.workFieldName;
			}
			DVStorage.saveUserProfile2(App.ActiveUser());
			App.core.getUserManager().uploadUserMainInfos();
		}
	}
	
	/**
	 * Merges the old person tag list with the new titles through updateTags, sets the result back,
	 * stores the profile and uploads the tag infos.
	 */
	private void saveSubmitPersonTagsInfo(List<String> tags){
		UserAccount.ProfileInfo info = App.ActiveUser().getProfile();
		if(info != null){
			List<UserAccount.TagInfo> array = App.ActiveUser().updateTags(info.getPersonTagList(), tags);
			info.setPersonTagList(array);
			DVStorage.saveUserProfile2(App.ActiveUser());
			App.core.getUserManager().uploadUserTagInfos();
		}
	}
	
	/**
	 * Does the same as the person save, but reads and writes the profile's skill tag list.
	 */
	private void saveSubmitWorkSkillTagsInfo(List<String> tags){
		UserAccount.ProfileInfo info = App.ActiveUser().getProfile();
		if(info != null){			
			List<UserAccount.TagInfo> array = App.ActiveUser().updateTags(info.getSkillTagList(), tags);
			info.setSkillList(array);
			DVStorage.saveUserProfile2(App.ActiveUser());
			App.core.getUserManager().uploadUserTagInfos();
		}
	}
	
	/**
	 * Selected views get a blue background with white text; unselected views get gray with the tag
	 * font colour. modifydatalist decides whether v is added to or removed from the selected-view
	 * list. Redraw registers only selected views, and the industry handler passes false because it
	 * clears the list itself.
	 */
	private void setTagSelected(View v,boolean selected,boolean modifydatalist){
		if(v != null){
			TextView t = (TextView)v.findViewById(R.id.txt_tag);
			if(selected){
				v.setBackgroundResource(R.drawable.tag_blue);
				t.setTextColor(this.getResources().getColor(R.color.white));
				if(modifydatalist)
					this.getSelectedTagViews().add(v);
			}else{
				v.setBackgroundResource(R.drawable.tag_gray);
				t.setTextColor(this.getResources().getColor(R.color.font_tag_1));
				if(modifydatalist)
					this.getSelectedTagViews().remove(v);
			}
		}
	}
	
	/**
	 * Offers three choices: continue editing, leave without saving, or save and exit. The choice
	 * returns as dialog.result text under code 212 and is matched by string in onActivityResult.
	 */
	private void showExitSaveDialog(){
		ArrayList<String> array = new ArrayList<String>();
		array.add(idStr(R.string.edit_continue));
		array.add(idStr(R.string.edit_escape));
		array.add(idStr(R.string.exit_save));		
		CommSelectDialog2.callSelectDialg(this, "", array, idStr(R.string.exit_save),
				212);
	}
	
	/**
	 * Clears the selected-view list and the group, then creates one view per mTags entry in order.
	 * Each TagItem is stored as its view's tag, so click handlers read and change the model
	 * directly. The "+add" entry gets the edit background. Other entries are drawn from
	 * selectstatus, and selected ones are registered in the selected-view list.
	 */
	private void updateTagViewGroup(TagsViewGroup g,Context context){
		if(g != null){
			getSelectedTagViews().clear();
			g.removeAllViews();
			if(((TagSelectInstanceData)mInstanceStateData).mTags != null){
				 if(((TagSelectInstanceData)mInstanceStateData).mTags.size() > 0){
					for (int i = 0; i < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); i++) {
						TagItem ttitem = ((TagSelectInstanceData)mInstanceStateData).mTags.get(i);
						View vv = addTagView(g, context,ttitem);					
						if (vv != null) {
							vv.setTag(ttitem);							
							if (1 == ttitem.tagtype) {								
								vv.setBackgroundResource(R.drawable.tag_edit);
							} else {
								if(ttitem.selectstatus == 0){
									this.setTagSelected(vv, false, false);
								}else{
									this.setTagSelected(vv, true, true);
								}
							}
							// The behaviour is chosen by mode on each click, so one listener type
							// serves all three layouts.
							vv.setOnClickListener(new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									// Person mode: the "+add" entry opens AddTagActivity for
									// request 213; any other entry toggles with no limit.
									if("activity.type.person".equals(mActivityType)){
										TagItem titem = (TagItem)v.getTag();
										if(titem != null){
											if(1 == titem.tagtype){
												Intent intent = new Intent();
												intent.setClass(TagSelectActivity.this, AddTagActivity.class);
												intent.putExtra("isme", true);
												intent.putExtra("userid", App.ActiveUser().getUserId());								
												TagSelectActivity.this.startActivityForResult(intent, 213);
											}else{
												if(titem.selectstatus == 0){
													titem.selectstatus = 1;
													setTagSelected(v,true,true);
													((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
												}else{
													titem.selectstatus = 0;
													setTagSelected(v,false,true);
													((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
												}									
											}										
										}								
									}
									
									// Work-skill mode caps selections at five. With five selected,
									// tapping the add entry shows a toast and tapping an
									// unselected tag does nothing. Deselecting is always allowed.
									if("activity.type.work.skill".equals(mActivityType)){
										TagItem titem = (TagItem)v.getTag();
										if(titem != null){
											if(1 == titem.tagtype){
												if(5 > getSelectedTagCount()){
													Intent intent = new Intent();
													intent.setClass(TagSelectActivity.this, AddTagActivity.class);
													intent.putExtra("isme", true);
													intent.putExtra("userid", App.ActiveUser().getUserId());								
													TagSelectActivity.this.startActivityForResult(intent, 213);
												}else{
													// The toast literal means "5 tags already chosen".
													App.showToast("已经选了5个标签了");
												}
											}else{
												if(titem.selectstatus == 0){
													if(5 > getSelectedTagCount()){
														titem.selectstatus = 1;
														setTagSelected(v,true,true);
														((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
													}
												}else{
													titem.selectstatus = 0;
													setTagSelected(v,false,true);
													((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
												}									
											}										
										}
									} 
									
									// Industry mode is single choice. Tapping the entry that is
									// already selected does nothing. Tapping another entry clears
									// every view in the selected list and its model entry, then
									// selects the tapped one and stores its name and id as the
									// work field.
									if("activity.type.industry".equals(mActivityType)){
										TagItem titem = (TagItem)v.getTag();
										if(titem != null){
											if(titem.selectstatus == 0){
												List<View> varray = getSelectedTagViews();
												for(int i = 0; i < varray.size(); i++){
													View ccview = varray.get(i);
													setTagSelected(ccview, false, false);
													((TagItem)ccview.getTag()).selectstatus = 0;
												}
												varray.clear();
												titem.selectstatus = 1;
												((TagSelectInstanceData)mInstanceStateData).mWorkFieldName = titem.title;
												((TagSelectInstanceData)mInstanceStateData).mWorkFieldId = titem.id;
												((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
												setTagSelected(v,true,true);																							
											}									
										}
									}
								}				
							});
						}
					}
					g.recomputeViewAttributes(g);
				}	
			}		
		}
	}
	
	
	/**
	 * Finishes at once when nothing changed; otherwise asks through the exit dialog.
	 */
	@Override
	protected void backButtonOnClick(){
		if(checkCanExit()) {
			finish();
		} else {
			showExitSaveDialog();
		}
	}
	
	/**
	 * Dispatches on the request code. Each branch edits mTags and then redraws, because the views
	 * are built only from the model.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		switch(requestCode){
		// Handles AddTagActivity's "tags" list. The "+add" entry is taken off the end, each
		// non-empty title not already present is appended, and the add entry goes back last before
		// a redraw. Titles already present are left as they are. isinfochanged is set only when a
		// new entry is added.
		case 213:
			if(Activity.RESULT_OK == resultCode){
				if(data != null){
					try{
						List<String> array = data.getStringArrayListExtra("tags");
						if(array != null && array.size() > 0){
							if("activity.type.person".equals(mActivityType)){
								TagItem addtag = ((TagSelectInstanceData)mInstanceStateData).mTags.
										get(((TagSelectInstanceData)mInstanceStateData).mTags.size() - 1);
								((TagSelectInstanceData)mInstanceStateData).mTags.remove(addtag);
								for(int i = 0; i < array.size(); i++){
									String t = array.get(i);
									if(!TextUtils.isEmpty(t)){
										TagItem ttt = null;
										// Scans the whole list and keeps the last entry whose
										// title matches; ttt stays null when none does.
										for(int j = 0; j < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); j++){
											ttt = t.equals(((TagSelectInstanceData)mInstanceStateData).mTags.get(j).title) ? 
													((TagSelectInstanceData)mInstanceStateData).mTags.get(j):ttt;
										}
										if(ttt == null){
											ttt = new TagItem();
											ttt.title = t;
											ttt.selectstatus = 1;
											((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
											((TagSelectInstanceData)mInstanceStateData).mTags.add(ttt);		
										}																		
									}							
								}
								((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
							
								TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
								if(g != null){
									updateTagViewGroup(g,this);
								}
							}
							
							if("activity.type.work.skill".equals(mActivityType)){
								TagItem addtag = ((TagSelectInstanceData)mInstanceStateData).mTags.
										get(((TagSelectInstanceData)mInstanceStateData).mTags.size() - 1);
								((TagSelectInstanceData)mInstanceStateData).mTags.remove(addtag);
								for(int i = 0; i < array.size(); i++){
									String t = array.get(i);
									if(!TextUtils.isEmpty(t)){
										TagItem ttt = null;
										for(int j = 0; j < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); j++){
											ttt = t.equals(((TagSelectInstanceData)mInstanceStateData).mTags.get(j).title) ? 
													((TagSelectInstanceData)mInstanceStateData).mTags.get(j):ttt;
										}
										if(ttt == null){
											ttt = new TagItem();
											ttt.title = t;
											// A new title is selected only while fewer than five
											// are selected, counting entries added earlier in this
											// loop. With four selected and new titles X, Y and Z,
											// X becomes selected, reaching five, and Y and Z are
											// added unselected.
											ttt.selectstatus = 5 > getSelectedTagCount() ? 1 : 0;
											((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
											((TagSelectInstanceData)mInstanceStateData).mTags.add(ttt);		
										}							
									}							
								}
								((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
							
								TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
								if(g != null){
									updateTagViewGroup(g,this);
								}
							}
						}												
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
				}
			}
			break;
		// Handles a single title in dialog.result, using the same remove-add-reappend steps as
		// 213. Here the new entry is always marked selected, in both modes.
		case 231:
			if("activity.type.person".equals(mActivityType) && 
				Activity.RESULT_OK == resultCode){
				if(data != null){
					String tag = data.getStringExtra("dialog.result");
					if(!TextUtils.isEmpty(tag)){
						TagItem addtag = ((TagSelectInstanceData)mInstanceStateData).mTags.
								get(((TagSelectInstanceData)mInstanceStateData).mTags.size() - 1);
						((TagSelectInstanceData)mInstanceStateData).mTags.remove(addtag);
						
						TagItem ttt = null;					
						for(int j = 0; j < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); j++){
							ttt = tag.equals(((TagSelectInstanceData)mInstanceStateData).mTags.get(j).title) ? 
									((TagSelectInstanceData)mInstanceStateData).mTags.get(j):ttt;
						}
						if(ttt == null){
							ttt = new TagItem();
							ttt.title = tag;
							ttt.selectstatus = 1;
							((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
							((TagSelectInstanceData)mInstanceStateData).mTags.add(ttt);		
						}
						
						((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
					
						TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
						if(g != null){
							updateTagViewGroup(g,this);
						}
					}									
				}
			}
			
			if("activity.type.work.skill".equals(mActivityType) && 
					Activity.RESULT_OK == resultCode){
					if(data != null){
						String tag = data.getStringExtra("dialog.result");
						if(!TextUtils.isEmpty(tag)){
							TagItem addtag = ((TagSelectInstanceData)mInstanceStateData).mTags.
									get(((TagSelectInstanceData)mInstanceStateData).mTags.size() - 1);
							((TagSelectInstanceData)mInstanceStateData).mTags.remove(addtag);
							
							TagItem ttt = null;					
							for(int j = 0; j < ((TagSelectInstanceData)mInstanceStateData).mTags.size(); j++){
								ttt = tag.equals(((TagSelectInstanceData)mInstanceStateData).mTags.get(j).title) ? 
										((TagSelectInstanceData)mInstanceStateData).mTags.get(j):ttt;
							}
							if(ttt == null){
								ttt = new TagItem();
								ttt.title = tag;
								ttt.selectstatus = 1;
								((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
								((TagSelectInstanceData)mInstanceStateData).mTags.add(ttt);		
							}
							
							((TagSelectInstanceData)mInstanceStateData).mTags.add(addtag);
						
							TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
							if(g != null){
								updateTagViewGroup(g,this);
							}
						}									
					}
				}
			break;
		// Industry dialog result. The result code is not checked; only non-null data is acted on.
		// Picking the same industry changes nothing. Picking a different one resets the work
		// field, marks the state changed, refills and redraws the work tags when the group exists,
		// and relabels the row.
		case 211: 
			if(data != null){
				String tag = data.getStringExtra("dialog.result");
				if("activity.type.industry".equals(mActivityType)){					
					IndustrySkill.IndustryItem item = ((TagSelectInstanceData)mInstanceStateData).mIndustrySkill.getIndustryItem(tag);
					if(item != null){
						if(!TextUtils.isEmpty(item.name)){
							if(!item.name.equals(((TagSelectInstanceData)mInstanceStateData).mIndustryName)){
								((TagSelectInstanceData)mInstanceStateData).mIndustryName = item.name;
								((TagSelectInstanceData)mInstanceStateData).mIndustryId = item.id;
								((TagSelectInstanceData)mInstanceStateData).mWorkFieldId = null;
								((TagSelectInstanceData)mInstanceStateData).mWorkFieldName = null;
								((TagSelectInstanceData)mInstanceStateData).isinfochanged = true;
								TagsViewGroup g = (TagsViewGroup) findViewById(R.id.tags_group);
								if(g != null){
									fillWorkTags(item);
									updateTagViewGroup(g,this);
								}
								ListItemLib.initTextListItem(this, R.id.item_industry, 0, 
										((TagSelectInstanceData)mInstanceStateData).mIndustryName, null, 1);
							}
						}
					}
				}
			}			
			break;
		// Exit dialog result, matched against the localized option text: continue does nothing,
		// escape finishes without saving, and save runs doSaveExitAction.
		case 212:
			if(data != null){
				String tag = data.getStringExtra("dialog.result");
				if(idStr(R.string.edit_continue).equals(tag)){
					
				}else if(idStr(R.string.edit_escape).equals(tag)){
					this.finish();
				}
				
				if(idStr(R.string.exit_save).equals(tag)){
					this.doSaveExitAction();					
				}
			}
			break;
		}
    }
	
	/**
	 * Only the industry row is handled here; every click still reaches the base class afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.item_industry:
				doSelectIndustry();
				break;
		}
		super.onClick(v);
	}

	/**
	 * Creates the instance state first, since every other method casts it. With an empty or
	 * missing mode, no layout, list or buttons are set up. Each mode sets its layout before its
	 * init method, which looks up views in it. Work-skill and industry read the name extras, and
	 * work-skill and person read the earlier tags from "activity.param".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		mInstanceStateData = new TagSelectInstanceData();
				
		mActivityType = intent.getStringExtra("activity.type");
		
		if(!TextUtils.isEmpty(mActivityType)){
			((TagSelectInstanceData)mInstanceStateData).mTags = new ArrayList<TagItem>();
			
			if("activity.type.work.skill".equals(mActivityType)){
				setContentView(R.layout.activity_tag_workskill);
				((TagSelectInstanceData)mInstanceStateData).mIndustryName = intent.getStringExtra("tag.industry.name");
				((TagSelectInstanceData)mInstanceStateData).mWorkFieldName = intent.getStringExtra("tag.work.name");
				List<String> tags = intent.getStringArrayListExtra("activity.param");			
				initCareerTagView(tags);				
			} 
	        
	        if("activity.type.industry".equals(mActivityType)){
	        	setContentView(R.layout.activity_tag_industry);
	        	((TagSelectInstanceData)mInstanceStateData).mIndustryName = intent.getStringExtra("tag.industry.name");
				((TagSelectInstanceData)mInstanceStateData).mWorkFieldName = intent.getStringExtra("tag.work.name");
				initIndustryTagView();
			}
	        
	        if("activity.type.person".equals(mActivityType)){
			    setContentView(R.layout.activity_tag_select);
			    List<String> tags = intent.getStringArrayListExtra("activity.param");
			    initPersonTagView(tags);
			}
	        	        
	        initSaveButton();
	        initBackButton();
		}		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
 
	/**
	 * Consumes the back key only when there are unsaved changes, showing the exit dialog instead;
	 * otherwise the default back handling runs.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK && !checkCanExit()) {
			showExitSaveDialog();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
