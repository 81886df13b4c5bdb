/*
 * A subcategory is a name and id pair plus the id of the category it sits under. responseToList
 * reads all three from each entry of a "subcategories" list answer.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONObject;

/** A request subcategory of SDP OnDemand, with the id of its category */
public class SDPODSubCategory extends SDPODRequestDetails {

	/**
	 * Taken from the nested category object, and null when the entry has none.
	 */
	private String categoryId;

	public SDPODSubCategory(String name, String id, String categoryId) {
		super(name, id);
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	/** @return the subcategories of a v3 list answer {"subcategories":[{"id","name","category":{"id","name"}}...]} */
	public static TPIModelList<SDPODSubCategory> responseToList(OpManagerResponse response) throws TPIException {
		TPIModelList<SDPODSubCategory> list = new TPIModelList<SDPODSubCategory>();
		for (JSONObject object : listFromResponse(response, "subcategories")) {
			// optJSONObject gives null both for a missing category and for "category":null, so
			// categoryId is then null. A category object without an id gives an empty string
			// instead.
			JSONObject category = object.optJSONObject("category");
			list.add(new SDPODSubCategory(object.optString("name"), object.optString("id"), category == null ? null : category.optString("id")));
		}
		return list;
	}
}
