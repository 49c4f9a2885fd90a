/*
 * The host the app runs on here, in place of an Android device: Robolectric runs the app's
 * screens, and this class does what a device would around them. It starts the screen an intent
 * asks for, hands a finished screen's result to the screen that asked for it, lets the main
 * thread run while the app waits on the network, and reads what a screen shows.
 */
package apphost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.models.user.CustomAgentUserModel;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.RequestManager;
import app.session.UserSession;
import stubservice.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class Device implements TestRule {

    private static StubServer service;
    private static String serviceUrl;

    private final List<Screen> screens = new ArrayList<>();

    /**
     * Intents that the app sent to other apps (dialer, mail, browser, settings), in order.
     */
    public final List<Intent> sentOut = new ArrayList<>();

    /**
     * The stand-in booking service, started once for this process.
     */
    public static synchronized StubServer service() {
        if (service == null) {
            try {
                service = new StubServer();
                serviceUrl = service.start(Integer.getInteger("stub.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException("the stub service did not start", e);
            }
        }
        return service;
    }

    public static String serviceUrl() {
        service();
        return serviceUrl;
    }

    /**
     * Starts the app's process afresh, as a device does after a restart: the app's singletons
     * start empty while its stored settings stay. The service starts afresh from its data too, so
     * each run sees the same data. Then points the app at the service.
     */
    public static void startProcess() throws Exception {
        synchronized (Device.class) {
            if (service != null) {
                service.stop();
                service = null;
            }
        }
        endRequests();
        for (String singleton : new String[]{"app.session.UserSession", "app.session.AppState", "app.session.ActivityNavigator",
                "app.session.FlightSearchSession", "app.session.HotelSearchSession", "app.session.TransferSession",
                "app.session.DailyTourSession", "api.RequestManager", "api.UrlBuilder", "api.VolleyManager",
                "com.drateno.util.security.TripleDESCyriptoUtils"}) {
            Field instance = Class.forName(singleton).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        pointAppAtService();
    }

    /**
     * Ends the app's requests, as the end of its process does: no answer that comes later is
     * handed to the app.
     */
    private static void endRequests() {
        if (RequestManager.instance != null && RequestManager.instance.requestQueue != null) {
            RequestManager.instance.requestQueue.cancelAll(request -> true);
            RequestManager.instance.requestQueue.stop();
        }
    }

    /**
     * As a test's rule, the app's process ends with the test, so that no answer to its requests
     * reaches the next test.
     */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    endRequests();
                }
            }
        };
    }

    /**
     * Stores the agency user setting that points the app at the stand-in service.
     */
    public static void pointAppAtService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CustomAgentUserModel user = UserSession.getInstance().getStoredAgencyUser(context);
        user.setDefaultSiteUrl(serviceUrl());
        UserSession.getInstance().storeAgencyUser(context, user);
    }

    /**
     * The last intent with this action that the app sent to another app, or null.
     */
    public Intent sentOut(String action) {
        for (int i = sentOut.size() - 1; i >= 0; i--) {
            if (action.equals(sentOut.get(i).getAction())) {
                return sentOut.get(i);
            }
        }
        return null;
    }

    /**
     * The device knows where it is, and the app may ask.
     */
    public static void setLocation(double latitude, double longitude) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    public <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return launch(screen, intent, null, -1);
    }

    private <T extends Activity> T launch(Class<T> screen, Intent intent, Activity caller, int requestCode) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(new Screen(controller, caller, requestCode));
        return controller.get();
    }

    /**
     * An open screen, the screen that started it and the request code it was started with (-1
     * when no result was asked for).
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The open screen of this type, or null.
     */
    public Activity screen(Class<? extends Activity> type) {
        for (Screen screen : screens) {
            if (type.isInstance(screen.activity())) {
                return screen.activity();
            }
        }
        return null;
    }

    /**
     * The screen on top.
     */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).activity();
    }

    /**
     * Lets the app run until the condition holds or the time is up. Screens that the app starts
     * are started, finished screens are closed and their results delivered.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The main thread's clock moves on as the device's does, so posted work and screen
            // layout passes run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    private void step() {
        // Started screens are recorded for the whole app, not per screen: the screen on top is
        // the one that started them.
        Screen from = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
        Activity recorder = from == null ? null : from.activity();
        for (ShadowActivity.IntentForResult forResult = recorder == null ? null : shadowOf(recorder).getNextStartedActivityForResult();
             forResult != null; forResult = shadowOf(recorder).getNextStartedActivityForResult()) {
            forResults.add(forResult);
        }
        for (Intent intent : drain(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), null)) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult forResult : forResults) {
                if (forResult.intent.filterEquals(intent) && String.valueOf(forResult.intent.getExtras()).equals(String.valueOf(intent.getExtras()))) {
                    requestCode = forResult.requestCode;
                    forResults.remove(forResult);
                    break;
                }
            }
            startFrom(intent, from, requestCode);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.activity();
            if (activity.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                screens.remove(i);
                screen.controller.pause().stop().destroy();
                if (screen.requestCode >= 0 && screens.stream().anyMatch(open -> open.activity() == screen.caller)) {
                    shadowOf(screen.caller).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (i > 0 && i == screens.size()) {
                    screens.get(i - 1).controller.resume();
                }
            }
        }
    }

    /**
     * All intents that a screen (or, for null, the application) started, oldest first; the shadow
     * hands them out newest first.
     */
    private static List<Intent> drain(Intent newest, Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent next = newest; next != null; next = activity != null
                ? shadowOf(activity).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            intents.add(0, next);
        }
        return intents;
    }

    @SuppressWarnings("unchecked")
    private void startFrom(Intent intent, Screen from, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals("com.drateno")) {
            sentOut.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Screen screen : screens) {
                    screen.activity().finish();
                }
            }
            Screen open = null;
            for (Screen screen : screens) {
                if (type == screen.activity().getClass() && !screen.activity().isFinishing()) {
                    open = screen;
                }
            }
            if (open != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // The screens above it close; with SINGLE_TOP it takes the intent and stays,
                // otherwise it closes too and starts afresh.
                for (Screen screen : screens.subList(screens.indexOf(open) + 1, screens.size())) {
                    screen.activity().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    open.controller.newIntent(intent);
                    return;
                }
                open.activity().finish();
            }
            Activity caller = from == null ? null : from.activity();
            if (from != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                // The new screen answers in place of the one that started it.
                caller = from.caller;
                requestCode = from.requestCode;
                from.requestCode = -1;
            }
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).controller.pause().stop();
            }
            launch(type, intent, caller, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The dialog showing now, if any.
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The message of the dialog showing now, or null.
     */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * What a screen shows: its name, its title and the texts of its visible views.
     */
    public static String describe(Activity activity) {
        StringBuilder builder = new StringBuilder(activity.getClass().getSimpleName());
        builder.append(" \"").append(activity.getTitle()).append('"');
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        builder.append(' ').append(texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            builder.append(" dialog ").append(dialogTexts);
        }
        return builder.toString();
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (((TextView) view).getHint() != null) {
                texts.add("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
