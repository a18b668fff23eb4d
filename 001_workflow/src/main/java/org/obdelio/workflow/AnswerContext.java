package org.obdelio.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * The <code>AnswerContext</code> object represents additional properties of
 * an <code>Answer</code> object.  These properties may influence how a rule
 * should process an answer, such as adding additional logic to apply before
 * or after completion of an answer.
 *
 *
 * @see Answer object for a description of how the context is being used
 */
public final class AnswerContext implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Never null: it is set in the constructor, and clone copies the list.
     */
    private ArrayList<AnswerProperty> answerProperties;

    public AnswerContext() {
        answerProperties = new ArrayList<AnswerProperty>();
    }

    public void addProperty(AnswerProperty prop) {
        answerProperties.add(prop);
    }

    public void addProperties(Collection<AnswerProperty> props) {
        answerProperties.addAll(props);
    }

    public AnswerProperty getProperty(int index) {
        return answerProperties.get(index);
    }

    public ListIterator<AnswerProperty> getPropertyIterator() {
        return answerProperties.listIterator();
    }

    public int getPropertySize() {
        return answerProperties.size();
    }

    /**
     * Example: properties color=red and size=2 give "<color:red><size:2>". An empty context gives
     * "".
     */
    public String toString() {
        if (answerProperties == null || answerProperties.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator<AnswerProperty> it = answerProperties.iterator();
        while (it.hasNext()) {
            AnswerProperty prop = it.next();
            sb.append("<").append(prop.getName()).append(":").
            append(prop.getStringValue()).append(">");
        }
        return sb.toString();
    }

    /**
     * Need to override the equals method to determine object context equality via
     * the properties.
     *
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
        // The getClass check also rejects null; the class is final, so no subclass can match.
        if (o == null || !o.getClass().equals(getClass())) {
            return false;
        }

        if (this == o) {
            return true;
        }

        AnswerContext context = (AnswerContext) o;

        // Two empty contexts are equal. An empty context never equals a non-empty one.
        if (answerProperties.isEmpty() && context.answerProperties.isEmpty()) {
            return true;
        }
        if (answerProperties.isEmpty() || context.answerProperties.isEmpty()) {
            return false;
        }

        if (answerProperties.size() != context.answerProperties.size()) {
            return false;
        }

        // Comparison is by position, so the same properties in a different order are unequal.
        // Entries that are not AbstractProperty make the contexts unequal.
        for (int i = 0; i < answerProperties.size(); i++) {
            Object prop1 = answerProperties.get(i);
            Object prop2 = context.answerProperties.get(i);
            if (!((prop1 instanceof AbstractProperty) && (prop2 instanceof AbstractProperty))) {
                return false;
            }
            AbstractProperty aprop1 = (AbstractProperty) prop1;
            AbstractProperty aprop2 = (AbstractProperty) prop2;
            if (!aprop1.equals(aprop2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Override the default hashcode behavior.
     * @return int
     */

    public int hashCode() {
        int result = 0;
        if (!answerProperties.isEmpty()) {
            for (int i = 0; i < answerProperties.size(); i++) {
                result += answerProperties.get(i).hashCode();
            }
        }
        return result;
    }

    /**
     * Override the default clone behavior to clone this class correctly.
     *
     * @return Object
     */

    public Object clone() {
        AnswerContext newContext = null;
        try {
            newContext = (AnswerContext) super.clone();
            newContext.answerProperties = new ArrayList<AnswerProperty>(this.answerProperties);
        }
        catch (CloneNotSupportedException cne) {
            System.out.println("error cloning" + cne.getMessage());
            cne.printStackTrace();
        }

        return newContext;
    }
}
