/*
 * Collects a row count and search criteria and writes only the parts that are set into the
 * list_info of a v3 list request, which SDPODInputData then wraps.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.sdpod;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelInterface;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The list_info of a v3 list request: {"row_count":n,"search_criteria":[...]} */
public class SDPODListInfo implements TPIModelInterface {

	private int row_count;
	private TPIModelList<SDPODSearchCriteria> criteriaList;

	public void setRow_count(int row_count) {
		this.row_count = row_count;
	}

	public void setCriteriaList(TPIModelList<SDPODSearchCriteria> criteriaList) {
		this.criteriaList = criteriaList;
	}

	@Override
	public JSONObject toJSONObject() throws TPIException {
		JSONObject object = new JSONObject();
		// Zero, the default, and negative counts are left out, so no row_count key is sent until a
		// positive count is set.
		if (row_count > 0) {
			object.put("row_count", row_count);
		}
		// A null or empty list writes no search_criteria key at all, not an empty array; the
		// criteria keep the order of the list.
		if (criteriaList != null && !criteriaList.isEmpty()) {
			JSONArray criteria = new JSONArray();
			for (SDPODSearchCriteria criterion : criteriaList) {
				criteria.put(criterion.toJSONObject());
			}
			object.put("search_criteria", criteria);
		}
		return object;
	}
}
