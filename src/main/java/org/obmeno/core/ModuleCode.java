/*
 * Module keys that ModuleStatus maps to an active flag.
 */
package org.obmeno.core;

public enum ModuleCode {
	RD,
	PIN,
	HLP,
	BB,
	MV,
	DT,
	VDO,
	PIC,
	CG,
	MAIN_IMG,
	MV_IMG
}
