/*
 * Request and response bodies for a signed URL exchange: Request carries a filename, and Response
 * exposes the returned signedRequest and url through getters.
 */
package com.evnovik.myparish.model;

public class SignedUrl {
  public static class Request {
    private String filename;

    public Request(String filename) {
      this.filename = filename;
    }
  }

  public static class Response {
    private String signedRequest;
    private String url;

    public String getSignedRequest() {
      return signedRequest;
    }

    public String getUrl() {
      return url;
    }
  }
}
