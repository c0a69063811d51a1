/*
 * Holds one record of ten fields (two user ids, a message, two enum levels, an enum state, two
 * long timestamps, a rejection text and a list of longs) and moves it to and from Thrift
 * protocols. The four long fields track presence in a shared bit field, while object fields count
 * as present whenever they are non-null. Equality, hashing, ordering, printing and both codecs all
 * rely on these presence tests. read and write choose a nested codec by the protocol's scheme:
 * either the tagged standard codec, which tolerates unknown fields, or the positional tuple codec,
 * which needs writer and reader to share the field order exactly. Java serialization is routed
 * through the compact protocol and so through the standard codec.
 */
package com.talbenor.net.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 好友添加申请信息
 *
 */
public class FriendTaskEntity implements TBase<FriendTaskEntity, FriendTaskEntity._Fields>, Serializable, Cloneable, Comparable<FriendTaskEntity> {
	/**
	 * Struct descriptor that the standard codec writes at the start of every record.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("FriendTaskEntity");
	/**
	 * Each descriptor pairs the wire name, the Thrift type code (10 is I64, 11 STRING, 8 I32, 15
	 * LIST) and the field id; the ids must stay equal to the case labels in the standard reader
	 * and to _Fields, or a written field will be skipped on read.
	 */
	private static final TField ASK_USER_ID_FIELD_DESC = new TField("AskUserID", (byte) 10, (short) 1);
	private static final TField ANSWER_USER_ID_FIELD_DESC = new TField("AnswerUserID", (byte) 10, (short) 2);
	private static final TField ASK_MSG_FIELD_DESC = new TField("AskMsg", (byte) 11, (short) 3);
	/**
	 * Enum fields travel as I32 values, which is why their descriptors use type 8.
	 */
	private static final TField ASK_FRIEND_LEVEL_FIELD_DESC = new TField("AskFriendLevel", (byte) 8, (short) 4);
	private static final TField STATE_FIELD_DESC = new TField("State", (byte) 8, (short) 5);
	private static final TField CREATE_TIME_FIELD_DESC = new TField("CreateTime", (byte) 10, (short) 6);
	private static final TField UPDATE_TIME_FIELD_DESC = new TField("UpdateTime", (byte) 10, (short) 7);
	private static final TField ANSWER_FRIEND_LEVEL_FIELD_DESC = new TField("AnswerFriendLevel", (byte) 8, (short) 8);
	private static final TField REJECT_MSG_FIELD_DESC = new TField("RejectMsg", (byte) 11, (short) 9);
	/**
	 * The list's element type is not part of this descriptor; the standard writer declares it as
	 * I64 in the list header.
	 */
	private static final TField COMMON_FRIENDS_FIELD_DESC = new TField("CommonFriends", (byte) 15, (short) 10);
	/**
	 * Maps a scheme class to the factory for its codec; filled in the static block and looked up
	 * by read and write on every call.
	 */
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemes =
			new HashMap<Class<? extends IScheme>, SchemeFactory>();

	/**
	 * 申请者ID
	 *
	 */
	public long AskUserID;
	/**
	 * 答应人ID
	 *
	 */
	public long AnswerUserID;
	/**
	 * 申请消息
	 *
	 */
	public String AskMsg;
	/**
	 * 申请人选择的关系值
	 *
	 */
	public ENUM_FRIEND_LEVEL AskFriendLevel;
	/**
	 * 申请状态
	 *
	 */
	public ENUM_FRIEND_TASK_STATE State;
	/**
	 * 任务生成时间
	 *
	 */
	public long CreateTime;
	/**
	 * 回答任务时间
	 *
	 */
	public long UpdateTime;
	/**
	 * 答应人选择的关系值
	 *
	 */
	public ENUM_FRIEND_LEVEL AnswerFriendLevel;
	/**
	 * 拒绝理由
	 *
	 */
	public String RejectMsg;
	/**
	 * Optional list of longs: null means absent, while an empty list is present and is written
	 * with size zero.
	 */
	public List<Long> CommonFriends;

	/**
	 * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
	 */
	public enum _Fields implements TFieldIdEnum {
		/**
		 * 申请者ID
		 *
		 */
		ASK_USER_ID((short) 1, "AskUserID"),
		/**
		 * 答应人ID
		 *
		 */
		ANSWER_USER_ID((short) 2, "AnswerUserID"),
		/**
		 * 申请消息
		 *
		 */
		ASK_MSG((short) 3, "AskMsg"),
		/**
		 * 申请人选择的关系值
		 *
		 */
		ASK_FRIEND_LEVEL((short) 4, "AskFriendLevel"),
		/**
		 * 申请状态
		 *
		 */
		STATE((short) 5, "State"),
		/**
		 * 任务生成时间
		 *
		 */
		CREATE_TIME((short) 6, "CreateTime"),
		/**
		 * 回答任务时间
		 *
		 */
		UPDATE_TIME((short) 7, "UpdateTime"),
		/**
		 * 答应人选择的关系值
		 *
		 */
		ANSWER_FRIEND_LEVEL((short) 8, "AnswerFriendLevel"),
		/**
		 * 拒绝理由
		 *
		 */
		REJECT_MSG((short) 9, "RejectMsg"),
		COMMON_FRIENDS((short) 10, "CommonFriends");

		/**
		 * Name lookup table for findByName, keyed by the wire name rather than the constant name.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		private final short _thriftId;
		private final String _fieldName;

		static {
			// Runs once during enum initialization, after all constants exist, so every field name
			// is registered.
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Maps a wire field id to its constant and returns null for ids outside 1 to 10, so
		 * callers can skip fields they do not know.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch(fieldId) {
			case 1: // ASK_USER_ID
				return ASK_USER_ID;
			case 2: // ANSWER_USER_ID
				return ANSWER_USER_ID;
			case 3: // ASK_MSG
				return ASK_MSG;
			case 4: // ASK_FRIEND_LEVEL
				return ASK_FRIEND_LEVEL;
			case 5: // STATE
				return STATE;
			case 6: // CREATE_TIME
				return CREATE_TIME;
			case 7: // UPDATE_TIME
				return UPDATE_TIME;
			case 8: // ANSWER_FRIEND_LEVEL
				return ANSWER_FRIEND_LEVEL;
			case 9: // REJECT_MSG
				return REJECT_MSG;
			case 10: // COMMON_FRIENDS
				return COMMON_FRIENDS;
			default:
				return null;
			}
		}

		/**
		 * Same lookup, but an unknown id such as 11 raises IllegalArgumentException instead of
		 * returning null.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		/**
		 * Returns null for a name that matches no field; the match is case-sensitive, so
		 * "askuserid" finds nothing.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		/**
		 * Stores the wire id and the wire name that the lookups and metadata use.
		 */
		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		@Override
		public short getThriftFieldId() {
			return _thriftId;
		}

