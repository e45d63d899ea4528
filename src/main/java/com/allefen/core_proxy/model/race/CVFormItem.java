package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.model.Translatable;

import java.io.Serializable;

/**
 * One field of an inscription form: its input type ("date", "text"...), its name and its label.
 */
public class CVFormItem implements Serializable {

    /**
     * Free text such as "date" or "text"; unknown values are not rejected here.
     */
    private String type;
    private String name;
    private Translatable label;

    /**
     * The no-argument constructor leaves all fields null; the setters fill them one at a time.
     */
    public CVFormItem() {}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Translatable getLabel() {
        return label;
    }

    public void setLabel(Translatable label) {
        this.label = label;
    }
}
