/*
 * A plain holder for one ad's two picture addresses, link, display time and countdown value,
 * filled and read through getters and setters with no checks.
 */
package com.sylalin.app.model;

/**
 * One start-up ad: its pictures, the link it opens and how many seconds it shows.
 */
public class StartupDict {
	private String icon_small;
	private String icon_big;
	private String link;
	/**
	 * A double, so the display time can hold a fraction of a second, for example 2.5.
	 */
	private double delay;
	private int isCountdown;

	public String getIcon_small() {
		return icon_small;
	}

	public void setIcon_small(String icon_small) {
		this.icon_small = icon_small;
	}

	public String getIcon_big() {
		return icon_big;
	}

	public void setIcon_big(String icon_big) {
		this.icon_big = icon_big;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public double getDelay() {
		return delay;
	}

	public void setDelay(double delay) {
		this.delay = delay;
	}

	public int getIsCountdown() {
		return isCountdown;
	}

	public void setIsCountdown(int isCountdown) {
		this.isCountdown = isCountdown;
	}
}
