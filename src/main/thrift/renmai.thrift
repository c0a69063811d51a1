// The app's Thrift API: ServerError, the response structs and the nine services RenmaiClient implements.
namespace java com.talbenor.net.thrift

include "enums.thrift"
include "include/entities.thrift"

exception ServerError {
  1: i32 Code,
  2: string Msg
}

struct MobileLoginResp {
  1: string Token,
  2: string ChatPasswd,
  3: entities.UserEntity UserInfo
}

struct SendRegCodeResp {
  // true when the mobile already has an account
  1: bool IsReg
}

struct DeviceRegResp {
  1: string DeviceID
}

// a phone-book entry; UserID is filled by the server when the mobile belongs to a user
struct ContactEntity {
  1: string Name,
  2: string Mobile,
  3: i64 UserID
}

struct ContactResp {
  1: list<ContactEntity> Contacts
}

struct UserProfileResp {
  1: bool IsExist,
  2: entities.UserProfileEntity Profile
}

struct UserConfigResp {
  1: string Config,
  2: i64 UpdateTime
}

// tag text -> count; MyPersons/MySkills: the tags the caller gave
struct TagEntity {
  1: map<string, i32> Personal,
  2: map<string, i32> Skills,
  3: set<string> MyPersons,
  4: set<string> MySkills
}

struct FeedListResp {
  1: list<entities.FeedEntity> Feeds,
  2: i32 FeedCount,
  3: i64 ServerTimestamp,
  4: i64 updateTimestamp
}

struct FeedResp {
  1: entities.FeedEntity Feed
}

struct PostFeedResp {
  1: entities.FeedEntity Feed
}

struct PostCommentResp {
  1: entities.CommentEntity Comment
}

struct FriendEntity {
  1: i64 userID,
  2: string friendName,
  3: string localName,
  4: string avatarID,
  5: string jobTitle,
  6: i64 lastTimestamp,
  7: string mobile,
  // friends the asking user and this one have in common
  8: i32 commonFriendCount
}

struct FriendListResp {
  1: list<FriendEntity> friendList,
  // how many rows the whole list has (the pages' sum)
  2: optional i32 totalCount
}

struct KeyEntity {
  1: string Path,
  2: string Key,
  3: string Value
}

struct KeyResp {
  1: KeyEntity Key
}

struct KeyListResp {
  1: list<KeyEntity> Keys
}

service DeviceService {
  DeviceRegResp RegDevice(1: string imei, 2: string osType, 3: string osVersion, 4: string model,
      5: string channel, 6: string mac, 7: string androidId, 8: string screnResolution,
      9: string screnDensity, 10: string band, 11: string extraInfo) throws (1: ServerError se)
}

service ContactService {
  ContactResp DownloadContacts() throws (1: ServerError se),
  ContactResp UploadContacts(1: list<ContactEntity> contactEntities) throws (1: ServerError se),
  void UploadRecentMobile(1: list<string> mobiles) throws (1: ServerError se)
}

service PassportService {
  MobileLoginResp Login(1: string mobile, 2: string pwd) throws (1: ServerError se),
  MobileLoginResp Reg(1: string mobile, 2: string regCode, 3: string pwd, 4: string name,
      5: string source, 6: string invitationCode) throws (1: ServerError se),
  void ResetPassword(1: string mobile, 2: string regCode, 3: string pwd) throws (1: ServerError se),
  void SendForgetCode(1: string mobile) throws (1: ServerError se),
  SendRegCodeResp SendRegCode(1: string mobile) throws (1: ServerError se)
}

service KeyService {
  KeyResp GetKey(1: string baseKey, 2: string minKey, 3: string maxKey) throws (1: ServerError se),
  KeyListResp GetKeyList(1: string baseKey, 2: i64 uid, 3: bool binRule, 4: string minKey)
      throws (1: ServerError se)
}

