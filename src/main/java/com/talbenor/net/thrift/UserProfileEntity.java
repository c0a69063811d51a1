/*
 * Holds one user profile record and moves it across the wire with Apache Thrift. The record has a
 * short Gender plus eleven optional strings, BirthDay through Weixin. Presence is tracked per
 * field: Gender uses bit 0 of a one-byte flag, and each string counts as set exactly when it is
 * non-null. read and write look up the protocol's scheme in a static table. They then hand off
 * either to a standard scheme that tags every field with its id and type, or to a tuple scheme
 * that writes a presence mask and bare values in an order both peers must share. equals, hashCode,
 * compareTo, toString and both schemes consult the same presence checks, and Java serialization is
 * routed through the compact protocol.
 */
package com.talbenor.net.thrift;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * 用户简档
 */
public class UserProfileEntity implements org.apache.thrift.TBase<UserProfileEntity, UserProfileEntity._Fields>, java.io.Serializable, Cloneable, Comparable<UserProfileEntity> {
	/**
	 * Struct header passed to writeStructBegin by the standard scheme; the tuple scheme writes no
	 * struct header at all.
	 */
	private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("UserProfileEntity");

	/**
	 * Each descriptor pairs a wire name with its Thrift type and numeric id. The ids here are 1,
	 * 2, 3, 6, 8, 10, 11, 12, 13, 15, 16 and 17. They must agree with _Fields and with the case
	 * labels in the standard scheme's read switch, or a peer will skip or misplace the field.
	 */
	private static final org.apache.thrift.protocol.TField GENDER_FIELD_DESC = new org.apache.thrift.protocol.TField("Gender", org.apache.thrift.protocol.TType.I16, (short)1);
	private static final org.apache.thrift.protocol.TField BIRTH_DAY_FIELD_DESC = new org.apache.thrift.protocol.TField("BirthDay", org.apache.thrift.protocol.TType.STRING, (short)2);
	private static final org.apache.thrift.protocol.TField WORK_DAY_FIELD_DESC = new org.apache.thrift.protocol.TField("WorkDay", org.apache.thrift.protocol.TType.STRING, (short)3);
	/**
	 * WorkID uses id 6, not 4; the ids in this list are not contiguous, so never derive an id from
	 * a field's position.
	 */
	private static final org.apache.thrift.protocol.TField WORK_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("WorkID", org.apache.thrift.protocol.TType.STRING, (short)6);
	private static final org.apache.thrift.protocol.TField WORK_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("WorkName", org.apache.thrift.protocol.TType.STRING, (short)8);
	private static final org.apache.thrift.protocol.TField SCHOOL_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("SchoolID", org.apache.thrift.protocol.TType.STRING, (short)10);
	private static final org.apache.thrift.protocol.TField SCHOOL_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("SchoolName", org.apache.thrift.protocol.TType.STRING, (short)11);
	private static final org.apache.thrift.protocol.TField WORKS_JSON_FIELD_DESC = new org.apache.thrift.protocol.TField("WorksJson", org.apache.thrift.protocol.TType.STRING, (short)12);
	private static final org.apache.thrift.protocol.TField EDUCATIONS_JSON_FIELD_DESC = new org.apache.thrift.protocol.TField("EducationsJson", org.apache.thrift.protocol.TType.STRING, (short)13);
	private static final org.apache.thrift.protocol.TField EMAIL_FIELD_DESC = new org.apache.thrift.protocol.TField("Email", org.apache.thrift.protocol.TType.STRING, (short)15);
	private static final org.apache.thrift.protocol.TField QQ_FIELD_DESC = new org.apache.thrift.protocol.TField("QQ", org.apache.thrift.protocol.TType.STRING, (short)16);
	private static final org.apache.thrift.protocol.TField WEIXIN_FIELD_DESC = new org.apache.thrift.protocol.TField("Weixin", org.apache.thrift.protocol.TType.STRING, (short)17);

	/**
	 * Maps a scheme class to the factory that builds the matching reader/writer. read and write
	 * index it with the protocol's getScheme() result, so every scheme a protocol can report needs
	 * an entry here.
	 */
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
	static {
		// Standard scheme: field-tagged encoding, where unknown or retyped fields can be skipped
		// by id and type.
		schemes.put(StandardScheme.class, new UserProfileEntityStandardSchemeFactory());
		// Tuple scheme: positional encoding driven by a 12-bit presence mask, chosen for protocols
		// that report TupleScheme.
		schemes.put(TupleScheme.class, new UserProfileEntityTupleSchemeFactory());
	}

