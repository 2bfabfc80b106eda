package com.tormelin.mindiao.util;

/**
 * Wraps an article body for a WebView: a page with a script that fits every image to the screen width.
 */
public class HtmlUtils {

	public static String setJs(String content) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<script type=\"text/javascript\">window.onload=function(){"
				+ "var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}};"
				+ "</script></head><body>" + content + "</body></html>";
	}
}
