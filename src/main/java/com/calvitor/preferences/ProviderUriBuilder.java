/*
 * Builds preference URIs by appending optional table and key segments to the provider's base
 * preferences URI, resolved once per instance. Each URI takes a fresh PathBuilder, so segments
 * never carry over between calls.
 */
package com.calvitor.preferences;

import android.content.Context;
import android.net.Uri;

class ProviderUriBuilder {
	private final Uri baseUri;
	private Context context;

	public ProviderUriBuilder(Context context) {
		this.context = context;
		baseUri = ProviderUris.getPreferencesUri(context);
	}

	public PathBuilder newBuilder() {
		return new PathBuilder(context);
	}

	public final class PathBuilder {
		private String table;
		private String key;

		public PathBuilder(Context context) {
			// Each new PathBuilder replaces the outer builder's stored context with the
			// application context.
			ProviderUriBuilder.this.context = context.getApplicationContext();
		}

		public Uri build() {
			Uri.Builder builder = baseUri.buildUpon();
			// Null segments are skipped, so a builder with neither set yields the bare base URI.
			if (table != null)
				builder.appendPath(table);
			if (key != null)
				builder.appendPath(key);
			return builder.build();
		}

		public PathBuilder withTable(String table) {
			this.table = table;
			return this;
		}

		public PathBuilder withKey(String key) {
			this.key = key;
			return this;
		}
	}
}