		@Override
		public String getFieldName() {
			return _fieldName;
		}
	}

	// isset id assignments
	private static final int __ASKUSERID_ISSET_ID = 0;
	/**
	 * Bit positions in __isset_bitfield for the four long fields, whose values cannot use null to
	 * mark absence; the ask-user id takes bit 0 and these continue through bit 3.
	 */
	private static final int __ANSWERUSERID_ISSET_ID = 1;
	private static final int __CREATETIME_ISSET_ID = 2;
	private static final int __UPDATETIME_ISSET_ID = 3;
	/**
	 * Presence bits for the long fields, all four held in one byte; clear() and readObject reset
	 * it, and the copy constructor copies it whole.
	 */
	private byte __isset_bitfield = 0;
	/**
	 * The three fields whose metadata marks them optional, in the same order the tuple codec uses
	 * for its presence bits 0 to 2.
	 */
	private static final _Fields optionals[] = {_Fields.ANSWER_FRIEND_LEVEL,_Fields.REJECT_MSG,_Fields.COMMON_FRIENDS};
	/**
	 * Read-only per-field metadata (name, requirement, value type) keyed by _Fields.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	static {
		// Registers both codecs; read and write find them by the scheme class the protocol
		// reports.
		schemes.put(StandardScheme.class, new FriendTaskEntityStandardSchemeFactory());
		schemes.put(TupleScheme.class, new FriendTaskEntityTupleSchemeFactory());
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		// The second FieldMetaData argument is the requirement (1 required, 2 optional), so the
		// first seven fields are required and the last three optional.
		tmpMap.put(_Fields.ASK_USER_ID, new FieldMetaData("AskUserID", (byte) 1, 
				new FieldValueMetaData((byte) 10)));
		tmpMap.put(_Fields.ANSWER_USER_ID, new FieldMetaData("AnswerUserID", (byte) 1, 
				new FieldValueMetaData((byte) 10)));
		tmpMap.put(_Fields.ASK_MSG, new FieldMetaData("AskMsg", (byte) 1, 
				new FieldValueMetaData((byte) 11)));
		// Enum fields are described with type 16 (ENUM) and their enum class.
		tmpMap.put(_Fields.ASK_FRIEND_LEVEL, new FieldMetaData("AskFriendLevel", (byte) 1, 
				new EnumMetaData((byte) 16, ENUM_FRIEND_LEVEL.class)));
		tmpMap.put(_Fields.STATE, new FieldMetaData("State", (byte) 1, 
				new EnumMetaData((byte) 16, ENUM_FRIEND_TASK_STATE.class)));
		tmpMap.put(_Fields.CREATE_TIME, new FieldMetaData("CreateTime", (byte) 1, 
				new FieldValueMetaData((byte) 10)));
		tmpMap.put(_Fields.UPDATE_TIME, new FieldMetaData("UpdateTime", (byte) 1, 
				new FieldValueMetaData((byte) 10)));
		tmpMap.put(_Fields.ANSWER_FRIEND_LEVEL, new FieldMetaData("AnswerFriendLevel", (byte) 2, 
				new EnumMetaData((byte) 16, ENUM_FRIEND_LEVEL.class)));
		tmpMap.put(_Fields.REJECT_MSG, new FieldMetaData("RejectMsg", (byte) 2, 
				new FieldValueMetaData((byte) 11)));
		// Optional list described with element type 10, I64.
		tmpMap.put(_Fields.COMMON_FRIENDS, new FieldMetaData("CommonFriends", (byte) 2, 
				new ListMetaData((byte) 15, 
						new FieldValueMetaData((byte) 10))));
		// Wrapped as unmodifiable and registered under this class so library helpers can look up
		// the field metadata by class.
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(FriendTaskEntity.class, metaDataMap);
	}

	/**
	 * Leaves every field absent: longs at zero with their bits clear and object fields null, so
	 * validate fails until the required object fields are filled.
	 */
	public FriendTaskEntity() {
	}

