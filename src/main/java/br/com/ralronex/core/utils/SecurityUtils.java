/*
 * Reads the token string of the current thread's Spring Security authentication.
 */
package br.com.ralronex.core.utils;

import java.util.Optional;

import lombok.experimental.UtilityClass;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.AbstractOAuth2Token;

@UtilityClass
public class SecurityUtils {

	/**
	 * The token value when the current authentication's credentials are an OAuth2 token, else empty.
	 */
	public static Optional<String> getTokenString() {
		// An absent authentication, null credentials or credentials of any other type, such as a
		// plain password, all give an empty Optional rather than an exception.
		return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
			.map(Authentication::getCredentials)
			.filter(AbstractOAuth2Token.class::isInstance)
			.map(credentials -> ((AbstractOAuth2Token) credentials).getTokenValue());
	}
}
