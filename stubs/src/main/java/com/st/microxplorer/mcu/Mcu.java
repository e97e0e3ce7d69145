// Stand-in for the host application's MCU model, built from the Mcu.* and <IP>.* keys of a .ioc (no MCU database: what the file does not say takes a plain default).
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.util.LogicalParser;

/**
 * Builds an MCU model from one project's .ioc properties and keeps that Properties object, which
 * setMcuFamily, setCPN and the constructor itself change in place. The constructor reads the name,
 * family and CPN, and takes the core from the last CORES prefix the family starts with. It lists
 * the contexts from Mcu.Context<n>; when there are none, it makes one default context, or a secure
 * and non-secure pair when TrustZone is enabled. It then reads the pins and the IPs, adds each
 * "<IP>.IPParameters" IP not listed as unused, and adds the third-party packs. Last, it sets up
 * the boot path, removing the ProjectManager.BootPath.* keys when the saved path is not offered,
 * and fills the LPBAM configuration list.
 */
public class Mcu {
	/** Family prefix to core; other families have a Cortex-M4. */
	private static final String[][] CORES = {{"STM32F0", "M0"}, {"STM32G0", "M0+"}, {"STM32L0", "M0+"},
			{"STM32C0", "M0+"}, {"STM32WB0", "M0+"}, {"STM32WL3", "M0+"}, {"STM32F1", "M3"}, {"STM32F2", "M3"},
			{"STM32L1", "M3"}, {"STM32F7", "M7"}, {"STM32H7", "M7"}, {"STM32L5", "M33"}, {"STM32U5", "M33"},
			{"STM32U3", "M33"}, {"STM32H5", "M33"}, {"STM32WBA", "M33"}, {"STM32N6", "M55"}, {"STM32MP1", "A7"},
			{"STM32MP2", "A35"}};
	/** Flash size in Kbytes by the CPN's size letter. */
	private static final String FLASH_CODES = "4:16,6:32,8:64,B:128,Z:192,C:256,D:384,E:512,F:768,G:1024,H:1536,I:2048";

	private final Properties project;
	private final LogicalParser parser = new LogicalParser();
	private final String name;
	private final String userName;
	private final String core;
	private String family;
	private String cpn;
	private final List<Context> contexts = new ArrayList<>();
	private final Map<String, IP> ips = new LinkedHashMap<>();
	private final List<String> pins = new ArrayList<>();
	private final MemoryMapService memoryMap = new MemoryMapService();
	private final BootPathService bootPath;
	private final LPBAMProjectConfigurator lpbam = new LPBAMProjectConfigurator();
	private final RtosManager rtosManager = new RtosManager(this);

	public Mcu() {
		this(new Properties());
	}

	/** Builds the MCU of a project; the properties stay shared (getProject()). */
	public Mcu(Properties project) {
		this.project = project;
		name = project.getProperty("Mcu.Name", "");
		userName = project.getProperty("Mcu.UserName", name);
		family = project.getProperty("Mcu.Family", name.length() > 7 ? name.substring(0, 7) : name);
		cpn = project.getProperty("Mcu.CPN", "");
		String coreName = "M4";
		for (String[] entry : CORES)
			if (family.startsWith(entry[0]))
				coreName = entry[1];
		core = "ARM Cortex-" + coreName;
		for (int n = 0; project.containsKey("Mcu.Context" + n); n++) {
			String ctx = project.getProperty("Mcu.Context" + n);
			contexts.add(new Context(ctx, ctx.replaceFirst("^Cortex", ""), project.getProperty(ctx + ".IPs"), core));
		}
		String ctx = "Cortex" + coreName.replace("+", "Plus");
		if (contexts.isEmpty() && getTrustZoneEnable()) {
			contexts.add(new Context(ctx + "S", coreName + "S", null, core));
			contexts.add(new Context(ctx + "NS", coreName + "NS", null, core));
		} else if (contexts.isEmpty())
			contexts.add(new Context(ctx, "", null, core));
		for (int n = 0; project.containsKey("Mcu.Pin" + n); n++)
			pins.add(project.getProperty("Mcu.Pin" + n));
		for (int n = 0; project.containsKey("Mcu.IP" + n); n++)
			addIP(project.getProperty("Mcu.IP" + n), true);
		for (String key : project.stringPropertyNames())
			if (key.endsWith(".IPParameters") && !ips.containsKey(key.substring(0, key.length() - 13)))
				addIP(key.substring(0, key.length() - 13), false);
		for (int n = 0; project.containsKey("Mcu.ThirdParty" + n); n++)
			ips.put(project.getProperty("Mcu.ThirdParty" + n), new ThirdPartySw(this, project.getProperty("Mcu.ThirdParty" + n)));
		bootPath = new BootPathService(memoryMap, family, name, project.getProperty("ProjectManager.BootPath.Type", ""));
		// a saved boot path the MCU does not offer is dropped with its settings: the project is back on LEGACY
		if (!bootPath.getUserSelectedBootPath().equals(project.getProperty("ProjectManager.BootPath.Type", "LEGACY")))
			project.keySet().removeIf(key -> key.toString().startsWith("ProjectManager.BootPath."));
		// The LPBAM configurations: the applications the project's LPBAM generate-code list names.
		for (String app : project.getProperty("ProjectManager.LPBAM.generateCode", "").split(","))
			if (app.contains(":"))
				lpbam.getLPBAMConfigurations().add(app.substring(0, app.indexOf(':')));
	}

