package com.tormelin.mindiao.api;

/**
 * The server address the app asks for at start (TabhostAty, /api/Questionnaire/GetIP); empty
 * until the reply comes, and then callers use Api.API instead. The address passes through
 * Api.host like Api's own fields.
 */
public class Link {

	private static Link link = new Link();

	private String mylink = "";

	public static Link newIntent() {
		return link;
	}

	public String getMylink() {
		return mylink;
	}

	public void setMylink(String mylink) {
		this.mylink = Api.host(mylink);
	}
}
