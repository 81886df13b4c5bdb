package com.adventnet.me.opmanager.service.tpiservice.exception;

import com.adventnet.me.opmanager.service.tpiservice.constants.TPIConstants;

public class TPIException extends Exception
{
	private final Integer errorCode;

	public TPIException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode - a numeric status ("4000"), or a response body, which keeps the general error code
	 */
	public TPIException(String message, String errorCode)
	{
		super(message);
		Integer code = TPIConstants.GENERAL_ERROR_CODE;
		try
		{
			code = Integer.valueOf(errorCode.trim());
		}
		catch(NumberFormatException | NullPointerException e)
		{
			// not a numeric status
		}
		this.errorCode = code;
	}

	public Integer getErrorCode()
	{
		return errorCode;
	}
}
