/*
 * Single-method callback interface that hands one value of type T to whoever implements it.
 */
package com.ixnenix.jira.data;

public interface CachedDataCallback<T> {
	public void hasCache(T value);
}
