// Stand-in for the in-app billing client's inventory: the SKUs owned.
package com.telrafen.learnnumberbangla.inappbilling.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory
{
	private final Set<String> m_owned;

	Inventory(Set<String> owned)
	{
		m_owned = new HashSet<String>(owned);
	}

	public boolean hasPurchase(String strSku)
	{
		return m_owned.contains(strSku);
	}
}
