/*
 * Checks that category and subcategory choice lists are read from the "result" array of a 200
 * answer, and that malformed answers fail. Each case wraps a body with answer() and hands it to
 * the static responseToList of both list classes. The second test expects error code 7030 both for
 * a body that is not JSON and for a "result" that is not an array.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.servicenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.adventnet.me.opmanager.service.tpiservice.exception.TPIException;
import com.adventnet.me.opmanager.service.tpiservice.model.OpManagerResponse;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicStatusLine;
import org.junit.Test;

/** ServiceNow choice lists read from a ServiceNow "result" answer. */
public class ServiceNowModelsTest
{
	/**
	 * Wraps content in an HTTP/1.1 200 OK answer, so only the body varies between cases.
	 */
	private static OpManagerResponse answer(String content)
	{
		return new OpManagerResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 200, "OK"), content);
	}

	/**
	 * Two choices that differ in inactive, sys_mod_count and sys_domain, which is an object in the
	 * first and an empty string in the second.
	 */
	private static final String CHOICES = "{\"result\":["
		+ "{\"label\":\"Network\",\"value\":\"network\",\"element\":\"category\",\"sys_id\":\"c1\",\"inactive\":\"false\",\"sys_mod_count\":2,\"sys_domain\":{\"value\":\"global\"}},"
		+ "{\"label\":\"Hardware\",\"value\":\"hardware\",\"element\":\"category\",\"sys_id\":\"c2\",\"inactive\":\"true\",\"sys_mod_count\":0,\"sys_domain\":\"\"}]}";

	@Test
	public void choiceListsAreRead() throws Exception
	{
		TPIModelList<ServiceNowCategory> categories = ServiceNowCategory.responseToList(answer(CHOICES));
		assertEquals(2, categories.size());
		assertEquals("Network", categories.get(0).getLabel());
		assertEquals("network", categories.get(0).getValue());
		assertEquals(2, categories.get(0).getSys_mod_count());
		// The sys_domain object comes back as its JSON text.
		assertEquals("{\"value\":\"global\"}", categories.get(0).getSys_domain());
		assertEquals("hardware", categories.get(1).getValue());
		assertEquals(true, categories.get(1).getInactive());

		// Reuses the same choices with each quoted "category" element value renamed to
		// "subcategory".
		TPIModelList<ServiceNowSubCategory> subCategories = ServiceNowSubCategory.responseToList(answer(CHOICES.replace("\"category\"", "\"subcategory\"")));
		assertEquals(2, subCategories.size());
		assertEquals("subcategory", subCategories.get(1).getElement());
		assertEquals("c1", subCategories.get(0).getSys_id());
		assertFalse(subCategories.get(0).getInactive());
		// An empty result array gives an empty list, not an error.
		assertEquals(0, ServiceNowCategory.responseToList(answer("{\"result\":[]}")).size());
	}

	@Test
	public void malformedAnswersFailWith7030() throws Exception
	{
		for(String content : new String[] { "<html>not json</html>", "{\"result\":\"none\"}" })
		{
			try
			{
				ServiceNowCategory.responseToList(answer(content));
				fail(content);
			}
			catch(TPIException e)
			{
				assertEquals(Integer.valueOf(7030), e.getErrorCode());
			}
			try
			{
				ServiceNowSubCategory.responseToList(answer(content));
				fail(content);
			}
			catch(TPIException e)
			{
				assertEquals(Integer.valueOf(7030), e.getErrorCode());
			}
		}
	}
}