	/**
	 * A primitive cannot be null, so Gender's presence lives in bit 0 of __isset_bitfield rather
	 * than in the value; an unset Gender still holds a short, 0 by default.
	 */
	public short Gender; // optional
	/**
	 * Every string field, this one included, is set exactly when non-null; writing the public
	 * field directly sets or unsets it with no flag to keep in sync.
	 */
	public String BirthDay; // optional
	public String WorkDay; // optional
	public String WorkID; // optional
	public String WorkName; // optional
	public String SchoolID; // optional
	public String SchoolName; // optional
	public String WorksJson; // optional
	public String EducationsJson; // optional
	public String Email; // optional
	public String QQ; // optional
	public String Weixin; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements org.apache.thrift.TFieldIdEnum {
		/**
		 * Each constant carries the wire id and wire name used by the descriptors above. The tuple
		 * scheme's bit positions 0 to 11 are hardcoded in this same declaration order.
		 */
		GENDER((short)1, "Gender"),
		BIRTH_DAY((short)2, "BirthDay"),
		WORK_DAY((short)3, "WorkDay"),
		WORK_ID((short)6, "WorkID"),
		WORK_NAME((short)8, "WorkName"),
		SCHOOL_ID((short)10, "SchoolID"),
		SCHOOL_NAME((short)11, "SchoolName"),
		WORKS_JSON((short)12, "WorksJson"),
		EDUCATIONS_JSON((short)13, "EducationsJson"),
		EMAIL((short)15, "Email"),
		QQ((short)16, "QQ"),
		WEIXIN((short)17, "Weixin");

		/**
		 * Keyed by getFieldName(), so lookups use the wire name such as "BirthDay", not the
		 * constant name BIRTH_DAY, and are case-sensitive because it is a HashMap.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		static {
			// Filled once when the enum class initialises; EnumSet.allOf visits every constant, so
			// each wire name appears exactly once.
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Returns null for any id not declared here, for example 4, 5, 7, 9, 14 or anything above
		 * 17; fieldForId passes that null straight to its caller.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch(fieldId) {
				case 1: return GENDER;
				case 2: return BIRTH_DAY;
				case 3: return WORK_DAY;
				case 6: return WORK_ID;
				case 8: return WORK_NAME;
				case 10: return SCHOOL_ID;
				case 11: return SCHOOL_NAME;
				case 12: return WORKS_JSON;
				case 13: return EDUCATIONS_JSON;
				case 15: return EMAIL;
				case 16: return QQ;
				case 17: return WEIXIN;
				default: return null;
			}
		}

		/**
		 * Same lookup as findByThriftId, but an undeclared id such as 4 throws
		 * IllegalArgumentException naming the id instead of returning null.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		/**
		 * Returns null when no field has that exact wire name.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		private final short _thriftId;
		private final String _fieldName;

		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return _thriftId;
		}

		public String getFieldName() {
			return _fieldName;
		}
	}

	// isset id assignments
	private static final int __GENDER_ISSET_ID = 0;
	/**
	 * Presence flags for primitive fields; only bit 0 (Gender) is in use. The copy constructor
	 * copies the whole byte, and readObject resets it to 0 before reading.
	 */
	private byte __isset_bitfield = 0;
	/**
	 * Lists all twelve fields, matching the OPTIONAL requirement recorded for each of them in
	 * metaDataMap.
	 */
	private static final _Fields optionals[] = {_Fields.GENDER,_Fields.BIRTH_DAY,_Fields.WORK_DAY,_Fields.WORK_ID,_Fields.WORK_NAME,_Fields.SCHOOL_ID,_Fields.SCHOOL_NAME,_Fields.WORKS_JSON,_Fields.EDUCATIONS_JSON,_Fields.EMAIL,_Fields.QQ,_Fields.WEIXIN};
	/**
	 * Per-field name, requirement and value type, exposed read-only and registered with the Thrift
	 * library under this class.
	 */
	public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
	static {
		// An EnumMap iterates in _Fields declaration order, so anything walking metaDataMap sees
		// fields in the same order as the enum.
		Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
		tmpMap.put(_Fields.GENDER, new org.apache.thrift.meta_data.FieldMetaData("Gender", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I16)));
		tmpMap.put(_Fields.BIRTH_DAY, new org.apache.thrift.meta_data.FieldMetaData("BirthDay", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.WORK_DAY, new org.apache.thrift.meta_data.FieldMetaData("WorkDay", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.WORK_ID, new org.apache.thrift.meta_data.FieldMetaData("WorkID", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.WORK_NAME, new org.apache.thrift.meta_data.FieldMetaData("WorkName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.SCHOOL_ID, new org.apache.thrift.meta_data.FieldMetaData("SchoolID", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.SCHOOL_NAME, new org.apache.thrift.meta_data.FieldMetaData("SchoolName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.WORKS_JSON, new org.apache.thrift.meta_data.FieldMetaData("WorksJson", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.EDUCATIONS_JSON, new org.apache.thrift.meta_data.FieldMetaData("EducationsJson", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.EMAIL, new org.apache.thrift.meta_data.FieldMetaData("Email", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.QQ, new org.apache.thrift.meta_data.FieldMetaData("QQ", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		tmpMap.put(_Fields.WEIXIN, new org.apache.thrift.meta_data.FieldMetaData("Weixin", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
				new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		// Wrapping in an unmodifiable view stops callers from changing the shared metadata through
		// this public field.
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the map globally so library code can look up this struct's field metadata by
		// class; it runs once, when the class initialises.
		org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(UserProfileEntity.class, metaDataMap);
	}

	/**
	 * Starts with every field unset: the flag byte is 0 and every string is null.
	 */
	public UserProfileEntity() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public UserProfileEntity(UserProfileEntity other) {
		// Copying the whole flag byte gives the copy the same Gender presence as other; Gender's
		// value is copied unconditionally, even when its flag is clear.
		__isset_bitfield = other.__isset_bitfield;
		this.Gender = other.Gender;
		// Strings are immutable, so sharing the reference is enough for an independent copy. The
		// isSet guards only skip nulls, which the new object already holds.
		if (other.isSetBirthDay()) {
			this.BirthDay = other.BirthDay;
		}
		if (other.isSetWorkDay()) {
			this.WorkDay = other.WorkDay;
		}
		if (other.isSetWorkID()) {
			this.WorkID = other.WorkID;
		}
		if (other.isSetWorkName()) {
			this.WorkName = other.WorkName;
		}
		if (other.isSetSchoolID()) {
			this.SchoolID = other.SchoolID;
		}
		if (other.isSetSchoolName()) {
			this.SchoolName = other.SchoolName;
		}
		if (other.isSetWorksJson()) {
			this.WorksJson = other.WorksJson;
		}
		if (other.isSetEducationsJson()) {
			this.EducationsJson = other.EducationsJson;
		}
		if (other.isSetEmail()) {
			this.Email = other.Email;
		}
		if (other.isSetQQ()) {
			this.QQ = other.QQ;
		}
		if (other.isSetWeixin()) {
			this.Weixin = other.Weixin;
		}
	}

	/**
	 * Copies through the copy constructor, so the copy has the same presence flags and values and
	 * changing either object does not affect the other.
	 */
	public UserProfileEntity deepCopy() {
		return new UserProfileEntity(this);
	}

	@Override
	public void clear() {
		// Clears Gender's flag and resets its value to 0, then nulls every string. Afterwards the
		// object matches a freshly constructed one under equals and hashCode.
		setGenderIsSet(false);
		this.Gender = 0;
		this.BirthDay = null;
		this.WorkDay = null;
		this.WorkID = null;
		this.WorkName = null;
		this.SchoolID = null;
		this.SchoolName = null;
		this.WorksJson = null;
		this.EducationsJson = null;
		this.Email = null;
		this.QQ = null;
		this.Weixin = null;
	}

	/**
	 * Returns the stored short whether or not the flag is set, so 0 here does not mean Gender was
	 * absent; check isSetGender to tell.
	 */
	public short getGender() {
		return this.Gender;
	}

	/**
	 * Assigns the value and raises the flag in one step, and returns this so setters can be
	 * chained.
	 */
	public UserProfileEntity setGender(short Gender) {
		this.Gender = Gender;
		setGenderIsSet(true);
		return this;
	}

	/**
	 * Clears only the flag; the short keeps its last value, which getGender and getFieldValue
	 * still return. Presence checks, equals, hashCode and both writers ignore it.
	 */
	public void unsetGender() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __GENDER_ISSET_ID);
	}

	/** Returns true if field Gender is set (has been assigned a value) and false otherwise */
	public boolean isSetGender() {
		// Tests bit __GENDER_ISSET_ID (0) of the flag byte.
		return EncodingUtils.testBit(__isset_bitfield, __GENDER_ISSET_ID);
	}

	/**
	 * Both schemes call this with true right after reading Gender; passing false has the same
	 * effect as unsetGender.
	 */
	public void setGenderIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __GENDER_ISSET_ID, value);
	}

	public String getBirthDay() {
		return this.BirthDay;
	}

	/**
	 * Passing null here unsets the field, since presence is judged only by non-null.
	 */
	public UserProfileEntity setBirthDay(String BirthDay) {
		this.BirthDay = BirthDay;
		return this;
	}

	public void unsetBirthDay() {
		this.BirthDay = null;
	}

	/** Returns true if field BirthDay is set (has been assigned a value) and false otherwise */
	public boolean isSetBirthDay() {
		return this.BirthDay != null;
	}

	/**
	 * true changes nothing because presence comes from the value itself; only false has an effect,
	 * and it nulls the field. The same rule holds for every string field's IsSet method below.
	 */
	public void setBirthDayIsSet(boolean value) {
		if (!value) {
			this.BirthDay = null;
		}
	}

	public String getWorkDay() {
		return this.WorkDay;
	}

	public UserProfileEntity setWorkDay(String WorkDay) {
		this.WorkDay = WorkDay;
		return this;
	}

	public void unsetWorkDay() {
		this.WorkDay = null;
	}

	/** Returns true if field WorkDay is set (has been assigned a value) and false otherwise */
	public boolean isSetWorkDay() {
		return this.WorkDay != null;
	}

	public void setWorkDayIsSet(boolean value) {
		if (!value) {
			this.WorkDay = null;
		}
	}

	public String getWorkID() {
		return this.WorkID;
	}

	/**
	 * Like every string setter, returns this for chaining and treats null as unset.
	 */
	public UserProfileEntity setWorkID(String WorkID) {
		this.WorkID = WorkID;
		return this;
	}

	public void unsetWorkID() {
		this.WorkID = null;
	}

	/** Returns true if field WorkID is set (has been assigned a value) and false otherwise */
	public boolean isSetWorkID() {
		return this.WorkID != null;
	}

	public void setWorkIDIsSet(boolean value) {
		if (!value) {
			this.WorkID = null;
		}
	}

	public String getWorkName() {
		return this.WorkName;
	}

	public UserProfileEntity setWorkName(String WorkName) {
		this.WorkName = WorkName;
		return this;
	}

	public void unsetWorkName() {
		this.WorkName = null;
	}

	/** Returns true if field WorkName is set (has been assigned a value) and false otherwise */
	public boolean isSetWorkName() {
		return this.WorkName != null;
	}

	public void setWorkNameIsSet(boolean value) {
		if (!value) {
			this.WorkName = null;
		}
	}

	public String getSchoolID() {
		return this.SchoolID;
	}

	public UserProfileEntity setSchoolID(String SchoolID) {
		this.SchoolID = SchoolID;
		return this;
	}

	public void unsetSchoolID() {
		this.SchoolID = null;
	}

	/** Returns true if field SchoolID is set (has been assigned a value) and false otherwise */
	public boolean isSetSchoolID() {
		return this.SchoolID != null;
	}

	public void setSchoolIDIsSet(boolean value) {
		if (!value) {
			this.SchoolID = null;
		}
	}

	public String getSchoolName() {
		return this.SchoolName;
	}

	public UserProfileEntity setSchoolName(String SchoolName) {
		this.SchoolName = SchoolName;
		return this;
	}

	public void unsetSchoolName() {
		this.SchoolName = null;
	}

	/** Returns true if field SchoolName is set (has been assigned a value) and false otherwise */
	public boolean isSetSchoolName() {
		return this.SchoolName != null;
	}

	public void setSchoolNameIsSet(boolean value) {
		if (!value) {
			this.SchoolName = null;
		}
	}

	public String getWorksJson() {
		return this.WorksJson;
	}

	public UserProfileEntity setWorksJson(String WorksJson) {
		this.WorksJson = WorksJson;
		return this;
	}

	public void unsetWorksJson() {
		this.WorksJson = null;
	}

	/** Returns true if field WorksJson is set (has been assigned a value) and false otherwise */
	public boolean isSetWorksJson() {
		return this.WorksJson != null;
	}

	public void setWorksJsonIsSet(boolean value) {
		if (!value) {
			this.WorksJson = null;
		}
	}

	public String getEducationsJson() {
		return this.EducationsJson;
	}

	public UserProfileEntity setEducationsJson(String EducationsJson) {
		this.EducationsJson = EducationsJson;
		return this;
	}

	public void unsetEducationsJson() {
		this.EducationsJson = null;
	}

	/** Returns true if field EducationsJson is set (has been assigned a value) and false otherwise */
	public boolean isSetEducationsJson() {
		return this.EducationsJson != null;
	}

	public void setEducationsJsonIsSet(boolean value) {
		if (!value) {
			this.EducationsJson = null;
		}
	}

	public String getEmail() {
		return this.Email;
	}

	/**
	 * A null argument unsets Email; no check is made on the string's content.
	 */
	public UserProfileEntity setEmail(String Email) {
		this.Email = Email;
		return this;
	}

	public void unsetEmail() {
		this.Email = null;
	}

	/** Returns true if field Email is set (has been assigned a value) and false otherwise */
	public boolean isSetEmail() {
		return this.Email != null;
	}

	public void setEmailIsSet(boolean value) {
		if (!value) {
			this.Email = null;
		}
	}

	public String getQQ() {
		return this.QQ;
	}

	public UserProfileEntity setQQ(String QQ) {
		this.QQ = QQ;
		return this;
	}

	public void unsetQQ() {
		this.QQ = null;
	}

	/** Returns true if field QQ is set (has been assigned a value) and false otherwise */
	public boolean isSetQQ() {
		return this.QQ != null;
	}

	public void setQQIsSet(boolean value) {
		if (!value) {
			this.QQ = null;
		}
	}

	public String getWeixin() {
		return this.Weixin;
	}

	public UserProfileEntity setWeixin(String Weixin) {
		this.Weixin = Weixin;
		return this;
	}

	public void unsetWeixin() {
		this.Weixin = null;
	}

	/** Returns true if field Weixin is set (has been assigned a value) and false otherwise */
	public boolean isSetWeixin() {
		return this.Weixin != null;
	}

	public void setWeixinIsSet(boolean value) {
		if (!value) {
			this.Weixin = null;
		}
	}

	/**
	 * Generic setter keyed by _Fields. null unsets the field; otherwise the value is cast to the
	 * field's Java type, so a value of the wrong class throws ClassCastException.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case GENDER:
			if (value == null) {
				unsetGender();
			} else {
				// Casts to Short and then unboxes. For example, (short)2 sets Gender to 2 and
				// raises its flag, while an Integer 2 fails the cast.
				setGender((Short)value);
			}
			break;

		case BIRTH_DAY:
			if (value == null) {
				unsetBirthDay();
			} else {
				// Non-null strings go through the typed setter, so this is the same as calling
				// setBirthDay directly.
				setBirthDay((String)value);
			}
			break;

		case WORK_DAY:
			if (value == null) {
				unsetWorkDay();
			} else {
				setWorkDay((String)value);
			}
			break;

		case WORK_ID:
			if (value == null) {
				unsetWorkID();
			} else {
				setWorkID((String)value);
			}
			break;

		case WORK_NAME:
			if (value == null) {
				unsetWorkName();
			} else {
				setWorkName((String)value);
			}
			break;

		case SCHOOL_ID:
			if (value == null) {
				unsetSchoolID();
			} else {
				setSchoolID((String)value);
			}
			break;

		case SCHOOL_NAME:
			if (value == null) {
				unsetSchoolName();
			} else {
				setSchoolName((String)value);
			}
			break;

		case WORKS_JSON:
			if (value == null) {
				unsetWorksJson();
			} else {
				setWorksJson((String)value);
			}
			break;

		case EDUCATIONS_JSON:
			if (value == null) {
				unsetEducationsJson();
			} else {
				setEducationsJson((String)value);
			}
			break;

		case EMAIL:
			if (value == null) {
				unsetEmail();
			} else {
				setEmail((String)value);
			}
			break;

		case QQ:
			if (value == null) {
				unsetQQ();
			} else {
				setQQ((String)value);
			}
			break;

		case WEIXIN:
			if (value == null) {
				unsetWeixin();
			} else {
				setWeixin((String)value);
			}
			break;

		}
	}

	/**
	 * Generic getter keyed by _Fields. Gender is boxed even when unset, so callers must use
	 * isSet(GENDER) to tell 0 from absence; an unset string comes back as null.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case GENDER:
			return Short.valueOf(getGender());

		case BIRTH_DAY:
			return getBirthDay();

		case WORK_DAY:
			return getWorkDay();

		case WORK_ID:
			return getWorkID();

		case WORK_NAME:
			return getWorkName();

		case SCHOOL_ID:
			return getSchoolID();

		case SCHOOL_NAME:
			return getSchoolName();

		case WORKS_JSON:
			return getWorksJson();

		case EDUCATIONS_JSON:
			return getEducationsJson();

		case EMAIL:
			return getEmail();

		case QQ:
			return getQQ();

		case WEIXIN:
			return getWeixin();

		}
		// Reached only if the switch above matched no case.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// A null field is rejected up front with IllegalArgumentException instead of failing
		// inside the switch.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case GENDER:
			return isSetGender();
		case BIRTH_DAY:
			return isSetBirthDay();
		case WORK_DAY:
			return isSetWorkDay();
		case WORK_ID:
			return isSetWorkID();
		case WORK_NAME:
			return isSetWorkName();
		case SCHOOL_ID:
			return isSetSchoolID();
		case SCHOOL_NAME:
			return isSetSchoolName();
		case WORKS_JSON:
			return isSetWorksJson();
		case EDUCATIONS_JSON:
			return isSetEducationsJson();
		case EMAIL:
			return isSetEmail();
		case QQ:
			return isSetQQ();
		case WEIXIN:
			return isSetWeixin();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		// Accepts any object: null and other types give false, and a UserProfileEntity is handed
		// to the typed overload.
		if (that == null)
			return false;
		if (that instanceof UserProfileEntity)
			return this.equals((UserProfileEntity)that);
		return false;
	}

	/**
	 * Walks the fields in declaration order and returns false at the first difference.
	 */
	public boolean equals(UserProfileEntity that) {
		if (that == null)
			return false;

		// At each field, if exactly one side has it set the objects differ, if both do the values
		// are compared, and if neither does the field is ignored. For example, two objects whose
		// Gender is unset but which hold different leftover shorts still compare equal.
		boolean this_present_Gender = true && this.isSetGender();
		boolean that_present_Gender = true && that.isSetGender();
		if (this_present_Gender || that_present_Gender) {
			if (!(this_present_Gender && that_present_Gender))
				return false;
			if (this.Gender != that.Gender)
				return false;
		}

		boolean this_present_BirthDay = true && this.isSetBirthDay();
		boolean that_present_BirthDay = true && that.isSetBirthDay();
		if (this_present_BirthDay || that_present_BirthDay) {
			if (!(this_present_BirthDay && that_present_BirthDay))
				return false;
			// Presence implies non-null, so calling equals on this.BirthDay cannot throw here.
			if (!this.BirthDay.equals(that.BirthDay))
				return false;
		}

		boolean this_present_WorkDay = true && this.isSetWorkDay();
		boolean that_present_WorkDay = true && that.isSetWorkDay();
		if (this_present_WorkDay || that_present_WorkDay) {
			if (!(this_present_WorkDay && that_present_WorkDay))
				return false;
			if (!this.WorkDay.equals(that.WorkDay))
				return false;
		}

		boolean this_present_WorkID = true && this.isSetWorkID();
		boolean that_present_WorkID = true && that.isSetWorkID();
		if (this_present_WorkID || that_present_WorkID) {
			if (!(this_present_WorkID && that_present_WorkID))
				return false;
			if (!this.WorkID.equals(that.WorkID))
				return false;
		}

		boolean this_present_WorkName = true && this.isSetWorkName();
		boolean that_present_WorkName = true && that.isSetWorkName();
		if (this_present_WorkName || that_present_WorkName) {
			if (!(this_present_WorkName && that_present_WorkName))
				return false;
			if (!this.WorkName.equals(that.WorkName))
				return false;
		}

		boolean this_present_SchoolID = true && this.isSetSchoolID();
		boolean that_present_SchoolID = true && that.isSetSchoolID();
		if (this_present_SchoolID || that_present_SchoolID) {
			if (!(this_present_SchoolID && that_present_SchoolID))
				return false;
			if (!this.SchoolID.equals(that.SchoolID))
				return false;
		}

		boolean this_present_SchoolName = true && this.isSetSchoolName();
		boolean that_present_SchoolName = true && that.isSetSchoolName();
		if (this_present_SchoolName || that_present_SchoolName) {
			if (!(this_present_SchoolName && that_present_SchoolName))
				return false;
			if (!this.SchoolName.equals(that.SchoolName))
				return false;
		}

		boolean this_present_WorksJson = true && this.isSetWorksJson();
		boolean that_present_WorksJson = true && that.isSetWorksJson();
		if (this_present_WorksJson || that_present_WorksJson) {
			if (!(this_present_WorksJson && that_present_WorksJson))
				return false;
			if (!this.WorksJson.equals(that.WorksJson))
				return false;
		}

		boolean this_present_EducationsJson = true && this.isSetEducationsJson();
		boolean that_present_EducationsJson = true && that.isSetEducationsJson();
		if (this_present_EducationsJson || that_present_EducationsJson) {
			if (!(this_present_EducationsJson && that_present_EducationsJson))
				return false;
			if (!this.EducationsJson.equals(that.EducationsJson))
				return false;
		}

		boolean this_present_Email = true && this.isSetEmail();
		boolean that_present_Email = true && that.isSetEmail();
		if (this_present_Email || that_present_Email) {
			if (!(this_present_Email && that_present_Email))
				return false;
			if (!this.Email.equals(that.Email))
				return false;
		}

		boolean this_present_QQ = true && this.isSetQQ();
		boolean that_present_QQ = true && that.isSetQQ();
		if (this_present_QQ || that_present_QQ) {
			if (!(this_present_QQ && that_present_QQ))
				return false;
			if (!this.QQ.equals(that.QQ))
				return false;
		}

		boolean this_present_Weixin = true && this.isSetWeixin();
		boolean that_present_Weixin = true && that.isSetWeixin();
		if (this_present_Weixin || that_present_Weixin) {
			if (!(this_present_Weixin && that_present_Weixin))
				return false;
			if (!this.Weixin.equals(that.Weixin))
				return false;
		}

		// All twelve fields matched under the rules above.
		return true;
	}

	@Override
	public int hashCode() {
		// Collects, in field order, a presence flag per field followed by its value when set, then
		// returns List.hashCode. This mirrors equals, so equal objects hash alike. With only Email
		// set, the list holds nine false entries, true, the Email string, and two more false
		// entries: 13 elements in all.
		List<Object> list = new ArrayList<Object>();

		boolean present_Gender = true && (isSetGender());
		list.add(present_Gender);
		// Gender's value joins the list only when its flag is set, so a leftover short after
		// unsetGender cannot change the hash.
		if (present_Gender)
			list.add(Gender);

		boolean present_BirthDay = true && (isSetBirthDay());
		list.add(present_BirthDay);
		if (present_BirthDay)
			list.add(BirthDay);

		boolean present_WorkDay = true && (isSetWorkDay());
		list.add(present_WorkDay);
		if (present_WorkDay)
			list.add(WorkDay);

		boolean present_WorkID = true && (isSetWorkID());
		list.add(present_WorkID);
		if (present_WorkID)
			list.add(WorkID);

		boolean present_WorkName = true && (isSetWorkName());
		list.add(present_WorkName);
		if (present_WorkName)
			list.add(WorkName);

		boolean present_SchoolID = true && (isSetSchoolID());
		list.add(present_SchoolID);
		if (present_SchoolID)
			list.add(SchoolID);

		boolean present_SchoolName = true && (isSetSchoolName());
		list.add(present_SchoolName);
		if (present_SchoolName)
			list.add(SchoolName);

		boolean present_WorksJson = true && (isSetWorksJson());
		list.add(present_WorksJson);
		if (present_WorksJson)
			list.add(WorksJson);

		boolean present_EducationsJson = true && (isSetEducationsJson());
		list.add(present_EducationsJson);
		if (present_EducationsJson)
			list.add(EducationsJson);

		boolean present_Email = true && (isSetEmail());
		list.add(present_Email);
		if (present_Email)
			list.add(Email);

		boolean present_QQ = true && (isSetQQ());
		list.add(present_QQ);
		if (present_QQ)
			list.add(QQ);

		boolean present_Weixin = true && (isSetWeixin());
		list.add(present_Weixin);
		if (present_Weixin)
			list.add(Weixin);

		return list.hashCode();
	}

	@Override
	public int compareTo(UserProfileEntity other) {
		// A different runtime class is ordered by class name before any field is looked at; a null
		// other throws NullPointerException on getClass.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in declaration order. At each field the unset side sorts first,
		// because Boolean false orders below true. For example, this with BirthDay unset against
		// other with it set returns a negative value at this step, whatever the later fields hold.
		lastComparison = Boolean.valueOf(isSetGender()).compareTo(other.isSetGender());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Values are compared only when both sides have the field set, because the presence
		// comparison just above returned 0.
		if (isSetGender()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.Gender, other.Gender);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBirthDay()).compareTo(other.isSetBirthDay());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBirthDay()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.BirthDay, other.BirthDay);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWorkDay()).compareTo(other.isSetWorkDay());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWorkDay()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WorkDay, other.WorkDay);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWorkID()).compareTo(other.isSetWorkID());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWorkID()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WorkID, other.WorkID);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWorkName()).compareTo(other.isSetWorkName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWorkName()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WorkName, other.WorkName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSchoolID()).compareTo(other.isSetSchoolID());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSchoolID()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.SchoolID, other.SchoolID);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSchoolName()).compareTo(other.isSetSchoolName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSchoolName()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.SchoolName, other.SchoolName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWorksJson()).compareTo(other.isSetWorksJson());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWorksJson()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WorksJson, other.WorksJson);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEducationsJson()).compareTo(other.isSetEducationsJson());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEducationsJson()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.EducationsJson, other.EducationsJson);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEmail()).compareTo(other.isSetEmail());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEmail()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.Email, other.Email);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetQQ()).compareTo(other.isSetQQ());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetQQ()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.QQ, other.QQ);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWeixin()).compareTo(other.isSetWeixin());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWeixin()) {
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.Weixin, other.Weixin);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Every field matched in both presence and value, consistent with equals returning true.
		return 0;
	}

	/**
	 * Forwards to _Fields.findByThriftId, so an unknown id yields null.
	 */
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
		// Picks the scheme for the protocol's reported scheme class and fills this object from it.
		// Neither scheme clears fields first, so fields absent from the stream keep whatever this
		// object held before.
		schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
	}

	public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
		// Picks the scheme the same way read does, so a protocol writes and reads with the
		// matching encoding.
		schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
	}

	@Override
	public String toString() {
		// Lists only set fields, in declaration order. For example, Gender 1 and Email "a" give
		// UserProfileEntity(Gender:1, Email:a), and an empty object gives UserProfileEntity().
		StringBuilder sb = new StringBuilder("UserProfileEntity(");
		boolean first = true;

		// first records whether anything has been appended yet, so the ", " separator goes only
		// between entries.
		if (isSetGender()) {
			sb.append("Gender:");
			sb.append(this.Gender);
			first = false;
		}
		if (isSetBirthDay()) {
			if (!first) sb.append(", ");
			sb.append("BirthDay:");
			if (this.BirthDay == null) {
				sb.append("null");
			} else {
				sb.append(this.BirthDay);
			}
			first = false;
		}
		if (isSetWorkDay()) {
			if (!first) sb.append(", ");
			sb.append("WorkDay:");
			if (this.WorkDay == null) {
				sb.append("null");
			} else {
				sb.append(this.WorkDay);
			}
			first = false;
		}
		if (isSetWorkID()) {
			if (!first) sb.append(", ");
			sb.append("WorkID:");
			if (this.WorkID == null) {
				sb.append("null");
			} else {
				sb.append(this.WorkID);
			}
			first = false;
		}
		if (isSetWorkName()) {
			if (!first) sb.append(", ");
			sb.append("WorkName:");
			if (this.WorkName == null) {
				sb.append("null");
			} else {
				sb.append(this.WorkName);
			}
			first = false;
		}
		if (isSetSchoolID()) {
			if (!first) sb.append(", ");
			sb.append("SchoolID:");
			if (this.SchoolID == null) {
				sb.append("null");
			} else {
				sb.append(this.SchoolID);
			}
			first = false;
		}
		if (isSetSchoolName()) {
			if (!first) sb.append(", ");
			sb.append("SchoolName:");
			if (this.SchoolName == null) {
				sb.append("null");
			} else {
				sb.append(this.SchoolName);
			}
			first = false;
		}
		if (isSetWorksJson()) {
			if (!first) sb.append(", ");
			sb.append("WorksJson:");
			if (this.WorksJson == null) {
				sb.append("null");
			} else {
				sb.append(this.WorksJson);
			}
			first = false;
		}
		if (isSetEducationsJson()) {
			if (!first) sb.append(", ");
			sb.append("EducationsJson:");
			if (this.EducationsJson == null) {
				sb.append("null");
			} else {
				sb.append(this.EducationsJson);
			}
			first = false;
		}
		if (isSetEmail()) {
			if (!first) sb.append(", ");
			sb.append("Email:");
			if (this.Email == null) {
				sb.append("null");
			} else {
				sb.append(this.Email);
			}
			first = false;
		}
		if (isSetQQ()) {
			if (!first) sb.append(", ");
			sb.append("QQ:");
			if (this.QQ == null) {
				sb.append("null");
			} else {
				sb.append(this.QQ);
			}
			first = false;
		}
		if (isSetWeixin()) {
			if (!first) sb.append(", ");
			sb.append("Weixin:");
			if (this.Weixin == null) {
				sb.append("null");
			} else {
				sb.append(this.Weixin);
			}
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Runs before every standard write and after every standard read. It checks nothing, since
	 * metaDataMap marks every field OPTIONAL.
	 */
	public void validate() throws org.apache.thrift.TException {
	}

	/**
	 * Java serialization writes the struct with TCompactProtocol over the object stream instead of
	 * default field serialization. A TException is rethrown as IOException carrying only its
	 * message.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		try {
			write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
		} catch (org.apache.thrift.TException te) {
			throw new java.io.IOException(te.getMessage());
		}
	}

	/**
	 * Counterpart of writeObject and must use the same protocol, TCompactProtocol, or the bytes
	 * will not parse.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		try {
			// Deserialization skips the constructor, so the isset flags are reset here.
			__isset_bitfield = 0;
			// Reads into this object through the normal read path, so the same scheme dispatch and
			// skip rules apply.
			read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
		} catch (org.apache.thrift.TException te) {
			throw new java.io.IOException(te.getMessage());
		}
	}

	/**
	 * Hands out a new standard scheme instance on every call; the scheme itself keeps no state
	 * between calls.
	 */
	private static class UserProfileEntityStandardSchemeFactory implements SchemeFactory {
		public UserProfileEntityStandardScheme getScheme() {
			return new UserProfileEntityStandardScheme();
		}
	}

	/**
	 * Field-tagged encoding: each present field is written with its id and type, ended by a STOP
	 * marker.
	 */
	private static class UserProfileEntityStandardScheme extends StandardScheme<UserProfileEntity> {

		/**
		 * Loops over field headers until STOP. A known id is accepted only with its expected type,
		 * and otherwise skipped, as is any unknown id. Data from a peer with extra or retyped
		 * fields therefore still parses.
		 */
		public void read(org.apache.thrift.protocol.TProtocol iprot, UserProfileEntity struct) throws org.apache.thrift.TException {
			org.apache.thrift.protocol.TField schemeField;
			iprot.readStructBegin();
			while (true)
			{
				schemeField = iprot.readFieldBegin();
				// STOP is the only way out of the loop; the writer below always emits it after the
				// last field.
				if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
					break;
				}
				// Dispatches on the numeric id. For example, id 4 hits default and is skipped
				// whole, and id 15 arriving with a type other than STRING is skipped too, leaving
				// Email untouched.
				switch (schemeField.id) {
					case 1: // GENDER
						if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
							struct.Gender = iprot.readI16();
							// Raising the flag marks Gender present. For the string fields, the
							// matching IsSet(true) calls change nothing, because the assignment
							// already made them non-null.
							struct.setGenderIsSet(true);
						} else { 
							// Skipping consumes the value according to its declared wire type, so
							// the stream stays aligned for the next header.
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 2: // BIRTH_DAY
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.BirthDay = iprot.readString();
							struct.setBirthDayIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 3: // WORK_DAY
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.WorkDay = iprot.readString();
							struct.setWorkDayIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 6: // WORK_ID
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.WorkID = iprot.readString();
							struct.setWorkIDIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 8: // WORK_NAME
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.WorkName = iprot.readString();
							struct.setWorkNameIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 10: // SCHOOL_ID
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.SchoolID = iprot.readString();
							struct.setSchoolIDIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 11: // SCHOOL_NAME
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.SchoolName = iprot.readString();
							struct.setSchoolNameIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 12: // WORKS_JSON
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.WorksJson = iprot.readString();
							struct.setWorksJsonIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 13: // EDUCATIONS_JSON
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.EducationsJson = iprot.readString();
							struct.setEducationsJsonIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 15: // EMAIL
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.Email = iprot.readString();
							struct.setEmailIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 16: // QQ
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.QQ = iprot.readString();
							struct.setQQIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					case 17: // WEIXIN
						if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
							struct.Weixin = iprot.readString();
							struct.setWeixinIsSet(true);
						} else { 
							org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
						}
						break;
					default:
						// An unrecognised id is skipped by its wire type rather than rejected.
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
				}
				// Closes the current field before the next header is read; the protocol requires
				// every readFieldBegin to be matched by readFieldEnd.
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			// Runs only after the whole struct, including its end marker, has been consumed.
			struct.validate();
		}

		/**
		 * Writes only present fields, each tagged with its descriptor, in ascending id order, then
		 * a STOP marker; absent fields take no bytes at all.
		 */
		public void write(org.apache.thrift.protocol.TProtocol oprot, UserProfileEntity struct) throws org.apache.thrift.TException {
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			// Gated on the flag, so a value left behind by unsetGender is never sent.
			if (struct.isSetGender()) {
				oprot.writeFieldBegin(GENDER_FIELD_DESC);
				oprot.writeI16(struct.Gender);
				oprot.writeFieldEnd();
			}
			// For strings, isSetBirthDay repeats this null test, so a null field is simply omitted
			// from the output.
			if (struct.BirthDay != null) {
				if (struct.isSetBirthDay()) {
					oprot.writeFieldBegin(BIRTH_DAY_FIELD_DESC);
					oprot.writeString(struct.BirthDay);
					oprot.writeFieldEnd();
				}
			}
			if (struct.WorkDay != null) {
				if (struct.isSetWorkDay()) {
					oprot.writeFieldBegin(WORK_DAY_FIELD_DESC);
					oprot.writeString(struct.WorkDay);
					oprot.writeFieldEnd();
				}
			}
			if (struct.WorkID != null) {
				if (struct.isSetWorkID()) {
					oprot.writeFieldBegin(WORK_ID_FIELD_DESC);
					oprot.writeString(struct.WorkID);
					oprot.writeFieldEnd();
				}
			}
			if (struct.WorkName != null) {
				if (struct.isSetWorkName()) {
					oprot.writeFieldBegin(WORK_NAME_FIELD_DESC);
					oprot.writeString(struct.WorkName);
					oprot.writeFieldEnd();
				}
			}
			if (struct.SchoolID != null) {
				if (struct.isSetSchoolID()) {
					oprot.writeFieldBegin(SCHOOL_ID_FIELD_DESC);
					oprot.writeString(struct.SchoolID);
					oprot.writeFieldEnd();
				}
			}
			if (struct.SchoolName != null) {
				if (struct.isSetSchoolName()) {
					oprot.writeFieldBegin(SCHOOL_NAME_FIELD_DESC);
					oprot.writeString(struct.SchoolName);
					oprot.writeFieldEnd();
				}
			}
			if (struct.WorksJson != null) {
				if (struct.isSetWorksJson()) {
					oprot.writeFieldBegin(WORKS_JSON_FIELD_DESC);
					oprot.writeString(struct.WorksJson);
					oprot.writeFieldEnd();
				}
			}
			if (struct.EducationsJson != null) {
				if (struct.isSetEducationsJson()) {
					oprot.writeFieldBegin(EDUCATIONS_JSON_FIELD_DESC);
					oprot.writeString(struct.EducationsJson);
					oprot.writeFieldEnd();
				}
			}
			if (struct.Email != null) {
				if (struct.isSetEmail()) {
					oprot.writeFieldBegin(EMAIL_FIELD_DESC);
					oprot.writeString(struct.Email);
					oprot.writeFieldEnd();
				}
			}
			if (struct.QQ != null) {
				if (struct.isSetQQ()) {
					oprot.writeFieldBegin(QQ_FIELD_DESC);
					oprot.writeString(struct.QQ);
					oprot.writeFieldEnd();
				}
			}
			if (struct.Weixin != null) {
				if (struct.isSetWeixin()) {
					oprot.writeFieldBegin(WEIXIN_FIELD_DESC);
					oprot.writeString(struct.Weixin);
					oprot.writeFieldEnd();
				}
			}
			// The STOP marker is what ends the reader's loop on the other side; without it,
			// reading would run into whatever bytes follow.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Hands out a new tuple scheme instance on every call.
	 */
	private static class UserProfileEntityTupleSchemeFactory implements SchemeFactory {
		public UserProfileEntityTupleScheme getScheme() {
			return new UserProfileEntityTupleScheme();
		}
	}

	/**
	 * Positional encoding without field headers: a 12-bit presence mask, then the present values
	 * in a fixed order. Both peers must share this exact field list and order, and unknown fields
	 * cannot be skipped.
	 */
	private static class UserProfileEntityTupleScheme extends TupleScheme<UserProfileEntity> {

		@Override
		public void write(org.apache.thrift.protocol.TProtocol prot, UserProfileEntity struct) throws org.apache.thrift.TException {
			// The schemes map routes here only when the protocol reports TupleScheme, which
			// TTupleProtocol does, so the cast holds on that path.
			TTupleProtocol oprot = (TTupleProtocol) prot;
			// Bit positions 0 to 11 follow the field declaration order. For example, with Gender
			// and Email set, bits 0 and 9 are raised, and then one I16 and one string follow.
			BitSet optionals = new BitSet();
			if (struct.isSetGender()) {
				optionals.set(0);
			}
			if (struct.isSetBirthDay()) {
				optionals.set(1);
			}
			if (struct.isSetWorkDay()) {
				optionals.set(2);
			}
			if (struct.isSetWorkID()) {
				optionals.set(3);
			}
			if (struct.isSetWorkName()) {
				optionals.set(4);
			}
			if (struct.isSetSchoolID()) {
				optionals.set(5);
			}
			if (struct.isSetSchoolName()) {
				optionals.set(6);
			}
			if (struct.isSetWorksJson()) {
				optionals.set(7);
			}
			if (struct.isSetEducationsJson()) {
				optionals.set(8);
			}
			if (struct.isSetEmail()) {
				optionals.set(9);
			}
			if (struct.isSetQQ()) {
				optionals.set(10);
			}
			if (struct.isSetWeixin()) {
				optionals.set(11);
			}
			// The width 12 must equal the width read back in read, or the mask and all values
			// after it shift.
			oprot.writeBitSet(optionals, 12);
			// Values are written in the same order as their bits; reordering these blocks without
			// changing read would hand each value to the wrong field.
			if (struct.isSetGender()) {
				oprot.writeI16(struct.Gender);
			}
			if (struct.isSetBirthDay()) {
				oprot.writeString(struct.BirthDay);
			}
			if (struct.isSetWorkDay()) {
				oprot.writeString(struct.WorkDay);
			}
			if (struct.isSetWorkID()) {
				oprot.writeString(struct.WorkID);
			}
			if (struct.isSetWorkName()) {
				oprot.writeString(struct.WorkName);
			}
			if (struct.isSetSchoolID()) {
				oprot.writeString(struct.SchoolID);
			}
			if (struct.isSetSchoolName()) {
				oprot.writeString(struct.SchoolName);
			}
			if (struct.isSetWorksJson()) {
				oprot.writeString(struct.WorksJson);
			}
			if (struct.isSetEducationsJson()) {
				oprot.writeString(struct.EducationsJson);
			}
			if (struct.isSetEmail()) {
				oprot.writeString(struct.Email);
			}
			if (struct.isSetQQ()) {
				oprot.writeString(struct.QQ);
			}
			if (struct.isSetWeixin()) {
				oprot.writeString(struct.Weixin);
			}
		}

		@Override
		public void read(org.apache.thrift.protocol.TProtocol prot, UserProfileEntity struct) throws org.apache.thrift.TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// Reads the 12-bit mask that write produced; the width must match exactly.
			BitSet incoming = iprot.readBitSet(12);
			// Each value is consumed only when its bit is set, and in bit order. Any mismatch with
			// write's order shifts every later value.
			if (incoming.get(0)) {
				struct.Gender = iprot.readI16();
				// Gender needs its flag raised explicitly; the string IsSet(true) calls below
				// leave their fields as assigned.
				struct.setGenderIsSet(true);
			}
			if (incoming.get(1)) {
				struct.BirthDay = iprot.readString();
				struct.setBirthDayIsSet(true);
			}
			if (incoming.get(2)) {
				struct.WorkDay = iprot.readString();
				struct.setWorkDayIsSet(true);
			}
			if (incoming.get(3)) {
				struct.WorkID = iprot.readString();
				struct.setWorkIDIsSet(true);
			}
			if (incoming.get(4)) {
				struct.WorkName = iprot.readString();
				struct.setWorkNameIsSet(true);
			}
			if (incoming.get(5)) {
				struct.SchoolID = iprot.readString();
				struct.setSchoolIDIsSet(true);
			}
			if (incoming.get(6)) {
				struct.SchoolName = iprot.readString();
				struct.setSchoolNameIsSet(true);
			}
			if (incoming.get(7)) {
				struct.WorksJson = iprot.readString();
				struct.setWorksJsonIsSet(true);
			}
			if (incoming.get(8)) {
				struct.EducationsJson = iprot.readString();
				struct.setEducationsJsonIsSet(true);
			}
			if (incoming.get(9)) {
				struct.Email = iprot.readString();
				struct.setEmailIsSet(true);
			}
			if (incoming.get(10)) {
				struct.QQ = iprot.readString();
				struct.setQQIsSet(true);
			}
			if (incoming.get(11)) {
				struct.Weixin = iprot.readString();
				struct.setWeixinIsSet(true);
			}
		}
	}

}
