package com.calvitor.preferences;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Process;

import com.calvitor.adapi.InfoProvider;

import java.util.List;

/**
 * 偏好设置 ContentProvider 的 URI 映射
 */
public class ProviderUris {
	static String authority;
	public static Uri getPreferencesUri(Context context) {
		return buildUri(context, "preferences");
	}

	public static Uri buildUri(Context context, String path) {
		return Uri.withAppendedPath(Uri.parse("content://" + getAuthority(context)), path);
	}

	public static String getAuthority(Context context) {
		// The lock keeps concurrent first calls from racing on the shared cached authority.
		synchronized (ProviderUris.class) {
			if (authority == null) {
				// Looks up providers declared by this package for this UID and takes the authority
				// of the one whose class is InfoProvider.
				List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(context.getPackageName(), Process.myUid(), 0);
				if (providers != null) {
					for (ProviderInfo info : providers) {
						if (info.name.equals(InfoProvider.class.getName())) {
							authority = info.authority;
							return authority;
						}
					}
				}
				// Cached fallback when no such provider is declared; ProviderPreferences checks
				// for this value to pick its local backend.
				authority = "com.localInfoProvider";
			}
			return authority;
		}
	}
}
