/*
 * Enumerates five data loading modes; the constants carry no fields or behaviour.
 */
package com.bramezo.sdk.net.data;

/**
 * 数据加载方式
 */
public enum DataLoadType {
	FROM_NET, FROM_NET_CACHE, FROM_CACHE_NET, FROM_CACHE_LAZY_NET, FROM_CACHE
}
