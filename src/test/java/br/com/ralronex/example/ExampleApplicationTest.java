/*
 * Starts the example on a random port and calls /call with a tenant, a realm, X-AUTHORIZATION and
 * X-Tenant-Host. It then checks that the Feign and RestTemplate echoes both carry the same
 * propagated headers.
 */
package br.com.ralronex.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.RequestEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.application.name=app")
class ExampleApplicationTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void callCarriesTheHeadersOnBothClients() {
		final Map<String, Map<String, String>> echoes = rest.exchange(RequestEntity.get("/call?tenant=t1&realm=r1")
			.header("X-AUTHORIZATION", "x1").header("X-Tenant-Host", "h1").build(), Map.class).getBody();
		// Keys are compared in lower case, as they appear in the echoed maps, and
		// containsAllEntriesOf allows extra headers the clients add themselves.
		final Map<String, String> expected = Map.of("x-app-application", "app", "x-app-tenant-id", "t1",
			"x-authorization", "x1", "x-realm-name", "r1", "x-tenant-host", "h1");
		assertThat(echoes.get("feign")).containsAllEntriesOf(expected);
		assertThat(echoes.get("restTemplate")).containsAllEntriesOf(expected);
	}
}
