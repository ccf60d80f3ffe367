package unnamed;

public final class NameSet
{
	public String[] names;
	String label;
	public byte[] data;
	public NameSet(String[] names, String label, byte[] data)
	{
		this.names = names;
		this.label = label;
		this.data = data;
	}
	public final String[] getNames()
	{
		return names;
	}
	public final String getLabel()
	{
		return label;
	}
	public final byte[] getData()
	{
		return data;
	}
	
	/**
	 * Return true if there is at least one common name in the collection names.
	 */
	public final boolean overlaps(NameSet other)
	{
		// Comparison ignores case. An empty names array on either side yields false, and the loop
		// stops at the first match.
		for (String s: names)
		{
			for (String x: other.names)
			{
				if (s.equalsIgnoreCase(x))
				{
					return true;
				}
			}
		}
		return false;
	}
	
}
