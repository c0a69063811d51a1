/*
 * Holds one feed record as a Thrift struct and converts it to and from Thrift protocols. It has
 * nineteen fields, numbered 1 to 19 on the wire. The nine int, long and boolean fields keep their
 * set-state as bits in __isset_bitfield, while the enum, string and list fields count as set
 * whenever they are non-null. read and write look up the protocol's scheme class in the static
 * schemes map and hand the work to either the field-tagged standard scheme or the positional tuple
 * scheme; both fill or drain the public fields directly. Required fields are checked in validate
 * and at the end of the standard read, and Java serialization goes through the compact protocol.
 */
package com.talbenor.net.thrift;

import java.util.ArrayList;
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
 * Implements TBase so generic Thrift code can reach fields through _Fields, and Comparable so
 * instances are ordered field by field in id order. Equality, hashing, ordering and printing all
 * walk the same nineteen fields in that order.
 */
public class FeedEntity implements org.apache.thrift.TBase<FeedEntity, FeedEntity._Fields>, java.io.Serializable, Cloneable, Comparable<FeedEntity> {
  /**
   * Struct name the standard scheme writes at writeStructBegin; the tuple scheme writes no struct
   * header at all.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FeedEntity");

  /**
   * Each descriptor pairs the wire name, the wire type and the field id. The standard write emits
   * these as field headers, and the standard read matches incoming ids and types against the same
   * values. The enum fields travel as I32.
   */
  private static final org.apache.thrift.protocol.TField FEED_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("FeedID", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("UserID", org.apache.thrift.protocol.TType.I64, (short)2);
  private static final org.apache.thrift.protocol.TField CREATE_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("CreateTime", org.apache.thrift.protocol.TType.I64, (short)3);
  private static final org.apache.thrift.protocol.TField UPDATE_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("UpdateTime", org.apache.thrift.protocol.TType.I64, (short)4);
  private static final org.apache.thrift.protocol.TField FEED_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("FeedType", org.apache.thrift.protocol.TType.I32, (short)5);
  private static final org.apache.thrift.protocol.TField PRAISE_COUNT_FIELD_DESC = new org.apache.thrift.protocol.TField("PraiseCount", org.apache.thrift.protocol.TType.I32, (short)6);
  private static final org.apache.thrift.protocol.TField FOWARD_COUNT_FIELD_DESC = new org.apache.thrift.protocol.TField("FowardCount", org.apache.thrift.protocol.TType.I32, (short)7);
  private static final org.apache.thrift.protocol.TField COMMENT_COUNT_FIELD_DESC = new org.apache.thrift.protocol.TField("CommentCount", org.apache.thrift.protocol.TType.I32, (short)8);
  private static final org.apache.thrift.protocol.TField IS_PRAISED_FIELD_DESC = new org.apache.thrift.protocol.TField("isPraised", org.apache.thrift.protocol.TType.BOOL, (short)9);
  private static final org.apache.thrift.protocol.TField IS_FOWARDED_FIELD_DESC = new org.apache.thrift.protocol.TField("isFowarded", org.apache.thrift.protocol.TType.BOOL, (short)10);
  private static final org.apache.thrift.protocol.TField CONTENT_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("ContentType", org.apache.thrift.protocol.TType.STRING, (short)11);
  private static final org.apache.thrift.protocol.TField CONTENT_FIELD_DESC = new org.apache.thrift.protocol.TField("Content", org.apache.thrift.protocol.TType.STRING, (short)12);
  private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("State", org.apache.thrift.protocol.TType.I32, (short)13);
  private static final org.apache.thrift.protocol.TField TARGET_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("TargetType", org.apache.thrift.protocol.TType.I32, (short)14);
  private static final org.apache.thrift.protocol.TField TARGET_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("TargetID", org.apache.thrift.protocol.TType.STRING, (short)15);
  /**
   * The list descriptors carry only LIST as their type; the element type is given separately in
   * each writeListBegin call of the standard write.
   */
  private static final org.apache.thrift.protocol.TField IMAGE_IDLIST_FIELD_DESC = new org.apache.thrift.protocol.TField("ImageIDList", org.apache.thrift.protocol.TType.LIST, (short)16);
  private static final org.apache.thrift.protocol.TField COMMENT_LIST_FIELD_DESC = new org.apache.thrift.protocol.TField("CommentList", org.apache.thrift.protocol.TType.LIST, (short)17);
  private static final org.apache.thrift.protocol.TField PRAISE_LIST_FIELD_DESC = new org.apache.thrift.protocol.TField("PraiseList", org.apache.thrift.protocol.TType.LIST, (short)18);
  private static final org.apache.thrift.protocol.TField FOWARD_LIST_FIELD_DESC = new org.apache.thrift.protocol.TField("FowardList", org.apache.thrift.protocol.TType.LIST, (short)19);

  /**
   * Keyed by the scheme class that a protocol reports from getScheme, and looked up on every read
   * and write. A protocol that reports a class other than these two gets null here, and the
   * following getScheme call then throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Factories, not scheme instances, are stored, so each read or write gets its own scheme
    // object.
    schemes.put(StandardScheme.class, new FeedEntityStandardSchemeFactory());
    schemes.put(TupleScheme.class, new FeedEntityTupleSchemeFactory());
  }

  /**
   * Both schemes read and write the public fields directly. Outside code that assigns one of the
   * nine primitive fields here does not set its bit in __isset_bitfield, so isSetFeedID, compareTo
   * and a later standard read check still treat that field as unset.
   */
  public int FeedID;
  public long UserID;
  public long CreateTime;
  public long UpdateTime;
  /**
   * FeedType, ContentType, Content and State are required but have no bits. Being null is how they
   * read as unset, and validate rejects any of them that is null.
   */
  public ENUM_FEED_TYPE FeedType;
  public int PraiseCount;
  public int FowardCount;
  public int CommentCount;
  public boolean isPraised;
  public boolean isFowarded;
  public String ContentType;
  public String Content;
  public ENUM_STATE State;
  /**
   * TargetType through FowardList are the six optional fields. Null means absent, and neither
   * scheme writes a value for them then.
   */
  public ENUM_TARGET_TYPE TargetType;
  public String TargetID;
  public List<String> ImageIDList;
  public List<CommentEntity> CommentList;
  public List<Long> PraiseList;
  public List<Long> FowardList;

  /**
   * Maps each field to its wire id and wire name. Ids 1 to 19 follow declaration order, which is
   * also the order compareTo, equals and toString walk.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FEED_ID((short)1, "FeedID"),
    USER_ID((short)2, "UserID"),
    CREATE_TIME((short)3, "CreateTime"),
    UPDATE_TIME((short)4, "UpdateTime"),
    FEED_TYPE((short)5, "FeedType"),
    PRAISE_COUNT((short)6, "PraiseCount"),
    FOWARD_COUNT((short)7, "FowardCount"),
    COMMENT_COUNT((short)8, "CommentCount"),
    IS_PRAISED((short)9, "isPraised"),
    IS_FOWARDED((short)10, "isFowarded"),
    CONTENT_TYPE((short)11, "ContentType"),
    CONTENT((short)12, "Content"),
    STATE((short)13, "State"),
    TARGET_TYPE((short)14, "TargetType"),
    TARGET_ID((short)15, "TargetID"),
    IMAGE_IDLIST((short)16, "ImageIDList"),
    COMMENT_LIST((short)17, "CommentList"),
    PRAISE_LIST((short)18, "PraiseList"),
    FOWARD_LIST((short)19, "FowardList");

    /**
     * Filled once from every constant and keyed by the exact wire name, such as isPraised or
     * FowardList, so lookups are case-sensitive.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf walks the constants in declaration order, but since every name is distinct
      // the order does not affect the map.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Maps a wire id to its constant through a plain switch. An id outside 1 to 19 gives null, and
     * fieldForId hands that null straight back to its caller.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1:
          return FEED_ID;
        case 2:
          return USER_ID;
        case 3:
          return CREATE_TIME;
        case 4:
          return UPDATE_TIME;
        case 5:
          return FEED_TYPE;
        case 6:
          return PRAISE_COUNT;
        case 7:
          return FOWARD_COUNT;
        case 8:
          return COMMENT_COUNT;
        case 9:
          return IS_PRAISED;
        case 10:
          return IS_FOWARDED;
        case 11:
          return CONTENT_TYPE;
        case 12:
          return CONTENT;
        case 13:
          return STATE;
        case 14:
          return TARGET_TYPE;
        case 15:
          return TARGET_ID;
        case 16:
          return IMAGE_IDLIST;
        case 17:
          return COMMENT_LIST;
        case 18:
          return PRAISE_LIST;
        case 19:
          return FOWARD_LIST;
        default:
          return null;
      }
    }

    /**
     * Same lookup as findByThriftId, but an unknown id such as 20 becomes an
     * IllegalArgumentException whose message names the id.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Returns null when name is not one of the nineteen wire names, and also for a null name,
     * because HashMap accepts a null key.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    /**
     * Each constant stores its id and name once; both are final and never change after class
     * loading.
     */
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

  /**
   * Bit positions inside __isset_bitfield for the nine primitive fields. FeedType has no bit
   * because its presence is being non-null, which is why PraiseCount, field 6, takes bit 4.
   */
  private static final int __FEEDID_ISSET_ID = 0;
  private static final int __USERID_ISSET_ID = 1;
  private static final int __CREATETIME_ISSET_ID = 2;
  private static final int __UPDATETIME_ISSET_ID = 3;
  private static final int __PRAISECOUNT_ISSET_ID = 4;
  private static final int __FOWARDCOUNT_ISSET_ID = 5;
  private static final int __COMMENTCOUNT_ISSET_ID = 6;
  private static final int __ISPRAISED_ISSET_ID = 7;
  private static final int __ISFOWARDED_ISSET_ID = 8;
  /**
   * One bit per primitive field. Bits 0 to 8 are used, which fits in a short. Example: after only
   * setFeedID and setUserID the value is 3, that is bits 0 and 1.
   */
  private short __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.TARGET_TYPE,_Fields.TARGET_ID,_Fields.IMAGE_IDLIST,_Fields.COMMENT_LIST,_Fields.PRAISE_LIST,_Fields.FOWARD_LIST};
  /**
   * Per-field requirement and type description: thirteen REQUIRED entries for ids 1 to 13 and six
   * OPTIONAL entries for ids 14 to 19, with the list entries also recording their element types.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // The requirement level recorded here is descriptive. The actual checks are validate and the
    // bit checks at the end of the standard read.
    tmpMap.put(_Fields.FEED_ID, new org.apache.thrift.meta_data.FieldMetaData("FeedID", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.USER_ID, new org.apache.thrift.meta_data.FieldMetaData("UserID", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.CREATE_TIME, new org.apache.thrift.meta_data.FieldMetaData("CreateTime", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.UPDATE_TIME, new org.apache.thrift.meta_data.FieldMetaData("UpdateTime", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.FEED_TYPE, new org.apache.thrift.meta_data.FieldMetaData("FeedType", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ENUM_FEED_TYPE.class)));
    tmpMap.put(_Fields.PRAISE_COUNT, new org.apache.thrift.meta_data.FieldMetaData("PraiseCount", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.FOWARD_COUNT, new org.apache.thrift.meta_data.FieldMetaData("FowardCount", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.COMMENT_COUNT, new org.apache.thrift.meta_data.FieldMetaData("CommentCount", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.IS_PRAISED, new org.apache.thrift.meta_data.FieldMetaData("isPraised", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.IS_FOWARDED, new org.apache.thrift.meta_data.FieldMetaData("isFowarded", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.CONTENT_TYPE, new org.apache.thrift.meta_data.FieldMetaData("ContentType", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.CONTENT, new org.apache.thrift.meta_data.FieldMetaData("Content", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.STATE, new org.apache.thrift.meta_data.FieldMetaData("State", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ENUM_STATE.class)));
    tmpMap.put(_Fields.TARGET_TYPE, new org.apache.thrift.meta_data.FieldMetaData("TargetType", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ENUM_TARGET_TYPE.class)));
    tmpMap.put(_Fields.TARGET_ID, new org.apache.thrift.meta_data.FieldMetaData("TargetID", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.IMAGE_IDLIST, new org.apache.thrift.meta_data.FieldMetaData("ImageIDList", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING))));
    // The comment list's element type is recorded by the struct name CommentEntity rather than by
    // a class reference.
    tmpMap.put(_Fields.COMMENT_LIST, new org.apache.thrift.meta_data.FieldMetaData("CommentList", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRUCT, "CommentEntity"))));
    tmpMap.put(_Fields.PRAISE_LIST, new org.apache.thrift.meta_data.FieldMetaData("PraiseList", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64))));
    tmpMap.put(_Fields.FOWARD_LIST, new org.apache.thrift.meta_data.FieldMetaData("FowardList", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64))));
    // Wrapped as unmodifiable so holders of the public map cannot change it, then registered under
    // FeedEntity.class in Thrift's shared struct metadata registry.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(FeedEntity.class, metaDataMap);
  }

  /**
   * Leaves every bit clear and every object field null. Nothing reads as set, and validate would
   * throw until FeedType, ContentType, Content and State are filled in.
   */
  public FeedEntity() {
  }

