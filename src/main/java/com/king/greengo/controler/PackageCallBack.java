/*
 * Callback with one method through which an implementer receives a package position as an int.
 */
package com.king.greengo.controler;

public interface PackageCallBack {
	public void getPackage(int packagePosi);
}