	/**
	 * Fills all seven required fields. The long fields also get their presence bits set, while the
	 * object fields count as present only if the values passed in are non-null.
	 */
	public FriendTaskEntity(
			long AskUserID,
			long AnswerUserID,
			String AskMsg,
			ENUM_FRIEND_LEVEL AskFriendLevel,
			ENUM_FRIEND_TASK_STATE State,
			long CreateTime,
			long UpdateTime) {
		this();
		this.AskUserID = AskUserID;
		setAskUserIDIsSet(true);
		this.AnswerUserID = AnswerUserID;
		setAnswerUserIDIsSet(true);
		this.AskMsg = AskMsg;
		this.AskFriendLevel = AskFriendLevel;
		this.State = State;
		this.CreateTime = CreateTime;
		setCreateTimeIsSet(true);
		this.UpdateTime = UpdateTime;
		setUpdateTimeIsSet(true);
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public FriendTaskEntity(FriendTaskEntity other) {
		// Copies all four presence bits at once, so a long field that is unset in other stays
		// unset here even though its value is copied too.
		__isset_bitfield = other.__isset_bitfield;
		this.AskUserID = other.AskUserID;
		this.AnswerUserID = other.AnswerUserID;
		// Strings and enum constants are assigned by reference; only the list receives a new
		// container below.
		if (other.isSetAskMsg()) {
			this.AskMsg = other.AskMsg;
		}
		if (other.isSetAskFriendLevel()) {
			this.AskFriendLevel = other.AskFriendLevel;
		}
		if (other.isSetState()) {
			this.State = other.State;
		}
		this.CreateTime = other.CreateTime;
		this.UpdateTime = other.UpdateTime;
		if (other.isSetAnswerFriendLevel()) {
			this.AnswerFriendLevel = other.AnswerFriendLevel;
		}
		if (other.isSetRejectMsg()) {
			this.RejectMsg = other.RejectMsg;
		}
		if (other.isSetCommonFriends()) {
			// The new ArrayList holds the same Long elements, so later adds or removals on either
			// object's list do not affect the other.
			this.CommonFriends = new ArrayList<Long>(other.CommonFriends);
		}
	}

	/**
	 * Returns an independent copy built by the copy constructor.
	 */
	public FriendTaskEntity deepCopy() {
		return new FriendTaskEntity(this);
	}

	@Override
	public void clear() {
		// Returns every field to its absent state: bits cleared, longs zeroed and object fields
		// nulled.
		setAskUserIDIsSet(false);
		this.AskUserID = 0;
		setAnswerUserIDIsSet(false);
		this.AnswerUserID = 0;
		this.AskMsg = null;
		this.AskFriendLevel = null;
		this.State = null;
		setCreateTimeIsSet(false);
		this.CreateTime = 0;
		setUpdateTimeIsSet(false);
		this.UpdateTime = 0;
		this.AnswerFriendLevel = null;
		this.RejectMsg = null;
		this.CommonFriends = null;
	}

	/**
	 * 申请者ID
	 *
	 */
	public long getAskUserID() {
		return this.AskUserID;
	}

	/**
	 * 申请者ID
	 *
	 */
	public FriendTaskEntity setAskUserID(long AskUserID) {
		// Assigning a long field through its setter also marks it present; the return of this
		// allows setter chaining.
		this.AskUserID = AskUserID;
		setAskUserIDIsSet(true);
		return this;
	}

	/**
	 * Clears only the presence bit; the stored value stays, so getAskUserID still returns it
	 * afterwards.
	 */
	public void unsetAskUserID() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ASKUSERID_ISSET_ID);
	}

	/** Returns true if field AskUserID is set (has been assigned a value) and false otherwise */
	public boolean isSetAskUserID() {
		return EncodingUtils.testBit(__isset_bitfield, __ASKUSERID_ISSET_ID);
	}

	/**
	 * Lets callers set presence after assigning the public field directly, as both codecs do.
	 */
	public void setAskUserIDIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ASKUSERID_ISSET_ID, value);
	}

	/**
	 * 答应人ID
	 *
	 */
	public long getAnswerUserID() {
		return this.AnswerUserID;
	}

	/**
	 * 答应人ID
	 *
	 */
	public FriendTaskEntity setAnswerUserID(long AnswerUserID) {
		this.AnswerUserID = AnswerUserID;
		setAnswerUserIDIsSet(true);
		return this;
	}

	public void unsetAnswerUserID() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ANSWERUSERID_ISSET_ID);
	}

	/** Returns true if field AnswerUserID is set (has been assigned a value) and false otherwise */
	public boolean isSetAnswerUserID() {
		return EncodingUtils.testBit(__isset_bitfield, __ANSWERUSERID_ISSET_ID);
	}

	public void setAnswerUserIDIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ANSWERUSERID_ISSET_ID, value);
	}

	/**
	 * 申请消息
	 *
	 */
	public String getAskMsg() {
		return this.AskMsg;
	}

	/**
	 * 申请消息
	 *
	 */
	public FriendTaskEntity setAskMsg(String AskMsg) {
		// For object fields presence is simply non-null, so passing null here has the same effect
		// as unsetting.
		this.AskMsg = AskMsg;
		return this;
	}

	public void unsetAskMsg() {
		this.AskMsg = null;
	}

	/** Returns true if field AskMsg is set (has been assigned a value) and false otherwise */
	public boolean isSetAskMsg() {
		return this.AskMsg != null;
	}

	/**
	 * Passing true changes nothing: an object field becomes present only by receiving a non-null
	 * value.
	 */
	public void setAskMsgIsSet(boolean value) {
		if (!value) {
			this.AskMsg = null;
		}
	}

	/**
	 * 申请人选择的关系值
	 *
	 */
	public ENUM_FRIEND_LEVEL getAskFriendLevel() {
		return this.AskFriendLevel;
	}

	/**
	 * 申请人选择的关系值
	 *
	 */
	public FriendTaskEntity setAskFriendLevel(ENUM_FRIEND_LEVEL AskFriendLevel) {
		this.AskFriendLevel = AskFriendLevel;
		return this;
	}

	public void unsetAskFriendLevel() {
		this.AskFriendLevel = null;
	}

	/** Returns true if field AskFriendLevel is set (has been assigned a value) and false otherwise */
	public boolean isSetAskFriendLevel() {
		return this.AskFriendLevel != null;
	}

	public void setAskFriendLevelIsSet(boolean value) {
		if (!value) {
			this.AskFriendLevel = null;
		}
	}

	/**
	 * 申请状态
	 *
	 */
	public ENUM_FRIEND_TASK_STATE getState() {
		return this.State;
	}

	/**
	 * 申请状态
	 *
	 */
	public FriendTaskEntity setState(ENUM_FRIEND_TASK_STATE State) {
		this.State = State;
		return this;
	}

	public void unsetState() {
		this.State = null;
	}

	/** Returns true if field State is set (has been assigned a value) and false otherwise */
	public boolean isSetState() {
		return this.State != null;
	}

	public void setStateIsSet(boolean value) {
		if (!value) {
			this.State = null;
		}
	}

	/**
	 * 任务生成时间
	 *
	 */
	public long getCreateTime() {
		return this.CreateTime;
	}

	/**
	 * 任务生成时间
	 *
	 */
	public FriendTaskEntity setCreateTime(long CreateTime) {
		// Like the id setters, this also sets the field's presence bit, bit 2.
		this.CreateTime = CreateTime;
		setCreateTimeIsSet(true);
		return this;
	}

	public void unsetCreateTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CREATETIME_ISSET_ID);
	}

	/** Returns true if field CreateTime is set (has been assigned a value) and false otherwise */
	public boolean isSetCreateTime() {
		return EncodingUtils.testBit(__isset_bitfield, __CREATETIME_ISSET_ID);
	}

	public void setCreateTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CREATETIME_ISSET_ID, value);
	}

	/**
	 * 回答任务时间
	 *
	 */
	public long getUpdateTime() {
		return this.UpdateTime;
	}

	/**
	 * 回答任务时间
	 *
	 */
	public FriendTaskEntity setUpdateTime(long UpdateTime) {
		// Sets the value and presence bit 3 together.
		this.UpdateTime = UpdateTime;
		setUpdateTimeIsSet(true);
		return this;
	}

	public void unsetUpdateTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
	}

	/** Returns true if field UpdateTime is set (has been assigned a value) and false otherwise */
	public boolean isSetUpdateTime() {
		return EncodingUtils.testBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
	}

	public void setUpdateTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATETIME_ISSET_ID, value);
	}

	/**
	 * 答应人选择的关系值
	 *
	 */
	public ENUM_FRIEND_LEVEL getAnswerFriendLevel() {
		return this.AnswerFriendLevel;
	}

	/**
	 * 答应人选择的关系值
	 *
	 */
	public FriendTaskEntity setAnswerFriendLevel(ENUM_FRIEND_LEVEL AnswerFriendLevel) {
		this.AnswerFriendLevel = AnswerFriendLevel;
		return this;
	}

	public void unsetAnswerFriendLevel() {
		this.AnswerFriendLevel = null;
	}

	/** Returns true if field AnswerFriendLevel is set (has been assigned a value) and false otherwise */
	public boolean isSetAnswerFriendLevel() {
		return this.AnswerFriendLevel != null;
	}

	public void setAnswerFriendLevelIsSet(boolean value) {
		if (!value) {
			this.AnswerFriendLevel = null;
		}
	}

	/**
	 * 拒绝理由
	 *
	 */
	public String getRejectMsg() {
		return this.RejectMsg;
	}

	/**
	 * 拒绝理由
	 *
	 */
	public FriendTaskEntity setRejectMsg(String RejectMsg) {
		this.RejectMsg = RejectMsg;
		return this;
	}

	public void unsetRejectMsg() {
		this.RejectMsg = null;
	}

	/** Returns true if field RejectMsg is set (has been assigned a value) and false otherwise */
	public boolean isSetRejectMsg() {
		return this.RejectMsg != null;
	}

	public void setRejectMsgIsSet(boolean value) {
		if (!value) {
			this.RejectMsg = null;
		}
	}

	/**
	 * Reports an absent list as size zero, so this alone cannot tell an absent list from an empty
	 * one.
	 */
	public int getCommonFriendsSize() {
		return (this.CommonFriends == null) ? 0 : this.CommonFriends.size();
	}

	/**
	 * Returns null rather than an empty iterator when the list is absent.
	 */
	public Iterator<Long> getCommonFriendsIterator() {
		return (this.CommonFriends == null) ? null : this.CommonFriends.iterator();
	}

	/**
	 * Creates the list on first add, which also makes the field present; elem is boxed to Long.
	 */
	public void addToCommonFriends(long elem) {
		if (this.CommonFriends == null) {
			this.CommonFriends = new ArrayList<Long>();
		}
		this.CommonFriends.add(elem);
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<Long> getCommonFriends() {
		return this.CommonFriends;
	}

	/**
	 * Keeps the caller's list without copying; later changes by the caller show up here and in
	 * anything serialized afterwards.
	 */
	public FriendTaskEntity setCommonFriends(List<Long> CommonFriends) {
		this.CommonFriends = CommonFriends;
		return this;
	}

	public void unsetCommonFriends() {
		this.CommonFriends = null;
	}

	/** Returns true if field CommonFriends is set (has been assigned a value) and false otherwise */
	public boolean isSetCommonFriends() {
		return this.CommonFriends != null;
	}

	public void setCommonFriendsIsSet(boolean value) {
		if (!value) {
			this.CommonFriends = null;
		}
	}

	/**
	 * Generic setter: null unsets the field, otherwise value is cast to the field's type, so a
	 * wrong type such as an Integer for a long field throws ClassCastException.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ASK_USER_ID:
			if (value == null) {
				unsetAskUserID();
			} else {
				// Going through the typed setter sets the presence bit along with the unboxed
				// value.
				setAskUserID((Long)value);
			}
			break;

		case ANSWER_USER_ID:
			if (value == null) {
				unsetAnswerUserID();
			} else {
				setAnswerUserID((Long)value);
			}
			break;

		case ASK_MSG:
			if (value == null) {
				unsetAskMsg();
			} else {
				setAskMsg((String)value);
			}
			break;

		case ASK_FRIEND_LEVEL:
			if (value == null) {
				unsetAskFriendLevel();
			} else {
				setAskFriendLevel((ENUM_FRIEND_LEVEL)value);
			}
			break;

		case STATE:
			if (value == null) {
				unsetState();
			} else {
				setState((ENUM_FRIEND_TASK_STATE)value);
			}
			break;

		case CREATE_TIME:
			if (value == null) {
				unsetCreateTime();
			} else {
				setCreateTime((Long)value);
			}
			break;

		case UPDATE_TIME:
			if (value == null) {
				unsetUpdateTime();
			} else {
				setUpdateTime((Long)value);
			}
			break;

		case ANSWER_FRIEND_LEVEL:
			if (value == null) {
				unsetAnswerFriendLevel();
			} else {
				setAnswerFriendLevel((ENUM_FRIEND_LEVEL)value);
			}
			break;

		case REJECT_MSG:
			if (value == null) {
				unsetRejectMsg();
			} else {
				setRejectMsg((String)value);
			}
			break;

		case COMMON_FRIENDS:
			if (value == null) {
				unsetCommonFriends();
			} else {
				// Unchecked cast; the elements are not checked here, only when the writers unbox
				// each one.
				setCommonFriends((List<Long>)value);
			}
			break;

		}
	}

	/**
	 * Long fields come back boxed as Long even when unset, yielding whatever value is stored (zero
	 * after clear); absent object fields come back as null.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ASK_USER_ID:
			return getAskUserID();

		case ANSWER_USER_ID:
			return getAnswerUserID();

		case ASK_MSG:
			return getAskMsg();

		case ASK_FRIEND_LEVEL:
			return getAskFriendLevel();

		case STATE:
			return getState();

		case CREATE_TIME:
			return getCreateTime();

		case UPDATE_TIME:
			return getUpdateTime();

		case ANSWER_FRIEND_LEVEL:
			return getAnswerFriendLevel();

		case REJECT_MSG:
			return getRejectMsg();

		case COMMON_FRIENDS:
			return getCommonFriends();

		}
		// Reached only for a constant that has no case above; a null field throws
		// NullPointerException at the switch instead.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// Null is rejected explicitly, unlike getFieldValue, where switching on null throws
		// NullPointerException.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ASK_USER_ID:
			return isSetAskUserID();
		case ANSWER_USER_ID:
			return isSetAnswerUserID();
		case ASK_MSG:
			return isSetAskMsg();
		case ASK_FRIEND_LEVEL:
			return isSetAskFriendLevel();
		case STATE:
			return isSetState();
		case CREATE_TIME:
			return isSetCreateTime();
		case UPDATE_TIME:
			return isSetUpdateTime();
		case ANSWER_FRIEND_LEVEL:
			return isSetAnswerFriendLevel();
		case REJECT_MSG:
			return isSetRejectMsg();
		case COMMON_FRIENDS:
			return isSetCommonFriends();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof FriendTaskEntity)
			return this.equals((FriendTaskEntity)that);
		return false;
	}

	/**
	 * Compares the fields in id order and returns false at the first difference. The four long
	 * fields are compared by value alone, with presence fixed to true. Each object field must be
	 * either absent on both sides, or present and equal on both.
	 */
	public boolean equals(FriendTaskEntity that) {
		if (that == null)
			return false;

		boolean this_present_AskUserID = true;
		boolean that_present_AskUserID = true;
		if (this_present_AskUserID || that_present_AskUserID) {
			if (!(this_present_AskUserID && that_present_AskUserID))
				return false;
			if (this.AskUserID != that.AskUserID)
				return false;
		}

		boolean this_present_AnswerUserID = true;
		boolean that_present_AnswerUserID = true;
		if (this_present_AnswerUserID || that_present_AnswerUserID) {
			if (!(this_present_AnswerUserID && that_present_AnswerUserID))
				return false;
			if (this.AnswerUserID != that.AnswerUserID)
				return false;
		}

		// The `true &&` leaves just the presence test; if only one side has the message, the two
		// objects are unequal.
		boolean this_present_AskMsg = true && this.isSetAskMsg();
		boolean that_present_AskMsg = true && that.isSetAskMsg();
		if (this_present_AskMsg || that_present_AskMsg) {
			if (!(this_present_AskMsg && that_present_AskMsg))
				return false;
			if (!this.AskMsg.equals(that.AskMsg))
				return false;
		}

		boolean this_present_AskFriendLevel = true && this.isSetAskFriendLevel();
		boolean that_present_AskFriendLevel = true && that.isSetAskFriendLevel();
		if (this_present_AskFriendLevel || that_present_AskFriendLevel) {
			if (!(this_present_AskFriendLevel && that_present_AskFriendLevel))
				return false;
			if (!this.AskFriendLevel.equals(that.AskFriendLevel))
				return false;
		}

		boolean this_present_State = true && this.isSetState();
		boolean that_present_State = true && that.isSetState();
		if (this_present_State || that_present_State) {
			if (!(this_present_State && that_present_State))
				return false;
			if (!this.State.equals(that.State))
				return false;
		}

		boolean this_present_CreateTime = true;
		boolean that_present_CreateTime = true;
		if (this_present_CreateTime || that_present_CreateTime) {
			if (!(this_present_CreateTime && that_present_CreateTime))
				return false;
			if (this.CreateTime != that.CreateTime)
				return false;
		}

		boolean this_present_UpdateTime = true;
		boolean that_present_UpdateTime = true;
		if (this_present_UpdateTime || that_present_UpdateTime) {
			if (!(this_present_UpdateTime && that_present_UpdateTime))
				return false;
			if (this.UpdateTime != that.UpdateTime)
				return false;
		}

		boolean this_present_AnswerFriendLevel = true && this.isSetAnswerFriendLevel();
		boolean that_present_AnswerFriendLevel = true && that.isSetAnswerFriendLevel();
		if (this_present_AnswerFriendLevel || that_present_AnswerFriendLevel) {
			if (!(this_present_AnswerFriendLevel && that_present_AnswerFriendLevel))
				return false;
			if (!this.AnswerFriendLevel.equals(that.AnswerFriendLevel))
				return false;
		}

		boolean this_present_RejectMsg = true && this.isSetRejectMsg();
		boolean that_present_RejectMsg = true && that.isSetRejectMsg();
		if (this_present_RejectMsg || that_present_RejectMsg) {
			if (!(this_present_RejectMsg && that_present_RejectMsg))
				return false;
			if (!this.RejectMsg.equals(that.RejectMsg))
				return false;
		}

		boolean this_present_CommonFriends = true && this.isSetCommonFriends();
		boolean that_present_CommonFriends = true && that.isSetCommonFriends();
		if (this_present_CommonFriends || that_present_CommonFriends) {
			if (!(this_present_CommonFriends && that_present_CommonFriends))
				return false;
			// List equality is element-wise and order-sensitive, so [3, 5] and [5, 3] differ.
			if (!this.CommonFriends.equals(that.CommonFriends))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Builds a list of presence flags and values in field order and hashes it, mirroring the
		// fields that equals compares.
		List<Object> list = new ArrayList<Object>();

		boolean present_AskUserID = true;
		list.add(present_AskUserID);
		if (present_AskUserID)
			list.add(AskUserID);

		boolean present_AnswerUserID = true;
		list.add(present_AnswerUserID);
		if (present_AnswerUserID)
			list.add(AnswerUserID);

		boolean present_AskMsg = true && (isSetAskMsg());
		list.add(present_AskMsg);
		if (present_AskMsg)
			list.add(AskMsg);

		boolean present_AskFriendLevel = true && (isSetAskFriendLevel());
		list.add(present_AskFriendLevel);
		// Enums contribute their integer value rather than the constant itself, whose own hash is
		// identity-based and varies between runs.
		if (present_AskFriendLevel)
			list.add(AskFriendLevel.getValue());

		boolean present_State = true && (isSetState());
		list.add(present_State);
		if (present_State)
			list.add(State.getValue());

		boolean present_CreateTime = true;
		list.add(present_CreateTime);
		if (present_CreateTime)
			list.add(CreateTime);

		boolean present_UpdateTime = true;
		list.add(present_UpdateTime);
		if (present_UpdateTime)
			list.add(UpdateTime);

		boolean present_AnswerFriendLevel = true && (isSetAnswerFriendLevel());
		list.add(present_AnswerFriendLevel);
		if (present_AnswerFriendLevel)
			list.add(AnswerFriendLevel.getValue());

		boolean present_RejectMsg = true && (isSetRejectMsg());
		list.add(present_RejectMsg);
		if (present_RejectMsg)
			list.add(RejectMsg);

		boolean present_CommonFriends = true && (isSetCommonFriends());
		list.add(present_CommonFriends);
		if (present_CommonFriends)
			list.add(CommonFriends);

		// List.hashCode folds the elements in order, so the position of each flag and value
		// matters.
		return list.hashCode();
	}

	@Override
	public int compareTo(FriendTaskEntity other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Boolean ordering puts false before true, so an object with this id unset sorts before
		// one with it set, whatever the values.
		lastComparison = Boolean.valueOf(isSetAskUserID()).compareTo(other.isSetAskUserID());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAskUserID()) {
			// Example: ask-user ids 5 and 9 give a negative result, and no later field is
			// consulted.
			lastComparison = TBaseHelper.compareTo(this.AskUserID, other.AskUserID);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAnswerUserID()).compareTo(other.isSetAnswerUserID());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAnswerUserID()) {
			lastComparison = TBaseHelper.compareTo(this.AnswerUserID, other.AnswerUserID);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAskMsg()).compareTo(other.isSetAskMsg());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAskMsg()) {
			lastComparison = TBaseHelper.compareTo(this.AskMsg, other.AskMsg);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAskFriendLevel()).compareTo(other.isSetAskFriendLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAskFriendLevel()) {
			lastComparison = TBaseHelper.compareTo(this.AskFriendLevel, other.AskFriendLevel);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetState()) {
			lastComparison = TBaseHelper.compareTo(this.State, other.State);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCreateTime()).compareTo(other.isSetCreateTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCreateTime()) {
			lastComparison = TBaseHelper.compareTo(this.CreateTime, other.CreateTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetUpdateTime()).compareTo(other.isSetUpdateTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetUpdateTime()) {
			lastComparison = TBaseHelper.compareTo(this.UpdateTime, other.UpdateTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAnswerFriendLevel()).compareTo(other.isSetAnswerFriendLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAnswerFriendLevel()) {
			lastComparison = TBaseHelper.compareTo(this.AnswerFriendLevel, other.AnswerFriendLevel);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRejectMsg()).compareTo(other.isSetRejectMsg());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRejectMsg()) {
			lastComparison = TBaseHelper.compareTo(this.RejectMsg, other.RejectMsg);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCommonFriends()).compareTo(other.isSetCommonFriends());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCommonFriends()) {
			lastComparison = TBaseHelper.compareTo(this.CommonFriends, other.CommonFriends);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Every field matched in presence and value, so the objects compare as equal.
		return 0;
	}

	/**
	 * Delegates to the enum lookup; an unknown id gives null.
	 */
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Chooses the codec from the protocol's scheme (the tuple codec for TTupleProtocol, the
	 * standard codec otherwise) and fills this object in place.
	 */
	public void read(TProtocol iprot) throws TException {
		schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
	}

	/**
	 * Same dispatch for writing: the standard codec validates first, while the tuple codec writes
	 * the required fields by position.
	 */
	public void write(TProtocol oprot) throws TException {
		schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
	}

	@Override
	public String toString() {
		// Prints every required field, even when unset, followed by only those optional fields
		// that are set.
		StringBuilder sb = new StringBuilder("FriendTaskEntity(");
		boolean first = true;

		sb.append("AskUserID:");
		sb.append(this.AskUserID);
		// Once the first field is written, first stays false, so every later field is preceded by
		// ", ".
		first = false;
		if (!first) sb.append(", ");
		sb.append("AnswerUserID:");
		sb.append(this.AnswerUserID);
		first = false;
		if (!first) sb.append(", ");
		sb.append("AskMsg:");
		if (this.AskMsg == null) {
			sb.append("null");
		} else {
			sb.append(this.AskMsg);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("AskFriendLevel:");
		if (this.AskFriendLevel == null) {
			sb.append("null");
		} else {
			sb.append(this.AskFriendLevel);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("State:");
		if (this.State == null) {
			sb.append("null");
		} else {
			sb.append(this.State);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("CreateTime:");
		sb.append(this.CreateTime);
		first = false;
		if (!first) sb.append(", ");
		sb.append("UpdateTime:");
		sb.append(this.UpdateTime);
		first = false;
		// Absent optional fields are left out entirely rather than printed as null.
		if (isSetAnswerFriendLevel()) {
			if (!first) sb.append(", ");
			sb.append("AnswerFriendLevel:");
			if (this.AnswerFriendLevel == null) {
				sb.append("null");
			} else {
				sb.append(this.AnswerFriendLevel);
			}
			first = false;
		}
		if (isSetRejectMsg()) {
			if (!first) sb.append(", ");
			sb.append("RejectMsg:");
			if (this.RejectMsg == null) {
				sb.append("null");
			} else {
				sb.append(this.RejectMsg);
			}
			first = false;
		}
		if (isSetCommonFriends()) {
			if (!first) sb.append(", ");
			sb.append("CommonFriends:");
			if (this.CommonFriends == null) {
				sb.append("null");
			} else {
				sb.append(this.CommonFriends);
			}
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Checks only the three required object fields, in the order listed, and throws
	 * TProtocolException at the first null; the message includes this object's toString output.
	 */
	public void validate() throws TException {
		if (AskMsg == null) {
			throw new TProtocolException("Required field 'AskMsg' was not present! Struct: " + toString());
		}
		if (AskFriendLevel == null) {
			throw new TProtocolException("Required field 'AskFriendLevel' was not present! Struct: " + toString());
		}
		if (State == null) {
			throw new TProtocolException("Required field 'State' was not present! Struct: " + toString());
		}
	}

	/**
	 * Java serialization stores the object as compact-protocol bytes. That protocol uses the
	 * standard codec, so validate runs first, and any TException is rethrown as an IOException
	 * that carries only its message.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te.getMessage());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Clears the presence bits before reading so the required-field checks in the standard
			// reader see only what this stream supplied.
			__isset_bitfield = 0;
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te.getMessage());
		}
	}

	/**
	 * Returns a new codec instance on each call.
	 */
	private static class FriendTaskEntityStandardSchemeFactory implements SchemeFactory {
		public FriendTaskEntityStandardScheme getScheme() {
			return new FriendTaskEntityStandardScheme();
		}
	}

	private static class FriendTaskEntityStandardScheme extends StandardScheme<FriendTaskEntity> {

		/**
		 * Reads tagged fields in any order until STOP. A known id with the expected type is stored
		 * and marked present; a known id with a different type, or an unknown id, is skipped, so
		 * data carrying extra fields still loads. After the struct ends, a missing required field
		 * throws TProtocolException.
		 */
		public void read(TProtocol iprot, FriendTaskEntity struct) throws TException {
			TField schemeField;
			iprot.readStructBegin();
			while (true)
			{
				schemeField = iprot.readFieldBegin();
				if (schemeField.type == TType.STOP) { 
					break;
				}
				// These case labels must match the ids in the field descriptors and in _Fields.
				switch (schemeField.id) {
				case 1: // ASK_USER_ID
					if (schemeField.type == TType.I64) {
						struct.AskUserID = iprot.readI64();
						struct.setAskUserIDIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // ANSWER_USER_ID
					if (schemeField.type == TType.I64) {
						struct.AnswerUserID = iprot.readI64();
						struct.setAnswerUserIDIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // ASK_MSG
					if (schemeField.type == TType.STRING) {
						struct.AskMsg = iprot.readString();
						struct.setAskMsgIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // ASK_FRIEND_LEVEL
					if (schemeField.type == TType.I32) {
						// The wire carries the enum's integer value, which findByValue turns back
						// into a constant.
						struct.AskFriendLevel = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
						struct.setAskFriendLevelIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5: // STATE
					if (schemeField.type == TType.I32) {
						struct.State = ENUM_FRIEND_TASK_STATE.findByValue(iprot.readI32());
						struct.setStateIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 6: // CREATE_TIME
					if (schemeField.type == TType.I64) {
						struct.CreateTime = iprot.readI64();
						struct.setCreateTimeIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 7: // UPDATE_TIME
					if (schemeField.type == TType.I64) {
						struct.UpdateTime = iprot.readI64();
						struct.setUpdateTimeIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 8: // ANSWER_FRIEND_LEVEL
					if (schemeField.type == TType.I32) {
						struct.AnswerFriendLevel = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
						struct.setAnswerFriendLevelIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 9: // REJECT_MSG
					if (schemeField.type == TType.STRING) {
						struct.RejectMsg = iprot.readString();
						struct.setRejectMsgIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 10: // COMMON_FRIENDS
					if (schemeField.type == TType.LIST) {
						{
							TList list = iprot.readListBegin();
							// Pre-sizes the list to the count announced in the header, then reads
							// exactly that many I64 values.
							struct.CommonFriends = new ArrayList<Long>(list.size);
							for (int i = 0; i < list.size; ++i)
							{
								long elem;
								elem = iprot.readI64();
								struct.CommonFriends.add(elem);
							}
							iprot.readListEnd();
						}
						struct.setCommonFriendsIsSet(true);
					} else { 
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					// Unknown field ids are skipped whole, including any nested structs or
					// containers.
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				// Every field, whether read or skipped, is closed before the next header is read.
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();

			// check for required fields of primitive type, which can't be checked in the validate method
			if (!struct.isSetAskUserID()) {
				throw new TProtocolException("Required field 'AskUserID' was not found in serialized data! Struct: " + toString());
			}
			if (!struct.isSetAnswerUserID()) {
				throw new TProtocolException("Required field 'AnswerUserID' was not found in serialized data! Struct: " + toString());
			}
			if (!struct.isSetCreateTime()) {
				throw new TProtocolException("Required field 'CreateTime' was not found in serialized data! Struct: " + toString());
			}
			if (!struct.isSetUpdateTime()) {
				throw new TProtocolException("Required field 'UpdateTime' was not found in serialized data! Struct: " + toString());
			}
			// The required object fields are checked last, after the loop has consumed the whole
			// struct.
			struct.validate();
		}

		/**
		 * Validates before writing anything, so a record missing a required object field produces
		 * no partial output. Fields are written in id order: the long fields always, the object
		 * fields only when non-null, and the list as a header with type I64 and size followed by
		 * its elements.
		 */
		public void write(TProtocol oprot, FriendTaskEntity struct) throws TException {
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			oprot.writeFieldBegin(ASK_USER_ID_FIELD_DESC);
			oprot.writeI64(struct.AskUserID);
			oprot.writeFieldEnd();
			oprot.writeFieldBegin(ANSWER_USER_ID_FIELD_DESC);
			oprot.writeI64(struct.AnswerUserID);
			oprot.writeFieldEnd();
			// validate has already rejected a null message, so for this required field the test
			// always passes here.
			if (struct.AskMsg != null) {
				oprot.writeFieldBegin(ASK_MSG_FIELD_DESC);
				oprot.writeString(struct.AskMsg);
				oprot.writeFieldEnd();
			}
			if (struct.AskFriendLevel != null) {
				oprot.writeFieldBegin(ASK_FRIEND_LEVEL_FIELD_DESC);
				oprot.writeI32(struct.AskFriendLevel.getValue());
				oprot.writeFieldEnd();
			}
			if (struct.State != null) {
				oprot.writeFieldBegin(STATE_FIELD_DESC);
				oprot.writeI32(struct.State.getValue());
				oprot.writeFieldEnd();
			}
			oprot.writeFieldBegin(CREATE_TIME_FIELD_DESC);
			oprot.writeI64(struct.CreateTime);
			oprot.writeFieldEnd();
			oprot.writeFieldBegin(UPDATE_TIME_FIELD_DESC);
			oprot.writeI64(struct.UpdateTime);
			oprot.writeFieldEnd();
			// For optional fields, non-null and isSet mean the same thing, so an absent field is
			// simply not written.
			if (struct.AnswerFriendLevel != null) {
				if (struct.isSetAnswerFriendLevel()) {
					oprot.writeFieldBegin(ANSWER_FRIEND_LEVEL_FIELD_DESC);
					oprot.writeI32(struct.AnswerFriendLevel.getValue());
					oprot.writeFieldEnd();
				}
			}
			if (struct.RejectMsg != null) {
				if (struct.isSetRejectMsg()) {
					oprot.writeFieldBegin(REJECT_MSG_FIELD_DESC);
					oprot.writeString(struct.RejectMsg);
					oprot.writeFieldEnd();
				}
			}
			if (struct.CommonFriends != null) {
				if (struct.isSetCommonFriends()) {
					oprot.writeFieldBegin(COMMON_FRIENDS_FIELD_DESC);
					{
						oprot.writeListBegin(new TList(TType.I64, struct.CommonFriends.size()));
						for (long elem : struct.CommonFriends)
						{
							oprot.writeI64(elem);
						}
						oprot.writeListEnd();
					}
					oprot.writeFieldEnd();
				}
			}
			// The STOP marker is what ends the reader's loop; without it the reader would go on
			// reading field headers.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	private static class FriendTaskEntityTupleSchemeFactory implements SchemeFactory {
		/**
		 * Returns a new tuple codec instance on each call.
		 */
		public FriendTaskEntityTupleScheme getScheme() {
			return new FriendTaskEntityTupleScheme();
		}
	}

	/**
	 * Positional codec with no field headers. The seven required fields come first in a fixed
	 * order, then a three-bit presence set for the optional fields, then the values of the
	 * optional fields that are present, in the same order. Writer and reader must agree on this
	 * layout exactly, so adding or reordering fields changes the format.
	 */
	private static class FriendTaskEntityTupleScheme extends TupleScheme<FriendTaskEntity> {

		@Override
		public void write(TProtocol prot, FriendTaskEntity struct) throws TException {
			// writeBitSet exists only on TTupleProtocol, hence the cast.
			TTupleProtocol oprot = (TTupleProtocol) prot;
			oprot.writeI64(struct.AskUserID);
			oprot.writeI64(struct.AnswerUserID);
			oprot.writeString(struct.AskMsg);
			oprot.writeI32(struct.AskFriendLevel.getValue());
			oprot.writeI32(struct.State.getValue());
			oprot.writeI64(struct.CreateTime);
			oprot.writeI64(struct.UpdateTime);
			// Bit 0 is AnswerFriendLevel, bit 1 RejectMsg and bit 2 CommonFriends; for example,
			// with only RejectMsg and CommonFriends set, bits 1 and 2 are on and only those two
			// values follow.
			BitSet optionals = new BitSet();
			if (struct.isSetAnswerFriendLevel()) {
				optionals.set(0);
			}
			if (struct.isSetRejectMsg()) {
				optionals.set(1);
			}
			if (struct.isSetCommonFriends()) {
				optionals.set(2);
			}
			// Writes exactly three bits, matching readBitSet(3) in the reader.
			oprot.writeBitSet(optionals, 3);
			if (struct.isSetAnswerFriendLevel()) {
				oprot.writeI32(struct.AnswerFriendLevel.getValue());
			}
			if (struct.isSetRejectMsg()) {
				oprot.writeString(struct.RejectMsg);
			}
			if (struct.isSetCommonFriends()) {
				{
					// The list is written as a bare I32 count followed by its elements, with no
					// element-type header.
					oprot.writeI32(struct.CommonFriends.size());
					for (long elem : struct.CommonFriends)
					{
						oprot.writeI64(elem);
					}
				}
			}
		}

		@Override
		public void read(TProtocol prot, FriendTaskEntity struct) throws TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			struct.AskUserID = iprot.readI64();
			struct.setAskUserIDIsSet(true);
			struct.AnswerUserID = iprot.readI64();
			struct.setAnswerUserIDIsSet(true);
			struct.AskMsg = iprot.readString();
			struct.setAskMsgIsSet(true);
			struct.AskFriendLevel = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
			struct.setAskFriendLevelIsSet(true);
			struct.State = ENUM_FRIEND_TASK_STATE.findByValue(iprot.readI32());
			struct.setStateIsSet(true);
			struct.CreateTime = iprot.readI64();
			struct.setCreateTimeIsSet(true);
			struct.UpdateTime = iprot.readI64();
			struct.setUpdateTimeIsSet(true);
			BitSet incoming = iprot.readBitSet(3);
			if (incoming.get(0)) {
				struct.AnswerFriendLevel = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
				struct.setAnswerFriendLevelIsSet(true);
			}
			if (incoming.get(1)) {
				struct.RejectMsg = iprot.readString();
				struct.setRejectMsgIsSet(true);
			}
			if (incoming.get(2)) {
				{
					// Builds a list header locally with type I64, since the tuple layout carries
					// only the count.
					TList list = new TList(TType.I64, iprot.readI32());
					struct.CommonFriends = new ArrayList<Long>(list.size);
					for (int i = 0; i < list.size; ++i)
					{
						long elem;
						elem = iprot.readI64();
						struct.CommonFriends.add(elem);
					}
				}
				// The non-null list already makes the field present; for object fields this call
				// changes nothing.
				struct.setCommonFriendsIsSet(true);
			}
		}
	}

}
