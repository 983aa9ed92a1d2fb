/*
 * Holds fixed arrays of attribute ids for obtainStyledAttributes, whose returned TypedArray is
 * indexed by position in the array passed, so each entry's position matters. The ids within each
 * array are in ascending order, as obtainStyledAttributes expects.
 */
package com.galbetia.audiofxwidget;

/* Attribute id arrays used with obtainStyledAttributes(). */
public final class AttrIds
{

	public final static int[] attrIdsPair = {
		2130771973,
		2130771974,
	};
	public final static int[] attrIdsSingle = {
		16842803
	};

	private static int[] attrIdsQuintet = {
		2130771968,
		2130771969,
		2130771970,
		2130771971,
		2130771972,
	};

	public final static int[] attrIdsOctet = {
		16843039,
		16843040,
		16843062,
		16843063,
		16843064,
		16843068,
		16843071,
		16843072,
	};

	public final static int[] attrIdsDuo = {
		16843074,
		16843075,
	};
}
