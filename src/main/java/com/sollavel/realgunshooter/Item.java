/*
 * Holds a display name and an icon resource id, both set by the constructor.
 */
package com.sollavel.realgunshooter;

class Item
{
	public String name;
	public int icon;
	public Item(String configName, int configIcon)
	{
		name = configName;
		icon = configIcon;
	}
}
