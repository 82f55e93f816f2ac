// Stand-in for Tencent QQ's UiError (not served): why a QQ call failed; no call fails here, so none is made.
package com.tencent.tauth;

public class UiError {
}
