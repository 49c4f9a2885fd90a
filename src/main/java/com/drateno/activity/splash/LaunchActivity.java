package com.drateno.activity.splash;

/**
 * The launcher: the splash screen's checks, then the login screen.
 */
public class LaunchActivity extends SplashActivity {
}
