/*
 * Declares a response type that adds no fields or methods, so it carries only what
 * RouterBaseResponse provides.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusGetMacAddressListFilterResponse extends
		RouterBaseResponse {
	
}
