/*
 * Holds the icon resource, title and tag of one menu row. The fields start as 0 and empty strings,
 * so the no-argument constructor gives a row with no icon or tag, and only the title can be
 * changed afterwards.
 */
package com.dallato.holyquran.entity;

/**
 * One row of the dashboard's option menu. A header row has only a title.
 */
public class OptionMenuObject
{
    private int icon = 0;
    private String title = "";
    private String tag = "";

    public OptionMenuObject()
    {
    }

    public OptionMenuObject(int icon, String title, String tag)
    {
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getTag()
    {
        return tag;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
