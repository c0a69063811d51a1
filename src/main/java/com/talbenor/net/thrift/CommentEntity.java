/*
 * Holds one comment record with seven fields (two int ids, a long user id, an ENUM_STATE state,
 * two long timestamps and a string content) and converts it to and from Thrift protocols. read and
 * write look up a scheme factory in the static schemes map by the protocol's scheme class. The
 * standard scheme writes tagged fields and skips unknown or mistyped ones, while the tuple scheme
 * writes bare values in a fixed order. The five primitive fields record assignment in one shared
 * bitfield, while State and Content count as set when non-null. The standard reader ends by
 * checking that all seven fields arrived, the standard writer calls validate first, and Java
 * serialization is routed through the same Thrift path using the compact protocol.
 */
package com.talbenor.net.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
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
 * Implements TBase so generic Thrift code can read, write, copy and inspect fields through
 * _Fields; equality, hashing, ordering and Java serialization all follow the presence rules
 * defined below.
 */
public class CommentEntity implements TBase<CommentEntity, CommentEntity._Fields>, Serializable, Cloneable, Comparable<CommentEntity> {
  /**
   * Struct descriptor handed to writeStructBegin by the standard writer.
   */
  private static final TStruct STRUCT_DESC = new TStruct("CommentEntity");

  /**
   * Each descriptor carries the wire name, type and id of one field. The ids 1 to 7 must agree
   * with findByThriftId and the standard reader's switch, and the types must agree with what the
   * reader accepts, or the value is skipped on read.
   */
  private static final TField COMMENT_ID_FIELD_DESC = new TField("CommentID", TType.I32, (short)1);
  private static final TField FEED_ID_FIELD_DESC = new TField("FeedID", TType.I32, (short)2);
  private static final TField USER_ID_FIELD_DESC = new TField("UserID", TType.I64, (short)3);
  private static final TField STATE_FIELD_DESC = new TField("State", TType.I32, (short)4);
  private static final TField CREATE_TIME_FIELD_DESC = new TField("CreateTime", TType.I64, (short)5);
  private static final TField UPDATE_TIME_FIELD_DESC = new TField("UpdateTime", TType.I64, (short)6);
  private static final TField CONTENT_FIELD_DESC = new TField("Content", TType.STRING, (short)7);

  /**
   * Maps a protocol's scheme class to the factory for the matching reader and writer. A protocol
   * reporting a scheme class that is not a key gets null from the lookup in read or write and
   * fails with NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new CommentEntityStandardSchemeFactory());
    schemes.put(TupleScheme.class, new CommentEntityTupleSchemeFactory());
  }

  /**
   * Direct assignment to a public primitive field does not touch __isset_bitfield, so
   * isSetCommentID, compareTo and the standard reader's checks still see the old flag; the setters
   * update both.
   */
  public int CommentID; // required
  public int FeedID; // required
  public long UserID; // required
  /**
   * State and Content have no isset bit: null is their only unset state.
   */
  public ENUM_STATE State; // required
  public long CreateTime; // required
  public long UpdateTime; // required
  public String Content; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a wire id with a wire name; the name is also the key used by findByName.
     */
    COMMENT_ID((short)1, "CommentID"),
    FEED_ID((short)2, "FeedID"),
    USER_ID((short)3, "UserID"),
    STATE((short)4, "State"),
    CREATE_TIME((short)5, "CreateTime"),
    UPDATE_TIME((short)6, "UpdateTime"),
    CONTENT((short)7, "Content");