service FriendService {
  entities.FriendTaskEntity AnswerFriendTask(1: i64 otherUserId, 2: enums.ENUM_FRIEND_LEVEL newFriendType,
      3: enums.ENUM_FRIEND_TASK_STATE taskState, 4: string remark) throws (1: ServerError se),
  entities.FriendTaskEntity CreateFriendTask(1: i64 otherUserId, 2: enums.ENUM_FRIEND_LEVEL newFriendType,
      3: string enableLog, 4: list<i64> favorTags) throws (1: ServerError se),
  list<entities.FriendTaskEntity> ListFriendTaskHistory() throws (1: ServerError se),
  list<entities.FriendTaskEntity> ListValidFriendTask(1: i64 otherUserId) throws (1: ServerError se),
  FriendListResp SearchFriends(1: string name, 2: i32 startPage, 3: i32 pageSize) throws (1: ServerError se),
  void UpdateFriendType(1: i64 otherUserId, 2: enums.ENUM_FRIEND_LEVEL newFriendType) throws (1: ServerError se),
  list<i64> listAnonymousUsers(1: i64 cursor, 2: i64 lastUpdateTime, 3: i32 maxCount) throws (1: ServerError se),
  FriendListResp listCommonFriends(1: i64 uid) throws (1: ServerError se),
  FriendListResp listFriendOfFriends(1: i32 count, 2: i32 lastFriendOfFriendUid, 3: string province,
      4: string city, 5: string univer, 6: string company) throws (1: ServerError se),
  FriendListResp listFriends(1: i64 lastFriendUid, 2: string province, 3: string city, 4: string univer,
      5: string company) throws (1: ServerError se)
}

service ContentService {
  i32 CreateFeedID() throws (1: ServerError se),
  void DeleteComment(1: i32 commentId) throws (1: ServerError se),
  void DeleteFeed(1: i32 feedId) throws (1: ServerError se),
  PostFeedResp FowardFeed(1: i32 feedId) throws (1: ServerError se),
  FeedResp GetFeedDetail(1: i32 feedId) throws (1: ServerError se),
  FeedListResp GetMyFeeds(1: i64 otherUserId, 2: i16 feedType, 3: i64 bloomState, 4: i32 maxFeedID,
      5: i16 count) throws (1: ServerError se),
  FeedListResp ListFeeds(1: i64 otherUserId, 2: bool tagType, 3: i32 count, 4: i16 channel,
      5: enums.ENUM_FRIEND_LEVEL favorType, 6: string filter, 7: string feedID) throws (1: ServerError se),
  PostCommentResp PostComment(1: i32 feedId, 2: string cmtContent) throws (1: ServerError se),
  PostFeedResp PostFeed(1: string feedType, 2: string title, 3: list<string> images) throws (1: ServerError se),
  void PraiseFeed(1: i32 feedId, 2: bool isPraised) throws (1: ServerError se)
}

service ImgService {
  bool IsImageExist(1: string imgKey) throws (1: ServerError se),
  string UploadAvatar(1: binary avatarBytes) throws (1: ServerError se),
  void UploadImage(1: string imgKey, 2: binary imgBytes, 3: string suffix, 4: string imgUseType)
      throws (1: ServerError se)
}

service TagService {
  i32 CreateTag(1: i64 otherUserId, 2: string tagValue, 3: i16 tagType, 4: string color, 5: string tagName,
      6: string pinYin, 7: string pinYin2, 8: string remark, 9: bool addToList) throws (1: ServerError se),
  i32 CreateTagForMobile(1: string otherMobile, 2: string tagValue, 3: i16 tagType, 4: string color,
      5: string tagName, 6: string pinYin, 7: string pinYin2, 8: string remark, 9: bool addToList)
      throws (1: ServerError se),
  TagEntity GetTags(1: i64 otherUserId) throws (1: ServerError se),
  void ReplaceSkills(1: set<string> skills) throws (1: ServerError se),
  void ReplaceTags(1: set<string> tags) throws (1: ServerError se)
}

service UserService {
  entities.UserEntity GetInfo(1: i64 otherUserId) throws (1: ServerError se),
  i32 GetInfoCompletePercent() throws (1: ServerError se),
  map<i64, entities.UserEntity> GetInfos(1: set<i64> otherUserIds) throws (1: ServerError se),
  UserProfileResp GetProfile(1: i64 userId) throws (1: ServerError se),
  UserConfigResp GetUserConfig(1: i64 userId) throws (1: ServerError se),
  i64 SetUserConfig(1: string config) throws (1: ServerError se),
  map<i64, entities.UserEntity> ListUpdateUsers(1: map<i64, i64> timeStampMap) throws (1: ServerError se),
  void UpdateInfo(1: entities.UserEntity cmtContent) throws (1: ServerError se),
  void UpdateProfile(1: entities.UserProfileEntity user) throws (1: ServerError se)
}
