/*
 * Holds two public string fields, name and dictValues, with no behaviour.
 */
package com.ixvania.healthy.chat.entity;

public class AddHealthChatTypeData {

    public String name;
    public String dictValues;
}
