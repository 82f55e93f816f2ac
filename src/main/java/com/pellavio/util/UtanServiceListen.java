/*
 * Callback contract that receives an int key together with an untyped bean object.
 */
package com.pellavio.util;

public interface UtanServiceListen {
	void callBack(int key,Object bean);
}
