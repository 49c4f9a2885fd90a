/*
 * Reports the current version as a string plus release notes keyed by string. No version
 * comparison happens here.
 */
package com.drateno.service.models.googlePlayUpdateCheck;

import java.util.Map;

public class GooglePlayUpdateCheckResponse {
    private String currentVersion;
    private Map<String, String> releaseNotes;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public Map<String, String> getReleaseNotes() {
        return releaseNotes;
    }
}
