/*
 * Loads a bundled JSON resource of industries, their works and each work's skills and tags, and
 * builds a tree of inner item objects from it. An initialize call reads the whole resource into a
 * string, parses it, and rebuilds the shared industry list from scratch, so each call replaces the
 * previous result. Parsing goes down from industry to work to skill to tag, with optional
 * name-or-id filters at the industry and work levels. The industry lookups then scan that list in
 * order and return null until a parse has created it.
 */
package com.talbenor.dragonvein.libs;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 行业技能库
 */
public class IndustrySkill {

	private static final String LOGTAG 		= IndustrySkill.class.getSimpleName();
	/**
	 * Classpath path read through Class.getResourceAsStream; the leading slash makes it absolute
	 * rather than relative to this class's package.
	 */
	private static final String skillResUrl	= "/assets/industry_skill/industry_skill.json";
	/**
	 * Result of the last parse; null until a parse gets past the empty-input check, then cleared
	 * and refilled on every later parse.
	 */
	private List<IndustryItem> mIndustrys 	= null;
	
	/**
	 * 获取行业技能信息数据
	 * @return Json String 行业技能信息
	 */
	private String getIndustryWorkData() {
		// 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
		ByteArrayOutputStream jsonFileData = new ByteArrayOutputStream();
		// Null when the resource is absent; the read below then throws, the generic catch drops
		// the buffer, and the method returns null.
		InputStream skillFile 		= (IndustrySkill.class.getResourceAsStream(skillResUrl));
		byte[] tmp 					= new byte[4096];
		int iAvailable 				= 0;
		
		try {
			// read returns -1 only at end of stream; each pass copies just the iAvailable bytes
			// actually read.
			while (-1 != (iAvailable = skillFile.read(tmp))) {
				jsonFileData.write(tmp, 0, iAvailable);
			}
		} catch (IOException e) {
			e.printStackTrace();
			tmp = null;
			jsonFileData = null;
		} catch (Exception e) {
			tmp = null;
			jsonFileData = null;
		} finally {
			if (null != skillFile) {
				try {
					skillFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (null != jsonFileData) {
			// Decodes the collected bytes with the platform default charset.
			return jsonFileData.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 解析Json数据，json官方解析
	 * @param jsonStr Json数据
	 * @return 是否已有mIndustrys赋值
	 */
	private boolean parseJsonByJson(String jsonStr, String filter1, String filter2, boolean containSkill) {
		// Empty input, such as a failed read, leaves mIndustrys untouched and reports false.
		if (TextUtils.isEmpty(jsonStr)) {
			return false;
		}
		
		if (null == mIndustrys) {
			mIndustrys = new ArrayList<IndustryItem>();
		}
		// Earlier results are discarded before parsing begins, so a parse that fails later leaves
		// an empty list rather than the old one.
		mIndustrys.clear();
		
		JSONTokener jsonParser 	= new JSONTokener(jsonStr);
		JSONObject tmpObj 		= null;
		JSONArray tmpArray 		= null;
		
		try {
			tmpObj = (JSONObject) jsonParser.nextValue();
			if (null != tmpObj) {
				// getJSONArray throws when the key is missing or not an array, which lands in the
				// catch and yields false.
				tmpArray = tmpObj.getJSONArray("array");
				if (null != tmpArray) {
					for (int i = 0; i < tmpArray.length(); ++i) {
						parseJsonObjIndustry((JSONObject) tmpArray.opt(i), filter1, filter2, containSkill);
					}
					// True once the array has been walked, even if every entry was filtered out or
					// skipped.
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 从行业JSON Tag中解析出相关数据
	 * @param tObj 行业JSON Tag对象
	 */
	private void parseJsonObjIndustry(JSONObject tObj, String filter1, String filter2, boolean containSkill) {
		if (null == tObj) {
			return;
		}
		
		try {
			String tmpName = tObj.getString("name");
			if (null != tmpName) {
				String id = tObj.getString("id");
				
				// 需要根据行业名字过滤
				if (!TextUtils.isEmpty(filter1) && !filter1.equals(tmpName) && !filter1.equals(id)) {
					// An empty filter keeps every industry; otherwise an industry is kept only
					// when the filter equals its name or its id.
					return;
				}
				IndustryItem newIndustry = new IndustryItem();
				newIndustry.name = tmpName;
				newIndustry.id = id;
				// The industry is added before its works are parsed, so if "field" is missing the
				// exception leaves it in the list with works still null.
				mIndustrys.add(newIndustry);
				JSONArray fields = tObj.getJSONArray("field");
				if (null != fields) {
					for (int i = 0; i < fields.length(); ++i) {
						parseJsonObjWork((JSONObject) fields.opt(i), newIndustry, filter2, containSkill);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从技能JSON Tag中解析出相关数据
	 * @param tObj 技能JSON Tag对象
	 */
	private Gson_SkillItem parseJsonObjSkillObj(JSONObject tObj) {
		Gson_SkillItem newSkill = null;
		try {
			String tmpName = tObj.getString("name");
			if (TextUtils.isEmpty(tmpName)) {
				return null;
			}
			Gson_SkillItem skill 	= new Gson_SkillItem();
			skill.name 				= tmpName;
			// newSkill is set only after this step, so a skill object without a "tags" array makes
			// getJSONArray throw and the method return null, dropping that skill.
			JSONArray skillTags = tObj.getJSONArray("tags");
			if (null != skillTags) {
				parseJsonObjSkillTag(skillTags, skill);
			}
			newSkill = skill;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newSkill;
	}
	
	/**
	 * 从技能JSON Tag中解析出技能标签数据
	 * @param skillTags 技能标签JSON Tag对象数组
	 */
	private void parseJsonObjSkillTag(JSONArray skillTags, Gson_SkillItem thisSkill) {
		for (int i = 0; i < skillTags.length(); i++) {	
			try {
				// getString turns the element into text; an element that fails is skipped and the
				// loop goes on with the next.
				String tmpObj = skillTags.getString(i);
				if (null == thisSkill.skilltags) {
					thisSkill.skilltags = new ArrayList<Gson_SkillTagItem>();
				}
				Gson_SkillTagItem newST = new Gson_SkillTagItem();
				newST.name = tmpObj;
				thisSkill.skilltags.add(newST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 从工种JSON Tag中解析出相关 @link Gson_WorkItem 数据 
	 * @see #parseJsonObjSkillObj(JSONObject)
	 * @param tObj 工种JSON Tag对象
	 * @param thisIndustry JSON工种对象所属行业
	 */
	private void parseJsonObjWork(JSONObject tObj, IndustryItem thisIndustry, String filterWorkname, boolean parseSkill) {
		if (null == tObj) {
			return;
		}
		
		try {
			String tmpName = tObj.getString("name");
			if (TextUtils.isEmpty(tmpName)) {
				return;
			}
			String id = tObj.getString("id");
			// A work needs a non-empty name and a non-empty id; a missing key throws into the
			// outer handler, which skips the work.
			if (TextUtils.isEmpty(id)) {
				return;
			}
			
			// 解析指定名字的工作内容
			if (!TextUtils.isEmpty(filterWorkname) && !filterWorkname.equals(tmpName) &&  !filterWorkname.equals(id)) {
				// Same rule as the industry filter: an empty filter keeps all works, otherwise the
				// work's name or id must equal it.
				return;
			}
			
			if (null == thisIndustry) {
				return;
			}
			
			if (null == thisIndustry.works) {
				thisIndustry.works = new ArrayList<Gson_WorkItem>();
			}
			Gson_WorkItem wItem = new Gson_WorkItem();
			wItem.id = id;
			wItem.name = tmpName;
			// The work is recorded before its skills, so with parseSkill false the works are
			// listed with skills left null.
			thisIndustry.works.add(wItem);
			
			// 解析对应工种的技能，如果不是指定仅仅解析工种大类，则继续尝试解析技能
			if (!parseSkill) {
				return;
			}
			
			// 工种下的技能
			try {
				// skills may be a single object or an array: getJSONObject throws when it is an
				// array, and the swallowed exception falls through to the array branch below.
				JSONObject skillsObj = tObj.getJSONObject("skills");
				if (null != skillsObj) {
					Gson_SkillItem sItem = parseJsonObjSkillObj(skillsObj);
					if (null != sItem) {					
						if (null == wItem.skills) {
							wItem.skills = new ArrayList<Gson_SkillItem>();
						}
						wItem.skills.add(sItem);
						// Returning here keeps the array branch from running once a single skill
						// object has been taken.
						return;
					}
				}
			} catch (Exception e) {
				;
			}
			
			try {
				// Also reached when the single-object form gave no skill; getJSONArray then throws
				// on that object and nothing is added.
				JSONArray skills = tObj.getJSONArray("skills");
				if (null != skills) {
					for (int i = 0; i < skills.length(); ++i) {		
						// An entry that is not a JSON object fails the cast, and the swallowed
						// exception ends the loop, keeping the skills collected before it.
						Gson_SkillItem sItem = parseJsonObjSkillObj((JSONObject) skills.opt(i));
						if (null != sItem) {					
							if (null == wItem.skills) {
								wItem.skills = new ArrayList<Gson_SkillItem>();
							}
							wItem.skills.add(sItem);
						}
					}
				}
			} catch (Exception e) {
				;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取行业的工种技能数据，如果未初始化行业工种库返回null
	 * @param name 需要获取的行业数据的名字，或者ID
	 * @return IndustryItem：行业工种技能数据
	 */
	public IndustryItem getIndustryItem(String name) {
		if (null == mIndustrys) {
			return null;
		}
		
		if (!TextUtils.isEmpty(name)) {
			IndustryItem tmpItem = null;
			for (int i = 0; i < mIndustrys.size(); ++i) {
				tmpItem = mIndustrys.get(i);
				// Returns the first industry whose name or id equals the argument; an empty
				// argument gives null.
				if (name.equals(tmpItem.name) || name.equals(tmpItem.id)) {
					return tmpItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取所有行业列表
	 * @return 行业Item列表
	 */
	public List<IndustryItem> getIndustrys() {
		// Returns the list itself, so later parses clear and refill what the caller holds.
		return mIndustrys;
	}
	
	/**
	 * 获取行业内的工种数据，找不到返回null
	 * @param workName 需要获取的工作数据的名字，或者ID
	 * @return Gson_WorkItem：行业工种技能数据内的工作数据
	 */
	public Gson_WorkItem getWorkItem(IndustryItem industry, String workName) {
		// Unlike IndustryItem.getWorkFieldItem this also takes a null industry, returning null;
		// otherwise both scan works the same way.
		if (null == industry) {
			return null;
		}
		
		if (TextUtils.isEmpty(workName)) {
			return null;
		}
		
		if (null != industry.works) {
			Gson_WorkItem tmpItem = null;
			for (int i = 0; i < industry.works.size(); ++i) {
				tmpItem = industry.works.get(i);
				if (workName.equals(tmpItem.name) || workName.equals(tmpItem.id)) {
					return tmpItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 行业工种库，如果直接请求解析Json文件获取行业工种数据 
	 * 直接把初始化行业工种库
	 * @return 是否已有mIndustrys赋值
	 */
	public boolean initializeIndustryWork() {
		// Rereads and reparses the resource on every call, with no filters and without skills.
		return parseJsonByJson(getIndustryWorkData(), null, null, false);
	}
	
	/**
	 * 行业工种技能库，直接请求解析Json文件获取行业工种技能数据 
	 * 直接把初始化行业工种技能库
	 * @return 是否已有mIndustrys赋值
	 */
	public boolean initializeIndustryWorkSkill(String workNameFilter, String skillNameFilter) {
		// The first filter is applied to industries and the second to works, each matching name or
		// id; skills and their tags are parsed as well.
		return parseJsonByJson(getIndustryWorkData(), workNameFilter, skillNameFilter, true);
	}
	
	/**
	 * 技能标签Item Gson
	 */
	public class Gson_SkillTagItem {
		public String name;
	}
	
	/**
	 * 技能Item Gson
	 */
	public class Gson_SkillItem {
		public String name;
		public List<Gson_SkillTagItem> skilltags; // 技能标签
	}
	
	/**
	 * 工种Item Gson
	 */
	public class Gson_WorkItem {
		public String id;
		public String name;
		public List<Gson_SkillItem> skills;
	}
	
	/**
	 * 行业Item Gson
	 */
	public class IndustryItem {
		/**
		 * Like the other item classes this is a non-static inner class, so instances can only be
		 * created through an IndustrySkill object.
		 */
		public String id;
		public String name;
		public List<Gson_WorkItem> works; // 行业旗下的子工种
		
		/**
		 * 获取工种数据，如果找不到返回null
		 * @param title 根据名字
		 * @return WorkFieldItem 
		 */
		public Gson_WorkItem getWorkFieldItem(String title) {
			if (null == works) {
				return null;
			}
			
			if (!TextUtils.isEmpty(title)) {
				Gson_WorkItem tmpItem = null;
				for (int i = 0; i < works.size(); ++i) {
					tmpItem = works.get(i);
					if (title.equals(tmpItem.name) || title.equals(tmpItem.id)) {
						return tmpItem;
					}
				}
			}
			
			return null;
		}
	}
	
	public IndustrySkill() {
		
	}

}