    /**
     * Filled once by the static block below. Lookup is exact and case-sensitive, so "FeedID" finds
     * FEED_ID but "feedId" returns null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any id outside 1 to 7 yields null; fieldForId passes this result straight to generic TBase
      // callers.
      switch(fieldId) {
        case 1: // COMMENT_ID
          return COMMENT_ID;
        case 2: // FEED_ID
          return FEED_ID;
        case 3: // USER_ID
          return USER_ID;
        case 4: // STATE
          return STATE;
        case 5: // CREATE_TIME
          return CREATE_TIME;
        case 6: // UPDATE_TIME
          return UPDATE_TIME;
        case 7: // CONTENT
          return CONTENT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId but turns an unknown id into an IllegalArgumentException,
      // e.g. 8 gives "Field 8 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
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
  private static final int __COMMENTID_ISSET_ID = 0;
  /**
   * Bit positions in __isset_bitfield: CommentID bit 0, FeedID bit 1, UserID bit 2, CreateTime bit
   * 3, UpdateTime bit 4.
   */
  private static final int __FEEDID_ISSET_ID = 1;
  private static final int __USERID_ISSET_ID = 2;
  private static final int __CREATETIME_ISSET_ID = 3;
  private static final int __UPDATETIME_ISSET_ID = 4;
  /**
   * One byte holds all five flags. After the seven-argument constructor all five bits are on,
   * giving 0b11111 = 31; on a fresh object, setFeedID alone gives 0b10 = 2.
   */
  private byte __isset_bitfield = 0;
  /**
   * Per-field name, requirement level and value type for reflective Thrift utilities; every field
   * is marked REQUIRED.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in _Fields order. The result is wrapped read-only and registered
    // with FieldMetaData under this class, so later callers can look it up by class.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.COMMENT_ID, new FieldMetaData("CommentID", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.FEED_ID, new FieldMetaData("FeedID", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.USER_ID, new FieldMetaData("UserID", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.STATE, new FieldMetaData("State", TFieldRequirementType.REQUIRED, 
        new EnumMetaData(TType.ENUM, ENUM_STATE.class)));
    tmpMap.put(_Fields.CREATE_TIME, new FieldMetaData("CreateTime", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.UPDATE_TIME, new FieldMetaData("UpdateTime", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.CONTENT, new FieldMetaData("Content", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(CommentEntity.class, metaDataMap);
  }

  /**
   * Leaves every primitive at zero with its flag clear and State and Content null, so validate
   * rejects the object until those two are assigned.
   */
  public CommentEntity() {
  }

