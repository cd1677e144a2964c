// Stand-in for the in-app billing client's purchase record: the SKU bought.
package com.telrafen.learnnumberbangla.inappbilling.util;

public class Purchase
{
	private final String m_strSku;

	/**
	 * Stores the SKU exactly as passed in, whereas the sample billing helper's Purchase reads the
	 * SKU out of the purchase's JSON data.
	 */
	public Purchase(String strSku)
	{
		m_strSku = strSku;
	}

	public String getSku()
	{
		return m_strSku;
	}
}
