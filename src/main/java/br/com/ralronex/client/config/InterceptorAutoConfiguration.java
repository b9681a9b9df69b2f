/*
 * Registers the beans that add a shared set of resolved headers to outgoing Feign and RestTemplate
 * calls. One header resolver bean is created unless the application already defines one, and the
 * Feign adapter and the RestTemplate adapter both receive it by injection. Feign and RestTemplate
 * each have their own property switch, and both are on when the property is absent.
 */
package br.com.ralronex.client.config;

import br.com.ralronex.client.interceptor.DefaultHeaderResolver;
import br.com.ralronex.client.interceptor.FeignHeaderInterceptorAdapter;
import br.com.ralronex.client.interceptor.InterceptorHeaderResolver;
import br.com.ralronex.client.interceptor.RestTemplateHeaderInterceptorAdapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class InterceptorAutoConfiguration {

	/**
	 * Because of ConditionalOnMissingBean, a resolver defined by the application replaces this
	 * default, and both interceptors then receive that one instead.
	 */
	@Bean
	@ConditionalOnMissingBean
	public InterceptorHeaderResolver httpHeaderResolver(final Environment environment) {
		return new DefaultHeaderResolver(environment);
	}

	/**
	 * Interceptor do Feign
	 */
	@Bean
	@ConditionalOnClass(name = "feign.RequestInterceptor")
	@ConditionalOnProperty(name = "ralronex.http.headers.feign.enabled", havingValue = "true", matchIfMissing = true)
	public FeignHeaderInterceptorAdapter feignHeaderInterceptorAdapter(final InterceptorHeaderResolver resolver) {
		return new FeignHeaderInterceptorAdapter(resolver);
	}

	/**
	 * Interceptor do RestTemplate
	 */
	@Bean
	@ConditionalOnClass(name = "org.springframework.http.client.ClientHttpRequestInterceptor")
	@ConditionalOnProperty(name = "ralronex.http.headers.resttemplate.enabled", havingValue = "true", matchIfMissing = true)
	public RestTemplateHeaderInterceptorAdapter restTemplateHeaderInterceptorAdapter(final InterceptorHeaderResolver resolver) {
		// Shares its switch property with the customizer below. Any value other than "true"
		// removes both beans, and the customizer cannot be built without this adapter.
		return new RestTemplateHeaderInterceptorAdapter(resolver);
	}

	/**
	 * Customizer para o RestTemplateBuilder.
	 * Garante que os RestTemplate criados pelo RestTemplateBuilder tenham o interceptor registrado.
	 */
	@Bean
	@ConditionalOnClass(name = "org.springframework.boot.web.client.RestTemplateCustomizer")
	@ConditionalOnProperty(name = "ralronex.http.headers.resttemplate.enabled", havingValue = "true", matchIfMissing = true)
	public RestTemplateCustomizer ralronexRestTemplateCustomizer(final RestTemplateHeaderInterceptorAdapter interceptor) {
		// Adds the adapter to the template's own interceptor list, after any interceptors the
		// template already holds.
		return restTemplate -> restTemplate.getInterceptors().add(interceptor);
	}
}