  /**
   * Sets all seven fields and turns on the five primitive flags. State and Content are stored as
   * given, so passing null leaves them unset and the standard writer's validate rejects the object
   * later.
   */
  public CommentEntity(
    int CommentID,
    int FeedID,
    long UserID,
    ENUM_STATE State,
    long CreateTime,
    long UpdateTime,
    String Content)
  {
    this();
    this.CommentID = CommentID;
    setCommentIDIsSet(true);
    this.FeedID = FeedID;
    setFeedIDIsSet(true);
    this.UserID = UserID;
    setUserIDIsSet(true);
    this.State = State;
    this.CreateTime = CreateTime;
    setCreateTimeIsSet(true);
    this.UpdateTime = UpdateTime;
    setUpdateTimeIsSet(true);
    this.Content = Content;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public CommentEntity(CommentEntity other) {
    // Copying the whole byte carries all five flags at once, so a primitive unset in other stays
    // unset in the copy. Content is shared by reference, which is enough because String is
    // immutable; State is shared by reference too.
    __isset_bitfield = other.__isset_bitfield;
    this.CommentID = other.CommentID;
    this.FeedID = other.FeedID;
    this.UserID = other.UserID;
    if (other.isSetState()) {
      this.State = other.State;
    }
    this.CreateTime = other.CreateTime;
    this.UpdateTime = other.UpdateTime;
    if (other.isSetContent()) {
      this.Content = other.Content;
    }
  }

  /**
   * Returns a separate CommentEntity built by the copy constructor, so later setter calls on
   * either object do not change the other's fields.
   */
  public CommentEntity deepCopy() {
    return new CommentEntity(this);
  }

  @Override
  public void clear() {
    // Returns the object to the state of the no-argument constructor: all flags clear, primitives
    // zero, State and Content null.
    setCommentIDIsSet(false);
    this.CommentID = 0;
    setFeedIDIsSet(false);
    this.FeedID = 0;
    setUserIDIsSet(false);
    this.UserID = 0;
    this.State = null;
    setCreateTimeIsSet(false);
    this.CreateTime = 0;
    setUpdateTimeIsSet(false);
    this.UpdateTime = 0;
    this.Content = null;
  }

  public int getCommentID() {
    return this.CommentID;
  }

  /**
   * Returns this so calls chain, e.g. new CommentEntity().setCommentID(1).setFeedID(2); each
   * primitive setter also turns on its flag.
   */
  public CommentEntity setCommentID(int CommentID) {
    this.CommentID = CommentID;
    setCommentIDIsSet(true);
    return this;
  }

  public void unsetCommentID() {
    // Clears only the flag; the stored number is kept, so getCommentID still returns the old value
    // while isSetCommentID reports false.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COMMENTID_ISSET_ID);
  }

  /** Returns true if field CommentID is set (has been assigned a value) and false otherwise */
  public boolean isSetCommentID() {
    return EncodingUtils.testBit(__isset_bitfield, __COMMENTID_ISSET_ID);
  }

  public void setCommentIDIsSet(boolean value) {
    // EncodingUtils.setBit returns a new byte rather than changing its argument, so the result
    // must be stored back into the field.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COMMENTID_ISSET_ID, value);
  }

  public int getFeedID() {
    return this.FeedID;
  }

  public CommentEntity setFeedID(int FeedID) {
    this.FeedID = FeedID;
    setFeedIDIsSet(true);
    return this;
  }

  public void unsetFeedID() {
    // Like unsetCommentID, this clears bit 1 and keeps the stored FeedID.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FEEDID_ISSET_ID);
  }

  /** Returns true if field FeedID is set (has been assigned a value) and false otherwise */
  public boolean isSetFeedID() {
    return EncodingUtils.testBit(__isset_bitfield, __FEEDID_ISSET_ID);
  }

  public void setFeedIDIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FEEDID_ISSET_ID, value);
  }

  public long getUserID() {
    return this.UserID;
  }

  public CommentEntity setUserID(long UserID) {
    this.UserID = UserID;
    setUserIDIsSet(true);
    return this;
  }

  public void unsetUserID() {
    // Clears bit 2 only; UserID keeps its value.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  /** Returns true if field UserID is set (has been assigned a value) and false otherwise */
  public boolean isSetUserID() {
    return EncodingUtils.testBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  public void setUserIDIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __USERID_ISSET_ID, value);
  }

  /**
   * 
   * @see ENUM_STATE
   */
  public ENUM_STATE getState() {
    return this.State;
  }

  /**
   * 
   * @see ENUM_STATE
   */
  public CommentEntity setState(ENUM_STATE State) {
    // Assigning null here has the same effect as unsetState, since presence is a null check.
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
    // Only false has an effect, nulling State; passing true leaves State as it is, so presence
    // comes only from assigning a value.
    if (!value) {
      this.State = null;
    }
  }

  public long getCreateTime() {
    return this.CreateTime;
  }

  public CommentEntity setCreateTime(long CreateTime) {
    this.CreateTime = CreateTime;
    setCreateTimeIsSet(true);
    return this;
  }

  public void unsetCreateTime() {
    // Clears bit 3 only; CreateTime keeps its value.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CREATETIME_ISSET_ID);
  }

  /** Returns true if field CreateTime is set (has been assigned a value) and false otherwise */
  public boolean isSetCreateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __CREATETIME_ISSET_ID);
  }

  public void setCreateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CREATETIME_ISSET_ID, value);
  }

  public long getUpdateTime() {
    return this.UpdateTime;
  }

  public CommentEntity setUpdateTime(long UpdateTime) {
    this.UpdateTime = UpdateTime;
    setUpdateTimeIsSet(true);
    return this;
  }

  public void unsetUpdateTime() {
    // Clears bit 4 only; UpdateTime keeps its value.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  /** Returns true if field UpdateTime is set (has been assigned a value) and false otherwise */
  public boolean isSetUpdateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  public void setUpdateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATETIME_ISSET_ID, value);
  }

  public String getContent() {
    return this.Content;
  }

  public CommentEntity setContent(String Content) {
    // Assigning null here is the same as unsetContent.
    this.Content = Content;
    return this;
  }

  public void unsetContent() {
    this.Content = null;
  }

  /** Returns true if field Content is set (has been assigned a value) and false otherwise */
  public boolean isSetContent() {
    return this.Content != null;
  }

  public void setContentIsSet(boolean value) {
    // As with setStateIsSet, true changes nothing and false nulls Content.
    if (!value) {
      this.Content = null;
    }
  }

  /**
   * Generic setter for reflective callers. A null value unsets the field. Otherwise the value must
   * be the matching boxed type (Integer for the two int ids, Long for UserID and the times,
   * ENUM_STATE, String), or the cast throws ClassCastException; passing Long 5 for COMMENT_ID, for
   * example, fails.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case COMMENT_ID:
      if (value == null) {
        unsetCommentID();
      } else {
        setCommentID((Integer)value);
      }
      break;

    case FEED_ID:
      if (value == null) {
        unsetFeedID();
      } else {
        setFeedID((Integer)value);
      }
      break;

    case USER_ID:
      if (value == null) {
        unsetUserID();
      } else {
        setUserID((Long)value);
      }
      break;

    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((ENUM_STATE)value);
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

    case CONTENT:
      if (value == null) {
        unsetContent();
      } else {
        setContent((String)value);
      }
      break;

    }
  }

  /**
   * Primitives come back boxed, so an unset CommentID returns 0, not null. A null field throws
   * NullPointerException at the switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case COMMENT_ID:
      return Integer.valueOf(getCommentID());

    case FEED_ID:
      return Integer.valueOf(getFeedID());

    case USER_ID:
      return Long.valueOf(getUserID());

    case STATE:
      return getState();

    case CREATE_TIME:
      return Long.valueOf(getCreateTime());

    case UPDATE_TIME:
      return Long.valueOf(getUpdateTime());

    case CONTENT:
      return getContent();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null before the switch, which would otherwise throw NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case COMMENT_ID:
      return isSetCommentID();
    case FEED_ID:
      return isSetFeedID();
    case USER_ID:
      return isSetUserID();
    case STATE:
      return isSetState();
    case CREATE_TIME:
      return isSetCreateTime();
    case UPDATE_TIME:
      return isSetUpdateTime();
    case CONTENT:
      return isSetContent();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any non-CommentEntity, including null, is unequal; otherwise the typed overload decides.
    if (that instanceof CommentEntity)
      return this.equals((CommentEntity)that);
    return false;
  }

  public boolean equals(CommentEntity that) {
    if (that == null)
      return false;

    // The five primitives are treated as always present, so equality ignores their flags and
    // compares values only; a fresh object and a cleared one are equal.
    boolean this_present_CommentID = true;
    boolean that_present_CommentID = true;
    if (this_present_CommentID || that_present_CommentID) {
      if (!(this_present_CommentID && that_present_CommentID))
        return false;
      if (this.CommentID != that.CommentID)
        return false;
    }

    boolean this_present_FeedID = true;
    boolean that_present_FeedID = true;
    if (this_present_FeedID || that_present_FeedID) {
      if (!(this_present_FeedID && that_present_FeedID))
        return false;
      if (this.FeedID != that.FeedID)
        return false;
    }

    boolean this_present_UserID = true;
    boolean that_present_UserID = true;
    if (this_present_UserID || that_present_UserID) {
      if (!(this_present_UserID && that_present_UserID))
        return false;
      if (this.UserID != that.UserID)
        return false;
    }

    // State and Content are present only when non-null. Both null counts as a match and one null
    // as a mismatch; equals is called only when both are set, so it never runs on null.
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

    boolean this_present_Content = true && this.isSetContent();
    boolean that_present_Content = true && that.isSetContent();
    if (this_present_Content || that_present_Content) {
      if (!(this_present_Content && that_present_Content))
        return false;
      if (!this.Content.equals(that.Content))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes a list of presence flags each followed by its value, in the same field order and with
    // the same presence rules as equals, so equal objects hash alike. Primitives are autoboxed,
    // and State contributes its getValue() number rather than the object.
    List<Object> list = new ArrayList<Object>();

    boolean present_CommentID = true;
    list.add(present_CommentID);
    if (present_CommentID)
      list.add(CommentID);

    boolean present_FeedID = true;
    list.add(present_FeedID);
    if (present_FeedID)
      list.add(FeedID);

    boolean present_UserID = true;
    list.add(present_UserID);
    if (present_UserID)
      list.add(UserID);

    // With State null only false is added, so an unset State and a set one give different lists.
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

    boolean present_Content = true && (isSetContent());
    list.add(present_Content);
    if (present_Content)
      list.add(Content);

    return list.hashCode();
  }

  @Override
  public int compareTo(CommentEntity other) {
    // Against another runtime class, such as a subclass, order comes from class names instead of
    // fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. For each one, an unset field sorts before a set one because
    // Boolean false < true, and values are compared only when both are set. With CommentIDs 3 and
    // 7, both set, the result is negative and FeedID is never examined.
    lastComparison = Boolean.valueOf(isSetCommentID()).compareTo(other.isSetCommentID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommentID()) {
      lastComparison = TBaseHelper.compareTo(this.CommentID, other.CommentID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFeedID()).compareTo(other.isSetFeedID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFeedID()) {
      lastComparison = TBaseHelper.compareTo(this.FeedID, other.FeedID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserID()).compareTo(other.isSetUserID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserID()) {
      lastComparison = TBaseHelper.compareTo(this.UserID, other.UserID);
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
    lastComparison = Boolean.valueOf(isSetContent()).compareTo(other.isSetContent());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContent()) {
      // String comparison is by char value, so case matters: "B" (66) sorts before "a" (97).
      lastComparison = TBaseHelper.compareTo(this.Content, other.Content);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Unknown ids give null rather than an exception.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // A TTupleProtocol reports TupleScheme and other protocols such as binary or compact report
    // StandardScheme, so the matching inner class decodes into this object; each call gets a fresh
    // scheme instance.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints every field whatever its flag, e.g. CommentEntity(CommentID:1, FeedID:2, UserID:3,
    // State:null, CreateTime:0, UpdateTime:0, Content:null) when only the three ids were set.
    StringBuilder sb = new StringBuilder("CommentEntity(");
    boolean first = true;

    sb.append("CommentID:");
    sb.append(this.CommentID);
    first = false;
    // first is set false before each check, so every field after CommentID is preceded by ", ".
    if (!first) sb.append(", ");
    sb.append("FeedID:");
    sb.append(this.FeedID);
    first = false;
    if (!first) sb.append(", ");
    sb.append("UserID:");
    sb.append(this.UserID);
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
    if (!first) sb.append(", ");
    sb.append("Content:");
    if (this.Content == null) {
      sb.append("null");
    } else {
      sb.append(this.Content);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
    if (State == null) {
      throw new TProtocolException("Required field 'State' was not present! Struct: " + toString());
    }
    if (Content == null) {
      throw new TProtocolException("Required field 'Content' was not present! Struct: " + toString());
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // Writes the struct as compact-protocol bytes straight into the object stream. A TException,
      // e.g. from validate on a null Content, is rethrown as IOException with the same message.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization doesn't run the default constructor, so reset the isset flags here.
      __isset_bitfield = 0;
      // The compact protocol reports StandardScheme, so this goes through the standard reader and
      // its required-field checks.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Builds a new standard scheme object for each read or write.
   */
  private static class CommentEntityStandardSchemeFactory implements SchemeFactory {
    public CommentEntityStandardScheme getScheme() {
      return new CommentEntityStandardScheme();
    }
  }

  /**
   * Tagged-field encoding: each value is preceded by its id and type, so the reader can match
   * fields by id and skip ones it does not know.
   */
  private static class CommentEntityStandardScheme extends StandardScheme<CommentEntity> {

    public void read(TProtocol iprot, CommentEntity struct) throws TException {
      TField schemeField;
      // Reads field headers until a STOP marker. Each header's id picks the target field, and its
      // type must match the expected one; on a mismatch the value is skipped, the field stays
      // unset, and the checks after the loop report it.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // COMMENT_ID
            if (schemeField.type == TType.I32) {
              struct.CommentID = iprot.readI32();
              struct.setCommentIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FEED_ID
            if (schemeField.type == TType.I32) {
              struct.FeedID = iprot.readI32();
              struct.setFeedIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // USER_ID
            if (schemeField.type == TType.I64) {
              struct.UserID = iprot.readI64();
              struct.setUserIDIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // STATE
            if (schemeField.type == TType.I32) {
              // The number is turned into a constant by ENUM_STATE.findByValue.
              // setStateIsSet(true) does not alter State, so whether State counts as set depends
              // only on what findByValue returned.
              struct.State = ENUM_STATE.findByValue(iprot.readI32());
              struct.setStateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // CREATE_TIME
            if (schemeField.type == TType.I64) {
              struct.CreateTime = iprot.readI64();
              struct.setCreateTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // UPDATE_TIME
            if (schemeField.type == TType.I64) {
              struct.UpdateTime = iprot.readI64();
              struct.setUpdateTimeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // CONTENT
            if (schemeField.type == TType.STRING) {
              struct.Content = iprot.readString();
              struct.setContentIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped whole, so data with extra fields still parses.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field header read must be closed before the next readFieldBegin.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetCommentID()) {
        // Each check aborts with the partly filled struct in the message; fields read before the
        // failure stay assigned on the object.
        throw new TProtocolException("Required field 'CommentID' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetFeedID()) {
        throw new TProtocolException("Required field 'FeedID' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetUserID()) {
        throw new TProtocolException("Required field 'UserID' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetCreateTime()) {
        throw new TProtocolException("Required field 'CreateTime' was not found in serialized data! Struct: " + struct.toString());
      }
      if (!struct.isSetUpdateTime()) {
        throw new TProtocolException("Required field 'UpdateTime' was not found in serialized data! Struct: " + struct.toString());
      }
      // Covers State and Content, which have no bits and were not checked above.
      struct.validate();
    }

    public void write(TProtocol oprot, CommentEntity struct) throws TException {
      // Validating before writeStructBegin means a null State or Content fails before any bytes
      // reach the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Fields go out in id order with headers. Primitives are written whatever their flags, and
      // the null checks on State and Content below always pass once validate has returned.
      oprot.writeFieldBegin(COMMENT_ID_FIELD_DESC);
      oprot.writeI32(struct.CommentID);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FEED_ID_FIELD_DESC);
      oprot.writeI32(struct.FeedID);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(USER_ID_FIELD_DESC);
      oprot.writeI64(struct.UserID);
      oprot.writeFieldEnd();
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
      if (struct.Content != null) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(struct.Content);
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Builds a new tuple scheme object for each read or write.
   */
  private static class CommentEntityTupleSchemeFactory implements SchemeFactory {
    public CommentEntityTupleScheme getScheme() {
      return new CommentEntityTupleScheme();
    }
  }

  /**
   * Compact positional encoding used only with TTupleProtocol, as chosen in read and write above.
   */
  private static class CommentEntityTupleScheme extends TupleScheme<CommentEntity> {

    @Override
    public void write(TProtocol prot, CommentEntity struct) throws TException {
      // Only bare values are written, with no ids, types or STOP marker, and validate is not
      // called. write and read must therefore use the same order and widths: i32, i32, i64, i32,
      // i64, i64, string. Reordering one side alone makes the other misread every later field.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeI32(struct.CommentID);
      oprot.writeI32(struct.FeedID);
      oprot.writeI64(struct.UserID);
      oprot.writeI32(struct.State.getValue());
      oprot.writeI64(struct.CreateTime);
      oprot.writeI64(struct.UpdateTime);
      oprot.writeString(struct.Content);
    }

    @Override
    public void read(TProtocol prot, CommentEntity struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Every flag is turned on in turn because the tuple data carries no presence information;
      // each value is read in the same position the writer put it.
      struct.CommentID = iprot.readI32();
      struct.setCommentIDIsSet(true);
      struct.FeedID = iprot.readI32();
      struct.setFeedIDIsSet(true);
      struct.UserID = iprot.readI64();
      struct.setUserIDIsSet(true);
      struct.State = ENUM_STATE.findByValue(iprot.readI32());
      struct.setStateIsSet(true);
      struct.CreateTime = iprot.readI64();
      struct.setCreateTimeIsSet(true);
      struct.UpdateTime = iprot.readI64();
      struct.setUpdateTimeIsSet(true);
      struct.Content = iprot.readString();
      struct.setContentIsSet(true);
    }
  }

}
