/*
 * Small application that calls its own /echo endpoint through both a Feign client and a
 * RestTemplate, so the headers each client adds can be compared. The /call handler fills the
 * tenant and X-AUTHORIZATION holders from the incoming request, makes both calls on that same
 * thread, and clears the holders afterwards.
 */
package br.com.ralronex.example;

import br.com.ralronex.core.context.HeaderContextHolder;
import br.com.ralronex.multitenant.domain.Tenant;
import br.com.ralronex.multitenant.filter.TenantContextHolder;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@SpringBootApplication
@EnableFeignClients
@RestController
@RequiredArgsConstructor
public class ExampleApplication {

	/**
	 * The Feign client is looked up through ObjectProvider at call time rather than injected when
	 * the controller is built.
	 */
	private final ObjectProvider<EchoClient> echoClient;
	private final RestTemplateBuilder restTemplateBuilder;

	/**
	 * local.server.port is the port the running server listens on, so the client calls back into
	 * this same application.
	 */
	@FeignClient(name = "echo", url = "http://localhost:${local.server.port}")
	interface EchoClient {

		@GetMapping("/echo")
		Map<String, String> echo();
	}

	public static void main(final String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	@GetMapping("/echo")
	public Map<String, String> echo(@RequestHeader final Map<String, String> headers) {
		return headers;
	}

	@GetMapping("/call")
	public Map<String, Object> call(final String tenant, final String realm,
		@RequestHeader(name = "X-AUTHORIZATION", required = false) final String authorization) {
		// tenant is optional; without it no tenant is set, and realm is used only together with
		// it.
		if (tenant != null) {
			TenantContextHolder.setTenant(new Tenant(tenant, realm));
		}
		HeaderContextHolder.setXAuthorization(authorization);
		try {
			// Building through the injected RestTemplateBuilder, rather than creating a
			// RestTemplate directly, lets the customizers registered in the context apply to it.
			return Map.of("feign", echoClient.getObject().echo(), "restTemplate", restTemplateBuilder.build()
				.getForObject(ServletUriComponentsBuilder.fromCurrentContextPath().path("/echo").toUriString(), Map.class));
		} finally {
			TenantContextHolder.clear();
			HeaderContextHolder.clear();
		}
	}
}
