/*
 * Models give their JSON form through toJSONObject, which may fail with TPIException.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;

import org.json.JSONObject;

public interface TPIModelInterface
{
	JSONObject toJSONObject() throws TPIException;
}
