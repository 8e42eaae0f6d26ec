package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Conditions that the application server applies when it selects objects: each compares a field
 * of the object, named case-insensitively, with a value.
 */
public class SelectionCriteria implements Serializable {
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_INTEGER = 6;
    public static final int OPERATOR_EQUAL = 9;

    private ArrayList conditions = new ArrayList();

    public void addCondition(String field, int type, Object value, int operator) {
        conditions.add(new Condition(field, type, value, operator));
    }

    public ArrayList getConditions() {
        return conditions;
    }

    /** One condition: field, value type, value and operator. */
    public static class Condition implements Serializable {
        public final String field;
        public final int type;
        public final Object value;
        public final int operator;

        Condition(String field, int type, Object value, int operator) {
            this.field = field;
            this.type = type;
            this.value = value;
            this.operator = operator;
        }
    }
}
