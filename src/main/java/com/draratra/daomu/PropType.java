/*
 * The three kinds of prop whose counts PropsStorage keeps.
 */
package com.draratra.daomu;

public enum PropType {
	HPPROPS,
	KNIFEPROP,
	GUNPROPS
}
