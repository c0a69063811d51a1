/*
 * Holds one user record as an Apache Thrift struct: a required 64-bit UserID and eighteen optional
 * fields (strings, six friend-level enums, a 64-bit UpdateTime, a boolean and an int count), plus
 * the code to move it to and from Thrift protocols. Presence is tracked two ways. Object fields
 * count as set when non-null, while the four primitive fields keep a flag bit in one shared byte
 * that setters, unset methods, clear, the copy constructor, equals, hashCode, compareTo and both
 * wire schemes consult. read and write pick a scheme from the protocol: the standard scheme writes
 * tagged fields and skips unknown ones, and the tuple scheme writes UserID, an 18-bit presence
 * mask, then only the present values in fixed order. Java serialization goes through the compact
 * protocol.
 */
package com.talbenor.net.thrift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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
 * 基本信息
 */
public class UserEntity implements TBase<UserEntity, UserEntity._Fields>, Serializable, Cloneable, Comparable<UserEntity> {
  /**
   * Struct header passed to writeStructBegin by the standard scheme's write; the name is carried
   * only as a descriptor, and the fields below identify themselves on the wire by id.
   */
  private static final TStruct STRUCT_DESC = new TStruct("UserEntity");

  /**
   * Each descriptor pairs the wire name, the wire type and the field id that the standard scheme
   * writes before the value. The ids run 1, 2, 4 to 10 and 12 to 21, so 3 and 11 are not used.
   * Changing an id or a type here without changing the read switch to match means a peer's value
   * lands in the default skip branch and is dropped.
   */
  private static final TField USER_ID_FIELD_DESC = new TField("UserID", TType.I64, (short)1);
  private static final TField USER_NAME_FIELD_DESC = new TField("UserName", TType.STRING, (short)2);
  private static final TField ANONYMOUS_NAME_FIELD_DESC = new TField("AnonymousName", TType.STRING, (short)4);
  private static final TField JOB_TITLE_FIELD_DESC = new TField("JobTitle", TType.STRING, (short)5);
  private static final TField AVATAR_ID_FIELD_DESC = new TField("AvatarID", TType.STRING, (short)6);
  /**
   * The six friend-level fields travel as I32 even though the Java fields are enums: write sends
   * the enum's getValue() number and read turns the number back with
   * ENUM_FRIEND_LEVEL.findByValue.
   */
  private static final TField PRIVATE_LIMIT_FIELD_DESC = new TField("PrivateLimit", TType.I32, (short)7);
  private static final TField FRIEND_LIMIT_FIELD_DESC = new TField("FriendLimit", TType.I32, (short)8);
  private static final TField MSG_LIMIT_FIELD_DESC = new TField("MsgLimit", TType.I32, (short)9);
  private static final TField FEED_LIMIT_FIELD_DESC = new TField("FeedLimit", TType.I32, (short)10);
  private static final TField FRIEND_LEVEL_FOR_ME_FIELD_DESC = new TField("FriendLevelForMe", TType.I32, (short)12);
  private static final TField FRIEND_LEVEL_FOR_TA_FIELD_DESC = new TField("FriendLevelForTA", TType.I32, (short)13);
  private static final TField UPDATE_TIME_FIELD_DESC = new TField("UpdateTime", TType.I64, (short)14);
  private static final TField COMPANY_NAME_FIELD_DESC = new TField("CompanyName", TType.STRING, (short)15);
  private static final TField INDUSTRY_ID_FIELD_DESC = new TField("IndustryID", TType.STRING, (short)16);
  private static final TField INDUSTRY_NAME_FIELD_DESC = new TField("IndustryName", TType.STRING, (short)17);
  private static final TField WORK_AREA_FIELD_DESC = new TField("WorkArea", TType.STRING, (short)18);
  private static final TField MOBILE_NUMBER_FIELD_DESC = new TField("MobileNumber", TType.STRING, (short)19);
  /**
   * The only BOOL on the wire; the standard read accepts it for id 20 only when the incoming type
   * is BOOL, otherwise the value is skipped.
   */
  private static final TField IS_DRAGON_FIELD_DESC = new TField("IsDragon", TType.BOOL, (short)20);
  private static final TField COMMON_FRIEND_COUNT_FIELD_DESC = new TField("CommonFriendCount", TType.I32, (short)21);

