// Stand-in for Sina Weibo's Oauth2AccessToken (not served): a token holder; no one signs in here, so none is made.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
