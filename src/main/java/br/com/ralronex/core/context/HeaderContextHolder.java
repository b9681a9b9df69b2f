/*
 * Keeps one X-AUTHORIZATION value per thread; callers set it before outgoing calls and clear it
 * afterwards so a pooled thread does not carry it on.
 */
package br.com.ralronex.core.context;

import lombok.experimental.UtilityClass;

/**
 * Per-thread holder of the incoming X-AUTHORIZATION value.
 */
@UtilityClass
public class HeaderContextHolder {

	private static final ThreadLocal<String> X_AUTHORIZATION = new ThreadLocal<>();

	public static String getXAuthorization() {
		return X_AUTHORIZATION.get();
	}

	public static void setXAuthorization(final String xAuthorization) {
		X_AUTHORIZATION.set(xAuthorization);
	}

	public static void clear() {
		X_AUTHORIZATION.remove();
	}
}
