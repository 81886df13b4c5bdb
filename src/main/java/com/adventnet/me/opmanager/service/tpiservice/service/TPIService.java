/*
 * Abstract base for services. Each instance builds its own HTTP client and two loggers named by
 * the common conf handler. The model constructor stores the model's settings and then calls the
 * subclass's construct hook, while the no-argument constructor leaves the settings null and calls
 * no hook.
 */
package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.conf.CommonConfHandler;
import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;
import com.adventnet.me.opmanager.service.tpiservice.httpclient.OpManagerHTTPClient;
import com.adventnet.me.opmanager.service.tpiservice.model.TPIServiceFactoryModel;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;

import java.beans.PropertyChangeEvent;
import java.util.logging.Logger;

/**
 * Base of the services that the monitor creates: holds the settings, the HTTP client and the loggers.
 */
public abstract class TPIService
{
	private TPISettings tpiSettings;
	private final OpManagerHTTPClient httpClient = new OpManagerHTTPClient();
	/**
	 * Field initialisers run before either constructor body. getConfHandler is overridable, so an
	 * override here runs before the subclass's own fields are set.
	 */
	private final Logger tpilogerr = Logger.getLogger(getConfHandler().getErrorLogger());
	private final Logger tpilogout = Logger.getLogger(getConfHandler().getInfoLogger());

	public TPIService()
	{
	}

	public TPIService(TPIServiceFactoryModel model)
	{
		this.tpiSettings = model.getTpiSettings();
		// construct runs inside the superclass constructor, after tpiSettings is set but before
		// the subclass's field initialisers and constructor body, so it cannot rely on them.
		construct();
	}

	public TPISettings getTpiSettings()
	{
		return tpiSettings;
	}

	public OpManagerHTTPClient getHttpClient()
	{
		return httpClient;
	}

	public Logger getTpilogerr()
	{
		return tpilogerr;
	}

	public Logger getTpilogout()
	{
		return tpilogout;
	}

	public CommonConfHandler getConfHandler()
	{
		return TPIConstants.getCommonConfHandler();
	}

	protected abstract void construct();

	protected abstract void destroy();

	protected abstract void propertyChangeConstruct(PropertyChangeEvent evt);
}