	private void addIP(String ip, boolean used) {
		IP clIp;
		if (ip.startsWith("NVIC"))
			clIp = new NVICService(this, ip, used);
		else if (ip.equals("RCC"))
			clIp = new RCCService(this, ip, used);
		else if (ip.equals("RIF"))
			clIp = new RIFService(this, ip, used);
		else if (ip.startsWith("BSP"))
			clIp = new BspIp(this, ip, used);
		else if (ip.matches("(FREERTOS|LWIP|MBEDTLS|FATFS|OPENAMP|USB_DEVICE|USB_HOST|KMS|RESMGR_UTILITY|EXTMEM_|PDM2PCM|TOUCHSENSING|THREADX|FILEX|NETXDUO|USBX).*"))
			clIp = new Middleware(this, ip, used);
		else
			clIp = new IP(this, ip, used);
		ips.put(ip, clIp);
	}

	/** The project's .ioc properties. */
	public Properties getProject() {
		return project;
	}

	public LogicalParser getParser() {
		return parser;
	}

	public String getName() {
		return name;
	}

	public String getInternalName() {
		return userName;
	}

	public String getFamily() {
		return family;
	}

	public void setMcuFamily(String family) {
		this.family = family;
		project.setProperty("Mcu.Family", family);
	}

	public String getMcuSubFamily() {
		return name.length() > 9 ? name.substring(0, 9) : name;
	}

	public String getCPN() {
		return cpn;
	}

	public void setCPN(String cpn) {
		this.cpn = cpn;
		project.setProperty("Mcu.CPN", cpn);
	}

	public String getPackage() {
		return project.getProperty("Mcu.Package", "");
	}

	/** No die is known without an MCU database, but for those the plug-ins tell apart: MP13, MP2, the secure H5 (H56x/H57x) and H7R/H7S. */
	public String getDie() {
		return family.startsWith("STM32MP13") ? "DIE501" : family.startsWith("STM32MP2") ? "DIE505"
				: name.matches("STM32H5[67].*") ? "DIE484" : isH7RS() ? "DIE485" : "";
	}

	private boolean isH7RS() {
		return name.matches("STM32H7[RS].*");
	}

	/** The H7R/H7S parts of the STM32H7 family have their own firmware, STM32Cube_FW_H7RS. */
	public String getFwLibrary() {
		return isH7RS() ? "STM32Cube_FW_H7RS" : family.startsWith("STM32") ? "STM32Cube_FW_" + family.substring(5) : "";
	}

	/** An STM32 has a Cube HAL; other parts (e.g. STM8) have none. */
	public boolean isHALSupported() {
		return family.startsWith("STM32");
	}

	public String getCore() {
		return core;
	}

	/** The cores of the contexts (TrustZone sides share one). */
	public List<String> getCores() {
		List<String> cores = new ArrayList<>();
		for (Context ctx : contexts)
			if (!cores.contains(ctx.getCoreName()))
				cores.add(ctx.getCoreName());
		return cores;
	}

	/** Flash size in Kbytes from the size letter of the CPN, else of the name; 0 when neither tells. */
	public Integer getFlash() {
		for (String part : new String[] {cpn, name})
			if (part.length() > 10)
				for (String code : FLASH_CODES.split(","))
					if (code.charAt(0) == part.charAt(10))
						return Integer.valueOf(code.substring(2));
		return 0;
	}

	public Object getRam() {
		return "";
	}

