package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

/**
 * The page of the form a field belongs to: key names it, value is its title. Two groups are equal
 * when their keys are.
 */
public class FieldGroup implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldGroup)) {
            return false;
        }
        String otherKey = ((FieldGroup) o).key;
        // Two null keys are equal; the title (value) never affects equality or hash.
        return key == null ? otherKey == null : key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        // Matches equals: 0 for a null key, otherwise the key's own hash.
        return key == null ? 0 : key.hashCode();
    }
}
