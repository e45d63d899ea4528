package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldDependency implements Serializable
{
	public static final String CONDITION_EQ = "eq";
	public static final String CONDITION_IN = "in";
	public static final String CONDITION_NE = "ne";
	public static final String TYPE_BOOL = "bool";
	public static final String TYPE_INTEGER = "integer";
	public static final String TYPE_STRING = "string";
	private String field;
	private String condition;//eq, in, ne
	private String value_type;
	private ArrayList<String> value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getValue_type() {
		return value_type;
	}

	public void setValue_type(String value_type) {
		this.value_type = value_type;
	}

	public ArrayList<String> getValue() {
		return value;
	}

	public void setValue(ArrayList<String> value) {
		this.value = value;
	}

	/**
	 * An empty or null value list never matches.
	 */
	private boolean hasValue(String valueToSearch){
		if(value != null){
			for(String val : value){
				if(StringUtils.isEqual(valueToSearch,val)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * comprueba si la condición se cumple para el campo indicado, con el value indicado
	 * 0 - no cumple condicion
	 * 1 - si cumple condicion
	 * -1 - no es el campo que tiene la condici칩n
	 * @param field - name del campo que cumple la conidcion
	 * @param value - el valor que cumple la condicion
	 */
	public int meetConditionIfAny(String field, String value){
		// Field names are compared first, so -1 means this dependency does not apply to that
		// field. An unknown condition counts as met (1). A null condition with a matching field
		// makes the switch throw.
		if(StringUtils.isEqual(field,this.field)){
			switch (condition){
				case CONDITION_NE:
					//if not equals
					return !hasValue(value)?1:0;
				case CONDITION_IN:
					//if value is in value list
					return hasValue(value)?1:0;
				// "eq" is handled the same as "in": any listed value matches, not only a single
				// one.
				case CONDITION_EQ:
					//if value is the only valid for value
					return hasValue(value)?1:0;
				default:
					return 1;
			}
		}else{
			return -1;
		}
	}
}
