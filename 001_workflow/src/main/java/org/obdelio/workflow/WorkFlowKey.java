/*
 * Identifies a workflow by a type string and an implementing class name, and serves as the lookup
 * key for cached workflow managers. Equality and hashing read only the type, ignoring case, so the
 * class name never tells two keys apart.
 */
package org.obdelio.workflow;

import java.util.Locale;

public class WorkFlowKey
{
    private String type;
    private String className;

    public WorkFlowKey(String type, String className)
    {
        // Rejecting null here means keys built through this constructor never return null from
        // getType or getClassName.
        if (type == null || className == null)
        {
            throw new IllegalArgumentException("type or name argument is null.");
        }

        this.type = type;
        this.className = className;
    }

    public String getClassName()
    {
        return className;
    }

    public String getType()
    {
        return type;
    }

    public int compareTo(Object other)
    {
        return 0;
    }

    /**
     * Copies type and class name into a new instance of this key's class.
     * Returns null if that instance can not be created.
     */
    public Object clone()
    {
        if (getClass() == WorkFlowKey.class)
        {
            return new WorkFlowKey(type, className);
        }
        try
        {
            // Subclasses need an accessible no-argument constructor for this path. The fields are
            // then assigned directly because the class has no setters.
            WorkFlowKey key = getClass().newInstance();
            key.type = type;
            key.className = className;
            return key;
        }
        catch (InstantiationException e)
        {
            return null;
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof WorkFlowKey))
        {
            return false;
        }

        if (this == o)
        {
            return true;
        }

        // Only the type is compared. new WorkFlowKey("Order", "a.X") equals new
        // WorkFlowKey("ORDER", "b.Y") because equalsIgnoreCase matches and the class name is never
        // read.
        WorkFlowKey wfk = (WorkFlowKey) o;
        String s1 = getType();
        String s2 = wfk.getType();
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public int hashCode()
    {
        int result = 17;
        String type = getType();

        // case-insensitive, matching equals()
        result = result * 37 + (type == null ? 0 : type.toLowerCase(Locale.ENGLISH).hashCode());
        return result;
    }

}
