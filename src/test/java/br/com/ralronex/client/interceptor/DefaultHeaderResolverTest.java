/*
 * Drives DefaultHeaderResolver through the thread-bound sources it reads: environment properties
 * and profiles, the tenant and X-AUTHORIZATION holders, the security context and the current
 * servlet request. The tests check the fixed order of the resolved headers, the fallbacks, the
 * dropping of blank values, and how registerHeader replaces or appends entries.
 */
package br.com.ralronex.client.interceptor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import br.com.ralronex.core.context.HeaderContextHolder;
import br.com.ralronex.multitenant.domain.Tenant;
import br.com.ralronex.multitenant.filter.TenantContextHolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class DefaultHeaderResolverTest {

	private final MockEnvironment environment = new MockEnvironment();
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final DefaultHeaderResolver resolver = new DefaultHeaderResolver(environment);

	{
		// The instance initializer binds the mock request to the thread for every test instance,
		// so request headers added later are visible to the resolver.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@AfterEach
	void clearHolders() {
		RequestContextHolder.resetRequestAttributes();
		TenantContextHolder.clear();
		HeaderContextHolder.clear();
		SecurityContextHolder.clearContext();
	}

	@Test
	void resolvesTheSevenHeadersInRegistrationOrder() {
		// Two active profiles come out joined as "dev,local" in X-APP-Environment.
		environment.withProperty("spring.application.name", "app").withProperty("multitenant.console.modulo", "mod")
			.setActiveProfiles("dev", "local");
		TenantContextHolder.setTenant(new Tenant("t1", "r1"));
		HeaderContextHolder.setXAuthorization("x1");
		request.addHeader("X-Tenant-Host", "h1");

		assertThat(resolver.resolveHeaders()).containsExactly(entry("X-APP-Application", "app"),
			entry("X-APP-Modulo", "mod"), entry("X-APP-Environment", "dev,local"), entry("X-APP-Tenant-ID", "t1"),
			entry("X-AUTHORIZATION", "x1"), entry("X-Realm-Name", "r1"), entry("X-Tenant-Host", "h1"));
	}

	@Test
	void fallsBackAndDropsBlankValues() {
		// With nothing set, every header resolves to nothing and is dropped, except X-Tenant-Host,
		// which falls back to "localhost".
		assertThat(resolver.resolveHeaders()).containsExactly(entry("X-Tenant-Host", "localhost"));

		// A blank X-AUTHORIZATION counts as missing, so the value falls back to the OAuth2 token
		// "jwt", and the x-forwarded-host header takes the place of the localhost fallback.
		HeaderContextHolder.setXAuthorization(" ");
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("user",
			new OAuth2AccessToken(OAuth2AccessToken.TokenType.BEARER, "jwt", null, null)));
		request.addHeader("x-forwarded-host", "proxy");
		assertThat(resolver.resolveHeaders()).containsExactly(entry("X-AUTHORIZATION", "jwt"), entry("X-Tenant-Host", "proxy"));
	}

	@Test
	void registerHeaderReplacesInPlaceAndResolveHeaderDropsBlanks() {
		// Re-registering an existing name keeps its original position, while a new name is added
		// at the end, after X-Tenant-Host.
		resolver.registerHeader("X-APP-Application", env -> "replaced");
		resolver.registerHeader("X-New", env -> "new");

		assertThat(resolver.resolveHeaders()).containsExactly(entry("X-APP-Application", "replaced"),
			entry("X-Tenant-Host", "localhost"), entry("X-New", "new"));
		assertThat(resolver.resolveHeader("X-New")).contains("new");
		assertThat(resolver.resolveHeader("X-Unknown")).isEmpty();
		// X-APP-Modulo is registered but resolves to nothing here, so it is empty just like an
		// unknown name.
		assertThat(resolver.resolveHeader("X-APP-Modulo")).isEmpty();
	}
}
