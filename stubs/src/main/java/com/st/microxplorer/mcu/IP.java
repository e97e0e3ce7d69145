// Stand-in for the host application's IP instance of an MCU: its use, modes and parameters come from the .ioc keys.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.util.LogicalParser;

public class IP {
	public LogicalParser parser;
	protected final Mcu mcu;
	private final String instanceName;
	private final boolean used;

	public IP(Mcu mcu, String instanceName, boolean used) {
		this.mcu = mcu;
		this.instanceName = instanceName;
		this.used = used;
		this.parser = mcu.getParser();
	}

	public String getName() {
		return instanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public boolean isUsed() {
		return used;
	}

	/** Value of "<instance>.<param>" in the .ioc, null when absent. */
	public String getParameterValue(String param, Object context) {
		return mcu.getProject().getProperty(instanceName + "." + param);
	}

	public String getParameterCalculatedValue(String param, Object context) {
		return getParameterValue(param, context);
	}

	/** Value of the whole key "<instance>.<name>-<id>" ("<instance>.<name>" with no id). */
	public String getParameterValue(RefParameter param, String id) {
		return getParameterValue(id == null ? param.getName() : param.getName() + "-" + id, null);
	}

	/** Sets "<instance>.<param>" and lists the parameter in "<instance>.IPParameters". */
	public void setParameterValue(RefParameter param, String value, Object context) {
		String names = getParameterValue("IPParameters", null);
		if (names == null || names.isEmpty())
			mcu.getProject().setProperty(instanceName + ".IPParameters", param.getName());
		else if (!Arrays.asList(names.split(",")).contains(param.getName()))
			mcu.getProject().setProperty(instanceName + ".IPParameters", names + "," + param.getName());
		mcu.getProject().setProperty(instanceName + "." + param.getName(), value);
	}

	/** The display text of a value: the value itself. */
	public String getComment(String param, String value) {
		return value;
	}

	public List<RefParameter> getAllRequiredRefParameters() {
		List<RefParameter> list = new ArrayList<>();
		String names = getParameterValue("IPParameters", null);
		if (names != null && !names.isEmpty())
			for (String name : names.split(","))
				list.add(new RefParameter(name));
		return list;
	}

	public RefParameter getRefParameter(String name) {
		return new RefParameter(name);
	}

	/** Pack components of the IP: none without an MCU database. */
	public List<RefComponent> getListOfRefComponents() {
		return new ArrayList<>();
	}

	/** The modes of the pins whose signal belongs to this instance ("<pin>.Signal", "<pin>.Mode"). */
	public List<Mode> getModesSet() {
		Map<String, Mode> modes = new LinkedHashMap<>();
		for (String pin : mcu.getMappedPins()) {
			String signal = mcu.getProject().getProperty(pin + ".Signal", "");
			String mode = mcu.getProject().getProperty(pin + ".Mode");
			if (mode != null && signal.startsWith(instanceName + "_"))
				modes.putIfAbsent(mode, new Mode(mode, new Mode(signal, null)));
		}
		return new ArrayList<>(modes.values());
	}

	/** The contexts whose IP list names this instance; every context when none lists IPs. */
	public ContextAllowed getContextAllowed() {
		List<Context> list = new ArrayList<>();
		for (Context ctx : mcu.getContexts())
			if (ctx.getIPNames().isEmpty() || ctx.getIPNames().contains(instanceName))
				list.add(ctx);
		return new ContextAllowed(list);
	}
}
