package com.easemob;

/**
 * Stand-in for the EaseMob SDK's EMError (not on any public registry). The app only extends it
 * and passes its error codes as plain ints.
 */
public class EMError {
}
