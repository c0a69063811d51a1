// The five structs committed in src/main/java/com/talbenor/net/thrift (0.9-style, not regenerated).
// Only included by renmai.thrift; never passed to thrift itself.
namespace java com.talbenor.net.thrift

include "../enums.thrift"

struct CommentEntity {
  1: required i32 CommentID,
  2: required i32 FeedID,
  3: required i64 UserID,
  4: required enums.ENUM_STATE State,
  5: required i64 CreateTime,
  6: required i64 UpdateTime,
  7: required string Content
}

struct FeedEntity {
  1: required i32 FeedID,
  2: required i64 UserID,
  3: required i64 CreateTime,
  4: required i64 UpdateTime,
  5: required enums.ENUM_FEED_TYPE FeedType,
  6: required i32 PraiseCount,
  7: required i32 FowardCount,
  8: required i32 CommentCount,
  9: required bool isPraised,
  10: required bool isFowarded,
  11: required string ContentType,
  12: required string Content,
  13: required enums.ENUM_STATE State,
  14: optional enums.ENUM_TARGET_TYPE TargetType,
  15: optional string TargetID,
  16: optional list<string> ImageIDList,
  17: optional list<CommentEntity> CommentList,
  18: optional list<i64> PraiseList,
  19: optional list<i64> FowardList
}

struct FriendTaskEntity {
  1: required i64 AskUserID,
  2: required i64 AnswerUserID,
  3: required string AskMsg,
  4: required enums.ENUM_FRIEND_LEVEL AskFriendLevel,
  5: required enums.ENUM_FRIEND_TASK_STATE State,
  6: required i64 CreateTime,
  7: required i64 UpdateTime,
  8: optional enums.ENUM_FRIEND_LEVEL AnswerFriendLevel,
  9: optional string RejectMsg,
  10: optional list<i64> CommonFriends
}

struct UserEntity {
  1: required i64 UserID,
  2: optional string UserName,
  4: optional string AnonymousName,
  5: optional string JobTitle,
  6: optional string AvatarID,
  7: optional enums.ENUM_FRIEND_LEVEL PrivateLimit,
  8: optional enums.ENUM_FRIEND_LEVEL FriendLimit,
  9: optional enums.ENUM_FRIEND_LEVEL MsgLimit,
  10: optional enums.ENUM_FRIEND_LEVEL FeedLimit,
  12: optional enums.ENUM_FRIEND_LEVEL FriendLevelForMe,
  13: optional enums.ENUM_FRIEND_LEVEL FriendLevelForTA,
  14: optional i64 UpdateTime,
  15: optional string CompanyName,
  16: optional string IndustryID,
  17: optional string IndustryName,
  18: optional string WorkArea,
  19: optional string MobileNumber,
  20: optional bool IsDragon,
  21: optional i32 CommonFriendCount
}

struct UserProfileEntity {
  1: optional i16 Gender,
  2: optional string BirthDay,
  3: optional string WorkDay,
  6: optional string WorkID,
  8: optional string WorkName,
  10: optional string SchoolID,
  11: optional string SchoolName,
  12: optional string WorksJson,
  13: optional string EducationsJson,
  15: optional string Email,
  16: optional string QQ,
  17: optional string Weixin
}
