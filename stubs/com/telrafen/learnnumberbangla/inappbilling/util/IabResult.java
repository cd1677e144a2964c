// Stand-in for the in-app billing client's result: a response code and a message; 0 is success.
package com.telrafen.learnnumberbangla.inappbilling.util;

public class IabResult
{
	private final int m_nResponse;
	private final String m_strMessage;

	public IabResult(int nResponse, String strMessage)
	{
		m_nResponse = nResponse;
		m_strMessage = strMessage;
	}

	public boolean isSuccess()
	{
		return m_nResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String getMessageWithOutCode()
	{
		return m_strMessage;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + m_strMessage + " (response: " + m_nResponse + ")";
	}
}
