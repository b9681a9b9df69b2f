package br.com.ralronex.client.interceptor;

import java.util.Map;
import java.util.Optional;

/**
 * Resolver de headers compartilhado entre Feign e RestTemplate.
 * Centraliza a lógica de resolução de headers para evitar duplicação
 * e garantir consistência em todos os interceptors.
 */
public interface InterceptorHeaderResolver {

	/**
	 * Called once per outgoing request by both adapters.
	 */
	Map<String, String> resolveHeaders();

	/**
	 * Returns empty for an unknown name or a blank value.
	 */
	Optional<String> resolveHeader(String headerName);
}
