/*
 * Contract for looking up a display string by its message key.
 */
package com.adventnet.me.opmanager.service.tpiservice.i18n;

public interface I18NUtil
{
	String getString(String key);
}
