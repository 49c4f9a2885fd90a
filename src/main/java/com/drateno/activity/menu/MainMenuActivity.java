package com.drateno.activity.menu;

/**
 * The main menu screen.
 */
public class MainMenuActivity extends MenuActivity {
}
