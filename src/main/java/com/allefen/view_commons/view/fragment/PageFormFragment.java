/*
 * Builds one page of a form by turning a list of Field descriptions into field views inside
 * linearLayout. Fields that belong to a subgroup are placed first, under a header, in the order
 * their subgroups are first met; every other field follows. fieldCount counts down on each
 * onFieldInit, and at zero the fields are told about each other and the outer listener gets
 * onFieldInit(null). The page also serves web-service lookups over OkHttp, collects server values,
 * and routes server error or override messages to the field with the matching name.
 */
package com.allefen.view_commons.view.fragment;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;
import com.allefen.view_commons.view.widget.inscription.AbstractField;
import com.allefen.view_commons.view.widget.inscription.HeaderView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PageFormFragment extends Fragment implements  InjectableOkHttpClient, AbstractField.OnFieldChangeListener {

    protected LinkedList<Field> fields;

    protected LinkedHashMap<String, SubGroup> subgroups;

    protected LinearLayout linearLayout;

    private AbstractField.OnFieldChangeListener onValueChangeListener;

    private List<AbstractField> viewFields = new LinkedList<>();

    private OkHttpClient okHttpClient;

    private AtomicInteger fieldCount = new AtomicInteger(0);

    public PageFormFragment() {
        // Injection runs inside the constructor, so the application instance and its component
        // must exist before this fragment is created.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    public void setOnValueChangeListener(AbstractField.OnFieldChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    protected void init() {
        // A view created again (the pager drops a far page's view) builds its field views anew.
        viewFields.clear();
        List<String> existingSubgroups = getSubgroupsBasedOnFields();
        // Counts every field, including ones the factory cannot build; populateField reports those
        // itself so the count can still reach zero.
        fieldCount.set(fields.size());
        List<String> fieldsPopulated = new LinkedList<>();
        for(String subgroup: existingSubgroups)
            populateSubGroup(subgroup, fieldsPopulated);
        for(Field field: fields)
            if(!fieldsPopulated.contains(field.getName()))
                populateField(field);
    }

    protected void preNotifyConditions(){
        // Every ordered pair of distinct views is notified: with 3 views this makes 6
        // notifyOtherFieldChanged calls, so each view hears about each other view.
        for(AbstractField fieldView: viewFields)
            for(AbstractField fieldViewListener: viewFields)
                if(!fieldView.equals(fieldViewListener))
                    fieldView.notifyOtherFieldChanged(fieldViewListener);
    }

    private void populateSubGroup(String subgroup, List<String> fieldsPopulated) {
        SubGroup subg = subgroups.get(subgroup);
        if(subg != null) {
            HeaderView headerView = new HeaderView(getContext());
            headerView.setText(subgroup, subg.getHelp());
            linearLayout.addView(headerView);
        }
        // Walks fields in list order, so grouped fields keep their list order; the break stops at
        // the first matching subgroup name, so a field is added at most once per subgroup.
        // Example: subgroup fields [city] match a field named address[city].
        for(Field field: fields)
            for(String subname:subg.getFields())
                if(field.getName().endsWith("[" + subname + "]")){
                    populateField(field);
                    // Recording the name lets init() skip this field in its second loop, so it is
                    // not added again ungrouped.
                    fieldsPopulated.add(field.getName());
                    break;
                }
    }

    // A field belongs to a subgroup when its name ends with "[<subgroup field>]"
    private List<String> getSubgroupsBasedOnFields() {
        List<String> subgroupsScanned = new LinkedList<>();
        for(Field field: fields){
            boolean containsField = false;
            // A field is assigned to the first subgroup, in map order, that lists it; subgroups
            // whose field list is null are skipped. Each subgroup name appears once, ordered by
            // its first matching field.
            for(String subgroup: subgroups.keySet()) {
                SubGroup subg = subgroups.get(subgroup);
                if(subg.getFields() != null)
                    for (String subname : subg.getFields())
                        if (field.getName().endsWith("[" + subname + "]")) {
                            containsField = true;
                            break;
                        }
                if(containsField){
                    if(!subgroupsScanned.contains(subgroup))
                        subgroupsScanned.add(subgroup);
                    break;
                }
            }
        }
        return subgroupsScanned;
    }

    private void populateField(Field field) {
        AbstractField inputField = AbstractField.fieldFactoryByType(getContext(), field, this);
        if(inputField != null) {
            viewFields.add(inputField);
            linearLayout.addView(inputField);
        } else this.onFieldInit(null);
    }

    @Override
    public void onFieldValueChanged(AbstractField field) {
        if(onValueChangeListener != null) onValueChangeListener.onFieldValueChanged(field);
    }

    @Override
    public void onFieldInit(AbstractField field) {
        // Uses <= 0, so any call after the count is used up runs preNotifyConditions and the outer
        // notice again. Example: 3 fields count 3, 2, 1, 0, and the third call triggers it.
        if(fieldCount.decrementAndGet() <= 0){
            preNotifyConditions();
            if(onValueChangeListener != null) onValueChangeListener.onFieldInit(null);
        }
    }

    @Override
    public void onWSRequestData(String ws, final DefaultCallback<String> callback) {
        // Asynchronous GET; OkHttp runs these callbacks on its own background thread, not the main
        // thread.
        Request request = new Request.Builder().get().url(ws).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and non-2xx responses report the same onFailure(null, 0), so
                // the caller cannot tell them apart.
                callback.onFailure(null, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(null, 0);
                    return;
                }
                ResponseBody body = response.body();
                callback.onSuccess(body.string());
            }
        });
    }

    public void notifyFieldChanged(AbstractField field) {
        // Matches by name rather than equals, so every view sharing the changed field's name is
        // left out.
        for(AbstractField fieldView: viewFields)
            if(!fieldView.getName().equals(field.getName()))
                fieldView.notifyOtherFieldChanged(field);
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Map<String, String> getData() {
        // Keeps view order; if two views share a name, the later value replaces the earlier one
        // while the key keeps its first position.
        Map<String, String> groupData = new LinkedHashMap<>();
        for (AbstractField field: viewFields)
            groupData.put(field.getName(), field.getServerValue());
        return groupData;
    }

    public String getGroupName(){
        // The group name comes from the first view only; an empty page gives null.
        if(viewFields != null && viewFields.size() > 0)
            return viewFields.get(0).getGroupName();
        return null;
    }

    public boolean notifyErrors(List<FieldMessage> fieldMessages) {
        if(viewFields != null){
            boolean errorsFound = false;
            // Each message goes to the first view with a matching name; messages naming no view
            // are ignored, and an empty list returns false.
            for (FieldMessage fieldMessage: fieldMessages)
                for (AbstractField fieldView: viewFields)
                    if(fieldMessage.getField().equals(fieldView.getName())){
                        fieldView.showError(fieldMessage.getMessage());
                        errorsFound = true;
                        break;
                    }
            return errorsFound;
        }
        return false;
    }

    public void overrideField(FieldMessage fieldMessage) {
        if(viewFields != null){
            // Only the first view whose name matches gets the value; with no match nothing
            // changes.
            for (AbstractField fieldView: viewFields)
                if(fieldMessage.getField().equals(fieldView.getName())){
                    fieldView.setValue(fieldMessage.getMessage());
                    return;
                }
        }
    }
}
