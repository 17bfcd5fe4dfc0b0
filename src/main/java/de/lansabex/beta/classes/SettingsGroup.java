/*
 * Keeps a named, ordered list of Setting objects; entries are appended and then read back by index
 * or as the whole list.
 */
package de.lansabex.beta.classes;

import java.util.ArrayList;
import java.util.List;

public class SettingsGroup
{
    private String           name     = "";
    private List< Setting >  settings = new ArrayList< Setting >();

    public SettingsGroup(String name)
    {
        this.name = name;
    }

    public void addSetting(Setting set)
    {
        settings.add(set);
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this group.
     */
    public List< Setting > getSettings()
    {
        return settings;
    }

    public Setting getSetting(int i)
    {
        return settings.get(i);
    }

    public Integer getSettingCount()
    {
        return settings.size();
    }
}
