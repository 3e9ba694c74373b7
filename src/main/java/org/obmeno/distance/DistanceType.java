/*
 * Lists the two distance kinds a lookup can be: LOCAL and OUTSTATION.
 */
package org.obmeno.distance;

public enum DistanceType 
{
	LOCAL, OUTSTATION
}
