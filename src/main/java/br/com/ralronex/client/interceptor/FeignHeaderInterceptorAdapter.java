/*
 * Copies each header the injected resolver returns onto every Feign request template.
 */
package br.com.ralronex.client.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class FeignHeaderInterceptorAdapter implements RequestInterceptor {

	private final InterceptorHeaderResolver headerResolver;

	@Override
	public void apply(final RequestTemplate template) {
		// Headers are resolved again on each call, so the values follow the current thread.
		headerResolver.resolveHeaders()
			.forEach((name, value) -> template.header(name, value));
	}
}
