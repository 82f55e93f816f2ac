// Stand-in for Tencent Weibo's OAuth (not served): a token holder; no one signs in here, so none is made.
package com.tencent.weibo.beans;

public class OAuth {
}
