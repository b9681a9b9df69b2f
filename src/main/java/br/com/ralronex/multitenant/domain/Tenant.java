/*
 * Immutable tenant id and realm pair with generated getters and equality.
 */
package br.com.ralronex.multitenant.domain;

import lombok.Value;

@Value
public class Tenant {

	String id;
	String realm;
}
