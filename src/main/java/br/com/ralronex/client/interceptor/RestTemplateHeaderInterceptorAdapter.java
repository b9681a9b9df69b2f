/*
 * Adds the headers supplied by an InterceptorHeaderResolver to every outgoing RestTemplate
 * request, then passes the request on down the execution chain.
 */
package br.com.ralronex.client.interceptor;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@RequiredArgsConstructor
public class RestTemplateHeaderInterceptorAdapter implements ClientHttpRequestInterceptor {

	private final InterceptorHeaderResolver headerResolver;

	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
		final ClientHttpRequestExecution execution) throws IOException {
		// The headers are resolved anew for each request, and add appends, so a header already on
		// the request keeps its value and gains another.
		headerResolver.resolveHeaders()
			.forEach((name, value) -> request.getHeaders().add(name, value));
		return execution.execute(request, body);
	}
}
