/*
 * Holds one sub-category record read from a JSON "result" array, with each JSON key copied into a
 * string, Boolean or int property. The static responseToList parses an OpManagerResponse's
 * content, builds one object per array element with the no-arg constructor and the setters, and
 * gathers them into a TPIModelList. Keys missing from an element leave their property at its
 * default: null, or 0 for sys_mod_count. toJSONObject returns null, so this model is only ever
 * built from JSON and not turned back into it.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.servicenow;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNowSubCategory implements TPIModelInterface{

    /**
     * Set only through setID; neither the full constructor nor responseToList assigns it.
     */
    private String id;
    private String name;
    private String label;
    private String element;
    private String value;
    private String sys_id;
    /**
     * A wrapper Boolean, so it stays null when the JSON has no "inactive" key; getInactive reads
     * that null as false.
     */
    private Boolean inactive;
    private String sys_created_by;
    private String sys_updated_by;
    private String sys_created_on;
    private String sys_updated_on;
    private String sys_domain_path;
    /**
     * A primitive, so an absent key leaves 0, which looks the same as a real modification count of
     * zero.
     */
    private int sys_mod_count;
    private String language;
    private String sys_tags;
    private String hint;
    private String sequence;
    private String sys_domain;

    public void setID(String id) {
        this.id = id;
    }
    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getElement() {
        return element;
    }
    public void setElement(String element) {
        this.element = element;
    }
    public String getSys_id() {
        return sys_id;
    }

    public void setSys_id(String sys_id) {
        this.sys_id = sys_id;
    }

    /**
     * Gives false for both null and FALSE, so a record parsed without an "inactive" key reads as
     * active.
     */
    public boolean getInactive() {
        return Boolean.TRUE.equals(inactive);
    }
    public void setInactive(Boolean inactive) {
        this.inactive = inactive;
    }

    public String getSys_created_by() {
        return sys_created_by;
    }
    public void setSys_created_by(String sys_created_by) {
        this.sys_created_by = sys_created_by;
    }

    public String getSys_updated_by() {
        return sys_updated_by;
    }
    public void setSys_updated_by(String sys_updated_by) {
        this.sys_updated_by = sys_updated_by;
    }

    public String getSys_created_on() {
        return sys_created_on;
    }
    public void setSys_created_on(String sys_created_on) {
        this.sys_created_on = sys_created_on;
    }

    public String getSys_updated_on() {
        return sys_updated_on;
    }
    public void setSys_updated_on(String sys_updated_on) {
        this.sys_updated_on = sys_updated_on;
    }

    public String getSys_domain_path() {
        return sys_domain_path;
    }
    public void setSys_domain_path(String sys_domain_path) {
        this.sys_domain_path = sys_domain_path;
    }

    public int getSys_mod_count() {
        return sys_mod_count;
    }
    public void setSys_mod_count(int sys_mod_count) {
        this.sys_mod_count = sys_mod_count;
    }

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSys_tags() {
        return sys_tags;
    }
    public void setSys_tags(String sys_tags) {
        this.sys_tags = sys_tags;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSys_domain() {
        return sys_domain;
    }

    public void setSys_domain(String sys_domain) {
        this.sys_domain = sys_domain;
    }

    public String getSequence() {
        return sequence;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * Used by responseToList, which fills only the keys present through the setters.
     */
    public ServiceNowSubCategory(){

    }

    /**
     * The parameter order differs from the field order (sys_domain comes before sequence, and
     * value is last), so callers must follow this signature. id is not taken here and stays null.
     */
    public ServiceNowSubCategory(String name, String label, String element, String sys_id, Boolean inactive, String sys_created_by, String sys_updated_by, String sys_created_on, String sys_updated_on, String sys_domain_path, int sys_mod_count, String language, String sys_tags, String hint, String sys_domain, String sequence, String value){
        
        this.name = name;
        this.label = label;
        this.element = element;
        this.sys_id = sys_id;
        this.inactive = inactive;
        this.sys_created_by = sys_created_by;
        this.sys_updated_by = sys_updated_by;
        this.sys_created_on = sys_created_on;
        this.sys_updated_on = sys_updated_on;
        this.sys_domain_path = sys_domain_path;
        this.sys_mod_count = sys_mod_count;
        this.language = language;
        this.sys_tags = sys_tags;
        this.hint = hint;
        this.sys_domain = sys_domain;
        this.sequence = sequence;
        this.value = value;
    }

    /**
     * Returns an empty list when "result" is missing or holds no elements. Any JSONException
     * aborts the whole parse, so no partial list is returned. Causes include content that is not a
     * JSON object, "result" not being an array, an element not being an object, or a non-numeric
     * sys_mod_count. The exception is logged and replaced by a TPIException.
     */
    public static TPIModelList<ServiceNowSubCategory> responseToList(OpManagerResponse response) throws TPIException {
        TPIModelList<ServiceNowSubCategory> subCategoryTPIModelList = new TPIModelList<>();
        try {
            JSONObject object = new JSONObject(response.getContent());

            // The has check keeps getJSONArray from throwing on a missing key. If "result" exists
            // but is not an array, getJSONArray throws JSONException, which the catch below
            // handles.
            if(object.has("result")&&object.getJSONArray("result").length()>0){
                JSONArray array = object.getJSONArray("result");
                for(int i=0; i<array.length(); i++){
                    ServiceNowSubCategory subCategory = new ServiceNowSubCategory();
                    JSONObject subCategoryJson = array.getJSONObject(i);

                    // org.json's getInt accepts a number or a numeric string, so "3" becomes 3. A
                    // value such as "abc" throws and fails the whole response.
                    if (subCategoryJson.has("sys_mod_count")) {
                        subCategory.setSys_mod_count(subCategoryJson.getInt("sys_mod_count"));
                    }
                    if (subCategoryJson.has("language")) {
                        // get(...).toString() turns any JSON value into text: a JSON null becomes
                        // the string "null", and a nested object becomes its JSON text.
                        subCategory.setLanguage(subCategoryJson.get("language").toString());
                    }
                    if (subCategoryJson.has("label")) {
                        subCategory.setLabel(subCategoryJson.get("label").toString());
                    }
                    if (subCategoryJson.has("sys_updated_on")) {
                        subCategory.setSys_updated_on(subCategoryJson.get("sys_updated_on").toString());
                    }

                    if (subCategoryJson.has("sys_domain_path")) {
                        subCategory.setSys_domain_path(subCategoryJson.get("sys_domain_path").toString());
                    }
                    if (subCategoryJson.has("sys_tags")) {
                        subCategory.setSys_tags(subCategoryJson.get("sys_tags").toString());
                    }
                    if (subCategoryJson.has("sequence")) {
                        subCategory.setSequence(subCategoryJson.get("sequence").toString());
                    }
                    if (subCategoryJson.has("sys_id")) {
                        subCategory.setSys_id(subCategoryJson.get("sys_id").toString());
                    }
                    if (subCategoryJson.has("inactive")) {
                        // Boolean.valueOf is true only for "true" in any case. For example,
                        // "false", "1" or "yes" all give false.
                        subCategory.setInactive(Boolean.valueOf(subCategoryJson.get("inactive").toString()));
                    }
                    if (subCategoryJson.has("sys_updated_by")) {
                        subCategory.setSys_updated_by(subCategoryJson.get("sys_updated_by").toString());
                    }
                    if (subCategoryJson.has("sys_created_on")) {
                        subCategory.setSys_created_on(subCategoryJson.get("sys_created_on").toString());
                    }
                    if (subCategoryJson.has("hint")) {
                        subCategory.setHint(subCategoryJson.get("hint").toString());
                    }
                    if (subCategoryJson.has("sys_domain")) {
                        subCategory.setSys_domain(subCategoryJson.get("sys_domain").toString());
                    }
                    if (subCategoryJson.has("name")) {
                        subCategory.setName(subCategoryJson.get("name").toString());
                    }
                    if (subCategoryJson.has("value")) {
                        subCategory.setValue(subCategoryJson.get("value").toString());
                    }

                    if (subCategoryJson.has("sys_created_by")) {
                        subCategory.setSys_created_by(subCategoryJson.get("sys_created_by").toString());
                    }
                    if (subCategoryJson.has("element")) {
                        subCategory.setElement(subCategoryJson.get("element").toString());
                    }


                    // Records keep the order of the "result" array.
                    subCategoryTPIModelList.add(subCategory);
                }
            }
        }
        catch (JSONException jsonexe) {
            // The exception message and then the full raw response are both logged at SEVERE on
            // the configured error logger before the throw. The caller receives only the
            // unexpected_error code with the common ServiceNow code.
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe(jsonexe.getMessage());
            Logger.getLogger(TPIConstants.getCommonConfHandler().getErrorLogger()).severe("Response :"+response.getContent());
            throw new TPIException(TPIConstants.TPI_ERROR_CODES.get("unexpected_error"), TPIConstants.SN_COMMON_ERROR_CODE);
        }
        return subCategoryTPIModelList;
    }

    /**
     * Returns null, so anything serialising this model through TPIModelInterface receives null.
     */
    @Override
    public JSONObject toJSONObject() {
        return null;
    }
}
