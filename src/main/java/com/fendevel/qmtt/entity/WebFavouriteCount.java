/*
 * Holds three favourite totals in public fields: records, songs and albums.
 */
package com.fendevel.qmtt.entity;

public class WebFavouriteCount {

	public int recordTotalCount;
	
	public int songTotalCount;
	
	public int albumTotalCount;
}