  /**
   * Takes all thirteen required fields and marks the nine primitives as set. The four object
   * arguments are stored as given, so passing null for one leaves that field unset. The six
   * optional fields stay null.
   */
  public FeedEntity(
    int FeedID,
    long UserID,
    long CreateTime,
    long UpdateTime,
    ENUM_FEED_TYPE FeedType,
    int PraiseCount,
    int FowardCount,
    int CommentCount,
    boolean isPraised,
    boolean isFowarded,
    String ContentType,
    String Content,
    ENUM_STATE State)
  {
    this();
    this.FeedID = FeedID;
    setFeedIDIsSet(true);
    this.UserID = UserID;
    setUserIDIsSet(true);
    this.CreateTime = CreateTime;
    setCreateTimeIsSet(true);
    this.UpdateTime = UpdateTime;
    setUpdateTimeIsSet(true);
    // There is no set call for the object fields, because their set-state follows from being
    // non-null.
    this.FeedType = FeedType;
    this.PraiseCount = PraiseCount;
    setPraiseCountIsSet(true);
    this.FowardCount = FowardCount;
    setFowardCountIsSet(true);
    this.CommentCount = CommentCount;
    setCommentCountIsSet(true);
    this.isPraised = isPraised;
    setIsPraisedIsSet(true);
    this.isFowarded = isFowarded;
    setIsFowardedIsSet(true);
    this.ContentType = ContentType;
    this.Content = Content;
    this.State = State;
  }

  /**
   * Builds an independent struct from other. The lists are rebuilt so that later edits to one
   * struct's lists do not reach the other.
   */
  public FeedEntity(FeedEntity other) {
    // The bitfield is copied first and whole, so every primitive's set-state matches other
    // exactly, including a field whose bit was cleared while its old value remains.
    __isset_bitfield = other.__isset_bitfield;
    this.FeedID = other.FeedID;
    this.UserID = other.UserID;
    this.CreateTime = other.CreateTime;
    this.UpdateTime = other.UpdateTime;
    // Enum constants and strings are assigned by reference rather than copied; a null field in
    // other is skipped and stays null here.
    if (other.isSetFeedType()) {
      this.FeedType = other.FeedType;
    }
    this.PraiseCount = other.PraiseCount;
    this.FowardCount = other.FowardCount;
    this.CommentCount = other.CommentCount;
    this.isPraised = other.isPraised;
    this.isFowarded = other.isFowarded;
    if (other.isSetContentType()) {
      this.ContentType = other.ContentType;
    }
    if (other.isSetContent()) {
      this.Content = other.Content;
    }
    if (other.isSetState()) {
      this.State = other.State;
    }
    if (other.isSetTargetType()) {
      this.TargetType = other.TargetType;
    }
    if (other.isSetTargetID()) {
      this.TargetID = other.TargetID;
    }
    // Each list is rebuilt as a new ArrayList, so adding to or removing from the copy leaves
    // other's list unchanged. The String and Long elements are shared references.
    if (other.isSetImageIDList()) {
      List<String> __this__ImageIDList = new ArrayList<String>();
      for (String other_element : other.ImageIDList) {
        __this__ImageIDList.add(other_element);
      }
      this.ImageIDList = __this__ImageIDList;
    }
    if (other.isSetCommentList()) {
      List<CommentEntity> __this__CommentList = new ArrayList<CommentEntity>();
      for (CommentEntity other_element : other.CommentList) {
        // Each comment is passed through the CommentEntity copy constructor, so every element in
        // the new list is a new object rather than the one held by other.
        __this__CommentList.add(new CommentEntity(other_element));
      }
      this.CommentList = __this__CommentList;
    }
    if (other.isSetPraiseList()) {
      List<Long> __this__PraiseList = new ArrayList<Long>();
      for (Long other_element : other.PraiseList) {
        __this__PraiseList.add(other_element);
      }
      this.PraiseList = __this__PraiseList;
    }
    if (other.isSetFowardList()) {
      List<Long> __this__FowardList = new ArrayList<Long>();
      for (Long other_element : other.FowardList) {
        __this__FowardList.add(other_element);
      }
      this.FowardList = __this__FowardList;
    }
  }

  /**
   * Delegates to the copy constructor, which also copies each comment in CommentList.
   */
  public FeedEntity deepCopy() {
    return new FeedEntity(this);
  }

  @Override
  public void clear() {
    // Returns the struct to the state of the no-argument constructor: every bit cleared, numbers
    // zeroed, booleans false and every object field null.
    setFeedIDIsSet(false);
    this.FeedID = 0;
    setUserIDIsSet(false);
    this.UserID = 0;
    setCreateTimeIsSet(false);
    this.CreateTime = 0;
    setUpdateTimeIsSet(false);
    this.UpdateTime = 0;
    this.FeedType = null;
    setPraiseCountIsSet(false);
    this.PraiseCount = 0;
    setFowardCountIsSet(false);
    this.FowardCount = 0;
    setCommentCountIsSet(false);
    this.CommentCount = 0;
    setIsPraisedIsSet(false);
    this.isPraised = false;
    setIsFowardedIsSet(false);
    this.isFowarded = false;
    this.ContentType = null;
    this.Content = null;
    this.State = null;
    this.TargetType = null;
    this.TargetID = null;
    this.ImageIDList = null;
    this.CommentList = null;
    this.PraiseList = null;
    this.FowardList = null;
  }

