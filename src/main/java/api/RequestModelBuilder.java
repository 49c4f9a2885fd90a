/*
 * Builds the shared request model from the user session, the stored agency user, device details
 * and secure preferences, then stores it in the app state for later calls. The app version and
 * device name are looked up once and cached in the user session, and the app hash is read from
 * secure preferences and URL-encoded. buildBaseRequest dereferences the stored agency user, its
 * language and the session address without checks, so all three must be present.
 */
package api;

import android.content.Context;

import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.UserSession;

import com.drateno.models.user.AddressModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.base.BaseRequestModel;
import com.drateno.service.models.base.EnumAppName;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.drateno.util.security.CustomSecurePreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestModelBuilder {
    public Context context;
    public UserSession agentSession;
    public CustomSecurePreferences securePrefs;

    public RequestModelBuilder(Context context) {
        this.agentSession = UserSession.getInstance();
        this.context = context;
        securePrefs = new CustomSecurePreferences(this.context);
    }

    /**
     * The version name is cached in the session. Whenever the session already holds a non-empty
     * value, that value is returned instead of the device's version name.
     */
    public final String getAppVersion() {
        String appVersion = "";
        if (agentSession.getAppVersion() != null && !agentSession.getAppVersion().equals(""))
            appVersion = agentSession.getAppVersion();
        else {
            appVersion = DeviceUtils.getAppVersionName(context);
            agentSession.setAppVersion(appVersion);
        }
        return appVersion;
    }

    /**
     * Uses the same session caching as getAppVersion: the device name is looked up once and reused
     * while the session holds a non-empty value.
     */
    public final String getDeviceName() {
        String deviceName = "";
        if (agentSession.getDeviceName() != null && !agentSession.getDeviceName().equals(""))
            deviceName = agentSession.getDeviceName();
        else {
            deviceName = DeviceUtils.getDeviceName();
            agentSession.setDeviceName(deviceName);
        }
        return deviceName;
    }

    /**
     * Reads the value stored under "APPHASH" and percent-encodes it as UTF-8, so "+" becomes "%2B"
     * and "=" becomes "%3D". An empty hash is returned unchanged, and an encoding failure leaves
     * the raw value.
     */
    public final String getAppHash() {
        String appHash = securePrefs.getStoredDataString("APPHASH");
        if(!appHash.equals("")) {
            try {
                appHash = URLEncoder.encode(appHash, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return appHash;
    }

    /**
     * Each call builds a new model and replaces the one held by the app state, so later changes to
     * the user or the address show only after this runs again.
     */
    public void buildBaseRequest() {
        CustomAgentUserModel agentUser = UserSession.getInstance().getStoredAgencyUser(context);
        BaseRequestModel request = new BaseRequestModel();
        request.setAppVersion(getAppVersion());
        request.setDeviceOSVersion(DeviceUtils.getOSVersion());
        request.setCurrency(agentUser.getAgencyCurrency());
        // The language is uppercased, so "en" becomes "EN".
        request.setLocale(agentUser.getLanguage().toUpperCase());
        request.setDeviceName(getDeviceName());
        request.setHash(getAppHash());
        request.setOperatingSystem(DeviceUtils.getOperatingSystem(context));

        AddressModel addressModel = UserSession.getInstance().getAddress();

        // Coordinates are set only when present, and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(addressModel.getLatitude()))
            request.setLat(Double.parseDouble(addressModel.getLatitude()));

        if (!StringUtils.isEmpty(addressModel.getLongitude()))
            request.setLon(Double.parseDouble(addressModel.getLongitude()));

        // The package id is compared without regard to case, and the first matching branch decides
        // the app name. Any id not listed gets the constant in the final else.
        String packageID = ActivityNavigator.getInstance().getPackageId(context);

        if (packageID.equalsIgnoreCase("org.sample.alpha")) {
            request.setAppName(EnumAppName.gtsflyagent);
        } else if (packageID.equalsIgnoreCase("org.sample.bravo")) {
            request.setAppName(EnumAppName.rnmoreagent);
        } else if (packageID.equalsIgnoreCase("org.sample.charlie")) {
            request.setAppName(EnumAppName.ikbookingagent);
        } else if (packageID.equalsIgnoreCase("org.sample.delta")) {
            request.setAppName(EnumAppName.yavuzreisenagent);
        } else if (packageID.equalsIgnoreCase("org.sample.echo")) {
            request.setAppName(EnumAppName.tourascoagent);
        } else if (packageID.equalsIgnoreCase("org.sample.foxtrot")) {
            request.setAppName(EnumAppName.biptravelagent);
        } else if (packageID.equalsIgnoreCase("org.sample.golf")) {
            request.setAppName(EnumAppName.hamitoursagent);
        } else if (packageID.equalsIgnoreCase("org.sample.kilo")) {
            request.setAppName(EnumAppName.biletalemiagent);
        } else if (packageID.equalsIgnoreCase("org.sample.lima")) {
            request.setAppName(EnumAppName.silvibookingagent);
        } else if (packageID.equalsIgnoreCase("org.sample.mike")) {
            request.setAppName(EnumAppName.buranusagent);
        } else if (packageID.equalsIgnoreCase("org.sample.november")) {
            request.setAppName(EnumAppName.vacanzoagent);
        } else if (packageID.equalsIgnoreCase("org.sample.charlie")) {
            request.setAppName(EnumAppName.ikbookingagent);
        } else if (packageID.equalsIgnoreCase("org.sample.oscar")) {
            request.setAppName(EnumAppName.ututktagent);
        } else {
            request.setAppName(EnumAppName.iatiagent);
        }

        AppState.getInstance().setBaseRequest(request);
    }

}