  /**
   * Maps a scheme class to the factory that builds it. read and write look up the protocol's
   * getScheme() here, so a protocol must report one of the two classes registered below.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Standard scheme: tagged, self-describing fields. Tuple scheme: untagged values behind a
    // presence bit set, so both sides must share this exact field layout.
    schemes.put(StandardScheme.class, new UserEntityStandardSchemeFactory());
    schemes.put(TupleScheme.class, new UserEntityTupleSchemeFactory());
  }

  /**
   * The one required field. Being a primitive it can't be null, so its presence lives in bit 0 of
   * __isset_bitfield; a default-constructed object holds 0 here with that bit clear.
   */
  public long UserID; // required
  /**
   * For this and every other String or enum field, set means non-null: isSetUserName tests for
   * null and unsetting stores null, so no flag bit is involved.
   */
  public String UserName; // optional
  public String AnonymousName; // optional
  public String JobTitle; // optional
  public String AvatarID; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL PrivateLimit; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL FriendLimit; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL MsgLimit; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL FeedLimit; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL FriendLevelForMe; // optional
  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL FriendLevelForTA; // optional
  /**
   * Primitive optional field; presence is bit 1 of __isset_bitfield, and the value 0 alone says
   * nothing about whether it was set.
   */
  public long UpdateTime; // optional
  public String CompanyName; // optional
  public String IndustryID; // optional
  public String IndustryName; // optional
  public String WorkArea; // optional
  public String MobileNumber; // optional
  /**
   * Presence is bit 2 of __isset_bitfield; false may mean either an explicit false or never set,
   * so check isSetIsDragon.
   */
  public boolean IsDragon; // optional
  /**
   * Presence is bit 3 of __isset_bitfield; an unset count reads as 0.
   */
  public int CommonFriendCount; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a wire id with the wire name. findByThriftId maps ids to constants,
     * byName maps names to constants, and metaDataMap is keyed by these constants, so adding a
     * field means touching all three along with the descriptors and schemes.
     */
    USER_ID((short)1, "UserID"),
    USER_NAME((short)2, "UserName"),
    ANONYMOUS_NAME((short)4, "AnonymousName"),
    JOB_TITLE((short)5, "JobTitle"),
    AVATAR_ID((short)6, "AvatarID"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    PRIVATE_LIMIT((short)7, "PrivateLimit"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    FRIEND_LIMIT((short)8, "FriendLimit"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    MSG_LIMIT((short)9, "MsgLimit"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    FEED_LIMIT((short)10, "FeedLimit"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    FRIEND_LEVEL_FOR_ME((short)12, "FriendLevelForMe"),
    /**
     * 
     * @see ENUM_FRIEND_LEVEL
     */
    FRIEND_LEVEL_FOR_TA((short)13, "FriendLevelForTA"),
    UPDATE_TIME((short)14, "UpdateTime"),
    COMPANY_NAME((short)15, "CompanyName"),
    INDUSTRY_ID((short)16, "IndustryID"),
    INDUSTRY_NAME((short)17, "IndustryName"),
    WORK_AREA((short)18, "WorkArea"),
    MOBILE_NUMBER((short)19, "MobileNumber"),
    IS_DRAGON((short)20, "IsDragon"),
    COMMON_FRIEND_COUNT((short)21, "CommonFriendCount");

    /**
     * Lookup table for findByName, keyed by the exact wire name such as "UserID"; HashMap keys
     * match case-sensitively, so "userid" finds nothing.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Runs once when the enum class initializes, adding every constant; the names are distinct,
      // so no entry overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Hand-written switch instead of a table. Ids with no case, such as 3, 11, 0 or negatives,
      // fall to default and yield null; for example findByThriftId(11) returns null while
      // findByThriftId(12) returns FRIEND_LEVEL_FOR_ME.
      switch(fieldId) {
        case 1: // USER_ID
          return USER_ID;
        case 2: // USER_NAME
          return USER_NAME;
        case 4: // ANONYMOUS_NAME
          return ANONYMOUS_NAME;
        case 5: // JOB_TITLE
          return JOB_TITLE;
        case 6: // AVATAR_ID
          return AVATAR_ID;
        case 7: // PRIVATE_LIMIT
          return PRIVATE_LIMIT;
        case 8: // FRIEND_LIMIT
          return FRIEND_LIMIT;
        case 9: // MSG_LIMIT
          return MSG_LIMIT;
        case 10: // FEED_LIMIT
          return FEED_LIMIT;
        case 12: // FRIEND_LEVEL_FOR_ME
          return FRIEND_LEVEL_FOR_ME;
        case 13: // FRIEND_LEVEL_FOR_TA
          return FRIEND_LEVEL_FOR_TA;
        case 14: // UPDATE_TIME
          return UPDATE_TIME;
        case 15: // COMPANY_NAME
          return COMPANY_NAME;
        case 16: // INDUSTRY_ID
          return INDUSTRY_ID;
        case 17: // INDUSTRY_NAME
          return INDUSTRY_NAME;
        case 18: // WORK_AREA
          return WORK_AREA;
        case 19: // MOBILE_NUMBER
          return MOBILE_NUMBER;
        case 20: // IS_DRAGON
          return IS_DRAGON;
        case 21: // COMMON_FRIEND_COUNT
          return COMMON_FRIEND_COUNT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Delegates to findByThriftId and turns its null into an exception.
      _Fields fields = findByThriftId(fieldId);
      // For example fieldId 3 throws IllegalArgumentException with the message "Field 3 doesn't
      // exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Returns null for any unknown name; a null name also yields null, since HashMap permits a
      // null key lookup.
      return byName.get(name);
    }

    /**
     * Immutable per constant; getThriftFieldId returns it for code that knows the field only
     * through the TFieldIdEnum interface.
     */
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
  private static final int __USERID_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield: UserID uses 0, UpdateTime 1, IsDragon 2 and
   * CommonFriendCount 3. Only primitive fields need a bit, since object fields use null for unset.
   */
  private static final int __UPDATETIME_ISSET_ID = 1;
  private static final int __ISDRAGON_ISSET_ID = 2;
  private static final int __COMMONFRIENDCOUNT_ISSET_ID = 3;
  /**
   * Presence flags for the four primitive fields. For example, after setUpdateTime(…) and
   * setIsDragon(…) on a fresh object, bits 1 and 2 are on and the byte holds 6. A byte has room
   * for eight such flags; four are in use.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the 18 optional fields in the same order as the tuple scheme's presence bits 0 to 17;
   * UserID is left out because it is required.
   */
  private static final _Fields optionals[] = {_Fields.USER_NAME,_Fields.ANONYMOUS_NAME,_Fields.JOB_TITLE,_Fields.AVATAR_ID,_Fields.PRIVATE_LIMIT,_Fields.FRIEND_LIMIT,_Fields.MSG_LIMIT,_Fields.FEED_LIMIT,_Fields.FRIEND_LEVEL_FOR_ME,_Fields.FRIEND_LEVEL_FOR_TA,_Fields.UPDATE_TIME,_Fields.COMPANY_NAME,_Fields.INDUSTRY_ID,_Fields.INDUSTRY_NAME,_Fields.WORK_AREA,_Fields.MOBILE_NUMBER,_Fields.IS_DRAGON,_Fields.COMMON_FRIEND_COUNT};
  /**
   * Field-level metadata (wire name, requirement, value type) for every constant in _Fields,
   * exposed read-only.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in _Fields declaration order, so iterating metaDataMap follows
    // field-id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // UserID is the only entry marked REQUIRED; every later entry is OPTIONAL, matching the
    // optionals array.
    tmpMap.put(_Fields.USER_ID, new FieldMetaData("UserID", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.USER_NAME, new FieldMetaData("UserName", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.ANONYMOUS_NAME, new FieldMetaData("AnonymousName", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.JOB_TITLE, new FieldMetaData("JobTitle", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.AVATAR_ID, new FieldMetaData("AvatarID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    // The enum fields are described with TType.ENUM and their Java class, though the schemes put
    // them on the wire as I32 numbers.
    tmpMap.put(_Fields.PRIVATE_LIMIT, new FieldMetaData("PrivateLimit", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.FRIEND_LIMIT, new FieldMetaData("FriendLimit", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.MSG_LIMIT, new FieldMetaData("MsgLimit", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.FEED_LIMIT, new FieldMetaData("FeedLimit", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.FRIEND_LEVEL_FOR_ME, new FieldMetaData("FriendLevelForMe", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.FRIEND_LEVEL_FOR_TA, new FieldMetaData("FriendLevelForTA", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ENUM_FRIEND_LEVEL.class)));
    tmpMap.put(_Fields.UPDATE_TIME, new FieldMetaData("UpdateTime", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.COMPANY_NAME, new FieldMetaData("CompanyName", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.INDUSTRY_ID, new FieldMetaData("IndustryID", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.INDUSTRY_NAME, new FieldMetaData("IndustryName", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.WORK_AREA, new FieldMetaData("WorkArea", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MOBILE_NUMBER, new FieldMetaData("MobileNumber", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.IS_DRAGON, new FieldMetaData("IsDragon", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.COMMON_FRIEND_COUNT, new FieldMetaData("CommonFriendCount", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    // Wrapped so callers cannot alter the shared metadata after class initialization.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under UserEntity.class so library code that looks up struct metadata by
    // class can find these entries.
    FieldMetaData.addStructMetaDataMap(UserEntity.class, metaDataMap);
  }

  /**
   * Leaves every field unset: object fields null, primitives 0 or false, and all four flag bits
   * clear. A record built this way and written by the standard scheme still writes UserID 0,
   * because write does not check the UserID bit.
   */
  public UserEntity() {
  }

  /**
   * Convenience constructor for the one required field; it runs the no-arg constructor and then
   * marks UserID present, so isSetUserID is true from the start.
   */
  public UserEntity(
    long UserID)
  {
    this();
    this.UserID = UserID;
    setUserIDIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public UserEntity(UserEntity other) {
    // Copying the whole byte first carries over all four primitive presence flags at once, so the
    // unconditional primitive copies below keep the same set or unset state as in other.
    __isset_bitfield = other.__isset_bitfield;
    // Copied whether or not other's UserID bit is on; the copied bit already records that state.
    this.UserID = other.UserID;
    // The String reference is shared rather than cloned; Strings and enum constants are immutable,
    // so sharing them cannot let one copy change the other. An unset (null) field is simply left
    // null.
    if (other.isSetUserName()) {
      this.UserName = other.UserName;
    }
    if (other.isSetAnonymousName()) {
      this.AnonymousName = other.AnonymousName;
    }
    if (other.isSetJobTitle()) {
      this.JobTitle = other.JobTitle;
    }
    if (other.isSetAvatarID()) {
      this.AvatarID = other.AvatarID;
    }
    if (other.isSetPrivateLimit()) {
      this.PrivateLimit = other.PrivateLimit;
    }
    if (other.isSetFriendLimit()) {
      this.FriendLimit = other.FriendLimit;
    }
    if (other.isSetMsgLimit()) {
      this.MsgLimit = other.MsgLimit;
    }
    if (other.isSetFeedLimit()) {
      this.FeedLimit = other.FeedLimit;
    }
    if (other.isSetFriendLevelForMe()) {
      this.FriendLevelForMe = other.FriendLevelForMe;
    }
    if (other.isSetFriendLevelForTA()) {
      this.FriendLevelForTA = other.FriendLevelForTA;
    }
    // Primitives are copied without a presence check; if other's UpdateTime bit is off, the copy
    // holds the same leftover value with the bit also off.
    this.UpdateTime = other.UpdateTime;
    if (other.isSetCompanyName()) {
      this.CompanyName = other.CompanyName;
    }
    if (other.isSetIndustryID()) {
      this.IndustryID = other.IndustryID;
    }
    if (other.isSetIndustryName()) {
      this.IndustryName = other.IndustryName;
    }
    if (other.isSetWorkArea()) {
      this.WorkArea = other.WorkArea;
    }
    if (other.isSetMobileNumber()) {
      this.MobileNumber = other.MobileNumber;
    }
    // Same pattern for the last two primitives, whose bits came with the copied byte.
    this.IsDragon = other.IsDragon;
    this.CommonFriendCount = other.CommonFriendCount;
  }

  /**
   * Returns an independent object via the copy constructor; changing a field on either one
   * afterwards does not affect the other.
   */
  public UserEntity deepCopy() {
    return new UserEntity(this);
  }

  @Override
  public void clear() {
    // Returns the object to the state of the no-arg constructor: each flag bit is cleared and each
    // primitive zeroed, each object field nulled.
    setUserIDIsSet(false);
    // Zeroing matters beyond the flag: equals and hashCode read UserID without checking its bit,
    // so a stale value would still affect them.
    this.UserID = 0;
    this.UserName = null;
    this.AnonymousName = null;
    this.JobTitle = null;
    this.AvatarID = null;
    this.PrivateLimit = null;
    this.FriendLimit = null;
    this.MsgLimit = null;
    this.FeedLimit = null;
    this.FriendLevelForMe = null;
    this.FriendLevelForTA = null;
    setUpdateTimeIsSet(false);
    this.UpdateTime = 0;
    this.CompanyName = null;
    this.IndustryID = null;
    this.IndustryName = null;
    this.WorkArea = null;
    this.MobileNumber = null;
    setIsDragonIsSet(false);
    this.IsDragon = false;
    setCommonFriendCountIsSet(false);
    this.CommonFriendCount = 0;
  }

  /**
   * Returns the stored value even when the UserID bit is off, which is 0 on a fresh object.
   */
  public long getUserID() {
    return this.UserID;
  }

  /**
   * Stores the value and turns on bit 0, returning this so setters can be chained, for example new
   * UserEntity().setUserID(7).setUserName("a").
   */
  public UserEntity setUserID(long UserID) {
    this.UserID = UserID;
    setUserIDIsSet(true);
    return this;
  }

  /**
   * Clears only the flag bit; the old number stays in UserID, and getUserID, equals, hashCode and
   * toString still see it.
   */
  public void unsetUserID() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  /** Returns true if field UserID is set (has been assigned a value) and false otherwise */
  public boolean isSetUserID() {
    // Tests bit 0 of __isset_bitfield; the standard read throws at the end if this is still false.
    return EncodingUtils.testBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  /**
   * Lets the schemes mark UserID present after assigning the field directly, bypassing setUserID.
   */
  public void setUserIDIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __USERID_ISSET_ID, value);
  }

  /**
   * Returns null when unset.
   */
  public String getUserName() {
    return this.UserName;
  }

  /**
   * Passing null is the same as unsetUserName, since presence is judged by nullness.
   */
  public UserEntity setUserName(String UserName) {
    this.UserName = UserName;
    return this;
  }

  public void unsetUserName() {
    this.UserName = null;
  }

  /** Returns true if field UserName is set (has been assigned a value) and false otherwise */
  public boolean isSetUserName() {
    // Presence check used by equals, hashCode, compareTo, toString and both schemes; an empty
    // string still counts as set.
    return this.UserName != null;
  }

  /**
   * Only false has an effect; true cannot mark a null field present, so the schemes assign the
   * value before calling this with true.
   */
  public void setUserNameIsSet(boolean value) {
    if (!value) {
      this.UserName = null;
    }
  }

  public String getAnonymousName() {
    return this.AnonymousName;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setAnonymousName(String AnonymousName) {
    this.AnonymousName = AnonymousName;
    return this;
  }

  public void unsetAnonymousName() {
    this.AnonymousName = null;
  }

  /** Returns true if field AnonymousName is set (has been assigned a value) and false otherwise */
  public boolean isSetAnonymousName() {
    // Non-null means set.
    return this.AnonymousName != null;
  }

  /**
   * true is a no-op, false nulls the field.
   */
  public void setAnonymousNameIsSet(boolean value) {
    if (!value) {
      this.AnonymousName = null;
    }
  }

  public String getJobTitle() {
    return this.JobTitle;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setJobTitle(String JobTitle) {
    this.JobTitle = JobTitle;
    return this;
  }

  public void unsetJobTitle() {
    this.JobTitle = null;
  }

  /** Returns true if field JobTitle is set (has been assigned a value) and false otherwise */
  public boolean isSetJobTitle() {
    return this.JobTitle != null;
  }

  /**
   * Only false changes anything.
   */
  public void setJobTitleIsSet(boolean value) {
    if (!value) {
      this.JobTitle = null;
    }
  }

  public String getAvatarID() {
    return this.AvatarID;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setAvatarID(String AvatarID) {
    this.AvatarID = AvatarID;
    return this;
  }

  public void unsetAvatarID() {
    this.AvatarID = null;
  }

  /** Returns true if field AvatarID is set (has been assigned a value) and false otherwise */
  public boolean isSetAvatarID() {
    return this.AvatarID != null;
  }

  /**
   * Only false changes anything.
   */
  public void setAvatarIDIsSet(boolean value) {
    if (!value) {
      this.AvatarID = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getPrivateLimit() {
    // Returns the enum or null when unset.
    return this.PrivateLimit;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setPrivateLimit(ENUM_FRIEND_LEVEL PrivateLimit) {
    // Storing null unsets the field; write sends the constant's getValue() as an I32 when it is
    // set.
    this.PrivateLimit = PrivateLimit;
    return this;
  }

  public void unsetPrivateLimit() {
    this.PrivateLimit = null;
  }

  /** Returns true if field PrivateLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetPrivateLimit() {
    // Non-null means set.
    return this.PrivateLimit != null;
  }

  /**
   * Only false changes anything; a true call after reading a number that findByValue did not map
   * leaves the field as whatever that call returned.
   */
  public void setPrivateLimitIsSet(boolean value) {
    if (!value) {
      this.PrivateLimit = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getFriendLimit() {
    return this.FriendLimit;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setFriendLimit(ENUM_FRIEND_LEVEL FriendLimit) {
    // Same contract as setPrivateLimit: null unsets, a constant is sent as its getValue() number.
    this.FriendLimit = FriendLimit;
    return this;
  }

  public void unsetFriendLimit() {
    this.FriendLimit = null;
  }

  /** Returns true if field FriendLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetFriendLimit() {
    return this.FriendLimit != null;
  }

  /**
   * Only false changes anything.
   */
  public void setFriendLimitIsSet(boolean value) {
    if (!value) {
      this.FriendLimit = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getMsgLimit() {
    return this.MsgLimit;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setMsgLimit(ENUM_FRIEND_LEVEL MsgLimit) {
    // Null unsets; a set constant goes on the wire as an I32.
    this.MsgLimit = MsgLimit;
    return this;
  }

  public void unsetMsgLimit() {
    this.MsgLimit = null;
  }

  /** Returns true if field MsgLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetMsgLimit() {
    return this.MsgLimit != null;
  }

  /**
   * Only false changes anything.
   */
  public void setMsgLimitIsSet(boolean value) {
    if (!value) {
      this.MsgLimit = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getFeedLimit() {
    return this.FeedLimit;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setFeedLimit(ENUM_FRIEND_LEVEL FeedLimit) {
    // Null unsets; a set constant goes on the wire as an I32.
    this.FeedLimit = FeedLimit;
    return this;
  }

  public void unsetFeedLimit() {
    this.FeedLimit = null;
  }

  /** Returns true if field FeedLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetFeedLimit() {
    return this.FeedLimit != null;
  }

  /**
   * Only false changes anything.
   */
  public void setFeedLimitIsSet(boolean value) {
    if (!value) {
      this.FeedLimit = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getFriendLevelForMe() {
    return this.FriendLevelForMe;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setFriendLevelForMe(ENUM_FRIEND_LEVEL FriendLevelForMe) {
    // Null unsets; a set constant goes on the wire as an I32.
    this.FriendLevelForMe = FriendLevelForMe;
    return this;
  }

  public void unsetFriendLevelForMe() {
    this.FriendLevelForMe = null;
  }

  /** Returns true if field FriendLevelForMe is set (has been assigned a value) and false otherwise */
  public boolean isSetFriendLevelForMe() {
    return this.FriendLevelForMe != null;
  }

  /**
   * Only false changes anything.
   */
  public void setFriendLevelForMeIsSet(boolean value) {
    if (!value) {
      this.FriendLevelForMe = null;
    }
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public ENUM_FRIEND_LEVEL getFriendLevelForTA() {
    return this.FriendLevelForTA;
  }

  /**
   * 
   * @see ENUM_FRIEND_LEVEL
   */
  public UserEntity setFriendLevelForTA(ENUM_FRIEND_LEVEL FriendLevelForTA) {
    // Null unsets; a set constant goes on the wire as an I32.
    this.FriendLevelForTA = FriendLevelForTA;
    return this;
  }

  public void unsetFriendLevelForTA() {
    this.FriendLevelForTA = null;
  }

  /** Returns true if field FriendLevelForTA is set (has been assigned a value) and false otherwise */
  public boolean isSetFriendLevelForTA() {
    return this.FriendLevelForTA != null;
  }

  /**
   * Only false changes anything.
   */
  public void setFriendLevelForTAIsSet(boolean value) {
    if (!value) {
      this.FriendLevelForTA = null;
    }
  }

  /**
   * Returns 0 or any leftover value when the UpdateTime bit is off; check isSetUpdateTime to tell
   * the cases apart.
   */
  public long getUpdateTime() {
    return this.UpdateTime;
  }

  /**
   * Stores the value and turns on bit 1; setting 0 still counts as set, so it is written and
   * compared.
   */
  public UserEntity setUpdateTime(long UpdateTime) {
    this.UpdateTime = UpdateTime;
    setUpdateTimeIsSet(true);
    return this;
  }

  /**
   * Clears bit 1 only; the number stays in the field but is ignored by equals, hashCode,
   * compareTo, toString and both schemes.
   */
  public void unsetUpdateTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  /** Returns true if field UpdateTime is set (has been assigned a value) and false otherwise */
  public boolean isSetUpdateTime() {
    // Tests bit 1 of __isset_bitfield.
    return EncodingUtils.testBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  public void setUpdateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATETIME_ISSET_ID, value);
  }

  public String getCompanyName() {
    return this.CompanyName;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setCompanyName(String CompanyName) {
    this.CompanyName = CompanyName;
    return this;
  }

  public void unsetCompanyName() {
    this.CompanyName = null;
  }

  /** Returns true if field CompanyName is set (has been assigned a value) and false otherwise */
  public boolean isSetCompanyName() {
    return this.CompanyName != null;
  }

  /**
   * Only false changes anything.
   */
  public void setCompanyNameIsSet(boolean value) {
    if (!value) {
      this.CompanyName = null;
    }
  }

  public String getIndustryID() {
    return this.IndustryID;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setIndustryID(String IndustryID) {
    this.IndustryID = IndustryID;
    return this;
  }

  public void unsetIndustryID() {
    this.IndustryID = null;
  }

  /** Returns true if field IndustryID is set (has been assigned a value) and false otherwise */
  public boolean isSetIndustryID() {
    return this.IndustryID != null;
  }

  public void setIndustryIDIsSet(boolean value) {
    if (!value) {
      this.IndustryID = null;
    }
  }

  public String getIndustryName() {
    return this.IndustryName;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setIndustryName(String IndustryName) {
    this.IndustryName = IndustryName;
    return this;
  }

  public void unsetIndustryName() {
    this.IndustryName = null;
  }

  /** Returns true if field IndustryName is set (has been assigned a value) and false otherwise */
  public boolean isSetIndustryName() {
    return this.IndustryName != null;
  }

  public void setIndustryNameIsSet(boolean value) {
    if (!value) {
      this.IndustryName = null;
    }
  }

  public String getWorkArea() {
    return this.WorkArea;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setWorkArea(String WorkArea) {
    this.WorkArea = WorkArea;
    return this;
  }

  public void unsetWorkArea() {
    this.WorkArea = null;
  }

  /** Returns true if field WorkArea is set (has been assigned a value) and false otherwise */
  public boolean isSetWorkArea() {
    return this.WorkArea != null;
  }

  public void setWorkAreaIsSet(boolean value) {
    if (!value) {
      this.WorkArea = null;
    }
  }

  public String getMobileNumber() {
    return this.MobileNumber;
  }

  /**
   * Chainable setter; null unsets the field.
   */
  public UserEntity setMobileNumber(String MobileNumber) {
    this.MobileNumber = MobileNumber;
    return this;
  }

  public void unsetMobileNumber() {
    this.MobileNumber = null;
  }

  /** Returns true if field MobileNumber is set (has been assigned a value) and false otherwise */
  public boolean isSetMobileNumber() {
    return this.MobileNumber != null;
  }

  /**
   * Only false changes anything.
   */
  public void setMobileNumberIsSet(boolean value) {
    if (!value) {
      this.MobileNumber = null;
    }
  }

  /**
   * Returns false both when unset and when explicitly set to false.
   */
  public boolean isIsDragon() {
    return this.IsDragon;
  }

  /**
   * Stores the value and turns on bit 2, so an explicit false is written and counted by equals.
   */
  public UserEntity setIsDragon(boolean IsDragon) {
    this.IsDragon = IsDragon;
    setIsDragonIsSet(true);
    return this;
  }

  /**
   * Clears bit 2 only; the boolean value itself is kept.
   */
  public void unsetIsDragon() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISDRAGON_ISSET_ID);
  }

  /** Returns true if field IsDragon is set (has been assigned a value) and false otherwise */
  public boolean isSetIsDragon() {
    return EncodingUtils.testBit(__isset_bitfield, __ISDRAGON_ISSET_ID);
  }

  public void setIsDragonIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISDRAGON_ISSET_ID, value);
  }

  /**
   * Returns 0 when unset.
   */
  public int getCommonFriendCount() {
    return this.CommonFriendCount;
  }

  /**
   * Stores the value and turns on bit 3; a count of 0 still counts as set.
   */
  public UserEntity setCommonFriendCount(int CommonFriendCount) {
    this.CommonFriendCount = CommonFriendCount;
    setCommonFriendCountIsSet(true);
    return this;
  }

  /**
   * Clears bit 3 only; the stored count is kept but no longer written or compared.
   */
  public void unsetCommonFriendCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COMMONFRIENDCOUNT_ISSET_ID);
  }

  /** Returns true if field CommonFriendCount is set (has been assigned a value) and false otherwise */
  public boolean isSetCommonFriendCount() {
    return EncodingUtils.testBit(__isset_bitfield, __COMMONFRIENDCOUNT_ISSET_ID);
  }

  public void setCommonFriendCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COMMONFRIENDCOUNT_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields: a null value unsets the field, any other value goes through
   * the typed setter, so primitive flags are turned on just as with direct calls.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case USER_ID:
      // Null routes to the unset method, which for UserID clears only the flag.
      if (value == null) {
        unsetUserID();
      } else {
        // The cast needs a Long; passing an Integer such as 5 throws ClassCastException rather
        // than widening.
        setUserID((Long)value);
      }
      break;

    case USER_NAME:
      if (value == null) {
        unsetUserName();
      } else {
        setUserName((String)value);
      }
      break;

    case ANONYMOUS_NAME:
      if (value == null) {
        unsetAnonymousName();
      } else {
        setAnonymousName((String)value);
      }
      break;

    case JOB_TITLE:
      if (value == null) {
        unsetJobTitle();
      } else {
        setJobTitle((String)value);
      }
      break;

    case AVATAR_ID:
      if (value == null) {
        unsetAvatarID();
      } else {
        setAvatarID((String)value);
      }
      break;

    // Needs an ENUM_FRIEND_LEVEL constant, not its number.
    case PRIVATE_LIMIT:
      if (value == null) {
        unsetPrivateLimit();
      } else {
        setPrivateLimit((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case FRIEND_LIMIT:
      if (value == null) {
        unsetFriendLimit();
      } else {
        setFriendLimit((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case MSG_LIMIT:
      if (value == null) {
        unsetMsgLimit();
      } else {
        setMsgLimit((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case FEED_LIMIT:
      if (value == null) {
        unsetFeedLimit();
      } else {
        setFeedLimit((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case FRIEND_LEVEL_FOR_ME:
      if (value == null) {
        unsetFriendLevelForMe();
      } else {
        setFriendLevelForMe((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case FRIEND_LEVEL_FOR_TA:
      if (value == null) {
        unsetFriendLevelForTA();
      } else {
        setFriendLevelForTA((ENUM_FRIEND_LEVEL)value);
      }
      break;

    case UPDATE_TIME:
      if (value == null) {
        unsetUpdateTime();
      } else {
        setUpdateTime((Long)value);
      }
      break;

    case COMPANY_NAME:
      if (value == null) {
        unsetCompanyName();
      } else {
        setCompanyName((String)value);
      }
      break;

    case INDUSTRY_ID:
      if (value == null) {
        unsetIndustryID();
      } else {
        setIndustryID((String)value);
      }
      break;

    case INDUSTRY_NAME:
      if (value == null) {
        unsetIndustryName();
      } else {
        setIndustryName((String)value);
      }
      break;

    case WORK_AREA:
      if (value == null) {
        unsetWorkArea();
      } else {
        setWorkArea((String)value);
      }
      break;

    case MOBILE_NUMBER:
      if (value == null) {
        unsetMobileNumber();
      } else {
        setMobileNumber((String)value);
      }
      break;

    // Needs a Boolean; the cast unboxes it into the primitive setter.
    case IS_DRAGON:
      if (value == null) {
        unsetIsDragon();
      } else {
        setIsDragon((Boolean)value);
      }
      break;

    // Needs an Integer; a Long here throws ClassCastException.
    case COMMON_FRIEND_COUNT:
      if (value == null) {
        unsetCommonFriendCount();
      } else {
        setCommonFriendCount((Integer)value);
      }
      break;

    }
  }

  /**
   * Generic getter keyed by _Fields; it does not check presence, so unset primitives come back as
   * their stored value, for example Long 0 for a fresh UserID, while unset object fields come back
   * null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case USER_ID:
      // Boxed so primitive fields fit the Object return type.
      return Long.valueOf(getUserID());

    case USER_NAME:
      return getUserName();

    case ANONYMOUS_NAME:
      return getAnonymousName();

    case JOB_TITLE:
      return getJobTitle();

    case AVATAR_ID:
      return getAvatarID();

    case PRIVATE_LIMIT:
      return getPrivateLimit();

    case FRIEND_LIMIT:
      return getFriendLimit();

    case MSG_LIMIT:
      return getMsgLimit();

    case FEED_LIMIT:
      return getFeedLimit();

    case FRIEND_LEVEL_FOR_ME:
      return getFriendLevelForMe();

    case FRIEND_LEVEL_FOR_TA:
      return getFriendLevelForTA();

    case UPDATE_TIME:
      return Long.valueOf(getUpdateTime());

    case COMPANY_NAME:
      return getCompanyName();

    case INDUSTRY_ID:
      return getIndustryID();

    case INDUSTRY_NAME:
      return getIndustryName();

    case WORK_AREA:
      return getWorkArea();

    case MOBILE_NUMBER:
      return getMobileNumber();

    case IS_DRAGON:
      return Boolean.valueOf(isIsDragon());

    case COMMON_FRIEND_COUNT:
      return Integer.valueOf(getCommonFriendCount());

    }
    // Reached only for a constant with no case above; a null field fails earlier, since switching
    // on a null enum throws NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected here with IllegalArgumentException instead of the
    // NullPointerException the switch would raise.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    // Dispatches to the per-field presence check: a flag bit for the four primitives, a null test
    // for the rest.
    switch (field) {
    case USER_ID:
      return isSetUserID();
    case USER_NAME:
      return isSetUserName();
    case ANONYMOUS_NAME:
      return isSetAnonymousName();
    case JOB_TITLE:
      return isSetJobTitle();
    case AVATAR_ID:
      return isSetAvatarID();
    case PRIVATE_LIMIT:
      return isSetPrivateLimit();
    case FRIEND_LIMIT:
      return isSetFriendLimit();
    case MSG_LIMIT:
      return isSetMsgLimit();
    case FEED_LIMIT:
      return isSetFeedLimit();
    case FRIEND_LEVEL_FOR_ME:
      return isSetFriendLevelForMe();
    case FRIEND_LEVEL_FOR_TA:
      return isSetFriendLevelForTA();
    case UPDATE_TIME:
      return isSetUpdateTime();
    case COMPANY_NAME:
      return isSetCompanyName();
    case INDUSTRY_ID:
      return isSetIndustryID();
    case INDUSTRY_NAME:
      return isSetIndustryName();
    case WORK_AREA:
      return isSetWorkArea();
    case MOBILE_NUMBER:
      return isSetMobileNumber();
    case IS_DRAGON:
      return isSetIsDragon();
    case COMMON_FRIEND_COUNT:
      return isSetCommonFriendCount();
    }
    // Reached only for a constant with no case in the switch.
    throw new IllegalStateException();
  }

  /**
   * Accepts only UserEntity instances (including subclasses) and delegates to the typed overload;
   * any other type or null gives false.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof UserEntity)
      return this.equals((UserEntity)that);
    return false;
  }

  /**
   * Field-by-field comparison in id order that stops at the first difference. A field set on one
   * side and unset on the other makes the objects unequal; a field unset on both sides is skipped.
   */
  public boolean equals(UserEntity that) {
    if (that == null)
      return false;

    // UserID is treated as always present, so its values are compared even when a flag bit is off;
    // two fresh objects both holding 0 are equal here.
    boolean this_present_UserID = true;
    boolean that_present_UserID = true;
    if (this_present_UserID || that_present_UserID) {
      if (!(this_present_UserID && that_present_UserID))
        return false;
      if (this.UserID != that.UserID)
        return false;
    }

    // The true && pattern makes required and optional fields share one shape; for object fields
    // presence is just non-null.
    boolean this_present_UserName = true && this.isSetUserName();
    boolean that_present_UserName = true && that.isSetUserName();
    if (this_present_UserName || that_present_UserName) {
      if (!(this_present_UserName && that_present_UserName))
        return false;
      // Safe to dereference, because reaching this line means both sides are non-null.
      if (!this.UserName.equals(that.UserName))
        return false;
    }

    boolean this_present_AnonymousName = true && this.isSetAnonymousName();
    boolean that_present_AnonymousName = true && that.isSetAnonymousName();
    if (this_present_AnonymousName || that_present_AnonymousName) {
      if (!(this_present_AnonymousName && that_present_AnonymousName))
        return false;
      if (!this.AnonymousName.equals(that.AnonymousName))
        return false;
    }

    boolean this_present_JobTitle = true && this.isSetJobTitle();
    boolean that_present_JobTitle = true && that.isSetJobTitle();
    if (this_present_JobTitle || that_present_JobTitle) {
      if (!(this_present_JobTitle && that_present_JobTitle))
        return false;
      if (!this.JobTitle.equals(that.JobTitle))
        return false;
    }

    boolean this_present_AvatarID = true && this.isSetAvatarID();
    boolean that_present_AvatarID = true && that.isSetAvatarID();
    if (this_present_AvatarID || that_present_AvatarID) {
      if (!(this_present_AvatarID && that_present_AvatarID))
        return false;
      if (!this.AvatarID.equals(that.AvatarID))
        return false;
    }

    boolean this_present_PrivateLimit = true && this.isSetPrivateLimit();
    boolean that_present_PrivateLimit = true && that.isSetPrivateLimit();
    if (this_present_PrivateLimit || that_present_PrivateLimit) {
      if (!(this_present_PrivateLimit && that_present_PrivateLimit))
        return false;
      // Enum constants are compared with equals, which for enums is identity.
      if (!this.PrivateLimit.equals(that.PrivateLimit))
        return false;
    }

    boolean this_present_FriendLimit = true && this.isSetFriendLimit();
    boolean that_present_FriendLimit = true && that.isSetFriendLimit();
    if (this_present_FriendLimit || that_present_FriendLimit) {
      if (!(this_present_FriendLimit && that_present_FriendLimit))
        return false;
      if (!this.FriendLimit.equals(that.FriendLimit))
        return false;
    }

    boolean this_present_MsgLimit = true && this.isSetMsgLimit();
    boolean that_present_MsgLimit = true && that.isSetMsgLimit();
    if (this_present_MsgLimit || that_present_MsgLimit) {
      if (!(this_present_MsgLimit && that_present_MsgLimit))
        return false;
      if (!this.MsgLimit.equals(that.MsgLimit))
        return false;
    }

    boolean this_present_FeedLimit = true && this.isSetFeedLimit();
    boolean that_present_FeedLimit = true && that.isSetFeedLimit();
    if (this_present_FeedLimit || that_present_FeedLimit) {
      if (!(this_present_FeedLimit && that_present_FeedLimit))
        return false;
      if (!this.FeedLimit.equals(that.FeedLimit))
        return false;
    }

    boolean this_present_FriendLevelForMe = true && this.isSetFriendLevelForMe();
    boolean that_present_FriendLevelForMe = true && that.isSetFriendLevelForMe();
    if (this_present_FriendLevelForMe || that_present_FriendLevelForMe) {
      if (!(this_present_FriendLevelForMe && that_present_FriendLevelForMe))
        return false;
      if (!this.FriendLevelForMe.equals(that.FriendLevelForMe))
        return false;
    }

    boolean this_present_FriendLevelForTA = true && this.isSetFriendLevelForTA();
    boolean that_present_FriendLevelForTA = true && that.isSetFriendLevelForTA();
    if (this_present_FriendLevelForTA || that_present_FriendLevelForTA) {
      if (!(this_present_FriendLevelForTA && that_present_FriendLevelForTA))
        return false;
      if (!this.FriendLevelForTA.equals(that.FriendLevelForTA))
        return false;
    }

    boolean this_present_UpdateTime = true && this.isSetUpdateTime();
    boolean that_present_UpdateTime = true && that.isSetUpdateTime();
    if (this_present_UpdateTime || that_present_UpdateTime) {
      if (!(this_present_UpdateTime && that_present_UpdateTime))
        return false;
      // Compared only when both sides have the bit on. For example, two objects with UpdateTime
      // unset but holding 5 and 9 are still equal.
      if (this.UpdateTime != that.UpdateTime)
        return false;
    }

    boolean this_present_CompanyName = true && this.isSetCompanyName();
    boolean that_present_CompanyName = true && that.isSetCompanyName();
    if (this_present_CompanyName || that_present_CompanyName) {
      if (!(this_present_CompanyName && that_present_CompanyName))
        return false;
      if (!this.CompanyName.equals(that.CompanyName))
        return false;
    }

    boolean this_present_IndustryID = true && this.isSetIndustryID();
    boolean that_present_IndustryID = true && that.isSetIndustryID();
    if (this_present_IndustryID || that_present_IndustryID) {
      if (!(this_present_IndustryID && that_present_IndustryID))
        return false;
      if (!this.IndustryID.equals(that.IndustryID))
        return false;
    }

    boolean this_present_IndustryName = true && this.isSetIndustryName();
    boolean that_present_IndustryName = true && that.isSetIndustryName();
    if (this_present_IndustryName || that_present_IndustryName) {
      if (!(this_present_IndustryName && that_present_IndustryName))
        return false;
      if (!this.IndustryName.equals(that.IndustryName))
        return false;
    }

    boolean this_present_WorkArea = true && this.isSetWorkArea();
    boolean that_present_WorkArea = true && that.isSetWorkArea();
    if (this_present_WorkArea || that_present_WorkArea) {
      if (!(this_present_WorkArea && that_present_WorkArea))
        return false;
      if (!this.WorkArea.equals(that.WorkArea))
        return false;
    }

    boolean this_present_MobileNumber = true && this.isSetMobileNumber();
    boolean that_present_MobileNumber = true && that.isSetMobileNumber();
    if (this_present_MobileNumber || that_present_MobileNumber) {
      if (!(this_present_MobileNumber && that_present_MobileNumber))
        return false;
      if (!this.MobileNumber.equals(that.MobileNumber))
        return false;
    }

    boolean this_present_IsDragon = true && this.isSetIsDragon();
    boolean that_present_IsDragon = true && that.isSetIsDragon();
    if (this_present_IsDragon || that_present_IsDragon) {
      if (!(this_present_IsDragon && that_present_IsDragon))
        return false;
      // Only set values are compared, so an unset false and an unset true do not make objects
      // differ.
      if (this.IsDragon != that.IsDragon)
        return false;
    }

    boolean this_present_CommonFriendCount = true && this.isSetCommonFriendCount();
    boolean that_present_CommonFriendCount = true && that.isSetCommonFriendCount();
    if (this_present_CommonFriendCount || that_present_CommonFriendCount) {
      if (!(this_present_CommonFriendCount && that_present_CommonFriendCount))
        return false;
      if (this.CommonFriendCount != that.CommonFriendCount)
        return false;
    }

    // Every field matched or was unset on both sides.
    return true;
  }

  /**
   * Hashes a list of presence flags and present values, following the same presence rules as
   * equals so equal objects produce equal hashes.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    // UserID is always counted as present, matching equals, so its value is hashed even when its
    // bit is off.
    boolean present_UserID = true;
    // The presence flag is added before the value, so an unset field still changes the hash and
    // cannot blend with a neighbouring field.
    list.add(present_UserID);
    if (present_UserID)
      list.add(UserID);

    boolean present_UserName = true && (isSetUserName());
    list.add(present_UserName);
    if (present_UserName)
      list.add(UserName);

    boolean present_AnonymousName = true && (isSetAnonymousName());
    list.add(present_AnonymousName);
    if (present_AnonymousName)
      list.add(AnonymousName);

    boolean present_JobTitle = true && (isSetJobTitle());
    list.add(present_JobTitle);
    if (present_JobTitle)
      list.add(JobTitle);

    boolean present_AvatarID = true && (isSetAvatarID());
    list.add(present_AvatarID);
    if (present_AvatarID)
      list.add(AvatarID);

    boolean present_PrivateLimit = true && (isSetPrivateLimit());
    list.add(present_PrivateLimit);
    // Hashing the getValue() number rather than the enum itself keeps the result the same from one
    // JVM run to the next, since an enum's own hashCode is identity-based.
    if (present_PrivateLimit)
      list.add(PrivateLimit.getValue());

    boolean present_FriendLimit = true && (isSetFriendLimit());
    list.add(present_FriendLimit);
    if (present_FriendLimit)
      list.add(FriendLimit.getValue());

    boolean present_MsgLimit = true && (isSetMsgLimit());
    list.add(present_MsgLimit);
    if (present_MsgLimit)
      list.add(MsgLimit.getValue());

    boolean present_FeedLimit = true && (isSetFeedLimit());
    list.add(present_FeedLimit);
    if (present_FeedLimit)
      list.add(FeedLimit.getValue());

    boolean present_FriendLevelForMe = true && (isSetFriendLevelForMe());
    list.add(present_FriendLevelForMe);
    if (present_FriendLevelForMe)
      list.add(FriendLevelForMe.getValue());

    boolean present_FriendLevelForTA = true && (isSetFriendLevelForTA());
    list.add(present_FriendLevelForTA);
    if (present_FriendLevelForTA)
      list.add(FriendLevelForTA.getValue());

    boolean present_UpdateTime = true && (isSetUpdateTime());
    list.add(present_UpdateTime);
    // Added only when the bit is on, so a leftover value in an unset UpdateTime does not change
    // the hash.
    if (present_UpdateTime)
      list.add(UpdateTime);

    boolean present_CompanyName = true && (isSetCompanyName());
    list.add(present_CompanyName);
    if (present_CompanyName)
      list.add(CompanyName);

    boolean present_IndustryID = true && (isSetIndustryID());
    list.add(present_IndustryID);
    if (present_IndustryID)
      list.add(IndustryID);

    boolean present_IndustryName = true && (isSetIndustryName());
    list.add(present_IndustryName);
    if (present_IndustryName)
      list.add(IndustryName);

    boolean present_WorkArea = true && (isSetWorkArea());
    list.add(present_WorkArea);
    if (present_WorkArea)
      list.add(WorkArea);

    boolean present_MobileNumber = true && (isSetMobileNumber());
    list.add(present_MobileNumber);
    if (present_MobileNumber)
      list.add(MobileNumber);

    boolean present_IsDragon = true && (isSetIsDragon());
    list.add(present_IsDragon);
    if (present_IsDragon)
      list.add(IsDragon);

    boolean present_CommonFriendCount = true && (isSetCommonFriendCount());
    list.add(present_CommonFriendCount);
    if (present_CommonFriendCount)
      list.add(CommonFriendCount);

    // List.hashCode combines the elements in order as 31 * h + elementHash, starting from 1, so
    // the field order above is part of the result.
    return list.hashCode();
  }

  /**
   * Total order: fields are compared in id order, and for each, presence is compared first, with
   * unset ordering before set, then the values. Unlike equals, UserID's flag bit is compared here
   * too.
   */
  @Override
  public int compareTo(UserEntity other) {
    // Guards against subclasses: objects of different runtime classes are ordered by class name
    // alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean order puts false before true. For example, if this has UserID unset and other has it
    // set, the result is negative before any value is looked at.
    lastComparison = Boolean.valueOf(isSetUserID()).compareTo(other.isSetUserID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserID()) {
      // Reached only when both sides have the bit on, since a difference in presence already
      // returned above.
      lastComparison = TBaseHelper.compareTo(this.UserID, other.UserID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserName()).compareTo(other.isSetUserName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserName()) {
      // String comparison is String.compareTo, so it follows UTF-16 code-unit order, not any
      // locale.
      lastComparison = TBaseHelper.compareTo(this.UserName, other.UserName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAnonymousName()).compareTo(other.isSetAnonymousName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAnonymousName()) {
      lastComparison = TBaseHelper.compareTo(this.AnonymousName, other.AnonymousName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJobTitle()).compareTo(other.isSetJobTitle());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJobTitle()) {
      lastComparison = TBaseHelper.compareTo(this.JobTitle, other.JobTitle);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAvatarID()).compareTo(other.isSetAvatarID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAvatarID()) {
      lastComparison = TBaseHelper.compareTo(this.AvatarID, other.AvatarID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPrivateLimit()).compareTo(other.isSetPrivateLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPrivateLimit()) {
      // Enum constants are compared through their Comparable order, which is declaration order,
      // not the getValue() number.
      lastComparison = TBaseHelper.compareTo(this.PrivateLimit, other.PrivateLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendLimit()).compareTo(other.isSetFriendLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendLimit()) {
      lastComparison = TBaseHelper.compareTo(this.FriendLimit, other.FriendLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMsgLimit()).compareTo(other.isSetMsgLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMsgLimit()) {
      lastComparison = TBaseHelper.compareTo(this.MsgLimit, other.MsgLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFeedLimit()).compareTo(other.isSetFeedLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFeedLimit()) {
      lastComparison = TBaseHelper.compareTo(this.FeedLimit, other.FeedLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendLevelForMe()).compareTo(other.isSetFriendLevelForMe());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendLevelForMe()) {
      lastComparison = TBaseHelper.compareTo(this.FriendLevelForMe, other.FriendLevelForMe);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendLevelForTA()).compareTo(other.isSetFriendLevelForTA());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendLevelForTA()) {
      lastComparison = TBaseHelper.compareTo(this.FriendLevelForTA, other.FriendLevelForTA);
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
    lastComparison = Boolean.valueOf(isSetCompanyName()).compareTo(other.isSetCompanyName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCompanyName()) {
      lastComparison = TBaseHelper.compareTo(this.CompanyName, other.CompanyName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIndustryID()).compareTo(other.isSetIndustryID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIndustryID()) {
      lastComparison = TBaseHelper.compareTo(this.IndustryID, other.IndustryID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIndustryName()).compareTo(other.isSetIndustryName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIndustryName()) {
      lastComparison = TBaseHelper.compareTo(this.IndustryName, other.IndustryName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWorkArea()).compareTo(other.isSetWorkArea());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWorkArea()) {
      lastComparison = TBaseHelper.compareTo(this.WorkArea, other.WorkArea);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMobileNumber()).compareTo(other.isSetMobileNumber());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMobileNumber()) {
      lastComparison = TBaseHelper.compareTo(this.MobileNumber, other.MobileNumber);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsDragon()).compareTo(other.isSetIsDragon());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsDragon()) {
      // Among set booleans, false orders before true.
      lastComparison = TBaseHelper.compareTo(this.IsDragon, other.IsDragon);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCommonFriendCount()).compareTo(other.isSetCommonFriendCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommonFriendCount()) {
      lastComparison = TBaseHelper.compareTo(this.CommonFriendCount, other.CommonFriendCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Every field matched in both presence and value.
    return 0;
  }

  /**
   * Part of the TBase contract; same result as _Fields.findByThriftId, so unused ids such as 3
   * give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the scheme matching the protocol's getScheme() and fills this object from it. Fields
   * absent from the input keep whatever they held before, so reading into a reused object needs a
   * clear() first.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Picks the scheme matching the protocol's getScheme() and encodes this object with it.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Debug text listing UserID always, then each set optional field, for example
   * "UserEntity(UserID:5, UpdateTime:100)" when only UpdateTime is set.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserEntity(");
    boolean first = true;

    sb.append("UserID:");
    sb.append(this.UserID);
    // After UserID every later field is preceded by ", ", since UserID always comes first.
    first = false;
    if (isSetUserName()) {
      if (!first) sb.append(", ");
      sb.append("UserName:");
      if (this.UserName == null) {
        sb.append("null");
      } else {
        sb.append(this.UserName);
      }
      first = false;
    }
    if (isSetAnonymousName()) {
      if (!first) sb.append(", ");
      sb.append("AnonymousName:");
      if (this.AnonymousName == null) {
        sb.append("null");
      } else {
        sb.append(this.AnonymousName);
      }
      first = false;
    }
    if (isSetJobTitle()) {
      if (!first) sb.append(", ");
      sb.append("JobTitle:");
      if (this.JobTitle == null) {
        sb.append("null");
      } else {
        sb.append(this.JobTitle);
      }
      first = false;
    }
    if (isSetAvatarID()) {
      if (!first) sb.append(", ");
      sb.append("AvatarID:");
      if (this.AvatarID == null) {
        sb.append("null");
      } else {
        sb.append(this.AvatarID);
      }
      first = false;
    }
    if (isSetPrivateLimit()) {
      if (!first) sb.append(", ");
      sb.append("PrivateLimit:");
      if (this.PrivateLimit == null) {
        sb.append("null");
      } else {
        // Enum constants print through their toString, so the constant name appears rather than
        // the wire number.
        sb.append(this.PrivateLimit);
      }
      first = false;
    }
    if (isSetFriendLimit()) {
      if (!first) sb.append(", ");
      sb.append("FriendLimit:");
      if (this.FriendLimit == null) {
        sb.append("null");
      } else {
        sb.append(this.FriendLimit);
      }
      first = false;
    }
    if (isSetMsgLimit()) {
      if (!first) sb.append(", ");
      sb.append("MsgLimit:");
      if (this.MsgLimit == null) {
        sb.append("null");
      } else {
        sb.append(this.MsgLimit);
      }
      first = false;
    }
    if (isSetFeedLimit()) {
      if (!first) sb.append(", ");
      sb.append("FeedLimit:");
      if (this.FeedLimit == null) {
        sb.append("null");
      } else {
        sb.append(this.FeedLimit);
      }
      first = false;
    }
    if (isSetFriendLevelForMe()) {
      if (!first) sb.append(", ");
      sb.append("FriendLevelForMe:");
      if (this.FriendLevelForMe == null) {
        sb.append("null");
      } else {
        sb.append(this.FriendLevelForMe);
      }
      first = false;
    }
    if (isSetFriendLevelForTA()) {
      if (!first) sb.append(", ");
      sb.append("FriendLevelForTA:");
      if (this.FriendLevelForTA == null) {
        sb.append("null");
      } else {
        sb.append(this.FriendLevelForTA);
      }
      first = false;
    }
    // Primitive fields appear only when their bit is on, so a leftover value in an unset field is
    // hidden.
    if (isSetUpdateTime()) {
      if (!first) sb.append(", ");
      sb.append("UpdateTime:");
      sb.append(this.UpdateTime);
      first = false;
    }
    if (isSetCompanyName()) {
      if (!first) sb.append(", ");
      sb.append("CompanyName:");
      if (this.CompanyName == null) {
        sb.append("null");
      } else {
        sb.append(this.CompanyName);
      }
      first = false;
    }
    if (isSetIndustryID()) {
      if (!first) sb.append(", ");
      sb.append("IndustryID:");
      if (this.IndustryID == null) {
        sb.append("null");
      } else {
        sb.append(this.IndustryID);
      }
      first = false;
    }
    if (isSetIndustryName()) {
      if (!first) sb.append(", ");
      sb.append("IndustryName:");
      if (this.IndustryName == null) {
        sb.append("null");
      } else {
        sb.append(this.IndustryName);
      }
      first = false;
    }
    if (isSetWorkArea()) {
      if (!first) sb.append(", ");
      sb.append("WorkArea:");
      if (this.WorkArea == null) {
        sb.append("null");
      } else {
        sb.append(this.WorkArea);
      }
      first = false;
    }
    if (isSetMobileNumber()) {
      if (!first) sb.append(", ");
      sb.append("MobileNumber:");
      if (this.MobileNumber == null) {
        sb.append("null");
      } else {
        sb.append(this.MobileNumber);
      }
      first = false;
    }
    if (isSetIsDragon()) {
      if (!first) sb.append(", ");
      sb.append("IsDragon:");
      sb.append(this.IsDragon);
      first = false;
    }
    if (isSetCommonFriendCount()) {
      if (!first) sb.append(", ");
      sb.append("CommonFriendCount:");
      sb.append(this.CommonFriendCount);
      first = false;
    }
    // Closing parenthesis ends the string even when no optional field was set.
    sb.append(")");
    return sb.toString();
  }

  /**
   * Performs no checks; the only required-field check is the UserID test at the end of the
   * standard read, which then calls this.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the object as Thrift compact-protocol bytes over the stream instead
   * of the default field-by-field form.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // A TException keeps only its message when wrapped, so its stack trace and cause are not
      // carried into the IOException.
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Restores an object written by writeObject, reading the same compact-protocol bytes back.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
      __isset_bitfield = 0;
      // The bitfield reset above must come before this read, so that only flags seen in the stream
      // end up set.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Builds a fresh, stateless standard scheme for each read or write call.
   */
  private static class UserEntityStandardSchemeFactory implements SchemeFactory {
    public UserEntityStandardScheme getScheme() {
      return new UserEntityStandardScheme();
    }
  }

  /**
   * Tagged encoding: each field is written with its id and type, and the reader dispatches on the
   * id, so fields may arrive in any order and unknown ids are skipped.
   */
  private static class UserEntityStandardScheme extends StandardScheme<UserEntity> {

    /**
     * Reads fields until a STOP marker, then checks that UserID was present. Fields read before a
     * failure stay assigned in struct.
     */
    public void read(TProtocol iprot, UserEntity struct) throws TException {
      TField schemeField;
      // Struct framing must pair with readStructEnd below even though the header carries nothing
      // this code uses.
      iprot.readStructBegin();
      while (true)
      {
        // Each header carries the field's wire type and id; the value itself is read inside the
        // matching case.
        schemeField = iprot.readFieldBegin();
        // STOP is the terminator the writer emits with writeFieldStop; without it this loop keeps
        // reading.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatches on the id; ids 3 and 11 and any id unknown here fall to default and are
        // skipped, which keeps newer peers' extra fields from breaking the read.
        switch (schemeField.id) {
          case 1: // USER_ID
            // A known id with the wrong type is skipped rather than misread, so the field stays
            // unset.
            if (schemeField.type == TType.I64) {
              struct.UserID = iprot.readI64();
              struct.setUserIDIsSet(true);
            } else { 
              // skip consumes the whole value of the given type, including nested containers, so
              // the stream stays aligned on the next header.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // USER_NAME
            if (schemeField.type == TType.STRING) {
              struct.UserName = iprot.readString();
              struct.setUserNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // ANONYMOUS_NAME
            if (schemeField.type == TType.STRING) {
              struct.AnonymousName = iprot.readString();
              struct.setAnonymousNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // JOB_TITLE
            if (schemeField.type == TType.STRING) {
              struct.JobTitle = iprot.readString();
              struct.setJobTitleIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // AVATAR_ID
            if (schemeField.type == TType.STRING) {
              struct.AvatarID = iprot.readString();
              struct.setAvatarIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // PRIVATE_LIMIT
            if (schemeField.type == TType.I32) {
              // The I32 number is mapped to a constant through findByValue before being stored.
              struct.PrivateLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setPrivateLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // FRIEND_LIMIT
            if (schemeField.type == TType.I32) {
              struct.FriendLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setFriendLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // MSG_LIMIT
            if (schemeField.type == TType.I32) {
              struct.MsgLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setMsgLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // FEED_LIMIT
            if (schemeField.type == TType.I32) {
              struct.FeedLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setFeedLimitIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // FRIEND_LEVEL_FOR_ME
            if (schemeField.type == TType.I32) {
              struct.FriendLevelForMe = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setFriendLevelForMeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // FRIEND_LEVEL_FOR_TA
            if (schemeField.type == TType.I32) {
              struct.FriendLevelForTA = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
              struct.setFriendLevelForTAIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // UPDATE_TIME
            if (schemeField.type == TType.I64) {
              struct.UpdateTime = iprot.readI64();
              struct.setUpdateTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // COMPANY_NAME
            if (schemeField.type == TType.STRING) {
              struct.CompanyName = iprot.readString();
              struct.setCompanyNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // INDUSTRY_ID
            if (schemeField.type == TType.STRING) {
              struct.IndustryID = iprot.readString();
              struct.setIndustryIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // INDUSTRY_NAME
            if (schemeField.type == TType.STRING) {
              struct.IndustryName = iprot.readString();
              struct.setIndustryNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // WORK_AREA
            if (schemeField.type == TType.STRING) {
              struct.WorkArea = iprot.readString();
              struct.setWorkAreaIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // MOBILE_NUMBER
            if (schemeField.type == TType.STRING) {
              struct.MobileNumber = iprot.readString();
              struct.setMobileNumberIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // IS_DRAGON
            if (schemeField.type == TType.BOOL) {
              struct.IsDragon = iprot.readBool();
              struct.setIsDragonIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // COMMON_FRIEND_COUNT
            if (schemeField.type == TType.I32) {
              struct.CommonFriendCount = iprot.readI32();
              struct.setCommonFriendCountIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown id: the value is consumed and discarded.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Field framing must be closed for each field, including skipped ones.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetUserID()) {
        // The check sits here rather than in validate because a primitive UserID can't be told
        // from unset by its value; the message uses the scheme's own toString, not the record's
        // fields.
        throw new TProtocolException("Required field 'UserID' was not found in serialized data! Struct: " + toString());
      }
      // Runs after the required check; validate performs no checks of its own.
      struct.validate();
    }

    /**
     * Writes UserID and then each present optional field in id order, followed by a STOP marker.
     */
    public void write(TProtocol oprot, UserEntity struct) throws TException {
      // Called first so a record would be rejected before any bytes are written; it currently
      // performs no checks.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // UserID is written even when its bit is off, so a record never given a UserID goes out as 0
      // and the reader sees it as present.
      oprot.writeFieldBegin(USER_ID_FIELD_DESC);
      oprot.writeI64(struct.UserID);
      oprot.writeFieldEnd();
      // Both tests reduce to non-null for object fields, so a null field writes nothing and the
      // reader leaves it null.
      if (struct.UserName != null) {
        if (struct.isSetUserName()) {
          oprot.writeFieldBegin(USER_NAME_FIELD_DESC);
          oprot.writeString(struct.UserName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.AnonymousName != null) {
        if (struct.isSetAnonymousName()) {
          oprot.writeFieldBegin(ANONYMOUS_NAME_FIELD_DESC);
          oprot.writeString(struct.AnonymousName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.JobTitle != null) {
        if (struct.isSetJobTitle()) {
          oprot.writeFieldBegin(JOB_TITLE_FIELD_DESC);
          oprot.writeString(struct.JobTitle);
          oprot.writeFieldEnd();
        }
      }
      if (struct.AvatarID != null) {
        if (struct.isSetAvatarID()) {
          oprot.writeFieldBegin(AVATAR_ID_FIELD_DESC);
          oprot.writeString(struct.AvatarID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.PrivateLimit != null) {
        if (struct.isSetPrivateLimit()) {
          oprot.writeFieldBegin(PRIVATE_LIMIT_FIELD_DESC);
          // The enum is sent as its getValue() number, matching the I32 type in the descriptor.
          oprot.writeI32(struct.PrivateLimit.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.FriendLimit != null) {
        if (struct.isSetFriendLimit()) {
          oprot.writeFieldBegin(FRIEND_LIMIT_FIELD_DESC);
          oprot.writeI32(struct.FriendLimit.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.MsgLimit != null) {
        if (struct.isSetMsgLimit()) {
          oprot.writeFieldBegin(MSG_LIMIT_FIELD_DESC);
          oprot.writeI32(struct.MsgLimit.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.FeedLimit != null) {
        if (struct.isSetFeedLimit()) {
          oprot.writeFieldBegin(FEED_LIMIT_FIELD_DESC);
          oprot.writeI32(struct.FeedLimit.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.FriendLevelForMe != null) {
        if (struct.isSetFriendLevelForMe()) {
          oprot.writeFieldBegin(FRIEND_LEVEL_FOR_ME_FIELD_DESC);
          oprot.writeI32(struct.FriendLevelForMe.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.FriendLevelForTA != null) {
        if (struct.isSetFriendLevelForTA()) {
          oprot.writeFieldBegin(FRIEND_LEVEL_FOR_TA_FIELD_DESC);
          oprot.writeI32(struct.FriendLevelForTA.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Primitives are written only when their bit is on, so an unset UpdateTime holding 0 is left
      // out entirely.
      if (struct.isSetUpdateTime()) {
        oprot.writeFieldBegin(UPDATE_TIME_FIELD_DESC);
        oprot.writeI64(struct.UpdateTime);
        oprot.writeFieldEnd();
      }
      if (struct.CompanyName != null) {
        if (struct.isSetCompanyName()) {
          oprot.writeFieldBegin(COMPANY_NAME_FIELD_DESC);
          oprot.writeString(struct.CompanyName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.IndustryID != null) {
        if (struct.isSetIndustryID()) {
          oprot.writeFieldBegin(INDUSTRY_ID_FIELD_DESC);
          oprot.writeString(struct.IndustryID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.IndustryName != null) {
        if (struct.isSetIndustryName()) {
          oprot.writeFieldBegin(INDUSTRY_NAME_FIELD_DESC);
          oprot.writeString(struct.IndustryName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.WorkArea != null) {
        if (struct.isSetWorkArea()) {
          oprot.writeFieldBegin(WORK_AREA_FIELD_DESC);
          oprot.writeString(struct.WorkArea);
          oprot.writeFieldEnd();
        }
      }
      if (struct.MobileNumber != null) {
        if (struct.isSetMobileNumber()) {
          oprot.writeFieldBegin(MOBILE_NUMBER_FIELD_DESC);
          oprot.writeString(struct.MobileNumber);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetIsDragon()) {
        oprot.writeFieldBegin(IS_DRAGON_FIELD_DESC);
        oprot.writeBool(struct.IsDragon);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCommonFriendCount()) {
        oprot.writeFieldBegin(COMMON_FRIEND_COUNT_FIELD_DESC);
        oprot.writeI32(struct.CommonFriendCount);
        oprot.writeFieldEnd();
      }
      // Marks the end of the fields so the reader's loop can stop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Builds a fresh, stateless tuple scheme for each read or write call.
   */
  private static class UserEntityTupleSchemeFactory implements SchemeFactory {
    public UserEntityTupleScheme getScheme() {
      return new UserEntityTupleScheme();
    }
  }

  /**
   * Compact untagged encoding with no field ids or types on the wire: writer and reader must agree
   * exactly on field order and the meaning of each presence bit, so reordering, inserting or
   * removing a field breaks compatibility with existing peers.
   */
  private static class UserEntityTupleScheme extends TupleScheme<UserEntity> {

    @Override
    public void write(TProtocol prot, UserEntity struct) throws TException {
      // The cast requires a TTupleProtocol; the tuple scheme's bit-set calls exist only there.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // UserID is written first with no presence bit, since it is required; as in the standard
      // scheme its flag bit is not checked.
      oprot.writeI64(struct.UserID);
      // Bits 0 to 17 follow the order of the optionals array, UserName first and CommonFriendCount
      // last.
      BitSet optionals = new BitSet();
      if (struct.isSetUserName()) {
        optionals.set(0);
      }
      if (struct.isSetAnonymousName()) {
        optionals.set(1);
      }
      if (struct.isSetJobTitle()) {
        optionals.set(2);
      }
      if (struct.isSetAvatarID()) {
        optionals.set(3);
      }
      if (struct.isSetPrivateLimit()) {
        optionals.set(4);
      }
      if (struct.isSetFriendLimit()) {
        optionals.set(5);
      }
      if (struct.isSetMsgLimit()) {
        optionals.set(6);
      }
      if (struct.isSetFeedLimit()) {
        optionals.set(7);
      }
      if (struct.isSetFriendLevelForMe()) {
        optionals.set(8);
      }
      if (struct.isSetFriendLevelForTA()) {
        optionals.set(9);
      }
      if (struct.isSetUpdateTime()) {
        optionals.set(10);
      }
      if (struct.isSetCompanyName()) {
        optionals.set(11);
      }
      if (struct.isSetIndustryID()) {
        optionals.set(12);
      }
      if (struct.isSetIndustryName()) {
        optionals.set(13);
      }
      if (struct.isSetWorkArea()) {
        optionals.set(14);
      }
      if (struct.isSetMobileNumber()) {
        optionals.set(15);
      }
      if (struct.isSetIsDragon()) {
        optionals.set(16);
      }
      if (struct.isSetCommonFriendCount()) {
        optionals.set(17);
      }
      // The mask is written with a fixed width of 18 so the reader knows how many bits to read
      // back.
      oprot.writeBitSet(optionals, 18);
      // Values follow in the same order as the bits. For example, with only UserName and
      // UpdateTime set, bits 0 and 10 are on and the stream holds the UserID i64, the mask, the
      // UserName string, then the UpdateTime i64.
      if (struct.isSetUserName()) {
        oprot.writeString(struct.UserName);
      }
      if (struct.isSetAnonymousName()) {
        oprot.writeString(struct.AnonymousName);
      }
      if (struct.isSetJobTitle()) {
        oprot.writeString(struct.JobTitle);
      }
      if (struct.isSetAvatarID()) {
        oprot.writeString(struct.AvatarID);
      }
      if (struct.isSetPrivateLimit()) {
        // Enums are sent as their getValue() number, as in the standard scheme.
        oprot.writeI32(struct.PrivateLimit.getValue());
      }
      if (struct.isSetFriendLimit()) {
        oprot.writeI32(struct.FriendLimit.getValue());
      }
      if (struct.isSetMsgLimit()) {
        oprot.writeI32(struct.MsgLimit.getValue());
      }
      if (struct.isSetFeedLimit()) {
        oprot.writeI32(struct.FeedLimit.getValue());
      }
      if (struct.isSetFriendLevelForMe()) {
        oprot.writeI32(struct.FriendLevelForMe.getValue());
      }
      if (struct.isSetFriendLevelForTA()) {
        oprot.writeI32(struct.FriendLevelForTA.getValue());
      }
      if (struct.isSetUpdateTime()) {
        oprot.writeI64(struct.UpdateTime);
      }
      if (struct.isSetCompanyName()) {
        oprot.writeString(struct.CompanyName);
      }
      if (struct.isSetIndustryID()) {
        oprot.writeString(struct.IndustryID);
      }
      if (struct.isSetIndustryName()) {
        oprot.writeString(struct.IndustryName);
      }
      if (struct.isSetWorkArea()) {
        oprot.writeString(struct.WorkArea);
      }
      if (struct.isSetMobileNumber()) {
        oprot.writeString(struct.MobileNumber);
      }
      if (struct.isSetIsDragon()) {
        oprot.writeBool(struct.IsDragon);
      }
      if (struct.isSetCommonFriendCount()) {
        oprot.writeI32(struct.CommonFriendCount);
      }
    }

    /**
     * Mirror of write: UserID first, then the 18-bit mask, then a value for each set bit in the
     * same order. Fields whose bits are clear are left untouched in struct.
     */
    @Override
    public void read(TProtocol prot, UserEntity struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // UserID is always in the stream here, so its flag is set unconditionally and no
      // required-field check is needed afterwards.
      struct.UserID = iprot.readI64();
      struct.setUserIDIsSet(true);
      // Width must equal the 18 used by write, or every later value would be read at the wrong
      // position.
      BitSet incoming = iprot.readBitSet(18);
      // Bit 0 means UserName follows; each bit read here must be consumed in the writer's order to
      // keep the stream aligned.
      if (incoming.get(0)) {
        struct.UserName = iprot.readString();
        struct.setUserNameIsSet(true);
      }
      if (incoming.get(1)) {
        struct.AnonymousName = iprot.readString();
        struct.setAnonymousNameIsSet(true);
      }
      if (incoming.get(2)) {
        struct.JobTitle = iprot.readString();
        struct.setJobTitleIsSet(true);
      }
      if (incoming.get(3)) {
        struct.AvatarID = iprot.readString();
        struct.setAvatarIDIsSet(true);
      }
      if (incoming.get(4)) {
        // The number is mapped back to a constant through findByValue before being stored.
        struct.PrivateLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setPrivateLimitIsSet(true);
      }
      if (incoming.get(5)) {
        struct.FriendLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setFriendLimitIsSet(true);
      }
      if (incoming.get(6)) {
        struct.MsgLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setMsgLimitIsSet(true);
      }
      if (incoming.get(7)) {
        struct.FeedLimit = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setFeedLimitIsSet(true);
      }
      if (incoming.get(8)) {
        struct.FriendLevelForMe = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setFriendLevelForMeIsSet(true);
      }
      if (incoming.get(9)) {
        struct.FriendLevelForTA = ENUM_FRIEND_LEVEL.findByValue(iprot.readI32());
        struct.setFriendLevelForTAIsSet(true);
      }
      if (incoming.get(10)) {
        struct.UpdateTime = iprot.readI64();
        struct.setUpdateTimeIsSet(true);
      }
      if (incoming.get(11)) {
        struct.CompanyName = iprot.readString();
        struct.setCompanyNameIsSet(true);
      }
      if (incoming.get(12)) {
        struct.IndustryID = iprot.readString();
        struct.setIndustryIDIsSet(true);
      }
      if (incoming.get(13)) {
        struct.IndustryName = iprot.readString();
        struct.setIndustryNameIsSet(true);
      }
      if (incoming.get(14)) {
        struct.WorkArea = iprot.readString();
        struct.setWorkAreaIsSet(true);
      }
      if (incoming.get(15)) {
        struct.MobileNumber = iprot.readString();
        struct.setMobileNumberIsSet(true);
      }
      if (incoming.get(16)) {
        struct.IsDragon = iprot.readBool();
        struct.setIsDragonIsSet(true);
      }
      // Bit 17 is the last one; CommonFriendCount is the final value in the tuple stream.
      if (incoming.get(17)) {
        struct.CommonFriendCount = iprot.readI32();
        struct.setCommonFriendCountIsSet(true);
      }
    }
  }

}
