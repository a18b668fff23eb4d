/*
 * Base for named workflow properties whose name is never null: both constructors and the setter
 * reject null, and the no-argument constructor uses an empty name. Equality and hashing combine
 * the name with the string from getStringValue, so two properties match only when both agree.
 * Cloning builds a fresh instance of the runtime class and copies only the name.
 */
package org.obdelio.workflow;

import java.io.Serializable;

/**
 * AbstractProperty
 */
public abstract class AbstractProperty implements WorkFlowProperty, Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public AbstractProperty() {
        this("");
    }

    public AbstractProperty(String name) {
        if(name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if(name == null) {
            throw new IllegalArgumentException("Name cannot be null.");
        }

        this.name = name;
    }

    public int compareTo(AbstractProperty property) {
        // add logic that will appropriately implements
        // sorting for properties, remember null checks
        return 0;
    }

    /**
     * Override default cloning behavior.
     * @return Object
     */
    public Object clone() {
        try {
            // Needs an accessible no-argument constructor on the runtime class; when instantiation
            // fails, clone returns null instead of throwing.
            AbstractProperty prop = this.getClass().newInstance();
            prop.name = this.name;
            return prop;
        }
        catch (InstantiationException e) {
            return null;
        }
        catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Override default equals logic to properly compare values.
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
        // The type test comes first, so null returns false; instances of two different
        // AbstractProperty subclasses can still be equal.
        if(!(o instanceof AbstractProperty)) {
            return false;
        }

        if(this == o) {
            return true;
        }

        AbstractProperty apo = (AbstractProperty) o;
        if(!name.equals(apo.getName())) {
            return false;
        }
        String s1 = getStringValue();
        String s2 = apo.getStringValue();
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    /**
     * Need to override default hashcode method.
     *
     * @return int
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + name.hashCode();
        String s = getStringValue();
        // Example: name "a" (hash 97) with a null value gives 37*17+97=726, then 37*726+0=26862.
        result = 37 * result + ((s == null) ? 0 : s.hashCode());
        return result;
    }
}
