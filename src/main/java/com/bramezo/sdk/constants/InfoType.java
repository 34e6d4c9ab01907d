/*
 * Names the two request methods; HttpHelper matches a request's type against their toString()
 * names.
 */
package com.bramezo.sdk.constants;

/**
 * 请求方式
 */
public enum InfoType {
	GET_REQUEST, POST_REQUEST
}
