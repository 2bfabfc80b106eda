package com.tormelin.mindiao.api;

/**
 * Which chat screen is open (and with whom), and whether the conversation list is open: the
 * websocket service reads it to decide where an incoming message goes.
 */
public class ChartConstant {
	private static ChartConstant chartConstant;
	private volatile boolean ischart = false;
	private volatile String chart_user = "";
	private volatile boolean ischartUI = false;

	public static synchronized ChartConstant newIntent() {
		if (chartConstant == null) {
			chartConstant = new ChartConstant();
		}
		return chartConstant;
	}

	public boolean isIschart() {
		return ischart;
	}

	public void setIschart(boolean ischart) {
		this.ischart = ischart;
	}

	public String getChart_user() {
		return chart_user;
	}

	public void setChart_user(String chart_user) {
		this.chart_user = chart_user;
	}

	public boolean isIschartUI() {
		return ischartUI;
	}

	public void setIschartUI(boolean ischartUI) {
		this.ischartUI = ischartUI;
	}
}
