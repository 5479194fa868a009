/*
 * Mutable holder of nine private fields describing an iOS and an Android release, each behind a
 * plain getter and setter without checks. The two version codes differ in type: ios_versoncode is
 * a String and android_versoncode is a long.
 */
package com.syvaria.brick.bean;

public class VersionInfo {
	private String id;
	private String ios_verson;
	/**
	 * Being text, this code compares lexically unless parsed, so "9" sorts after "10".
	 */
	private String ios_versoncode;
	private String ios_addr;
	private String ios_verson_note;
	private String android_verson;
	/**
	 * A long, so it can be compared numerically with no parsing, e.g. 12 > 11; it reads 0 if the
	 * setter was never called.
	 */
	private long android_versoncode;
	private String android_addr;
	private String android_verson_note;
	public String getIos_verson() {
		return ios_verson;
	}
	public void setIos_verson(String ios_verson) {
		this.ios_verson = ios_verson;
	}
	public String getIos_versoncode() {
		return ios_versoncode;
	}
	public void setIos_versoncode(String ios_versoncode) {
		this.ios_versoncode = ios_versoncode;
	}
	public String getIos_addr() {
		return ios_addr;
	}
	public void setIos_addr(String ios_addr) {
		this.ios_addr = ios_addr;
	}
	public String getIos_verson_note() {
		return ios_verson_note;
	}
	public void setIos_verson_note(String ios_verson_note) {
		this.ios_verson_note = ios_verson_note;
	}
	public String getAndroid_verson() {
		return android_verson;
	}
	public void setAndroid_verson(String android_verson) {
		this.android_verson = android_verson;
	}
	public long getAndroid_versoncode() {
		return android_versoncode;
	}
	public void setAndroid_versoncode(long android_versoncode) {
		this.android_versoncode = android_versoncode;
	}
	public String getAndroid_addr() {
		return android_addr;
	}
	public void setAndroid_addr(String android_addr) {
		this.android_addr = android_addr;
	}
	public String getAndroid_verson_note() {
		return android_verson_note;
	}
	public void setAndroid_verson_note(String android_verson_note) {
		this.android_verson_note = android_verson_note;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
