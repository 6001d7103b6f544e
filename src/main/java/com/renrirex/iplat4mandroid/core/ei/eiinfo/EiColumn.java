/*
 * Holds the definition of one column: its name, position, type, regex and formatter. Only the name
 * is required; the other fields are set afterwards.
 */
package com.renrirex.iplat4mandroid.core.ei.eiinfo;

import java.io.Serializable;

/**
 * Block的列定义
 */
public class EiColumn implements Serializable {

	private String name;
	/**
	 * Stays 0 when never set, which is also the value Json2EiInfo uses when the JSON has no
	 * position.
	 */
	private int pos;
	private String type;
	private String regex;
	private String formatter;

	public EiColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getFormatter() {
		return formatter;
	}

	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
}
