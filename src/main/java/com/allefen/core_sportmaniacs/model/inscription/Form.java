/*
 * Inscription form model holding an ordered list of fields, loosely typed groups, named subgroups
 * and a conversion code. Each field carries its FieldGroup, so the query methods derive groups by
 * scanning fields in list order instead of using a separate index, and getFieldsInGroups builds on
 * getFieldsByGroupKey. Every query tolerates a null fields or subgroups collection, returning an
 * empty list or null in that case.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class Form implements Serializable {
    //fields
    private LinkedList<Field> fields;
    private ArrayList<Object> groups;
    //subgroups
    private LinkedHashMap<String, SubGroup> subgroups;
    //external code conversion
    private String external_conversion_code;

    //getters & setters
    public String getExternal_conversion_code() {
        return external_conversion_code;
    }

    public void setExternal_conversion_code(String external_conversion_code) {
        this.external_conversion_code = external_conversion_code;
    }

    public LinkedList<Field> getFields() {
        return fields;
    }

    public void setFields(LinkedList<Field> fields) {
        this.fields = fields;
    }

    public ArrayList<Object> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Object> groups) {
        this.groups = groups;
    }

    public LinkedHashMap<String, SubGroup> getSubgroups() {
        return subgroups;
    }

    public void setSubgroups(LinkedHashMap<String, SubGroup> subgroups) {
        this.subgroups = subgroups;
    }

    //data
    public List<FieldGroup> getOrderedFieldGroup(){
        // Collects distinct groups in the order they first appear among the fields; duplicates are
        // found with List.contains, so FieldGroup equality decides what counts as the same group,
        // and fields without a group are skipped.
        List<FieldGroup> groupList = new LinkedList<>();
        if(fields != null) {
            for (Field field : fields) {
                if (field.getGroup() != null && !groupList.contains(field.getGroup())) {
                    groupList.add(field.getGroup());
                }
            }
        }
        return groupList;
    }

    public List<Field> getFieldsByGroupKey(String groupKey){
        List<Field> groupList = new LinkedList<>();
        if(fields != null) {
            for (Field field : fields) {
                if (
                        field.getGroup() != null &&
                        StringUtils.isEqual(groupKey, field.getGroup().getKey())
                ) {
                    groupList.add(field);
                }
            }
        }
        return groupList;
    }
    /**
     * Same scan as getFieldsByGroupKey, but it matches on the group's value instead of its key.
     */
    public List<Field> getFieldsByGroupValue(String groupValue){
        List<Field> groupList = new LinkedList<>();
        if(fields != null) {
            for (Field field : fields) {
                if (
                        field.getGroup() != null &&
                                StringUtils.isEqual(groupValue, field.getGroup().getValue())
                        ) {
                    groupList.add(field);
                }
            }
        }
        return groupList;
    }

    /**
     * Scans the keys with StringUtils.isEqual instead of a map lookup and returns the first match
     * in insertion order, or null when there are no subgroups or no match.
     */
    public SubGroup getSubGroupByName(String subgroupName){
        if(subgroups != null){
            for(String subgroup : subgroups.keySet()){
                if(StringUtils.isEqual(subgroupName,subgroup)){
                    return subgroups.get(subgroup);
                }
            }
        }
        return null;
    }

    /**
     * Devuelve un listado de fields que hay dentro de un fieldgroup
     * si el fieldgroup no existe devolver치 la lista vacia
     */
    public List<Field> getFieldsInGroups(FieldGroup fieldGroup){
        List<Field> fieldsInGroup = new LinkedList<>();
        // A null group, or a group with a null key, short-circuits to an empty list, so callers
        // never receive null.
        if( (fieldGroup != null) && (fieldGroup.getKey() != null)){
            List<Field> fieldList = getFieldsByGroupKey(fieldGroup.getKey());
            if(fieldList != null && !fieldList.isEmpty()){
                fieldsInGroup.addAll(fieldList);
            }
        }
        return fieldsInGroup;
    }
}
