package com.easemob.chat;

/**
 * Stand-in for the EaseMob SDK's MessageBody: the content of a message, one subclass per type.
 */
public abstract class MessageBody {
}
