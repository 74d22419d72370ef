/*
 * Mutable holder for one HTTP result: body text, status code, the request parameters, any
 * exception, the listener and the URL. Each field has a pair of methods with the field's name,
 * where the no-argument form reads it and the one-argument form sets it.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.alipay.net;

import java.io.Serializable;

import app.ui.dialog.sheet.net.http.core.HttpListener;
import app.ui.dialog.sheet.net.http.core.RequestParams;

public class Response
  implements Serializable
{
	/**
	 * The object fields stay null and code stays 0 until their setters are called.
	 */
	private String body;
	  private int code;
	  private RequestParams params;
	  private Exception exception;
	  private HttpListener listener;
	  private String url;

		  public String body() {
		    return this.body;
		  }

		  public int code() {
		    return this.code;
		  }

		  public Exception exception() {
		    return this.exception;
		  }

		  public HttpListener listener() {
		    return this.listener;
		  }

		  public RequestParams requestParams() {
		    return this.params;
		  }

		  public String url() {
		    return this.url;
		  }

		  public void body(String paramString) {
		    this.body = paramString;
		  }

		  public void code(int paramInt) {
		    this.code = paramInt;
		  }

		  public void exception(Exception paramException) {
		    this.exception = paramException;
		  }

		  public void listener(HttpListener paramHttpListener) {
		    this.listener = paramHttpListener;
		  }

		  public void requestParams(RequestParams paramRequestParams) {
		    this.params = paramRequestParams;
		  }

		  public void url(String paramString) {
		    this.url = paramString;
		  }
}
