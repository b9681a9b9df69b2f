/*
 * Builds the headers for an outgoing call from an ordered table of header names and value
 * functions. The functions run again on each call, so the results follow the calling thread's
 * tenant, request and security context. A function that returns null or blank text leaves its
 * header out. Extra headers can be added, or existing ones replaced, through registerHeader.
 */
package br.com.ralronex.client.interceptor;

import br.com.ralronex.core.context.HeaderContextHolder;
import br.com.ralronex.core.utils.SecurityUtils;
import br.com.ralronex.multitenant.domain.Tenant;
import br.com.ralronex.multitenant.filter.TenantContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RequiredArgsConstructor
public class DefaultHeaderResolver implements InterceptorHeaderResolver {

	private final Environment environment;
	/**
	 * Headers come out in insertion order. Registering an existing name again swaps its function
	 * but keeps the header's original position.
	 */
	private final Map<String, Function<Environment, String>> headerSuppliers = new LinkedHashMap<>();

	{
		// This block runs after the field initializers above it. headerSuppliers must stay
		// declared before the block, or registerHeader would hit a null map.
		registerHeader("X-APP-Application", env ->
			env.getProperty("spring.application.name", ""));

		registerHeader("X-APP-Modulo", env ->
			env.getProperty("multitenant.console.modulo", ""));

		// With no active profiles the join gives an empty string, so the header is dropped.
		// Profiles dev and local give "dev,local".
		registerHeader("X-APP-Environment", env ->
			String.join(",", env.getActiveProfiles()));

		registerHeader("X-APP-Tenant-ID", env ->
			TenantContextHolder.getTenantId().orElse(null));

		registerHeader("X-AUTHORIZATION", env -> resolveXAuthorization());

		registerHeader("X-Realm-Name", env ->
			Optional.ofNullable(TenantContextHolder.getTenant())
				.map(Tenant::getRealm)
				.orElse(null));

		// The header is absent outside a servlet request. Inside one, the incoming X-Tenant-Host
		// wins, then x-forwarded-host, then the server name.
		registerHeader("X-Tenant-Host", env ->
			Optional.ofNullable(RequestContextHolder.getRequestAttributes())
				.filter(ServletRequestAttributes.class::isInstance)
				.map(ServletRequestAttributes.class::cast)
				.map(ServletRequestAttributes::getRequest)
				.map(request -> ObjectUtils.firstNonNull(
					request.getHeader("X-Tenant-Host"),
					request.getHeader("x-forwarded-host"),
					request.getServerName()
				))
				.orElse(null));
	}

	public void registerHeader(final String name, final Function<Environment, String> valueSupplier) {
		headerSuppliers.put(name, valueSupplier);
	}

	@Override
	public Map<String, String> resolveHeaders() {
		final Map<String, String> headers = new LinkedHashMap<>();
		headerSuppliers.forEach((name, supplier) -> {
			final String value = supplier.apply(environment);
			if (StringUtils.isNotBlank(value)) {
				headers.put(name, value);
			}
		});
		return headers;
	}

	@Override
	public Optional<String> resolveHeader(final String headerName) {
		return Optional.ofNullable(headerSuppliers.get(headerName))
			.map(supplier -> supplier.apply(environment))
			.filter(StringUtils::isNotBlank);
	}

	/**
	 * Resolve X-AUTHORIZATION com prioridade:
	 * 1. Valor presente no HeaderContextHolder
	 * 2. Token obtido via SecurityUtils
	 */
	private String resolveXAuthorization() {
		final String fromContext = HeaderContextHolder.getXAuthorization();
		// A blank context value falls through to the token lookup, and an absent token drops the
		// header.
		if (StringUtils.isNotBlank(fromContext)) {
			return fromContext;
		}
		return SecurityUtils.getTokenString().orElse(null);
	}
}