	public Object getIo() {
		return "";
	}

	public List<String> getMappedPins() {
		return pins;
	}

	public boolean hasCompounds() {
		return false;
	}

	/** Nothing here reads the error code. */
	public void setErrorCode(int errorCode) {
	}

	public List<Context> getContexts() {
		return contexts;
	}

	public Context getContext(String name) {
		for (Context ctx : contexts)
			if (ctx.getName().equals(name))
				return ctx;
		return null;
	}

	public Context getContextByShortName(String shortName) {
		for (Context ctx : contexts)
			if (ctx.getShortName().equals(shortName))
				return ctx;
		return null;
	}

	public List<Context> getCubeContexts() {
		List<Context> list = new ArrayList<>();
		for (Context ctx : contexts)
			if ("CUBE".equals(ctx.getGenType()))
				list.add(ctx);
		return list;
	}

	public boolean isContainingCubeContext() {
		return !getCubeContexts().isEmpty();
	}

	public boolean getKeepOneContext() {
		return false;
	}

	public HashMap<String, ContextProject> getContextProjects() {
		HashMap<String, ContextProject> map = new HashMap<>();
		ContextProject ctxPrj = getContextProject();
		if (ctxPrj != null)
			map.put(ctxPrj.getName(), ctxPrj);
		return map;
	}

	/** The context project "Mcu.ContextProject" names, null when the .ioc has none. */
	public ContextProject getContextProject() {
		String ctxPrj = project.getProperty("Mcu.ContextProject");
		return ctxPrj == null ? null : new ContextProject(ctxPrj, ctxPrj);
	}

	public boolean getTrustZoneAvailable() {
		return core.contains("M33") || core.contains("M55");
	}

	public boolean getTrustZoneEnable() {
		String tz = project.getProperty("Mcu.TrustZone", "");
		return tz.equals("enable") || tz.equals("true");
	}

	public IP getIP(String name) {
		return ips.get(name);
	}

	public List<IP> getInUseIPs() {
		List<IP> list = new ArrayList<>();
		for (IP ip : ips.values())
			if (ip.isUsed())
				list.add(ip);
		return list;
	}

	public List<Middleware> getMiddlewares() {
		List<Middleware> list = new ArrayList<>();
		for (IP ip : getInUseIPs())
			if (ip instanceof Middleware)
				list.add((Middleware) ip);
		return list;
	}

	public List<ThirdPartySw> getThirdParties() {
		List<ThirdPartySw> list = new ArrayList<>();
		for (IP ip : ips.values())
			if (ip instanceof ThirdPartySw)
				list.add((ThirdPartySw) ip);
		return list;
	}

	public List<BspIp> getBspIp() {
		List<BspIp> list = new ArrayList<>();
		for (IP ip : getInUseIPs())
			if (ip instanceof BspIp)
				list.add((BspIp) ip);
		return list;
	}

	/** IPs of a hierarchical (pack) group: none without an MCU database. */
	public List<IP> getIpUsedHierarchicalGroup() {
		return new ArrayList<>();
	}

	private static String groupOf(IP ip) {
		return ip instanceof ThirdPartySw ? "Third Party" : ip instanceof Middleware ? "Middleware" : "Peripherals";
	}

	public List<String> getGroups() {
		List<String> list = new ArrayList<>();
		for (IP ip : ips.values())
			if (!list.contains(groupOf(ip)))
				list.add(groupOf(ip));
		return list;
	}

	public List<IP> getGroupIPs(String group) {
		List<IP> list = new ArrayList<>();
		for (IP ip : ips.values())
			if (groupOf(ip).equals(group))
				list.add(ip);
		return list;
	}

	public RCCService getRCCService() {
		return ips.get("RCC") instanceof RCCService ? (RCCService) ips.get("RCC") : null;
	}

	public RIFService getRIFService() {
		return ips.get("RIF") instanceof RIFService ? (RIFService) ips.get("RIF") : null;
	}

	public RtosManager getRtosManager() {
		return rtosManager;
	}

	public boolean getBootPathAvailable() {
		return family.equals("STM32H5") || isH7RS();
	}

	public IBootPathService getBootPathService() {
		return bootPath;
	}

	public IMemoryMapService getMemoryMapService() {
		return memoryMap;
	}

	public boolean getLPBAMAvailable() {
		return family.equals("STM32U5") || family.equals("STM32U3");
	}

	public ILPBAMService getLPBAMService() {
		return lpbam;
	}
}
