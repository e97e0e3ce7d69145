package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver choice (HAL, LL or "..." when the instances differ) of one IP or IP instance. A category
 * is an IP row whose sub parameters are its instances.
 */
public class driver {

	private String IPname;
	private String diver;
	private boolean category;
	private String regCallBack;
	private List<driver> subParameters = new ArrayList<driver>();

	public driver(String IPname, String diver, String regCallBack) {
		this(IPname, diver, false, regCallBack);
	}

	public driver(String IPname, String diver, boolean category, String regCallBack) {
		this.IPname = IPname;
		this.diver = diver;
		this.category = category;
		this.regCallBack = regCallBack;
	}

	public String getIPname() {
		return IPname;
	}

	public String getDiver() {
		return diver;
	}

	public void setDiver(String diver) {
		this.diver = diver;
	}

	public boolean isCategory() {
		return category;
	}

	public String getRegCallBack() {
		return regCallBack;
	}

	public List<driver> getSubParameters() {
		return subParameters;
	}

	public void addSubParameter(driver subParameter) {
		subParameters.add(subParameter);
	}
}
