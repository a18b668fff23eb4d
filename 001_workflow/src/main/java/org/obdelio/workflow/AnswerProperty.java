package org.obdelio.workflow;

/**
 * A named property of an answer's context, such as the current value of a queue.
 */
public class AnswerProperty extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    private String value;

    public AnswerProperty() {
        super();
    }

    public AnswerProperty(String name, String value) {
        super(name == null ? "" : name);
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    public Object clone() {
        AnswerProperty prop = (AnswerProperty) super.clone();
        if (prop != null) {
            prop.value = this.value;
        }
        return prop;
    }
}
