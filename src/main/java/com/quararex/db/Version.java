/*
 * Holds one version string, initially empty, behind the Mobile_version getter and setter.
 */
package com.quararex.db;

public class Version {
	private String Version="";

	public String getMobile_version() {
		return Version;
	}

	public void setMobile_version(String version) {
		Version = version;
	}
}
