/*
 * Keeps the current Tenant per thread; getTenant returns null when none is set, while getTenantId
 * turns that case into an empty Optional instead.
 */
package br.com.ralronex.multitenant.filter;

import br.com.ralronex.multitenant.domain.Tenant;

import java.util.Optional;

import lombok.experimental.UtilityClass;

/**
 * Per-thread holder of the current tenant.
 */
@UtilityClass
public class TenantContextHolder {

	private static final ThreadLocal<Tenant> TENANT = new ThreadLocal<>();

	public static Tenant getTenant() {
		return TENANT.get();
	}

	public static Optional<String> getTenantId() {
		return Optional.ofNullable(TENANT.get()).map(Tenant::getId);
	}

	public static void setTenant(final Tenant tenant) {
		TENANT.set(tenant);
	}

	/**
	 * remove drops this thread's entry, so the next getTenant on the same thread returns null.
	 */
	public static void clear() {
		TENANT.remove();
	}
}
