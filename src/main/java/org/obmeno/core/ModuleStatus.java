package org.obmeno.core;

import java.util.HashMap;

/**
 * Manages the status of modules in the app
 */
public class ModuleStatus {

	private String mainSplashImageUrl = "";
	
	/**
	 * Statuses are strings, so compare them with equals rather than as numbers.
	 */
	protected static String ACTIVE = "1";
	protected static String IN_ACTIVE = "0";

	private HashMap<ModuleCode, String> modulesMap = new HashMap<ModuleCode, String>();

	public ModuleStatus() {
		// Defaults are applied here; later addStatusOfModule calls overwrite them per module.
		setDefaultValues();
	}
	
	/**
	 * Adds a status value to the map
	 * 
	 * @param module
	 *            enumeration code
	 * @param status
	 *            value for attribute (0,1)
	 */
	public void addStatusOfModule(ModuleCode module, String status) {
		modulesMap.put(module, status);
	}

	/**
	 * Gets status of module
	 * 
	 * @param module
	 *            enumeration
	 * @return status (0,1) or -1 if there is no attribute
	 */
	public String getStatus(ModuleCode module) {
		// Returns "-1" only for codes with no entry. A null stored explicitly comes back as null.
		return modulesMap.containsKey(module) ? modulesMap.get(module) : "-1";
	}
	
	public void setMainSplashImageUrl(String mainSplashImageUrl) {
		this.mainSplashImageUrl = mainSplashImageUrl;
	}
	
	public String getMainSplashImageUrl() {
		return mainSplashImageUrl;
	}
	
	/**
	 * Sets modules to default values.
	 */
	public void setDefaultValues() {
		// PIC, VDO, MAIN_IMG and MV_IMG start inactive; all others start active.
		addStatusOfModule(ModuleCode.BB, ACTIVE);
		addStatusOfModule(ModuleCode.CG, ACTIVE);
		addStatusOfModule(ModuleCode.DT, ACTIVE);
		addStatusOfModule(ModuleCode.HLP, ACTIVE);
		addStatusOfModule(ModuleCode.MV, ACTIVE);
		addStatusOfModule(ModuleCode.PIC, IN_ACTIVE);
		addStatusOfModule(ModuleCode.PIN, ACTIVE);
		addStatusOfModule(ModuleCode.RD, ACTIVE);
		addStatusOfModule(ModuleCode.VDO, IN_ACTIVE);
		addStatusOfModule(ModuleCode.MAIN_IMG, IN_ACTIVE);
		addStatusOfModule(ModuleCode.MV_IMG, IN_ACTIVE);
	}
	
}
