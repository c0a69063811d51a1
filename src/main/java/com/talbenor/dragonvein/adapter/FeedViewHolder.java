/*
 * Declares a class with no fields or methods.
 */
package com.talbenor.dragonvein.adapter;

public class FeedViewHolder {
}
