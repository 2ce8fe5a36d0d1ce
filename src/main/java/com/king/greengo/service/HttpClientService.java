/*
 * Common contract: implementations take positional string parameters and return a parsed T.
 */
package com.king.greengo.service;

public interface HttpClientService<T> {
	public T getResult(String... params);
}