  /**
   * Returns the stored value whether or not bit 0 is set. Only an untouched or cleared struct is
   * sure to hold 0 here.
   */
  public int getFeedID() {
    return this.FeedID;
  }

  /**
   * Stores the value and sets bit 0, returning this so calls can be chained, as in new
   * FeedEntity().setFeedID(7).setUserID(9).
   */
  public FeedEntity setFeedID(int FeedID) {
    this.FeedID = FeedID;
    setFeedIDIsSet(true);
    return this;
  }

  /**
   * Clears only the bit. The old value stays in FeedID, so getFeedID still returns it and the
   * standard write still sends it.
   */
  public void unsetFeedID() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FEEDID_ISSET_ID);
  }

  /**
   * Reads bit 0; compareTo and the standard read's required check depend on this, not on the
   * value.
   */
  public boolean isSetFeedID() {
    return EncodingUtils.testBit(__isset_bitfield, __FEEDID_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 without touching the value. The schemes call this right after they assign
   * the public field.
   */
  public void setFeedIDIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FEEDID_ISSET_ID, value);
  }

  public long getUserID() {
    return this.UserID;
  }

  /**
   * Same pattern as setFeedID, using bit 1. The full long range is accepted; nothing here checks
   * the value.
   */
  public FeedEntity setUserID(long UserID) {
    this.UserID = UserID;
    setUserIDIsSet(true);
    return this;
  }

  /**
   * As with unsetFeedID, the stored UserID survives, and getUserID and the standard write still
   * see it.
   */
  public void unsetUserID() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  public boolean isSetUserID() {
    return EncodingUtils.testBit(__isset_bitfield, __USERID_ISSET_ID);
  }

  public void setUserIDIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __USERID_ISSET_ID, value);
  }

  public long getCreateTime() {
    return this.CreateTime;
  }

  /**
   * Stores the value and sets bit 2. The value is kept exactly as given, with no conversion or
   * range check.
   */
  public FeedEntity setCreateTime(long CreateTime) {
    this.CreateTime = CreateTime;
    setCreateTimeIsSet(true);
    return this;
  }

  /**
   * Clears bit 2 only. A struct read back from the standard wire form after this would still carry
   * the old CreateTime, since the write sends it regardless of the bit.
   */
  public void unsetCreateTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CREATETIME_ISSET_ID);
  }

  public boolean isSetCreateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __CREATETIME_ISSET_ID);
  }

  public void setCreateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CREATETIME_ISSET_ID, value);
  }

  public long getUpdateTime() {
    return this.UpdateTime;
  }

  /**
   * Stores the value and sets bit 3. Nothing ties UpdateTime to CreateTime; either may be larger.
   */
  public FeedEntity setUpdateTime(long UpdateTime) {
    this.UpdateTime = UpdateTime;
    setUpdateTimeIsSet(true);
    return this;
  }

  public void unsetUpdateTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  public boolean isSetUpdateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __UPDATETIME_ISSET_ID);
  }

  public void setUpdateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATETIME_ISSET_ID, value);
  }

  /**
   * Returns null when FeedType is unset, since an enum field has no bit and no default.
   */
  public ENUM_FEED_TYPE getFeedType() {
    return this.FeedType;
  }

  /**
   * Accepts null, which makes FeedType unset. validate then rejects the struct on a standard write
   * or Java serialization.
   */
  public FeedEntity setFeedType(ENUM_FEED_TYPE FeedType) {
    this.FeedType = FeedType;
    return this;
  }

  /**
   * For object fields, unsetting and nulling the value are the same step.
   */
  public void unsetFeedType() {
    this.FeedType = null;
  }

  /**
   * Presence here is simply non-null.
   */
  public boolean isSetFeedType() {
    return this.FeedType != null;
  }

  /**
   * Only false has an effect, and it nulls the field. true cannot mark an absent enum as present,
   * so the schemes' call with true after assignment changes nothing.
   */
  public void setFeedTypeIsSet(boolean value) {
    if (!value) {
      this.FeedType = null;
    }
  }

  public int getPraiseCount() {
    return this.PraiseCount;
  }

  public FeedEntity setPraiseCount(int PraiseCount) {
    this.PraiseCount = PraiseCount;
    setPraiseCountIsSet(true);
    return this;
  }

  public void unsetPraiseCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PRAISECOUNT_ISSET_ID);
  }

  public boolean isSetPraiseCount() {
    return EncodingUtils.testBit(__isset_bitfield, __PRAISECOUNT_ISSET_ID);
  }

  public void setPraiseCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PRAISECOUNT_ISSET_ID, value);
  }

  /**
   * FowardCount follows the same pattern with bit 5; the getter returns the stored value even when
   * the bit is clear.
   */
  public int getFowardCount() {
    return this.FowardCount;
  }

  public FeedEntity setFowardCount(int FowardCount) {
    this.FowardCount = FowardCount;
    setFowardCountIsSet(true);
    return this;
  }

  public void unsetFowardCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FOWARDCOUNT_ISSET_ID);
  }

  public boolean isSetFowardCount() {
    return EncodingUtils.testBit(__isset_bitfield, __FOWARDCOUNT_ISSET_ID);
  }

  public void setFowardCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FOWARDCOUNT_ISSET_ID, value);
  }

  public int getCommentCount() {
    return this.CommentCount;
  }

  public FeedEntity setCommentCount(int CommentCount) {
    this.CommentCount = CommentCount;
    setCommentCountIsSet(true);
    return this;
  }

  public void unsetCommentCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COMMENTCOUNT_ISSET_ID);
  }

  public boolean isSetCommentCount() {
    return EncodingUtils.testBit(__isset_bitfield, __COMMENTCOUNT_ISSET_ID);
  }

  public void setCommentCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COMMENTCOUNT_ISSET_ID, value);
  }

  /**
   * The getter name is is plus the field name isPraised, which gives isIsPraised. It returns false
   * for an untouched struct.
   */
  public boolean isIsPraised() {
    return this.isPraised;
  }

  public FeedEntity setIsPraised(boolean isPraised) {
    this.isPraised = isPraised;
    setIsPraisedIsSet(true);
    return this;
  }

  /**
   * Clears bit 7 only; isIsPraised keeps returning the previous value.
   */
  public void unsetIsPraised() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISPRAISED_ISSET_ID);
  }

  public boolean isSetIsPraised() {
    return EncodingUtils.testBit(__isset_bitfield, __ISPRAISED_ISSET_ID);
  }

  public void setIsPraisedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISPRAISED_ISSET_ID, value);
  }

  public boolean isIsFowarded() {
    return this.isFowarded;
  }

  public FeedEntity setIsFowarded(boolean isFowarded) {
    this.isFowarded = isFowarded;
    setIsFowardedIsSet(true);
    return this;
  }

  public void unsetIsFowarded() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISFOWARDED_ISSET_ID);
  }

  public boolean isSetIsFowarded() {
    return EncodingUtils.testBit(__isset_bitfield, __ISFOWARDED_ISSET_ID);
  }

  public void setIsFowardedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISFOWARDED_ISSET_ID, value);
  }

  /**
   * Returns null when unset. An empty string still counts as set, since presence only tests for
   * null.
   */
  public String getContentType() {
    return this.ContentType;
  }

  /**
   * Null is accepted and makes ContentType unset, which validate later rejects.
   */
  public FeedEntity setContentType(String ContentType) {
    this.ContentType = ContentType;
    return this;
  }

  /**
   * Same as setContentType(null).
   */
  public void unsetContentType() {
    this.ContentType = null;
  }

  public boolean isSetContentType() {
    return this.ContentType != null;
  }

  /**
   * As with the other object fields, only false has an effect.
   */
  public void setContentTypeIsSet(boolean value) {
    if (!value) {
      this.ContentType = null;
    }
  }

  public String getContent() {
    return this.Content;
  }

  public FeedEntity setContent(String Content) {
    this.Content = Content;
    return this;
  }

  public void unsetContent() {
    this.Content = null;
  }

  public boolean isSetContent() {
    return this.Content != null;
  }

  public void setContentIsSet(boolean value) {
    if (!value) {
      this.Content = null;
    }
  }

  /**
   * Returns null when State is unset; because State is required, a struct in that state fails
   * validate.
   */
  public ENUM_STATE getState() {
    return this.State;
  }

  /**
   * Null unsets State. Writing through the tuple scheme with State null fails when getValue is
   * called on it.
   */
  public FeedEntity setState(ENUM_STATE State) {
    this.State = State;
    return this;
  }

  public void unsetState() {
    this.State = null;
  }

  public boolean isSetState() {
    return this.State != null;
  }

  public void setStateIsSet(boolean value) {
    if (!value) {
      this.State = null;
    }
  }

  /**
   * TargetType is optional: null here means absent, and both schemes then leave it out of the
   * output.
   */
  public ENUM_TARGET_TYPE getTargetType() {
    return this.TargetType;
  }

  /**
   * Passing null removes TargetType from the output of either scheme.
   */
  public FeedEntity setTargetType(ENUM_TARGET_TYPE TargetType) {
    this.TargetType = TargetType;
    return this;
  }

  public void unsetTargetType() {
    this.TargetType = null;
  }

  public boolean isSetTargetType() {
    return this.TargetType != null;
  }

  public void setTargetTypeIsSet(boolean value) {
    if (!value) {
      this.TargetType = null;
    }
  }

  /**
   * Returns null when absent; an empty string still counts as present and is written.
   */
  public String getTargetID() {
    return this.TargetID;
  }

  /**
   * The reference is stored as given; null makes TargetID absent.
   */
  public FeedEntity setTargetID(String TargetID) {
    this.TargetID = TargetID;
    return this;
  }

  public void unsetTargetID() {
    this.TargetID = null;
  }

  public boolean isSetTargetID() {
    return this.TargetID != null;
  }

  public void setTargetIDIsSet(boolean value) {
    if (!value) {
      this.TargetID = null;
    }
  }

  /**
   * Treats an absent list as size 0, so a null list and an empty one both give 0 here, although
   * only the empty one counts as set.
   */
  public int getImageIDListSize() {
    return (this.ImageIDList == null) ? 0 : this.ImageIDList.size();
  }

  /**
   * Unlike the size method, this returns null rather than an empty iterator when the list is
   * absent, so callers must check before looping.
   */
  public java.util.Iterator<String> getImageIDListIterator() {
    return (this.ImageIDList == null) ? null : this.ImageIDList.iterator();
  }

  /**
   * Creates the list on the first add, which also makes ImageIDList count as set. The element is
   * appended even when it is null.
   */
  public void addToImageIDList(String elem) {
    if (this.ImageIDList == null) {
      this.ImageIDList = new ArrayList<String>();
    }
    this.ImageIDList.add(elem);
  }

  /**
   * Returns the struct's own list, not a copy, so changes made through it change this struct.
   */
  public List<String> getImageIDList() {
    return this.ImageIDList;
  }

  /**
   * Keeps the caller's list object itself, so later changes the caller makes to that list show up
   * in this struct and in what it writes.
   */
  public FeedEntity setImageIDList(List<String> ImageIDList) {
    this.ImageIDList = ImageIDList;
    return this;
  }

  public void unsetImageIDList() {
    this.ImageIDList = null;
  }

  public boolean isSetImageIDList() {
    return this.ImageIDList != null;
  }

  public void setImageIDListIsSet(boolean value) {
    if (!value) {
      this.ImageIDList = null;
    }
  }

  /**
   * Gives 0 for an absent comment list and for an empty one alike.
   */
  public int getCommentListSize() {
    return (this.CommentList == null) ? 0 : this.CommentList.size();
  }

  /**
   * Returns null when CommentList is absent rather than an empty iterator.
   */
  public java.util.Iterator<CommentEntity> getCommentListIterator() {
    return (this.CommentList == null) ? null : this.CommentList.iterator();
  }

  /**
   * Appends the given CommentEntity itself, not a copy; the list is created on first use, which
   * makes CommentList count as set.
   */
  public void addToCommentList(CommentEntity elem) {
    if (this.CommentList == null) {
      this.CommentList = new ArrayList<CommentEntity>();
    }
    this.CommentList.add(elem);
  }

  public List<CommentEntity> getCommentList() {
    return this.CommentList;
  }

  /**
   * The caller's list and its CommentEntity objects are shared with this struct from here on.
   */
  public FeedEntity setCommentList(List<CommentEntity> CommentList) {
    this.CommentList = CommentList;
    return this;
  }

  public void unsetCommentList() {
    this.CommentList = null;
  }

  public boolean isSetCommentList() {
    return this.CommentList != null;
  }

  public void setCommentListIsSet(boolean value) {
    if (!value) {
      this.CommentList = null;
    }
  }

  /**
   * Gives 0 for an absent list; isSetPraiseList is what tells an empty list from an absent one.
   */
  public int getPraiseListSize() {
    return (this.PraiseList == null) ? 0 : this.PraiseList.size();
  }

  public java.util.Iterator<Long> getPraiseListIterator() {
    return (this.PraiseList == null) ? null : this.PraiseList.iterator();
  }

  /**
   * The long is boxed into a Long when it is added, and the list is created on first use.
   */
  public void addToPraiseList(long elem) {
    if (this.PraiseList == null) {
      this.PraiseList = new ArrayList<Long>();
    }
    this.PraiseList.add(elem);
  }

  public List<Long> getPraiseList() {
    return this.PraiseList;
  }

  /**
   * Stores the caller's list by reference; a null argument makes the field absent.
   */
  public FeedEntity setPraiseList(List<Long> PraiseList) {
    this.PraiseList = PraiseList;
    return this;
  }

  public void unsetPraiseList() {
    this.PraiseList = null;
  }

  public boolean isSetPraiseList() {
    return this.PraiseList != null;
  }

  public void setPraiseListIsSet(boolean value) {
    if (!value) {
      this.PraiseList = null;
    }
  }

  /**
   * Gives 0 both for an absent FowardList and for an empty one.
   */
  public int getFowardListSize() {
    return (this.FowardList == null) ? 0 : this.FowardList.size();
  }

  public java.util.Iterator<Long> getFowardListIterator() {
    return (this.FowardList == null) ? null : this.FowardList.iterator();
  }

  /**
   * Same lazy creation as addToPraiseList: the first call makes FowardList present.
   */
  public void addToFowardList(long elem) {
    if (this.FowardList == null) {
      this.FowardList = new ArrayList<Long>();
    }
    this.FowardList.add(elem);
  }

  public List<Long> getFowardList() {
    return this.FowardList;
  }

  /**
   * The caller's list is kept by reference, not copied.
   */
  public FeedEntity setFowardList(List<Long> FowardList) {
    this.FowardList = FowardList;
    return this;
  }

  public void unsetFowardList() {
    this.FowardList = null;
  }

  public boolean isSetFowardList() {
    return this.FowardList != null;
  }

  /**
   * Passing false nulls the list; passing true does nothing, so an absent list stays absent.
   */
  public void setFowardListIsSet(boolean value) {
    if (!value) {
      this.FowardList = null;
    }
  }

  /**
   * Generic setter keyed by _Fields. A null value unsets the field, and any other value is cast to
   * the field's Java type, so a value of the wrong type throws ClassCastException. Example:
   * setFieldValue(_Fields.FEED_ID, 5) unboxes the Integer into setFeedID(5) and sets bit 0.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FEED_ID:
      if (value == null) {
        // For the primitive fields, a null value clears the bit but keeps the previous number in
        // the field.
        unsetFeedID();
      } else {
        // The cast to Integer and then unboxing means a Long passed for FEED_ID fails here instead
        // of being narrowed.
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

    case FEED_TYPE:
      if (value == null) {
        unsetFeedType();
      } else {
        setFeedType((ENUM_FEED_TYPE)value);
      }
      break;

    case PRAISE_COUNT:
      if (value == null) {
        unsetPraiseCount();
      } else {
        setPraiseCount((Integer)value);
      }
      break;

    case FOWARD_COUNT:
      if (value == null) {
        unsetFowardCount();
      } else {
        setFowardCount((Integer)value);
      }
      break;

    case COMMENT_COUNT:
      if (value == null) {
        unsetCommentCount();
      } else {
        setCommentCount((Integer)value);
      }
      break;

    case IS_PRAISED:
      if (value == null) {
        unsetIsPraised();
      } else {
        setIsPraised((Boolean)value);
      }
      break;

    case IS_FOWARDED:
      if (value == null) {
        unsetIsFowarded();
      } else {
        setIsFowarded((Boolean)value);
      }
      break;

    case CONTENT_TYPE:
      if (value == null) {
        unsetContentType();
      } else {
        setContentType((String)value);
      }
      break;

    case CONTENT:
      if (value == null) {
        unsetContent();
      } else {
        setContent((String)value);
      }
      break;

    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((ENUM_STATE)value);
      }
      break;

    case TARGET_TYPE:
      if (value == null) {
        unsetTargetType();
      } else {
        setTargetType((ENUM_TARGET_TYPE)value);
      }
      break;

    case TARGET_ID:
      if (value == null) {
        unsetTargetID();
      } else {
        setTargetID((String)value);
      }
      break;

    case IMAGE_IDLIST:
      if (value == null) {
        unsetImageIDList();
      } else {
        // This cast checks only that value is a List. Because of erasure, a list holding other
        // element types is accepted here and fails later where an element is used as a String.
        setImageIDList((List<String>)value);
      }
      break;

    case COMMENT_LIST:
      if (value == null) {
        unsetCommentList();
      } else {
        setCommentList((List<CommentEntity>)value);
      }
      break;

    case PRAISE_LIST:
      if (value == null) {
        unsetPraiseList();
      } else {
        setPraiseList((List<Long>)value);
      }
      break;

    case FOWARD_LIST:
      if (value == null) {
        unsetFowardList();
      } else {
        setFowardList((List<Long>)value);
      }
      break;

    }
  }

  /**
   * Boxes the primitives and returns them even when their bit is clear, so an unset FeedID comes
   * back as its stored number rather than null. An unset object field comes back as null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FEED_ID:
      // Integer.valueOf may hand back a cached Integer for small values; callers should compare
      // with equals, not ==.
      return Integer.valueOf(getFeedID());

    case USER_ID:
      return Long.valueOf(getUserID());

    case CREATE_TIME:
      return Long.valueOf(getCreateTime());

    case UPDATE_TIME:
      return Long.valueOf(getUpdateTime());

    // The enum constant itself is returned, not its wire integer.
    case FEED_TYPE:
      return getFeedType();

    case PRAISE_COUNT:
      return Integer.valueOf(getPraiseCount());

    case FOWARD_COUNT:
      return Integer.valueOf(getFowardCount());

    case COMMENT_COUNT:
      return Integer.valueOf(getCommentCount());

    case IS_PRAISED:
      return Boolean.valueOf(isIsPraised());

    case IS_FOWARDED:
      return Boolean.valueOf(isIsFowarded());

    case CONTENT_TYPE:
      return getContentType();

    case CONTENT:
      return getContent();

    case STATE:
      return getState();

    case TARGET_TYPE:
      return getTargetType();

    case TARGET_ID:
      return getTargetID();

    case IMAGE_IDLIST:
      return getImageIDList();

    case COMMENT_LIST:
      return getCommentList();

    case PRAISE_LIST:
      return getPraiseList();

    case FOWARD_LIST:
      return getFowardList();

    }
    throw new IllegalStateException();
  }

  /**
   * Dispatches to the per-field isSet method. A null field is rejected before the switch is
   * reached.
   */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FEED_ID:
      return isSetFeedID();
    case USER_ID:
      return isSetUserID();
    case CREATE_TIME:
      return isSetCreateTime();
    case UPDATE_TIME:
      return isSetUpdateTime();
    case FEED_TYPE:
      return isSetFeedType();
    case PRAISE_COUNT:
      return isSetPraiseCount();
    case FOWARD_COUNT:
      return isSetFowardCount();
    case COMMENT_COUNT:
      return isSetCommentCount();
    case IS_PRAISED:
      return isSetIsPraised();
    case IS_FOWARDED:
      return isSetIsFowarded();
    case CONTENT_TYPE:
      return isSetContentType();
    case CONTENT:
      return isSetContent();
    case STATE:
      return isSetState();
    case TARGET_TYPE:
      return isSetTargetType();
    case TARGET_ID:
      return isSetTargetID();
    case IMAGE_IDLIST:
      return isSetImageIDList();
    case COMMENT_LIST:
      return isSetCommentList();
    case PRAISE_LIST:
      return isSetPraiseList();
    case FOWARD_LIST:
      return isSetFowardList();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Null and non-FeedEntity arguments give false; a FeedEntity goes to the typed overload below.
    if (that == null)
      return false;
    if (that instanceof FeedEntity)
      return this.equals((FeedEntity)that);
    return false;
  }

  /**
   * Compares field by field in id order and stops at the first difference. The primitive fields
   * are compared by value alone, without their bits, while each object field must be present on
   * both sides or absent on both before its values are compared with equals.
   */
  public boolean equals(FeedEntity that) {
    if (that == null)
      return false;

    // The present flags are constant true for the primitives, so the presence test never fails and
    // only the value comparison decides.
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

    // Presence for the object fields is non-null. If exactly one side is null the structs differ,
    // and when both are null the field is skipped.
    boolean this_present_FeedType = true && this.isSetFeedType();
    boolean that_present_FeedType = true && that.isSetFeedType();
    if (this_present_FeedType || that_present_FeedType) {
      if (!(this_present_FeedType && that_present_FeedType))
        return false;
      if (!this.FeedType.equals(that.FeedType))
        return false;
    }

    boolean this_present_PraiseCount = true;
    boolean that_present_PraiseCount = true;
    if (this_present_PraiseCount || that_present_PraiseCount) {
      if (!(this_present_PraiseCount && that_present_PraiseCount))
        return false;
      if (this.PraiseCount != that.PraiseCount)
        return false;
    }

    boolean this_present_FowardCount = true;
    boolean that_present_FowardCount = true;
    if (this_present_FowardCount || that_present_FowardCount) {
      if (!(this_present_FowardCount && that_present_FowardCount))
        return false;
      if (this.FowardCount != that.FowardCount)
        return false;
    }

    boolean this_present_CommentCount = true;
    boolean that_present_CommentCount = true;
    if (this_present_CommentCount || that_present_CommentCount) {
      if (!(this_present_CommentCount && that_present_CommentCount))
        return false;
      if (this.CommentCount != that.CommentCount)
        return false;
    }

    boolean this_present_isPraised = true;
    boolean that_present_isPraised = true;
    if (this_present_isPraised || that_present_isPraised) {
      if (!(this_present_isPraised && that_present_isPraised))
        return false;
      if (this.isPraised != that.isPraised)
        return false;
    }

    boolean this_present_isFowarded = true;
    boolean that_present_isFowarded = true;
    if (this_present_isFowarded || that_present_isFowarded) {
      if (!(this_present_isFowarded && that_present_isFowarded))
        return false;
      if (this.isFowarded != that.isFowarded)
        return false;
    }

    boolean this_present_ContentType = true && this.isSetContentType();
    boolean that_present_ContentType = true && that.isSetContentType();
    if (this_present_ContentType || that_present_ContentType) {
      if (!(this_present_ContentType && that_present_ContentType))
        return false;
      // String equals is exact and case-sensitive, so two ContentType values that differ only in
      // case make the structs unequal.
      if (!this.ContentType.equals(that.ContentType))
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

    boolean this_present_State = true && this.isSetState();
    boolean that_present_State = true && that.isSetState();
    if (this_present_State || that_present_State) {
      if (!(this_present_State && that_present_State))
        return false;
      if (!this.State.equals(that.State))
        return false;
    }

    boolean this_present_TargetType = true && this.isSetTargetType();
    boolean that_present_TargetType = true && that.isSetTargetType();
    if (this_present_TargetType || that_present_TargetType) {
      if (!(this_present_TargetType && that_present_TargetType))
        return false;
      if (!this.TargetType.equals(that.TargetType))
        return false;
    }

    boolean this_present_TargetID = true && this.isSetTargetID();
    boolean that_present_TargetID = true && that.isSetTargetID();
    if (this_present_TargetID || that_present_TargetID) {
      if (!(this_present_TargetID && that_present_TargetID))
        return false;
      if (!this.TargetID.equals(that.TargetID))
        return false;
    }

    boolean this_present_ImageIDList = true && this.isSetImageIDList();
    boolean that_present_ImageIDList = true && that.isSetImageIDList();
    if (this_present_ImageIDList || that_present_ImageIDList) {
      if (!(this_present_ImageIDList && that_present_ImageIDList))
        return false;
      // List equality is ordered and element by element, so the same image ids in a different
      // order make the structs unequal.
      if (!this.ImageIDList.equals(that.ImageIDList))
        return false;
    }

    boolean this_present_CommentList = true && this.isSetCommentList();
    boolean that_present_CommentList = true && that.isSetCommentList();
    if (this_present_CommentList || that_present_CommentList) {
      if (!(this_present_CommentList && that_present_CommentList))
        return false;
      // Comment elements are compared with CommentEntity's own equals.
      if (!this.CommentList.equals(that.CommentList))
        return false;
    }

    boolean this_present_PraiseList = true && this.isSetPraiseList();
    boolean that_present_PraiseList = true && that.isSetPraiseList();
    if (this_present_PraiseList || that_present_PraiseList) {
      if (!(this_present_PraiseList && that_present_PraiseList))
        return false;
      if (!this.PraiseList.equals(that.PraiseList))
        return false;
    }

    boolean this_present_FowardList = true && this.isSetFowardList();
    boolean that_present_FowardList = true && that.isSetFowardList();
    if (this_present_FowardList || that_present_FowardList) {
      if (!(this_present_FowardList && that_present_FowardList))
        return false;
      if (!this.FowardList.equals(that.FowardList))
        return false;
    }

    return true;
  }

  /**
   * Builds a list that holds a presence flag, followed by the value when present, for each field
   * in id order, and returns that list's hashCode. Structs that are equal under the typed equals
   * therefore hash alike.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_FeedID = true;
    // An absent object field still adds its false flag, so the values that follow keep their
    // positions and cannot line up with a different field's value.
    list.add(present_FeedID);
    if (present_FeedID)
      list.add(FeedID);

    boolean present_UserID = true;
    list.add(present_UserID);
    if (present_UserID)
      list.add(UserID);

    boolean present_CreateTime = true;
    list.add(present_CreateTime);
    if (present_CreateTime)
      list.add(CreateTime);

    boolean present_UpdateTime = true;
    list.add(present_UpdateTime);
    if (present_UpdateTime)
      list.add(UpdateTime);

    boolean present_FeedType = true && (isSetFeedType());
    list.add(present_FeedType);
    // Enums add their integer value rather than the constant object, so the hash does not depend
    // on the identity hash of an enum instance.
    if (present_FeedType)
      list.add(FeedType.getValue());

    boolean present_PraiseCount = true;
    list.add(present_PraiseCount);
    if (present_PraiseCount)
      list.add(PraiseCount);

    boolean present_FowardCount = true;
    list.add(present_FowardCount);
    if (present_FowardCount)
      list.add(FowardCount);

    boolean present_CommentCount = true;
    list.add(present_CommentCount);
    if (present_CommentCount)
      list.add(CommentCount);

    boolean present_isPraised = true;
    list.add(present_isPraised);
    if (present_isPraised)
      list.add(isPraised);

    boolean present_isFowarded = true;
    list.add(present_isFowarded);
    if (present_isFowarded)
      list.add(isFowarded);

    boolean present_ContentType = true && (isSetContentType());
    list.add(present_ContentType);
    if (present_ContentType)
      list.add(ContentType);

    boolean present_Content = true && (isSetContent());
    list.add(present_Content);
    if (present_Content)
      list.add(Content);

    boolean present_State = true && (isSetState());
    list.add(present_State);
    if (present_State)
      list.add(State.getValue());

    boolean present_TargetType = true && (isSetTargetType());
    list.add(present_TargetType);
    if (present_TargetType)
      list.add(TargetType.getValue());

    boolean present_TargetID = true && (isSetTargetID());
    list.add(present_TargetID);
    if (present_TargetID)
      list.add(TargetID);

    boolean present_ImageIDList = true && (isSetImageIDList());
    list.add(present_ImageIDList);
    if (present_ImageIDList)
      list.add(ImageIDList);

    boolean present_CommentList = true && (isSetCommentList());
    list.add(present_CommentList);
    if (present_CommentList)
      list.add(CommentList);

    boolean present_PraiseList = true && (isSetPraiseList());
    list.add(present_PraiseList);
    if (present_PraiseList)
      list.add(PraiseList);

    boolean present_FowardList = true && (isSetFowardList());
    list.add(present_FowardList);
    if (present_FowardList)
      list.add(FowardList);

    // List.hashCode folds the elements as 31 times the running hash plus each element's hash, so
    // both the order and the values matter.
    return list.hashCode();
  }

  /**
   * Orders by each field in id order. For each field an unset one sorts before a set one, and when
   * both are set their values decide. For the primitives the bits count here, so an unset FeedID
   * of 0 sorts before a set FeedID of 0.
   */
  @Override
  public int compareTo(FeedEntity other) {
    // Instances of different classes, such as a subclass, are ordered by class name instead of by
    // their fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean false orders before true. Example: this unset and other set gives
    // false.compareTo(true), which is negative, and that is returned at once.
    lastComparison = Boolean.valueOf(isSetFeedID()).compareTo(other.isSetFeedID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Both sides have the same set-state at this point, so testing only this side decides whether
    // the values are compared.
    if (isSetFeedID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.FeedID, other.FeedID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUserID()).compareTo(other.isSetUserID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.UserID, other.UserID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCreateTime()).compareTo(other.isSetCreateTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreateTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.CreateTime, other.CreateTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUpdateTime()).compareTo(other.isSetUpdateTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUpdateTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.UpdateTime, other.UpdateTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // For the object fields, set means non-null, so two absent FeedType values compare as equal
    // and the walk moves on.
    lastComparison = Boolean.valueOf(isSetFeedType()).compareTo(other.isSetFeedType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFeedType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.FeedType, other.FeedType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPraiseCount()).compareTo(other.isSetPraiseCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPraiseCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.PraiseCount, other.PraiseCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFowardCount()).compareTo(other.isSetFowardCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFowardCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.FowardCount, other.FowardCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCommentCount()).compareTo(other.isSetCommentCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommentCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.CommentCount, other.CommentCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsPraised()).compareTo(other.isSetIsPraised());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsPraised()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.isPraised, other.isPraised);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsFowarded()).compareTo(other.isSetIsFowarded());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsFowarded()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.isFowarded, other.isFowarded);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContentType()).compareTo(other.isSetContentType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContentType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ContentType, other.ContentType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContent()).compareTo(other.isSetContent());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContent()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.Content, other.Content);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetState()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.State, other.State);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetType()).compareTo(other.isSetTargetType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.TargetType, other.TargetType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTargetID()).compareTo(other.isSetTargetID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTargetID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.TargetID, other.TargetID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // List fields are compared only when both are present; an absent list sorts before any present
    // one, even an empty one.
    lastComparison = Boolean.valueOf(isSetImageIDList()).compareTo(other.isSetImageIDList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImageIDList()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ImageIDList, other.ImageIDList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCommentList()).compareTo(other.isSetCommentList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommentList()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.CommentList, other.CommentList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPraiseList()).compareTo(other.isSetPraiseList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPraiseList()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.PraiseList, other.PraiseList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFowardList()).compareTo(other.isSetFowardList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFowardList()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.FowardList, other.FowardList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // All nineteen fields matched in set-state and, where set, in value.
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 19, so unknown ids reach the caller without an exception.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Asks the protocol which scheme class it uses and gets a fresh scheme from the matching
   * factory; a TTupleProtocol routes to FeedEntityTupleScheme.read and other protocols to the
   * standard scheme.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // The scheme fills this instance in place; fields that the incoming data does not mention keep
    // whatever values they already had.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Same dispatch as read. The standard path validates before writing, and the tuple path does
   * not.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Prints the thirteen required fields every time, including primitive values whose bits are
   * clear, and the six optional fields only when they are non-null. Example: the output begins
   * FeedEntity(FeedID:1, UserID:2, and continues in id order.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FeedEntity(");
    boolean first = true;

    // The required fields come first with no presence test, so after the first one every later
    // field is preceded by a comma.
    sb.append("FeedID:");
    sb.append(this.FeedID);
    first = false;
    if (!first) sb.append(", ");
    sb.append("UserID:");
    sb.append(this.UserID);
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
    sb.append("FeedType:");
    // A null required object field prints as the text null rather than being left out.
    if (this.FeedType == null) {
      sb.append("null");
    } else {
      sb.append(this.FeedType);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("PraiseCount:");
    sb.append(this.PraiseCount);
    first = false;
    if (!first) sb.append(", ");
    sb.append("FowardCount:");
    sb.append(this.FowardCount);
    first = false;
    if (!first) sb.append(", ");
    sb.append("CommentCount:");
    sb.append(this.CommentCount);
    first = false;
    if (!first) sb.append(", ");
    sb.append("isPraised:");
    sb.append(this.isPraised);
    first = false;
    if (!first) sb.append(", ");
    sb.append("isFowarded:");
    sb.append(this.isFowarded);
    first = false;
    if (!first) sb.append(", ");
    sb.append("ContentType:");
    if (this.ContentType == null) {
      sb.append("null");
    } else {
      sb.append(this.ContentType);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("Content:");
    if (this.Content == null) {
      sb.append("null");
    } else {
      sb.append(this.Content);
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
    // Optional fields are left out entirely when null, rather than printed as null like the
    // required ones.
    if (isSetTargetType()) {
      if (!first) sb.append(", ");
      sb.append("TargetType:");
      if (this.TargetType == null) {
        sb.append("null");
      } else {
        sb.append(this.TargetType);
      }
      first = false;
    }
    if (isSetTargetID()) {
      if (!first) sb.append(", ");
      sb.append("TargetID:");
      if (this.TargetID == null) {
        sb.append("null");
      } else {
        sb.append(this.TargetID);
      }
      first = false;
    }
    if (isSetImageIDList()) {
      if (!first) sb.append(", ");
      sb.append("ImageIDList:");
      if (this.ImageIDList == null) {
        sb.append("null");
      } else {
        sb.append(this.ImageIDList);
      }
      first = false;
    }
    if (isSetCommentList()) {
      if (!first) sb.append(", ");
      sb.append("CommentList:");
      if (this.CommentList == null) {
        sb.append("null");
      } else {
        sb.append(this.CommentList);
      }
      first = false;
    }
    if (isSetPraiseList()) {
      if (!first) sb.append(", ");
      sb.append("PraiseList:");
      if (this.PraiseList == null) {
        sb.append("null");
      } else {
        sb.append(this.PraiseList);
      }
      first = false;
    }
    if (isSetFowardList()) {
      if (!first) sb.append(", ");
      sb.append("FowardList:");
      if (this.FowardList == null) {
        sb.append("null");
      } else {
        sb.append(this.FowardList);
      }
      first = false;
    }
    // The closing parenthesis is added whether or not any optional fields were printed.
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the four nullable required fields. The nine primitive required fields are not
   * checked here; the standard read checks their bits before calling this.
   */
  public void validate() throws org.apache.thrift.TException {
    if (FeedType == null) {
      // The message includes the whole struct through toString, so large Content or list values
      // end up in the exception text.
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'FeedType' was not present! Struct: " + toString());
    }
    if (ContentType == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'ContentType' was not present! Struct: " + toString());
    }
    if (Content == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'Content' was not present! Struct: " + toString());
    }
    if (State == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'State' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the struct with the compact protocol over the object stream, so the
   * stream holds Thrift bytes rather than Java field data. That path goes through the standard
   * scheme, which runs validate, so a struct with a null required object field cannot be
   * serialized this way.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      // Only the message is carried over; the TException is not attached as the cause.
      throw new java.io.IOException(te.getMessage());
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Java deserialization does not run this class's constructors, so the bitfield is zeroed
      // explicitly and only fields found in the stream get their bits set.
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Hands out a new standard scheme object for each read or write.
   */
  private static class FeedEntityStandardSchemeFactory implements SchemeFactory {
    public FeedEntityStandardScheme getScheme() {
      return new FeedEntityStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each field carries its id and type, so fields may arrive in any order,
   * unknown ids are skipped, and absent optional fields are simply left out.
   */
  private static class FeedEntityStandardScheme extends StandardScheme<FeedEntity> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, FeedEntity struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      // Struct begin and end bracket the field loop; some protocols write nothing for them, but
      // the calls must stay paired with the write side.
      iprot.readStructBegin();
      while (true)
      {
        // Reads field headers until the STOP marker. The header's id picks the case, and its type
        // must match the expected type, otherwise the value is skipped and the field keeps its
        // earlier state.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.FeedID = iprot.readI32();
              // The bit is set by hand here because the public field was assigned directly,
              // bypassing setFeedID.
              struct.setFeedIDIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2:
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.UserID = iprot.readI64();
              struct.setUserIDIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3:
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.CreateTime = iprot.readI64();
              struct.setCreateTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4:
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.UpdateTime = iprot.readI64();
              struct.setUpdateTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // Turns the wire integer into the enum constant. If findByValue yields null for a
              // number, the set call after it has no effect, FeedType stays null, and validate at
              // the end rejects the struct.
              struct.FeedType = com.talbenor.net.thrift.ENUM_FEED_TYPE.findByValue(iprot.readI32());
              struct.setFeedTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.PraiseCount = iprot.readI32();
              struct.setPraiseCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.FowardCount = iprot.readI32();
              struct.setFowardCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.CommentCount = iprot.readI32();
              struct.setCommentCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9:
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.isPraised = iprot.readBool();
              struct.setIsPraisedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10:
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.isFowarded = iprot.readBool();
              struct.setIsFowardedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11:
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.ContentType = iprot.readString();
              struct.setContentTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12:
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.Content = iprot.readString();
              struct.setContentIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.State = com.talbenor.net.thrift.ENUM_STATE.findByValue(iprot.readI32());
              struct.setStateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14:
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // Here a null from findByValue just leaves TargetType absent, because the field is
              // optional and validate does not look at it.
              struct.TargetType = com.talbenor.net.thrift.ENUM_TARGET_TYPE.findByValue(iprot.readI32());
              struct.setTargetTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15:
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.TargetID = iprot.readString();
              struct.setTargetIDIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16:
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list48 = iprot.readListBegin();
                // Pre-sizes the list from the count in the list header, then reads exactly that
                // many strings; a later field 16 in the same data would replace this list rather
                // than add to it.
                struct.ImageIDList = new ArrayList<String>(_list48.size);
                for (int _i49 = 0; _i49 < _list48.size; ++_i49)
                {
                  String _elem50;
                  _elem50 = iprot.readString();
                  struct.ImageIDList.add(_elem50);
                }
                iprot.readListEnd();
              }
              // This marks the list as read; for a list field the true argument changes nothing,
              // since the non-null list is already what makes it set.
              struct.setImageIDListIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17:
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list51 = iprot.readListBegin();
                struct.CommentList = new ArrayList<CommentEntity>(_list51.size);
                for (int _i52 = 0; _i52 < _list51.size; ++_i52)
                {
                  CommentEntity _elem53;
                  // Each comment gets a fresh CommentEntity that reads itself from the same
                  // protocol, continuing from the current position before the next element is
                  // read.
                  _elem53 = new CommentEntity();
                  _elem53.read(iprot);
                  struct.CommentList.add(_elem53);
                }
                iprot.readListEnd();
              }
              struct.setCommentListIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18:
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list54 = iprot.readListBegin();
                struct.PraiseList = new ArrayList<Long>(_list54.size);
                for (int _i55 = 0; _i55 < _list54.size; ++_i55)
                {
                  long _elem56;
                  _elem56 = iprot.readI64();
                  struct.PraiseList.add(_elem56);
                }
                iprot.readListEnd();
              }
              struct.setPraiseListIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19:
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list57 = iprot.readListBegin();
                struct.FowardList = new ArrayList<Long>(_list57.size);
                for (int _i58 = 0; _i58 < _list57.size; ++_i58)
                {
                  long _elem59;
                  _elem59 = iprot.readI64();
                  struct.FowardList.add(_elem59);
                }
                iprot.readListEnd();
              }
              struct.setFowardListIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids outside 1 to 19 are skipped by their type, so data that carries extra fields still
          // reads.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd is called for skipped and matched fields alike, keeping the protocol in
        // step for the next header.
        iprot.readFieldEnd();
      }
      // The required checks run only after the whole struct has been consumed, so a failing check
      // still leaves the protocol positioned past this struct.
      iprot.readStructEnd();
      // Each of the nine primitive required fields must have had its bit set by a matching case
      // above. A missing one, for example no field 2 of type I64, throws TProtocolException.
      if (!struct.isSetFeedID()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'FeedID' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetUserID()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'UserID' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetCreateTime()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'CreateTime' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetUpdateTime()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'UpdateTime' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetPraiseCount()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'PraiseCount' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetFowardCount()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'FowardCount' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetCommentCount()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'CommentCount' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetIsPraised()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'isPraised' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetIsFowarded()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'isFowarded' was not found in serialized data! Struct: " + toString());
      }
      // validate then covers FeedType, ContentType, Content and State, which have no bits and are
      // checked for null.
      struct.validate();
    }

    /**
     * Writes the standard tagged form in id order. It validates first, so a struct missing a
     * nullable required field throws before anything reaches the protocol.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, FeedEntity struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The nine primitive required fields are always written, even when their bit is clear, using
      // whatever value the field holds.
      oprot.writeFieldBegin(FEED_ID_FIELD_DESC);
      oprot.writeI32(struct.FeedID);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(USER_ID_FIELD_DESC);
      oprot.writeI64(struct.UserID);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(CREATE_TIME_FIELD_DESC);
      oprot.writeI64(struct.CreateTime);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(UPDATE_TIME_FIELD_DESC);
      oprot.writeI64(struct.UpdateTime);
      oprot.writeFieldEnd();
      // After validate these four are non-null, so on this path their guards always pass and all
      // thirteen required fields are written.
      if (struct.FeedType != null) {
        oprot.writeFieldBegin(FEED_TYPE_FIELD_DESC);
        oprot.writeI32(struct.FeedType.getValue());
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(PRAISE_COUNT_FIELD_DESC);
      oprot.writeI32(struct.PraiseCount);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(FOWARD_COUNT_FIELD_DESC);
      oprot.writeI32(struct.FowardCount);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(COMMENT_COUNT_FIELD_DESC);
      oprot.writeI32(struct.CommentCount);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(IS_PRAISED_FIELD_DESC);
      oprot.writeBool(struct.isPraised);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(IS_FOWARDED_FIELD_DESC);
      oprot.writeBool(struct.isFowarded);
      oprot.writeFieldEnd();
      if (struct.ContentType != null) {
        oprot.writeFieldBegin(CONTENT_TYPE_FIELD_DESC);
        oprot.writeString(struct.ContentType);
        oprot.writeFieldEnd();
      }
      if (struct.Content != null) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(struct.Content);
        oprot.writeFieldEnd();
      }
      if (struct.State != null) {
        oprot.writeFieldBegin(STATE_FIELD_DESC);
        oprot.writeI32(struct.State.getValue());
        oprot.writeFieldEnd();
      }
      // Optional fields are written only when non-null; the inner isSet test checks the same
      // condition.
      if (struct.TargetType != null) {
        if (struct.isSetTargetType()) {
          oprot.writeFieldBegin(TARGET_TYPE_FIELD_DESC);
          oprot.writeI32(struct.TargetType.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.TargetID != null) {
        if (struct.isSetTargetID()) {
          oprot.writeFieldBegin(TARGET_ID_FIELD_DESC);
          oprot.writeString(struct.TargetID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.ImageIDList != null) {
        if (struct.isSetImageIDList()) {
          oprot.writeFieldBegin(IMAGE_IDLIST_FIELD_DESC);
          {
            // The list header carries the element type and the count from size(), followed by
            // exactly that many elements.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, struct.ImageIDList.size()));
            for (String _iter60 : struct.ImageIDList)
            {
              oprot.writeString(_iter60);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.CommentList != null) {
        if (struct.isSetCommentList()) {
          oprot.writeFieldBegin(COMMENT_LIST_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.CommentList.size()));
            for (CommentEntity _iter61 : struct.CommentList)
            {
              // Each comment writes itself as a nested struct through its own write method on the
              // same protocol.
              _iter61.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.PraiseList != null) {
        if (struct.isSetPraiseList()) {
          oprot.writeFieldBegin(PRAISE_LIST_FIELD_DESC);
          {
            // Long elements are unboxed for writeI64, so a null element in PraiseList throws
            // NullPointerException here.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, struct.PraiseList.size()));
            for (long _iter62 : struct.PraiseList)
            {
              oprot.writeI64(_iter62);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.FowardList != null) {
        if (struct.isSetFowardList()) {
          oprot.writeFieldBegin(FOWARD_LIST_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, struct.FowardList.size()));
            for (long _iter63 : struct.FowardList)
            {
              oprot.writeI64(_iter63);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field sequence that the reader's loop waits for.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme object for each read or write.
   */
  private static class FeedEntityTupleSchemeFactory implements SchemeFactory {
    public FeedEntityTupleScheme getScheme() {
      return new FeedEntityTupleScheme();
    }
  }

  /**
   * Positional encoding with no field headers, so both sides must agree on field order. The write
   * order here and the read order below have to stay identical, and a reader cannot skip fields it
   * does not know.
   */
  private static class FeedEntityTupleScheme extends TupleScheme<FeedEntity> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, FeedEntity struct) throws org.apache.thrift.TException {
      // The cast assumes the protocol is a TTupleProtocol; any other protocol that reported the
      // tuple scheme class would fail here with ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // The thirteen required fields go first, in id order and with no presence information.
      // validate is not called on this path.
      oprot.writeI32(struct.FeedID);
      oprot.writeI64(struct.UserID);
      oprot.writeI64(struct.CreateTime);
      oprot.writeI64(struct.UpdateTime);
      // FeedType, and State below, are dereferenced directly, so both must be non-null before a
      // tuple write.
      oprot.writeI32(struct.FeedType.getValue());
      oprot.writeI32(struct.PraiseCount);
      oprot.writeI32(struct.FowardCount);
      oprot.writeI32(struct.CommentCount);
      oprot.writeBool(struct.isPraised);
      oprot.writeBool(struct.isFowarded);
      oprot.writeString(struct.ContentType);
      oprot.writeString(struct.Content);
      oprot.writeI32(struct.State.getValue());
      // One bit per optional field in id order: bit 0 TargetType, 1 TargetID, 2 ImageIDList, 3
      // CommentList, 4 PraiseList, 5 FowardList. Example: with only TargetID and PraiseList set,
      // bits 1 and 4 are on and only those two values follow.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetTargetType()) {
        optionals.set(0);
      }
      if (struct.isSetTargetID()) {
        optionals.set(1);
      }
      if (struct.isSetImageIDList()) {
        optionals.set(2);
      }
      if (struct.isSetCommentList()) {
        optionals.set(3);
      }
      if (struct.isSetPraiseList()) {
        optionals.set(4);
      }
      if (struct.isSetFowardList()) {
        optionals.set(5);
      }
      // Written with a width of 6 bits; the reader must ask for the same width.
      oprot.writeBitSet(optionals, 6);
      // The optional values follow in the same bit order, each only when its bit was set above.
      if (struct.isSetTargetType()) {
        oprot.writeI32(struct.TargetType.getValue());
      }
      if (struct.isSetTargetID()) {
        oprot.writeString(struct.TargetID);
      }
      if (struct.isSetImageIDList()) {
        {
          // A list is written as an I32 count followed by its elements, with no element type,
          // since the reader already knows it from the position.
          oprot.writeI32(struct.ImageIDList.size());
          for (String _iter64 : struct.ImageIDList)
          {
            oprot.writeString(_iter64);
          }
        }
      }
      if (struct.isSetCommentList()) {
        {
          oprot.writeI32(struct.CommentList.size());
          for (CommentEntity _iter65 : struct.CommentList)
          {
            _iter65.write(oprot);
          }
        }
      }
      if (struct.isSetPraiseList()) {
        {
          oprot.writeI32(struct.PraiseList.size());
          for (long _iter66 : struct.PraiseList)
          {
            oprot.writeI64(_iter66);
          }
        }
      }
      if (struct.isSetFowardList()) {
        {
          oprot.writeI32(struct.FowardList.size());
          for (long _iter67 : struct.FowardList)
          {
            oprot.writeI64(_iter67);
          }
        }
      }
    }

    /**
     * Reads in exactly the order that write produced. Every required field is marked set, since
     * the tuple form always carries them, and validate is not called.
     */
    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, FeedEntity struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The values are taken by position alone; data written with a different field order would
      // fill the wrong fields without any error here.
      struct.FeedID = iprot.readI32();
      struct.setFeedIDIsSet(true);
      struct.UserID = iprot.readI64();
      struct.setUserIDIsSet(true);
      struct.CreateTime = iprot.readI64();
      struct.setCreateTimeIsSet(true);
      struct.UpdateTime = iprot.readI64();
      struct.setUpdateTimeIsSet(true);
      // If findByValue yields null, FeedType stays null and the struct keeps a required field
      // unset, since this read does not validate.
      struct.FeedType = com.talbenor.net.thrift.ENUM_FEED_TYPE.findByValue(iprot.readI32());
      struct.setFeedTypeIsSet(true);
      struct.PraiseCount = iprot.readI32();
      struct.setPraiseCountIsSet(true);
      struct.FowardCount = iprot.readI32();
      struct.setFowardCountIsSet(true);
      struct.CommentCount = iprot.readI32();
      struct.setCommentCountIsSet(true);
      struct.isPraised = iprot.readBool();
      struct.setIsPraisedIsSet(true);
      struct.isFowarded = iprot.readBool();
      struct.setIsFowardedIsSet(true);
      // ContentType and Content are read as whatever string the stream holds; the set calls after
      // them only matter for a false argument, so they change nothing.
      struct.ContentType = iprot.readString();
      struct.setContentTypeIsSet(true);
      struct.Content = iprot.readString();
      struct.setContentIsSet(true);
      struct.State = com.talbenor.net.thrift.ENUM_STATE.findByValue(iprot.readI32());
      struct.setStateIsSet(true);
      // The width of 6 matches writeBitSet above. Each set bit means the matching optional value
      // follows in the stream, in bit order.
      java.util.BitSet incoming = iprot.readBitSet(6);
      if (incoming.get(0)) {
        struct.TargetType = com.talbenor.net.thrift.ENUM_TARGET_TYPE.findByValue(iprot.readI32());
        struct.setTargetTypeIsSet(true);
      }
      if (incoming.get(1)) {
        struct.TargetID = iprot.readString();
        struct.setTargetIDIsSet(true);
      }
      if (incoming.get(2)) {
        {
          // The TList is built locally from the count alone, only to size the new list and bound
          // the loop; the element type is fixed by position.
          org.apache.thrift.protocol.TList _list68 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, iprot.readI32());
          struct.ImageIDList = new ArrayList<String>(_list68.size);
          for (int _i69 = 0; _i69 < _list68.size; ++_i69)
          {
            String _elem70;
            _elem70 = iprot.readString();
            struct.ImageIDList.add(_elem70);
          }
        }
        struct.setImageIDListIsSet(true);
      }
      if (incoming.get(3)) {
        {
          org.apache.thrift.protocol.TList _list71 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.CommentList = new ArrayList<CommentEntity>(_list71.size);
          for (int _i72 = 0; _i72 < _list71.size; ++_i72)
          {
            CommentEntity _elem73;
            _elem73 = new CommentEntity();
            // Each comment is read positionally through its own read on the same tuple protocol.
            _elem73.read(iprot);
            struct.CommentList.add(_elem73);
          }
        }
        struct.setCommentListIsSet(true);
      }
      if (incoming.get(4)) {
        {
          // PraiseList is rebuilt from the count and that many I64 values; the list replaces
          // whatever this struct held before.
          org.apache.thrift.protocol.TList _list74 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, iprot.readI32());
          struct.PraiseList = new ArrayList<Long>(_list74.size);
          for (int _i75 = 0; _i75 < _list74.size; ++_i75)
          {
            long _elem76;
            _elem76 = iprot.readI64();
            struct.PraiseList.add(_elem76);
          }
        }
        struct.setPraiseListIsSet(true);
      }
      if (incoming.get(5)) {
        {
          // FowardList is read last, matching its place as bit 5 and as the last value written.
          org.apache.thrift.protocol.TList _list77 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, iprot.readI32());
          struct.FowardList = new ArrayList<Long>(_list77.size);
          for (int _i78 = 0; _i78 < _list77.size; ++_i78)
          {
            long _elem79;
            _elem79 = iprot.readI64();
            struct.FowardList.add(_elem79);
          }
        }
        struct.setFowardListIsSet(true);
      }
    }
  }

}
