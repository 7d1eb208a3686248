/*
 * Mutable holder for one search topic, filled through its setters. Until they are called, the id
 * and count are 0 and the name is an empty string.
 */
package com.dallato.holyquran.entity;

/**
 * A search topic and the number of verses listed under it.
 */
public class SearchTopicObject
{
    private int topicID = 0;
    private String topicName = "";
    private int topicVerseCount = 0;

    public int getTopicID()
    {
        return topicID;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public int getTopicVerseCount()
    {
        return topicVerseCount;
    }

    public void setTopicID(int topicID)
    {
        this.topicID = topicID;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public void setTopicVerseCount(int topicVerseCount)
    {
        this.topicVerseCount = topicVerseCount;
    }
}
