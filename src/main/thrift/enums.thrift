// Enums of the app's Thrift API (shared by the committed structs and renmai.thrift)
namespace java com.talbenor.net.thrift

// friend level; values are persisted by the app as ints
enum ENUM_FRIEND_LEVEL {
  BLACK_10 = 10,
  ALL_20 = 20,
  FRIEND_OF_FRIEND_30 = 30,
  FRIEND_40 = 40,
  FRIEND_50 = 50
}

enum ENUM_CONTACT_TYPE {
  CONTACT_1 = 1,
  CONTACTED_2 = 2,
  BOTH_3 = 3
}

enum ENUM_FRIEND_TASK_STATE {
  ASK = 1,
  ACCEPT = 2,
  IGNORE = 3,
  REJECT = 4
}

enum ENUM_FEED_TYPE {
  FEED = 1,
  REG = 2,
  CREATE_TAG = 3,
  ACCEPT_TAG = 4,
  TAG_CHANGED = 5,
  CONNECTED = 6,
  UPDATE_AVATAR = 7,
  UPDATE_INFO = 8,
  UPDATED_PRIVACE = 9,
  FOWARD = 10,
  FOWARD2 = 11
}

enum ENUM_STATE {
  Normal = 1,
  Deleted = 2
}

// TargetID of a feed: USER = comma list of user ids
enum ENUM_TARGET_TYPE {
  USER = 1
}

// pushed as a short, acted on only when > 0
enum ENUM_ACTION_TYPE {
  COMMENT = 1,
  PRAISE_FEED = 2,
  FOWARD_FEED = 3,
  POST_FEED = 4
}
