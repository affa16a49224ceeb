/*
 * A message's title, its creator's name and its creation time, as text.
 */
package com.ixvania.healthy.message.entity;

public class MessageData {

    public String createName;
    public String createTimeStr;
    public String title;
}
