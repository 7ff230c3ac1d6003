// Stand-in for the Umeng share SDK's Laiwang platform (an outside service that can't be reached here).
package com.umeng.socialize.controller;

public class UMLWHandler {
	public void setTitle(String title) {
	}

	public void setMessageFrom(String messageFrom) {
	}
}
