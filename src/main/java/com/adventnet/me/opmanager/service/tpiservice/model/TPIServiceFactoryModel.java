/*
 * Carries one settings object, fixed at construction, with a getter and nothing else.
 */
package com.adventnet.me.opmanager.service.tpiservice.model;

public class TPIServiceFactoryModel
{
	private final TPISettings tpiSettings;

	public TPIServiceFactoryModel(TPISettings tpiSettings)
	{
		this.tpiSettings = tpiSettings;
	}

	public TPISettings getTpiSettings()
	{
		return tpiSettings;
	}
}
