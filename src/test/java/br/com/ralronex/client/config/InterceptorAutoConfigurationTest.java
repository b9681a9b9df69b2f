/*
 * Checks that InterceptorAutoConfiguration registers a header resolver, the Feign and RestTemplate
 * adapters and a RestTemplateCustomizer, that each client side can be switched off by property,
 * and that a resolver supplied by the application replaces the default one.
 */
package br.com.ralronex.client.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import br.com.ralronex.client.interceptor.FeignHeaderInterceptorAdapter;
import br.com.ralronex.client.interceptor.InterceptorHeaderResolver;
import br.com.ralronex.client.interceptor.RestTemplateHeaderInterceptorAdapter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.web.client.RestTemplateCustomizer;

class InterceptorAutoConfigurationTest {

	private final ApplicationContextRunner runner = new ApplicationContextRunner()
		.withConfiguration(AutoConfigurations.of(InterceptorAutoConfiguration.class));

	@Test
	void beansFollowThePropertiesAndTheApplicationsResolver() {
		runner.run(context -> assertThat(context).hasSingleBean(InterceptorHeaderResolver.class)
			.hasSingleBean(FeignHeaderInterceptorAdapter.class).hasSingleBean(RestTemplateHeaderInterceptorAdapter.class)
			.hasSingleBean(RestTemplateCustomizer.class));
		// Turning Feign off leaves the RestTemplate customizer in place.
		runner.withPropertyValues("ralronex.http.headers.feign.enabled=false").run(context -> assertThat(context)
			.doesNotHaveBean(FeignHeaderInterceptorAdapter.class).hasSingleBean(RestTemplateCustomizer.class));
		// The value "no" also switches the RestTemplate side off, removing both its adapter and
		// the customizer, while the Feign adapter stays.
		runner.withPropertyValues("ralronex.http.headers.resttemplate.enabled=no").run(context -> assertThat(context)
			.hasSingleBean(FeignHeaderInterceptorAdapter.class).doesNotHaveBean(RestTemplateHeaderInterceptorAdapter.class)
			.doesNotHaveBean(RestTemplateCustomizer.class));

		final InterceptorHeaderResolver resolver = mock(InterceptorHeaderResolver.class);
		// With an application bean of the resolver type, the context holds exactly that mock, so
		// the default resolver is not created.
		runner.withBean(InterceptorHeaderResolver.class, () -> resolver)
			.run(context -> assertThat(context).getBean(InterceptorHeaderResolver.class).isSameAs(resolver));
	}
}
