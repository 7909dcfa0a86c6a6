/*
 * Declares an abstract callback that takes two URL strings when handling an ad click.
 */
package com.calvitor.adapi;

public abstract class AdClickHandler {
	public abstract void handleClick(String url1,String url2);
}
